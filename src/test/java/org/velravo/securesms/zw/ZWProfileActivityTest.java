package org.velravo.securesms.zw;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.velravo.securesms.R;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZWProfileActivityTest extends ZwTestBase {

    ZWProfileActivity profile() {
        openZw();
        zw.findViewById(R.id.layoutZwProfile).performClick();
        return follow(zw, ZWProfileActivity.class);
    }

    @Test
    public void showsProfileCountsAndGrid() {
        ZWProfileActivity p = profile();
        assertEquals("asha.sketches", text(p, R.id.edtDisplayName));
        assertEquals("Pencil, paper, coffee", text(p, R.id.edtStatus));
        waitFor(() -> text(p, R.id.textViewFollowersCount).equals("2") && text(p, R.id.textViewFollowingCount).equals("1"));
        RecyclerView grid = p.findViewById(R.id.recycleViewMyFeeds);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Pencil or ink?", text(grid.getChildAt(1), R.id.txtViewContent));
        // pin the post: it moves to the pinned list
        grid.getChildAt(0).findViewById(R.id.imageViewPin).performClick();
        RecyclerView pinned = p.findViewById(R.id.recycleViewMyPinnedFeeds);
        waitFor(() -> pinned.getChildCount() == 1 && grid.getChildCount() == 1);
    }

    @Test
    public void editNameAndBio() {
        ZWProfileActivity p = profile();
        p.findViewById(R.id.imageViewEditDisplayName).performClick();
        ((EditText) p.findViewById(R.id.edtDisplayName)).setText("asha.draws");
        p.findViewById(R.id.imageViewSaveDisplayName).performClick();
        assertTrue(!p.findViewById(R.id.edtDisplayName).isEnabled());
        waitFor(() -> me().optString("zwName").equals("asha.draws")
                && context.getSharedPreferences("data", 0).getString("zwName", "").equals("asha.draws"));
        assertEquals("Pencil, paper, coffee", me().optString("zwBio"));
    }

    @Test
    public void blankNameRefused() {
        ZWProfileActivity p = profile();
        p.findViewById(R.id.imageViewEditDisplayName).performClick();
        ((EditText) p.findViewById(R.id.edtDisplayName)).setText("   ");
        p.findViewById(R.id.imageViewSaveDisplayName).performClick();
        assertEquals("Please enter your display name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.edtDisplayName).isEnabled());
        settle(300);
        assertEquals("asha.sketches", me().optString("zwName"));
    }

    @Test
    public void changePhoto() throws Exception {
        ZWProfileActivity p = profile();
        String before = me().optString("zwDp");
        android.content.Intent chooser = choosePhoto(p);
        // the user picks an image from the gallery; the crop screen cuts it
        java.io.File picked = new java.io.File(context.getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        org.robolectric.Shadows.shadowOf(p).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        android.content.Intent crop = org.robolectric.Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
        answer(p, crop, org.velravo.securesms.avatar.AvatarSelection.CropActivity.class);
        waitFor(() -> !me().optString("zwDp").equals(before) && !me().optString("zwDp").isEmpty()
                && me().optString("zwDp").equals(context.getSharedPreferences("data", 0).getString("zwDp", "")));
    }

    @Test
    public void removePhoto() {
        ZWProfileActivity p = profile();
        android.content.Intent chooser = choosePhoto(p);
        android.os.Parcelable[] choices = chooser.getParcelableArrayExtra(android.content.Intent.EXTRA_INITIAL_INTENTS);
        android.content.Intent remove = (android.content.Intent) choices[choices.length - 1];
        assertEquals("Remove photo", ((android.content.pm.LabeledIntent) remove).getNonLocalizedLabel());
        answer(p, remove, org.velravo.securesms.avatar.AvatarSelection.ClearActivity.class, chooser);
        waitFor(() -> me().optString("zwDp").isEmpty() && org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity.zwDp.isEmpty());
        assertEquals("", context.getSharedPreferences("data", 0).getString("zwDp", "x"));
    }

    /** Taps "change photo", grants the permissions asked and returns the chooser that was started. */
    static android.content.Intent choosePhoto(ZWProfileActivity p) {
        p.findViewById(R.id.buttonChangePhoto).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(p).getLastRequestedPermission();
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return org.robolectric.Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
    }

    /** Runs the screen the intent starts and hands its answer back to the profile. */
    static void answer(ZWProfileActivity p, android.content.Intent started, Class<? extends android.app.Activity> screen) {
        answer(p, started, screen, started);
    }

    static void answer(ZWProfileActivity p, android.content.Intent started, Class<? extends android.app.Activity> screen, android.content.Intent request) {
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(screen, started).setup().get();
        org.robolectric.Shadows.shadowOf(p).receiveResult(request, org.robolectric.Shadows.shadowOf(a).getResultCode(), org.robolectric.Shadows.shadowOf(a).getResultIntent());
    }

    static org.json.JSONObject me() {
        return get("/user/get-profile?userId=" + ME).optJSONObject("data");
    }
}
