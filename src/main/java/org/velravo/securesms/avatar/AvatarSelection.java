package org.velravo.securesms.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velravo.securesms.ApplicationContext;

/**
 * Profile photo helpers. startAvatarSelection* opens a chooser (gallery, plus the camera when
 * asked) that answers under REQUEST_CODE_AVATAR with the picked image as data uri, or no data
 * after a camera shot into the returned file, or the "delete" extra from the remove-photo choice.
 * circularCropImage stands in for a crop screen (no crop library): CropActivity cuts the centre
 * square of the image, scales it down, writes it to the output uri and answers under
 * REQUEST_CODE_CROP_IMAGE; getResultUri reads that answer.
 */
public class AvatarSelection {
    private static final String TAG = "AvatarSelection";
    public static final int REQUEST_CODE_AVATAR = 204;
    public static final int REQUEST_CODE_CROP_IMAGE = 203;
    private static final int AVATAR_SIZE = 640;

    /**
     * With includeClear (a photo is set) the chooser also offers "Remove photo" (see withClear).
     */
    public static File startAvatarSelection(Fragment fragment, boolean includeClear, boolean includeCamera) {
        File captureFile = includeCamera ? newCaptureFile(fragment.requireContext()) : null;
        Intent chooser = createAvatarSelectionIntent(fragment.requireContext(), captureFile);
        fragment.startActivityForResult(includeClear ? withClear(fragment.requireContext(), chooser) : chooser, REQUEST_CODE_AVATAR);
        return captureFile;
    }

    /** With includeClear the chooser also offers "Remove photo" (see withClear). */
    public static File startAvatarSelectionForZW(Activity activity, boolean includeClear, boolean includeCamera) {
        File captureFile = includeCamera ? newCaptureFile(activity) : null;
        Intent chooser = createAvatarSelectionIntent(activity, captureFile);
        activity.startActivityForResult(includeClear ? withClear(activity, chooser) : chooser, REQUEST_CODE_AVATAR);
        return captureFile;
    }

    /** Adds the "Remove photo" choice, which answers with the "delete" extra, to the chooser. */
    private static Intent withClear(Context context, Intent chooser) {
        List<Parcelable> choices = new ArrayList<>();
        Parcelable[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        if (camera != null) choices.addAll(Arrays.asList(camera));
        choices.add(new LabeledIntent(new Intent(context, ClearActivity.class), context.getPackageName(), "Remove photo", 0));
        return chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, choices.toArray(new Parcelable[0]));
    }

    public static void circularCropImage(Fragment fragment, Uri inputFile, Uri outputFile, int title) {
        fragment.startActivityForResult(createCropIntent(fragment.requireContext(), inputFile, outputFile, title), REQUEST_CODE_CROP_IMAGE);
    }

    public static void circularCropImage(Activity activity, Uri inputFile, Uri outputFile, int title) {
        activity.startActivityForResult(createCropIntent(activity, inputFile, outputFile, title), REQUEST_CODE_CROP_IMAGE);
    }

    /** The cropped image's uri; throws when the crop gave none. */
    public static Uri getResultUri(Intent data) {
        Uri uri = data.getData();
        if (uri == null) throw new IllegalStateException("No crop result");
        return uri;
    }

    private static File newCaptureFile(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "avatar_capture_" + System.currentTimeMillis() + ".jpg");
    }

    private static Intent createAvatarSelectionIntent(Context context, File captureFile) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent chooser = Intent.createChooser(galleryIntent, "Profile photo");
        if (captureFile != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "org.velravo.securesms.fileprovider", captureFile));
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        return chooser;
    }

    private static Intent createCropIntent(Context context, Uri inputFile, Uri outputFile, int title) {
        return new Intent(context, CropActivity.class)
                .putExtra("input", inputFile)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputFile)
                .putExtra("title", title);
    }

    /** The "Remove photo" choice: answers at once with the "delete" extra. */
    public static class ClearActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("delete", true));
            finish();
        }
    }

    /** Crops the input to its centre square, at most AVATAR_SIZE px, as a JPEG at the output. */
    public static class CropActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getIntent().getIntExtra("title", 0));
            Uri input = getIntent().getParcelableExtra("input");
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (InputStream in = getContentResolver().openInputStream(input)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIZE), Math.min(side, AVATAR_SIZE), true);
                try (OutputStream out = new FileOutputStream(output.getPath())) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().setData(output));
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "CropActivity ERROR- " + e.getMessage());
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
