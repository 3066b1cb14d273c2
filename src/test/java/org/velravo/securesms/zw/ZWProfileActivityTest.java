/*
 * Tests the signed-in user's own ZW profile screen, reached from the ZW header, covering its name,
 * bio, counts, post grid, pinning, name editing, and changing or removing the photo. Each change
 * is checked on screen and against the server profile that me reads. The name and photo are also
 * checked in the data shared preferences. The photo tests walk through the permission request, the
 * chooser, and then the crop or clear screen, whose result answer hands back to the profile
 * through receiveResult, as the app would receive it.
 */
package org.velravo.securesms.zw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.R;
import org.velravo.securesms.avatar.AvatarSelection;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // The counts load after the screen opens, so they are polled for rather than asserted
        // once.
        waitFor(() -> text(p, R.id.textViewFollowersCount).equals("2") && text(p, R.id.textViewFollowingCount).equals("1"));
        RecyclerView grid = p.findViewById(R.id.recycleViewMyFeeds);
        waitFor(() -> grid.getChildCount() == 2);
        // The grid holds two posts: the poll is the second child, and the first is the one pinned
        // next.
        assertEquals("Pencil or ink?", text(grid.getChildAt(1), R.id.txtViewContent));
        // pin the post: it moves to the pinned list
        grid.getChildAt(0).findViewById(R.id.imageViewPin).performClick();
        RecyclerView pinned = p.findViewById(R.id.recycleViewMyPinnedFeeds);
        // Pinning moves the post across lists, so the pinned list gains one child while the grid
        // drops from two to one.
        waitFor(() -> pinned.getChildCount() == 1 && grid.getChildCount() == 1);
    }

    @Test
    public void editNameAndBio() {
        ZWProfileActivity p = profile();
        // The name field becomes editable only after the edit icon is tapped, and saving disables
        // it again.
        p.findViewById(R.id.imageViewEditDisplayName).performClick();
        ((EditText) p.findViewById(R.id.edtDisplayName)).setText("asha.draws");
        p.findViewById(R.id.imageViewSaveDisplayName).performClick();
        assertTrue(!p.findViewById(R.id.edtDisplayName).isEnabled());
        // The new name must reach both the server profile and the data preferences, while the bio
        // stays as it was, so only the name changed.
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
        // A name of only spaces counts as blank: a toast appears and the field stays editable.
        assertEquals("Please enter your display name", ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.edtDisplayName).isEnabled());
        // settle gives 300 ms for a request, had one been sent, to reach the server before the
        // name is checked as unchanged.
        settle(300);
        assertEquals("asha.sketches", me().optString("zwName"));
    }

    @Test
    public void changePhoto() throws Exception {
        ZWProfileActivity p = profile();
        // The starting photo value is kept so the wait below can tell a new upload apart from the
        // old state.
        String before = me().optString("zwDp");
        Intent chooser = choosePhoto(p);
        // the user picks an image from the gallery; the crop screen cuts it
        File picked = new File(context.getCacheDir(), "picked.png");
        // A real 40 by 30 PNG is written so the picked URI points at actual image bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The gallery's answer is an intent whose data is the file URI, delivered as the result of
        // the chooser request.
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The profile then starts the crop screen for a result, and answer runs CropActivity on
        // that intent and returns its result for the same request.
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        answer(p, crop, AvatarSelection.CropActivity.class, crop);
        // The wait ends only when the server value is new and non-empty and matches the copy kept
        // in preferences.
        waitFor(() -> !me().optString("zwDp").equals(before) && !me().optString("zwDp").isEmpty()
                && me().optString("zwDp").equals(context.getSharedPreferences("data", 0).getString("zwDp", "")));
    }

    @Test
    public void removePhoto() {
        ZWProfileActivity p = profile();
        Intent chooser = choosePhoto(p);
        Parcelable[] choices = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The chooser's extra initial intents end with the remove option, and its label is checked
        // to confirm the last entry is it.
        LabeledIntent remove = (LabeledIntent) choices[choices.length - 1];
        assertEquals("Remove photo", remove.getNonLocalizedLabel());
        // ClearActivity runs on the remove intent, but its result is delivered for the chooser
        // request, because that is the request the profile started.
        answer(p, remove, AvatarSelection.ClearActivity.class, chooser);
        // Removal empties the photo both on the server and in the static ZWActivity.zwDp.
        waitFor(() -> me().optString("zwDp").isEmpty() && ZWActivity.zwDp.isEmpty());
        // The default "x" makes the check fail if the preference is missing, so it must have been
        // written as an empty string.
        assertEquals("", context.getSharedPreferences("data", 0).getString("zwDp", "x"));
    }

    /** Taps "change photo", grants the permissions asked and returns the chooser that was started. */
    static Intent choosePhoto(ZWProfileActivity p) {
        p.findViewById(R.id.buttonChangePhoto).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED for each permission asked, so
        // the profile goes on to start the chooser.
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return shadowOf(p).getNextStartedActivityForResult().intent;
    }

    /** Runs the screen an intent starts and hands its answer back to the profile, as for the request. */
    static void answer(ZWProfileActivity p, Intent started, Class<? extends Activity> screen, Intent request) {
        // setup runs the screen through create, start and resume, so it has set its result by the
        // time that result is read.
        Activity a = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(p).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    static JSONObject me() {
        // Returns the signed-in user's profile data as the server holds it.
        return json("token-" + ME, "/user/get-profile?userId=" + ME).optJSONObject("data");
    }
}
