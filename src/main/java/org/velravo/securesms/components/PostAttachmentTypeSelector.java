/*
 * A popup that offers the post types of its layout and a row of the device's newest photos. The
 * constructor wires each child of layoutPostTypes to report its numeric tag as the type. show
 * starts a MediaStore query through the LoaderManager only when image read permission is granted,
 * then opens the popup under the anchor. onLoadFinished turns up to twelve of the newest images
 * into thumbnails; a tap on a type or a thumbnail dismisses the popup before the listener is
 * called. Subclasses pass their own layout, which must hold the same view ids.
 */
package org.velravo.securesms.components;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;

import org.velravo.securesms.R;

/**
 * The new-post popup. Each button of its layout carries its type code in android:tag
 * (1 gallery, 2 documents, 5 camera, 8 poll, 9 announcement); a row above them shows the newest
 * photos of the device, and a tap on one is a quick attachment.
 */
public class PostAttachmentTypeSelector extends PopupWindow implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface AttachmentClickedListener {
        void onClick(int type);

        void onQuickAttachment(Uri uri, String contentType, String fileName, long size, int width, int height, long duration);
    }

    /**
     * Identifies this query in the LoaderManager, so restarting it replaces the previous cursor
     * rather than adding another loader.
     */
    private static final int RECENT_PHOTOS_LOADER = 4101;
    private static final int RECENT_PHOTOS_COUNT = 12;

    private final Activity activity;
    private final LoaderManager loaderManager;
    private final AttachmentClickedListener listener;
    private final LinearLayout layoutRecentPhotos;

    public PostAttachmentTypeSelector(Activity activity, LoaderManager loaderManager, AttachmentClickedListener listener) {
        this(activity, loaderManager, listener, R.layout.popup_post_attachment_types);
    }

    protected PostAttachmentTypeSelector(Activity activity, LoaderManager loaderManager, AttachmentClickedListener listener, int layout) {
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        super(LayoutInflater.from(activity).inflate(layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.loaderManager = loaderManager;
        this.listener = listener;
        // A background lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutRecentPhotos = getContentView().findViewById(R.id.layoutRecentPhotos);
        ViewGroup types = getContentView().findViewById(R.id.layoutPostTypes);
        for (int i = 0; i < types.getChildCount(); i++) {
            // Every child of layoutPostTypes needs a numeric string tag; a missing or non-numeric
            // tag makes the constructor throw.
            int type = Integer.parseInt((String) types.getChildAt(i).getTag());
            types.getChildAt(i).setOnClickListener(v -> {
                // The popup is closed before the listener runs, so the listener may open other
                // screens or popups.
                dismiss();
                listener.onClick(type);
            });
        }
    }

    public void show(Activity activity, View anchor) {
        // From API level 33 on, gallery images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String readPermission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, readPermission) == PackageManager.PERMISSION_GRANTED) {
            // Without the permission no query runs and the photo row keeps whatever it held
            // before.
            loaderManager.restartLoader(RECENT_PHOTOS_LOADER, null, this);
        }
        showAsDropDown(anchor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The order of these columns fixes the indices 0 to 5 read in onLoadFinished.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // Sorted newest first by modification date, so the row begins with the latest image.
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        layoutRecentPhotos.removeAllViews();
        // Thumbnails are 72 dp square; at density 2.0 that is 144 px, with a 12 px end margin from
        // size / 12.
        int size = Math.round(72 * activity.getResources().getDisplayMetrics().density);
        // Stops after twelve thumbnails even when the cursor holds more; a null cursor adds none.
        while (cursor != null && cursor.moveToNext() && layoutRecentPhotos.getChildCount() < RECENT_PHOTOS_COUNT) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            String mimeType = cursor.getString(1);
            String fileName = cursor.getString(2);
            long fileSize = cursor.getLong(3);
            int width = cursor.getInt(4);
            int height = cursor.getInt(5);
            ImageView photo = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 12);
            photo.setLayoutParams(params);
            Glide.with(activity).load(uri).centerCrop().into(photo);
            photo.setOnClickListener(v -> {
                dismiss();
                // Duration is 0 because only still images are queried.
                listener.onQuickAttachment(uri, mimeType, fileName, fileSize, width, height, 0);
            });
            layoutRecentPhotos.addView(photo);
        }
        ((View) layoutRecentPhotos.getParent()).setVisibility(layoutRecentPhotos.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the thumbnails when the cursor is released, so none of them points at data that is
        // gone.
        layoutRecentPhotos.removeAllViews();
    }
}
