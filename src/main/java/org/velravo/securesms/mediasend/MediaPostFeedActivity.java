/*
 * Offers the device's media for a friends-feed post, then returns the chosen items to the caller.
 * The grid lists deviceMedia, with camera shots and system picks added at the top. selectedMedia
 * holds the picks in click order, and its indexes are the numbers shown on the tiles. On send, a
 * feed post in normal mode first passes through the caption and tag screen. Every path then ends
 * in send(caption), which copies and prepares each item on a background thread and finishes with
 * the result intent. The ZW subclass reuses all of this, changing only isZlenWorld and putOptions.
 */
package org.velravo.securesms.mediasend;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.whispersystems.libsignal.util.guava.Optional;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.permissions.Permissions;
import org.velravo.securesms.scribbles.ImageEditorFragmentFeed;
import org.velravo.securesms.util.MediaUtil;

/**
 * Media picker for a friends-feed post: the device's photos and videos (MediaStore) in a grid, a
 * file picked through the system (ACTION_GET_CONTENT) or a camera shot. A friends-feed pick gets
 * its caption and tags on MediaPostFeedCaptionTagActivity first. The selection goes back
 * as RESULT_OK with "media" (ArrayList of Media, file uris, videos with a jpg thumbnail) and, for
 * more than one item, "collectionId". Long-pressing a photo opens ImageEditorFragmentFeed to tag
 * friends on it. MediaPostZWActivity is the same picker for ZW posts.
 */
public class MediaPostFeedActivity extends AppCompatActivity {
    String TAG = "MediaPostFeedActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the three results apart by
     * these codes.
     */
    private static final int TAKE_PHOTO = 1, PICK_DOCUMENT = 2, CAPTION_TAG = 3;
    private static final String MODE_CAMERA = "camera";

    /**
     * Every tile in the grid, newest first, with added picks at index 0. It is a superset of what
     * the adapter can select.
     */
    private final List<Media> deviceMedia = new ArrayList<>();
    /**
     * The picks in click order. Membership and position use identity, since Media does not
     * override equals.
     */
    protected final List<Media> selectedMedia = new ArrayList<>();
    private RecyclerView recycleViewMedia;
    private TextView textViewSelectedCount;
    private EditText edtTextCaption;
    protected CheckBox checkBoxAnonymous, checkBoxShowComments;
    private File cameraFile;
    /**
     * Set from the "ADD" extra. It hides the posting options and skips the caption screen.
     */
    protected boolean isAddMode;

    public static Intent buildGalleryIntent(Context context, boolean isZlenWorld, String collectionId, String caption, String add) {
        // The same builder serves both pickers; isZlenWorld chooses which activity class opens.
        Intent intent = new Intent(context, isZlenWorld ? MediaPostZWActivity.class : MediaPostFeedActivity.class);
        intent.putExtra("collectionId", collectionId);
        intent.putExtra("caption", caption);
        intent.putExtra("ADD", add);
        return intent;
    }

    /** Opens the picker with the camera started at once. */
    public static Intent buildCameraIntent(Context context, boolean isZlenWorld) {
        // The mode extra makes onCreate start the camera at once. A cancelled shot then closes the
        // picker if nothing is selected.
        return buildGalleryIntent(context, isZlenWorld, null, "", null).putExtra("mode", MODE_CAMERA);
    }

    /** Opens the picker with the given media already selected (a quick attachment). */
    public static Intent buildEditorIntent(Context context, boolean isZlenWorld, List<Media> media, String collectionId, String caption, String add) {
        // The given items go to both lists in onCreate, so they show as tiles that are already
        // selected.
        return buildGalleryIntent(context, isZlenWorld, collectionId, caption, add).putParcelableArrayListExtra("media", new ArrayList<>(media));
    }

    /** The ZW picker offers anonymous and comments options. */
    protected boolean isZlenWorld() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path saved below. Without it, a camera result that arrives
        // after the activity was recreated could not find the shot.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) cameraFile = new File(savedInstanceState.getString("cameraFile"));
        setContentView(R.layout.activity_media_post);
        getSupportActionBar().hide();

        // "ADD" (from the feedback and poll forms) returns the pick without posting options
        isAddMode = getIntent().getStringExtra("ADD") != null;
        recycleViewMedia = findViewById(R.id.recycleViewMedia);
        recycleViewMedia.setLayoutManager(new GridLayoutManager(this, 3));
        textViewSelectedCount = findViewById(R.id.textViewSelectedCount);
        edtTextCaption = findViewById(R.id.edtTextCaption);
        checkBoxAnonymous = findViewById(R.id.checkBoxAnonymous);
        checkBoxShowComments = findViewById(R.id.checkBoxShowComments);
        TextView textViewSend = findViewById(R.id.textViewSend);

        edtTextCaption.setText(getIntent().getStringExtra("caption"));
        // The caption field is shown only for ZW posts in normal mode. Feed captions come from the
        // caption and tag screen instead.
        edtTextCaption.setVisibility(isAddMode || !isZlenWorld() ? View.GONE : View.VISIBLE);
        findViewById(R.id.layoutZWOptions).setVisibility(isZlenWorld() && !isAddMode ? View.VISIBLE : View.GONE);
        // The tag hint appears only where long-press tagging works: feed posts in normal mode.
        findViewById(R.id.textViewTagHint).setVisibility(isZlenWorld() || isAddMode ? View.GONE : View.VISIBLE);
        if (isAddMode) textViewSend.setText("Add");

        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.textViewCamera).setOnClickListener(v -> takePhoto());
        findViewById(R.id.textViewBrowse).setOnClickListener(v -> pickDocument());
        textViewSend.setOnClickListener(v -> send());

        List<Media> preselected = getIntent().getParcelableArrayListExtra("media");
        if (preselected != null) {
            // The same objects go into both lists, so the identity checks in toggle and indexOf
            // match them.
            deviceMedia.addAll(preselected);
            selectedMedia.addAll(preselected);
        }
        recycleViewMedia.setAdapter(new AdapterMedia());
        updateSelectedCount();

        // API 33 and later use separate image and video read permissions, while earlier versions
        // need READ_EXTERNAL_STORAGE.
        String[] readPermissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // The media is loaded whether or not the permission was granted. A refused query fails
        // inside loadDeviceMedia, where the error is caught and logged.
        Permissions.with(this).request(readPermissions).ifNecessary().onAnyResult(this::loadDeviceMedia).execute();

        // Runs only on the first creation, so recreating the activity does not launch the camera a
        // second time.
        if (savedInstanceState == null && MODE_CAMERA.equals(getIntent().getStringExtra("mode"))) takePhoto();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the shot's path across recreation while the camera app is in front.
        if (cameraFile != null) outState.putString("cameraFile", cameraFile.getAbsolutePath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The device's images and videos, newest first, as file uris. */
    private void loadDeviceMedia() {
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, args,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // The query can return a null cursor, and this check ends the loop at once in that
            // case.
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a file path are skipped, because the tiles are built as file uris.
                if (cursor.getString(0) == null) continue;
                // Duration is stored as 0 and the bucket and caption as absent. Only the path,
                // type, size and dimensions come from MediaStore.
                deviceMedia.add(new Media(Uri.fromFile(new File(cursor.getString(0))), cursor.getString(1), cursor.getLong(2),
                        cursor.getInt(3), cursor.getInt(4), 0, Optional.absent(), Optional.absent()));
            }
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "loadDeviceMedia() ERROR- " + ex.getMessage());
        }
        ApplicationContext.logApp(TAG, "loadDeviceMedia() count- " + deviceMedia.size());
        recycleViewMedia.getAdapter().notifyDataSetChanged();
    }

    private void takePhoto() {
        try {
            // A new name for every shot, built from the current time, in the cache's images
            // folder. The FileProvider authority below must be set up to serve that folder.
            cameraFile = new File(new File(getCacheDir(), "images"), "camera_" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "org.velravo.securesms.fileprovider", cameraFile));
            // Lets the camera app write through the content uri, since it cannot reach the app's
            // cache directly.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "takePhoto() ERROR- " + ex.getMessage());
            Toast.makeText(this, R.string.AttachmentManager_cant_open_media_selection, Toast.LENGTH_LONG).show();
        }
    }

    private void pickDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, PICK_DOCUMENT);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.AttachmentManager_cant_open_media_selection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationContext.logApp(TAG, "onActivityResult() requestCode- " + requestCode + ", resultCode- " + resultCode);
        if (requestCode == TAKE_PHOTO) {
            // An empty file counts as no shot, even when the result is OK.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
                addPicked(new Media(Uri.fromFile(cameraFile), "image/jpeg", cameraFile.length(), 0, 0, 0, Optional.absent(), Optional.absent()));
            } else if (MODE_CAMERA.equals(getIntent().getStringExtra("mode")) && selectedMedia.isEmpty()) {
                finish();
            }
        } else if (requestCode == PICK_DOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String mimeType = MediaUtil.getMimeType(this, data.getData());
            // The type is checked because the system picker can still return files of other kinds
            // despite the MIME filter.
            if (MediaUtil.isImageType(mimeType) || MediaUtil.isVideoType(mimeType)) {
                addPicked(new Media(data.getData(), mimeType, 0, 0, 0, 0, Optional.absent(), Optional.absent()));
            } else {
                Toast.makeText(this, "Please pick a photo or a video.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAPTION_TAG && resultCode == Activity.RESULT_OK && data != null) {
            // The caption screen returns its caption, which goes straight into the final send. The
            // selection is the one that was open before that screen.
            send(data.getStringExtra("caption"));
        }
    }

    /** A camera shot or picked file goes on top of the grid, selected. */
    private void addPicked(Media media) {
        // Index 0 puts the item at the top of the grid. The toggle below may still refuse it when
        // the limit is reached, leaving it unselected.
        deviceMedia.add(0, media);
        recycleViewMedia.getAdapter().notifyDataSetChanged();
        toggle(media);
    }

    /** The "fileLimit" preference (set to "2" by the feedback form) caps the selection; 5 by default. */
    private void toggle(Media media) {
        // contains uses identity, so only the same Media object counts as already selected.
        if (selectedMedia.contains(media)) {
            selectedMedia.remove(media);
        } else {
            // The preference holds text and is parsed on every add. With "2" stored and two items
            // picked, a third add shows the toast and nothing changes.
            int limit = Integer.parseInt(getSharedPreferences("fileLimit", MODE_PRIVATE).getString("fileLimit", "5"));
            if (selectedMedia.size() >= limit) {
                Toast.makeText(this, "You can select up to " + limit + " items.", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedMedia.add(media);
        }
        recycleViewMedia.getAdapter().notifyDataSetChanged();
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        textViewSelectedCount.setText(selectedMedia.size() + " selected");
    }

    /** Opens the tag editor over the picker for one photo; tags are kept under its uri text. */
    private void openImageEditor(Media media) {
        // The first call tries to select the photo. The second check stops if the limit refused
        // it, so the editor opens only for a selected photo.
        if (!selectedMedia.contains(media)) toggle(media);
        if (!selectedMedia.contains(media)) return;
        // Replaces whatever fills the editor container and adds to the back stack, so Back closes
        // the editor before it closes the picker.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutImageEditor, ImageEditorFragmentFeed.newInstance(media.getUri().toString()))
                .addToBackStack(null)
                .commit();
    }

    private void send() {
        if (selectedMedia.isEmpty()) {
            Toast.makeText(this, "Please select a photo or a video.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A feed post in normal mode goes to the caption and tag screen first. Its result comes
        // back under CAPTION_TAG and calls send(caption).
        if (!isZlenWorld() && !isAddMode) {
            startActivityForResult(new Intent(this, MediaPostFeedCaptionTagActivity.class)
                    .putParcelableArrayListExtra("media", new ArrayList<>(selectedMedia)), CAPTION_TAG);
            return;
        }
        send(edtTextCaption.getText().toString().trim());
    }

    private void send(String caption) {
        // A snapshot of the selection, so clicks made during the background work do not change
        // what is sent.
        List<Media> toSend = new ArrayList<>(selectedMedia);
        new AsyncTask<Void, Void, ArrayList<Media>>() {
            @Override
            protected ArrayList<Media> doInBackground(Void... voids) {
                ArrayList<Media> result = new ArrayList<>();
                for (Media picked : toSend) {
                    try {
                        result.add(prepare(picked, caption));
                    } catch (Exception ex) {
                        ApplicationContext.logAppE(TAG, "send() " + picked.getUri() + " ERROR- " + ex.getMessage());
                        // The first failing item aborts the whole send. The null result leads
                        // onPostExecute to show a toast and keep the picker open.
                        return null;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<Media> result) {
                if (result == null) {
                    Toast.makeText(MediaPostFeedActivity.this, "Could not attach the selected media.", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("media", result);
                String collectionId = getIntent().getStringExtra("collectionId");
                // A collection id is made only for several items with none given. Three items get
                // a new UUID, and one item gets none.
                if (collectionId == null && result.size() > 1) collectionId = UUID.randomUUID().toString();
                if (collectionId != null) intent.putExtra("collectionId", collectionId);
                // Lets the ZW subclass add its options before the result is set.
                putOptions(intent);
                ApplicationContext.logApp(TAG, "send() media- " + result.size() + ", collectionId- " + collectionId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }.execute();
    }

    /** The ZW picker adds its options to the result. */
    protected void putOptions(Intent intent) {
    }

    /**
     * The uploaders read files: a content uri is copied into the cache first. Videos get a jpg
     * thumbnail, images are their own.
     */
    private Media prepare(Media picked, String caption) throws Exception {
        Uri uri = picked.getUri();
        // Anything other than a file uri, such as a content uri from the system picker, is copied
        // into the cache so that a plain path exists.
        if (!"file".equals(uri.getScheme())) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(picked.getMimeType());
            // The extension comes from the MIME type, so "video/mp4" gives "mp4". An unknown type
            // falls back to "bin". nanoTime keeps names from repeating within one send.
            File copy = new File(getCacheDir(), "picked_" + System.nanoTime() + "." + (extension != null ? extension : "bin"));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // InputStream.read returns -1 at the end, and never 0 for a non-empty buffer, so
                // the loop stops at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            uri = Uri.fromFile(copy);
        }
        // The size is the real length of the file. Dimensions and duration are 0, and an empty
        // caption becomes absent.
        Media media = new Media(uri, picked.getMimeType(), new File(uri.getPath()).length(), 0, 0, 0, Optional.absent(),
                TextUtils.isEmpty(caption) ? Optional.absent() : Optional.of(caption));
        // Keeps the uri text as it was in the grid, which is the key openImageEditor gave the tag
        // editor, so the tags stay linked after copying.
        media.Originaluri = picked.getUri().toString();
        // An image is its own thumbnail. For a video, this value remains only when no frame can be
        // extracted.
        media.setThumbnailPath(uri.getPath());
        if (MediaUtil.isVideoType(picked.getMimeType())) {
            // Returns null when no frame can be read, and the thumbnail then stays the video path.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame != null) {
                File thumbnail = new File(getCacheDir(), "thumb_" + System.nanoTime() + ".jpg");
                try (OutputStream out = new FileOutputStream(thumbnail)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                media.setThumbnailPath(thumbnail.getAbsolutePath());
            }
        }
        return media;
    }

    class AdapterMedia extends RecyclerView.Adapter<AdapterMedia.MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_post, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            Media media = deviceMedia.get(position);
            Glide.with(MediaPostFeedActivity.this).load(media.getUri()).centerCrop().into(holder.imageViewMedia);
            boolean isVideo = MediaUtil.isVideoType(media.getMimeType());
            holder.imageViewVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            // The position in click order gives the badge. The second pick shows "2", and
            // unselected tiles (index -1) hide it.
            int index = selectedMedia.indexOf(media);
            holder.textViewSelected.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            holder.textViewSelected.setText(String.valueOf(index + 1));
            holder.itemView.setOnClickListener(v -> toggle(media));
            holder.itemView.setOnLongClickListener(v -> {
                // Returning false leaves the press unhandled as a long click. On release it is
                // then treated as a click, which toggles the item.
                if (isZlenWorld() || isAddMode || isVideo) return false;
                openImageEditor(media);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return deviceMedia.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageViewMedia, imageViewVideo;
            TextView textViewSelected;

            MyHolder(View itemView) {
                super(itemView);
                imageViewMedia = itemView.findViewById(R.id.imageViewMedia);
                imageViewVideo = itemView.findViewById(R.id.imageViewVideo);
                textViewSelected = itemView.findViewById(R.id.textViewSelected);
            }
        }
    }
}
