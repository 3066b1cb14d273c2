/*
 * Drives the details screen of the user's own seed poll, covering voting, changing and undoing a
 * vote, results, sharing, deleting, editing and a vote the server refuses. Every test starts in
 * openTeaOrCoffee, which signs in, taps the poll on the Profile tab, pauses the dashboard and
 * waits for the initial tally "50% 50% Votes: 2". The confirm helper answers the app's yes/no
 * dialog, and the menu helper picks a popup item. Server state is then checked through
 * PollTest.myPoll. The dashboard controller is kept in a field so the edit test can resume it and
 * see the edited poll.
 */
package org.velravo.securesms;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import org.velravo.securesms.conversationlist.ZWPollResultsActivity;
import org.velravo.securesms.webrtc.ActivityPollDetails;
import org.velravo.securesms.webrtc.CreatePollActivity;
import org.velravo.securesms.webrtc.SharePollActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velravo.securesms.FeedPostingTest.row;
import static org.velravo.securesms.FeedPostingTest.textShown;
import static org.velravo.securesms.PollTest.myPoll;

/** The own poll screen: votes, results, share, delete and edit. */
public class PollDetailsTest extends AppTestBase {

    /** The seed poll "Tea or coffee?" (Ravi voted Tea, Meera Coffee), opened from the Profile tab. */
    private ActivityController<MainActivity> dashboard;

    /**
     * The dashboard is paused before following into the details screen, which leaves it as a
     * background activity that editChangesThePollInPlace later brings back with resume().
     */
    private ActivityPollDetails openTeaOrCoffee() {
        signIn();
        dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        main.findViewById(R.id.layoutProfile).performClick();
        waitFor(() -> main.findViewById(R.id.recycleViewMyFeeds) != null
                && row(main.findViewById(R.id.recycleViewMyFeeds), v -> textShown(v, "Tea or coffee?")) != null);
        row(main.findViewById(R.id.recycleViewMyFeeds), v -> textShown(v, "Tea or coffee?")).findViewById(R.id.layoutRoot).performClick();
        dashboard.pause();
        ActivityPollDetails details = follow(main, ActivityPollDetails.class);
        waitFor(() -> votes(details).equals("50% 50% Votes: 2"));
        return details;
    }

    /**
     * Joins the two option percentages with the total text, cut from "Votes" onward so any text
     * before it is dropped. An unchanged seed poll gives "50% 50% Votes: 2".
     */
    private static String votes(ActivityPollDetails d) {
        String total = text(d, R.id.txtViewTotalVotes);
        return text(d, R.id.txtViewOption1Vote) + " " + text(d, R.id.txtViewOption2Vote) + " " + total.substring(total.indexOf("Votes"));
    }

    /** Answers the confirm dialog with Yes. */
    private static void confirm(String question) {
        // The dialog's message is checked before Yes is tapped, so a different dialog fails here
        // instead of being confirmed by mistake.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        dialog.findViewById(R.id.buttonConfirm).performClick();
    }

    /**
     * Calls the popup's item listener directly with the item found by id, rather than clicking a
     * rendered menu row.
     */
    private static void menu(ActivityPollDetails details, int item) {
        details.findViewById(R.id.imgViewMenuPopUp).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Voting Tea makes 3 votes: Tea 2/3 shows "66%" and Coffee 1/3 shows "33%". Switching to
     * Coffee asks for confirmation and moves the vote, giving 33% and 66%. Tapping the chosen
     * option again asks to undo, and the tally returns to 2 votes.
     */
    @Test
    public void voteChangeAndUndo() throws Exception {
        ActivityPollDetails details = openTeaOrCoffee();
        assertEquals("Tea", text(details, R.id.txtViewOption1));
        details.findViewById(R.id.txtViewOption1).performClick();
        waitFor(() -> votes(details).equals("66% 33% Votes: 3"));

        details.findViewById(R.id.txtViewOption2).performClick();
        confirm("Do you want to change your vote?");
        waitFor(() -> votes(details).equals("33% 66% Votes: 3"));

        details.findViewById(R.id.txtViewOption2).performClick();
        confirm("Do you want to Undo vote?");
        waitFor(() -> votes(details).equals("50% 50% Votes: 2"));
        // The server also reports that the user no longer has a vote on the poll.
        assertTrue(!myPoll("Tea or coffee?").getBoolean("isVoted"));
    }

    @Test
    public void resultsShareAndDelete() throws Exception {
        ActivityPollDetails details = openTeaOrCoffee();
        // option-wise results: who voted for what
        details.findViewById(R.id.layoutShowPollResults).performClick();
        // The results screen is built from the intent the details screen started, and the test
        // waits until both seed voters' names are shown.
        Intent results = shadowOf(details).getNextStartedActivity();
        ZWPollResultsActivity resultsScreen = Robolectric.buildActivity(ZWPollResultsActivity.class, results).setup().get();
        waitFor(() -> textShown(resultsScreen.getWindow().getDecorView(), "Ravi Kumar") && textShown(resultsScreen.getWindow().getDecorView(), "Meera Iyer"));

        // a screenshot of the poll goes to the share sheet
        details.findViewById(R.id.textHeader).performClick();
        // The header tap starts a chooser; the ACTION_SEND inside it streams a content URI under
        // the app's file provider authority.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://org.velravo.securesms.fileprovider/"));

        // Deleting goes through the menu and a confirmation. The test waits for the success
        // dialog, then checks that the server no longer lists the poll.
        menu(details, R.id.menu_delete_poll);
        confirm("Do you want to remove the Poll ?");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && textShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Successfully deleted the poll."));
        assertNull(myPoll("Tea or coffee?"));
    }

    @Test
    public void editChangesThePollInPlace() throws Exception {
        ActivityPollDetails details = openTeaOrCoffee();
        // The server id is taken before the edit so the test can show that editing keeps the same
        // poll and does not create a new one.
        String id = myPoll("Tea or coffee?").getString("id");
        menu(details, R.id.menu_edit_poll);
        CreatePollActivity form = follow(details, CreatePollActivity.class);
        assertEquals("Tea or coffee?", text(form, R.id.edtTextAskQuestion));
        assertEquals("Tea", text(form, R.id.edtTextEnterOption1));
        assertEquals("Coffee", text(form, R.id.edtTextEnterOption2));
        ((EditText) form.findViewById(R.id.edtTextAskQuestion)).setText("Tea or juice?");
        ((EditText) form.findViewById(R.id.edtTextEnterOption2)).setText("Juice");
        // Saving the form leads to the share screen, and sharing finishes it.
        form.findViewById(R.id.btnCreatePost).performClick();
        SharePollActivity share = follow(form, SharePollActivity.class);
        share.findViewById(R.id.btnSharePoll).performClick();
        waitFor(share::isFinishing);

        JSONObject poll = myPoll("Tea or juice?");
        // The same id now carries the new question, and no poll has the old one. The total of 1
        // shows that only the vote on the kept option survived.
        assertEquals(id, poll.getString("id"));
        assertNull(myPoll("Tea or coffee?"));
        assertEquals("Juice", poll.getJSONArray("options").getJSONObject(1).getString("content"));
        // Ravi's vote for the unchanged option stays, Meera's for the replaced one goes
        assertEquals(1, poll.getInt("totalVotes"));
        // back on the Profile tab, the grid shows the edited poll
        dashboard.resume();
        waitFor(() -> row(dashboard.get().findViewById(R.id.recycleViewMyFeeds), v -> textShown(v, "Tea or juice?")) != null);
    }

    /**
     * The test deletes the poll on the server with the user's own token while the screen is still
     * open. The vote then fails with a toast, and the shown tally stays at the opening values.
     */
    @Test
    public void refusedVoteLeavesThePollAsItWas() throws Exception {
        ActivityPollDetails details = openTeaOrCoffee();
        // the poll is removed elsewhere meanwhile, so the server refuses the vote
        json("token-" + ME, "/poll/delete?pollId=" + myPoll("Tea or coffee?").getString("id"));
        details.findViewById(R.id.txtViewOption1).performClick();
        waitFor(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50% 50% Votes: 2", votes(details));
    }
}
