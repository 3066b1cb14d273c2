/*
 * Wraps a long row id as a value. Equality and hash depend only on the number, so separate
 * instances for one row match as map keys. serialize() gives bare decimal text, while toString()
 * adds a prefix for logs. Parceling writes the single long, and CREATOR rebuilds it through
 * from().
 */
package org.velravo.securesms.recipients;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row id of a recipient in the local recipient table. Parcelable, so it can travel as an intent
 * extra ("recipient_id").
 */
public class RecipientId implements Parcelable {
    private final long id;

    private RecipientId(long id) {
        this.id = id;
    }

    public static RecipientId from(long id) {
        return new RecipientId(id);
    }

    public long toLong() {
        return id;
    }

    public String serialize() {
        return String.valueOf(id);
    }

    @Override
    public String toString() {
        return "RecipientId::" + id;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        return o instanceof RecipientId && ((RecipientId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public static final Creator<RecipientId> CREATOR = new Creator<RecipientId>() {
        @Override
        public RecipientId createFromParcel(Parcel in) {
            return from(in.readLong());
        }

        @Override
        public RecipientId[] newArray(int size) {
            return new RecipientId[size];
        }
    };
}
