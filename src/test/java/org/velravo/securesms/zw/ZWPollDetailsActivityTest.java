/*
 * Drives the poll details screen under Robolectric by reaching each poll the way a user would,
 * tapping its views, and checking both the screen and what the server then reports. ownPoll
 * reaches the signed-in user's own poll through the ZW header and the profile grid. The voting
 * test instead reaches another user's poll through the author name on a feed row. pollId and poll
 * read server state using the id from the Serializable model the details screen was started with,
 * so they only work once that screen exists.
 */
package org.velravo.securesms.zw;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWPollDetailsActivity;
import org.velravo.securesms.conversationlist.ZWPollResultsActivity;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZWPollDetailsActivityTest extends ZwTestBase {

    /** My own ZW poll, from the ZW screen's header through my profile's grid. */
    ZWPollDetailsActivity ownPoll() {
        openZw();
        zw.findViewById(R.id.layoutZwProfile).performClick();
        ZWProfileActivity p = follow(zw, ZWProfileActivity.class);
        // child waits until the grid has laid out a row whose content text matches, so the click
        // goes to the poll's row and not to another post.
        child(p.findViewById(R.id.recycleViewMyFeeds), R.id.txtViewContent, "Pencil or ink?").findViewById(R.id.layoutRoot).performClick();
        ZWPollDetailsActivity d = follow(p, ZWPollDetailsActivity.class);
        // The marker AsyncTask runs on the default serial executor, so once it finishes, the tasks
        // queued before it have too, and the poll's results are on screen.
        drainTasks();
        return d;
    }

    @Test
    public void resultsAndVoters() {
        ZWPollDetailsActivity d = ownPoll();
        assertEquals("Pencil or ink?", text(d, R.id.txtViewContent));
        // The first option holds one of the two votes counted below, which gives 50%.
        assertEquals("50%", text(d, R.id.txtViewOption1Vote));
        // Only the tail is compared, because the text has other content before the vote count.
        assertTrue(text(d, R.id.txtViewTotalVotes).endsWith("| Votes: 2"));
        d.findViewById(R.id.layoutShowPollResults).performClick();
        ZWPollResultsActivity r = follow(d, ZWPollResultsActivity.class);
        assertEquals("Ink", text(r, R.id.txtViewOption2));
        RecyclerView pencil = r.findViewById(R.id.recyclerViewOption1), ink = r.findViewById(R.id.recyclerViewOption2);
        // Each option's voter list fills in asynchronously, so the test waits for exactly one row
        // in each before reading names.
        waitFor(() -> pencil.getChildCount() == 1 && ink.getChildCount() == 1);
        assertEquals("ravi.outdoors", text(pencil.getChildAt(0), R.id.textViewName));
        assertEquals("dev.frames", text(ink.getChildAt(0), R.id.textViewName));
    }

    @Test
    public void undoVoteThenVoteThenChange() {
        openZw();
        // Opens the sunset author's profile, because voting, undoing and changing a vote need a
        // poll the signed-in user did not create.
        row("Sunset at the beach #sunset #travel").findViewById(R.id.textViewName).performClick();
        ZWUserProfileActivity p = follow(zw, ZWUserProfileActivity.class);
        child(p.findViewById(R.id.recycleViewMyFeeds), R.id.txtViewContent, "Best time for a run?").findViewById(R.id.layoutRoot).performClick();
        ZWPollDetailsActivity d = follow(p, ZWPollDetailsActivity.class);
        drainTasks();
        assertEquals("50%", text(d, R.id.txtViewOption1Vote));

        d.findViewById(R.id.txtViewOption1).performClick(); // my vote: undo it
        // The message view is passed as its own root, because text takes a root view and an id and
        // findViewById on a view can return the view itself.
        assertEquals("Do you want to Undo vote?", text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage), R.id.textViewMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // Once the undo is confirmed, the option's percentage is hidden, and the server then
        // reports isVoted as false.
        waitFor(() -> !shown(d.findViewById(R.id.txtViewOption1Vote)));
        assertEquals(false, poll(d).optBoolean("isVoted"));

        d.findViewById(R.id.txtViewOption2).performClick(); // no vote: votes at once
        // After the undo one vote is left, and voting on option two brings the total back to two
        // with one on option two, which gives 50%.
        waitFor(() -> text(d, R.id.txtViewOption2Vote).equals("50%") && shown(d.findViewById(R.id.txtViewOption2Vote)));

        d.findViewById(R.id.txtViewOption3).performClick(); // another option: change the vote
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // The remaining voter is on option three, so moving the vote there puts both of the two
        // votes on it: 100% while the total stays at two.
        waitFor(() -> text(d, R.id.txtViewOption3Vote).equals("100%"));
        assertEquals(2, poll(d).optInt("totalVotes"));
    }

    @Test
    public void deleteOwnPoll() {
        ZWPollDetailsActivity d = ownPoll();
        d.findViewById(R.id.imgViewMenuPopUp).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is chosen by calling the popup's own click listener with that item, as a
        // tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete_poll));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // The confirm dialog is followed by a result dialog once the delete request answers, and
        // the result dialog is recognised by its OK button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk) != null);
        assertEquals("Successfully deleted the poll.", text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage), R.id.textViewMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(d.isFinishing());
        // The server no longer has the poll for the signed-in user, so the lookup reports success
        // as false.
        assertEquals(false, json("token-" + ME, "/poll/get-zw?pollId=" + pollId(d)).optBoolean("success"));
    }

    @Test
    public void shareAsImage() {
        ZWPollDetailsActivity d = ownPoll();
        // Tapping the header shares the poll as an image by starting a chooser that wraps an
        // ACTION_SEND intent.
        d.findViewById(R.id.textHeader).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://org.velravo.securesms.fileprovider/images/shared_image.png", image.toString());
        // The PNG behind the shared URI must really have been written, non-empty, under the
        // cache's images folder.
        assertTrue(new File(d.getCacheDir(), "images/shared_image.png").length() > 0);
    }

    static String pollId(ZWPollDetailsActivity d) {
        // The details screen is started with its FriendsPollResult as the Serializable extra
        // model, and that id keys the server lookups.
        return ((FriendsPollResult) d.getIntent().getSerializableExtra("model")).getId();
    }

    static JSONObject poll(ZWPollDetailsActivity d) {
        // Returns the poll's data object as the signed-in user's token sees it, or null when the
        // answer carries no data object.
        return json("token-" + ME, "/poll/get-zw?pollId=" + pollId(d)).optJSONObject("data");
    }
}
