/*
 * Describes one piece of picked media and travels between activities as a Parcelable. Both Parcel
 * methods write and read the same fields in the same order, with an absent Optional written as a
 * null string. The uri and the thumbnail path can be changed after construction, and Originaluri
 * is a public field set directly by the picker. equals is not overridden, so lists compare Media
 * objects by identity.
 */
package org.velravo.securesms.mediasend;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.whispersystems.libsignal.util.guava.Optional;

/**
 * One picked photo or video on its way to a post: where it is, its type and size, its caption,
 * and a local jpg thumbnail (for videos too) once the picker has made one.
 */
public class Media implements Parcelable {
    /**
     * Not final: setUri lets a caller point the item at a new location, such as a copy of the
     * file.
     */
    private Uri uri;
    private final String mimeType;
    private final long size;
    private final int width;
    private final int height;
    private final long duration;
    private final Optional<String> bucketId;
    private final Optional<String> caption;
    /**
     * Null until set. The picker sets it to the file itself for images and to a jpg frame for
     * videos.
     */
    private String thumbnailPath;
    /** The uri text of the item before editing; tag positions are kept under it. */
    public String Originaluri;

    public Media(Uri uri, String mimeType, long size, int width, int height, long duration, Optional<String> bucketId, Optional<String> caption) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.bucketId = bucketId;
        this.caption = caption;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. Any mismatch shifts
     * every value that follows.
     */
    protected Media(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        // A null string read back becomes absent, which is the reverse of the null written for an
        // absent value.
        bucketId = optional(in.readString());
        caption = optional(in.readString());
        thumbnailPath = in.readString();
        // Read last because writeToParcel writes it last. A new field has to go in the same
        // position in both methods.
        Originaluri = in.readString();
    }

    private static Optional<String> optional(String value) {
        return value != null ? Optional.of(value) : Optional.absent();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Optional<String> getCaption() {
        return caption;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        // Guava's Optional cannot hold null, so an absent value is written as null and restored by
        // optional().
        dest.writeString(bucketId.isPresent() ? bucketId.get() : null);
        dest.writeString(caption.isPresent() ? caption.get() : null);
        dest.writeString(thumbnailPath);
        dest.writeString(Originaluri);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
