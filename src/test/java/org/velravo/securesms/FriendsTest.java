/*
 * Each test signs in, opens the Friends tab through openFriendsTab, drives its views by clicks,
 * long presses and search text, then checks both the screen and the server records read back
 * through json, ids and friend. The seed state the tests rely on has friends meera (103) and ravi
 * (102), one invite received from kabir (104) and one invite sent to ZCZOYA05. Some tests first
 * change that state by calling the server with another user's token, such as token-102 or
 * token-106, before the tab opens. Results that arrive after a click are awaited with waitFor,
 * while settle gives a fixed pause where the test checks that something did not appear.
 */
package org.velravo.securesms;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The friends tab: grid and search, invites received and sent, block, unfriend, poke, feed access. */
public class FriendsTest extends FriendsTestBase {

    @Test
    public void gridListsFriendsAndSearchFiltersThem() {
        MainActivity m = openFriendsTab();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        // The grid starts with both seeded friends in the order meera, ravi; texts reads only rows
        // that are laid out, which covers both here.
        assertEquals(Arrays.asList("meera", "ravi"), texts(grid, R.id.textViewName));
        EditText search = m.findViewById(R.id.editText_search_friends);
        // Upper-case "RAV" still keeps "ravi", so the filter must ignore case.
        search.setText("RAV");
        waitFor(() -> texts(grid, R.id.textViewName).equals(Arrays.asList("ravi")));
        search.setText("nobody");
        // With no match the no-result view is shown and the grid itself is hidden, not just
        // emptied.
        waitFor(() -> shown(m.findViewById(R.id.textViewNoResult)));
        assertFalse(shown(grid));
        search.setText("");
        // Clearing the text must bring back the full list of two.
        waitFor(() -> texts(grid, R.id.textViewName).size() == 2);
    }

    @Test
    public void blockAndUnfriendWhileSearchingActOnTheFriendTapped() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        EditText search = m.findViewById(R.id.editText_search_friends);
        search.setText("ravi");
        waitFor(() -> grid.getChildCount() == 1);
        // The search leaves ravi alone at position 0, whereas in the full list position 0 is
        // meera, so acting on the wrong list would hit meera.
        grid.getChildAt(0).findViewById(R.id.imageViewFriend).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBlockUnblock).performClick();
        // The block and unfriend buttons only open a confirmation; yes presses its positive
        // button.
        yes();
        waitFor(() -> texts(grid, R.id.textViewFriendAction).contains(context.getString(R.string.friend_action_block)));
        // On the server only 102 is blocked and 103 is not, which proves the filtered row mapped
        // to the right friend.
        assertTrue(friend("102").getBoolean("isBlockedByMe"));
        assertFalse(friend("103").getBoolean("isBlockedByMe"));

        // Clearing and retyping makes the grid filter again, so the next long press works on a
        // freshly bound row.
        search.setText("");
        search.setText("ravi");
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.imageViewFriend).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnfriend).performClick();
        yes();
        waitFor(() -> texts(grid, R.id.textViewName).equals(Arrays.asList("meera")));
        // Only meera (103) is left in the server's friend list after unfriending ravi.
        assertEquals(Arrays.asList("103"), ids("/friends/get-friends?userId=" + ME, "userId"));
    }

    @Test
    public void acceptingTheInviteAddsTheFriend() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView received = m.findViewById(R.id.recycleViewFriendRequestsRecieved);
        waitFor(() -> received.getChildCount() == 1);
        // tap returns false when no row shows kabir, so this also asserts that the invite row is
        // present.
        assertTrue(tap(received, R.id.imageViewAccept, "kabir"));
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        waitFor(() -> texts(grid, R.id.textViewName).contains("kabir"));
        // Once its only invite is handled, the whole received section hides.
        waitFor(() -> !shown(m.findViewById(R.id.linearLayoutFriendRequestRecieved)));
        assertTrue(ids("/friends/get-my-invites?userId=" + ME, "inviteId").isEmpty());
        assertTrue(friend("104") != null);
    }

    @Test
    public void rejectingTheInviteDropsItWithoutAFriend() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView received = m.findViewById(R.id.recycleViewFriendRequestsRecieved);
        waitFor(() -> received.getChildCount() == 1);
        assertTrue(tap(received, R.id.imageViewReject, "kabir"));
        waitFor(() -> !shown(m.findViewById(R.id.linearLayoutFriendRequestRecieved)));
        assertTrue(ids("/friends/get-my-invites?userId=" + ME, "inviteId").isEmpty());
        // Rejecting clears the invite just as accepting does, but 104 must not become a friend.
        assertTrue(friend("104") == null);
    }

    @Test
    public void manyReceivedInvitesOpenTheNewRequestsScreen() throws Exception {
        // A second invite, from dev (106), raises the received count to two, which is meant to
        // swap the inline list for the counting card.
        json("token-106", "/friends/send-invite", new JSONObject().put("zlenCode", "ZCASHA01").toString());
        MainActivity m = openFriendsTab();
        View card = m.findViewById(R.id.cardViewRequestsRecived);
        waitFor(() -> shown(card));
        assertEquals("2", ((TextView) m.findViewById(R.id.textViewRecivedCount)).getText().toString());
        card.performClick();
        // The card opens a separate screen that lists both invites.
        NewFriendRequestActivity requests = follow(m, NewFriendRequestActivity.class);
        RecyclerView list = requests.findViewById(R.id.recycleViewFriendRequests);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(tap(list, R.id.imageViewAccept, "dev"));
        // Accepting removes that row from the list; the remaining invite is kabir's.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(friend("106") != null);
    }

    @Test
    public void theOneSentInviteIsListedInlineAndWithdrawn() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView sent = m.findViewById(R.id.recycleViewFriendRequestsSent);
        // With exactly one sent invite the list is inline and the card that opens the sent screen
        // stays hidden.
        waitFor(() -> shown(sent) && sent.getChildCount() == 1);
        assertFalse(shown(m.findViewById(R.id.cardViewRequestsSent)));
        // Rows of sent invites show the invitee's code in the name view, so tap finds the row by
        // "ZCZOYA05".
        assertTrue(tap(sent, R.id.imageViewreject, "ZCZOYA05"));
        waitFor(() -> !shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
        assertTrue(ids("/friends/list-sent-invites?userId=" + ME, "inviteId").isEmpty());
    }

    @Test
    public void manySentInvitesOpenTheSentScreenWhereEachIsWithdrawn() throws Exception {
        // A second invite sent by the signed-in user makes two, which switches the sent section to
        // the card.
        json("token-" + ME, "/friends/send-invite", new JSONObject().put("zlenCode", "ZCDEV006").toString());
        MainActivity m = openFriendsTab();
        View card = m.findViewById(R.id.cardViewRequestsSent);
        waitFor(() -> shown(card));
        card.performClick();
        SentFriendRequestActivity sentScreen = follow(m, SentFriendRequestActivity.class);
        RecyclerView list = sentScreen.findViewById(R.id.recycleViewFriendRequestsSent);
        waitFor(() -> list.getChildCount() == 2);
        // Each withdrawal removes one row, so the count goes from 2 to 1 and then to 0.
        assertTrue(tap(list, R.id.imageViewreject, "ZCDEV006"));
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(tap(list, R.id.imageViewreject, "ZCZOYA05"));
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(ids("/friends/list-sent-invites?userId=" + ME, "inviteId").isEmpty());
    }

    @Test
    public void dismissedSentSectionStaysHiddenUntilTheCountChanges() throws Exception {
        MainActivity m = openFriendsTab();
        waitFor(() -> shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
        // Hiding the section by hand must survive reloads while the sent count stays at one.
        m.findViewById(R.id.imageViewHideSendRequestHolder).performClick();
        assertFalse(shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
        // Switching to Posts and back reloads the Friends tab; the fixed settle is needed because
        // the assert checks that the section stays absent.
        m.findViewById(R.id.layoutPosts).performClick();
        settle(300);
        m.findViewById(R.id.layoutFriends).performClick();
        settle(1000);
        // The grid being shown confirms the tab really came back before the hidden section is
        // checked.
        assertTrue(shown(m.findViewById(R.id.recycleViewMyFriendList)));
        assertFalse(shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
        // The count goes from 1 to 2, which is the change that lets the dismissed section return.
        json("token-" + ME, "/friends/send-invite", new JSONObject().put("zlenCode", "ZCDEV006").toString());
        m.findViewById(R.id.layoutPosts).performClick();
        settle(300);
        m.findViewById(R.id.layoutFriends).performClick();
        waitFor(() -> shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
        // with every invite withdrawn, the emptied section stays hidden
        for (String id : ids("/friends/list-sent-invites?userId=" + ME, "inviteId"))
            json("token-" + ME, "/friends/delete-invite", new JSONObject().put("inviteId", id).toString());
        // After every invite is withdrawn the count changes again, to 0, yet an empty section must
        // still not show.
        m.findViewById(R.id.layoutPosts).performClick();
        settle(300);
        m.findViewById(R.id.layoutFriends).performClick();
        settle(1000);
        assertFalse(shown(m.findViewById(R.id.linearLayoutFriendRequestSent)));
    }

    @Test
    public void pokeAsksOnceThenPokesDirectly() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        assertTrue(tap(grid, R.id.imgViewPing, "ravi"));
        // The first poke opens the sliding confirmation panel instead of poking at once.
        assertTrue(shown(m.findViewById(R.id.slidingLayoutPing)));
        m.findViewById(R.id.checkBoxPoke).performClick();
        m.findViewById(R.id.buttonConfirmPoke).performClick();
        waitFor(() -> "Poked successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast makes sure the next wait sees a new toast and not the first one.
        ShadowToast.reset();
        // This second poke goes through with no panel, as the test name expects after the box was
        // ticked.
        assertTrue(tap(grid, R.id.imgViewPing, "meera"));
        waitFor(() -> "Poked successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Reading meera's notifications with her token checks that the poke reached the other
        // side.
        JSONArray notes = json("token-103", "/notify/get-tab-notifications?userId=103")
                .getJSONObject("data").getJSONArray("notifications");
        assertEquals("poke", notes.getJSONObject(0).getString("type"));
        assertEquals(ME, notes.getJSONObject(0).getString("from"));
    }

    @Test
    public void aFriendWhoBlockedMeShowsTheNoticeAndNoPoke() throws Exception {
        // Ravi (102) blocks the signed-in user on the server before the tab loads.
        json("token-102", "/friends/block-user?userId=102&friendId=" + ME);
        MainActivity m = openFriendsTab();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        waitFor(() -> shown(row(grid, R.id.textViewFriendAction, "ravi")));
        // Instead of the poke icon, ravi's row shows the notice that he blocked the user.
        assertEquals(context.getString(R.string.friend_action_block_notify),
                ((TextView) row(grid, R.id.textViewFriendAction, "ravi")).getText().toString());
        assertFalse(shown(row(grid, R.id.imgViewPing, "ravi")));
        // Meera, who did not block, keeps her poke icon.
        assertTrue(shown(row(grid, R.id.imgViewPing, "meera")));
    }

    @Test
    public void hidingMyFeedFromAFriendTogglesBack() throws Exception {
        MainActivity m = openFriendsTab();
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        TextView confirm = m.findViewById(R.id.buttonFeedAccessConfirm);
        // Tapping the feed icon opens a panel whose confirm label shows the action that is now
        // offered.
        assertTrue(tap(grid, R.id.imageViewFeedAccess, "ravi"));
        assertEquals("Hide my Feed", confirm.getText().toString());
        confirm.performClick();
        // The wait taps again and again so that the panel reloads ravi's state until the label
        // flips to "Allow".
        waitFor(() -> tap(grid, R.id.imageViewFeedAccess, "ravi") && confirm.getText().toString().equals("Allow"));
        // Only ravi (102) is restricted on the server; meera is untouched.
        assertTrue(friend("102").getBoolean("isRestricted"));
        assertFalse(friend("103").getBoolean("isRestricted"));
        confirm.performClick();
        waitFor(() -> tap(grid, R.id.imageViewFeedAccess, "ravi") && confirm.getText().toString().equals("Hide my Feed"));
        assertFalse(friend("102").getBoolean("isRestricted"));
    }

    @Test
    public void discoverableSwitchIsSaved() throws Exception {
        MainActivity m = openFriendsTab();
        m.findViewById(R.id.checkboxIsDiscoverable).performClick();
        // The default is true, so the wait passes only once false has been stored.
        waitFor(() -> !context.getSharedPreferences("data", 0).getBoolean("isDiscoverable", true));
        assertFalse(json("token-" + ME, "/user/get-profile?userId=" + ME).getJSONObject("data").getBoolean("isDiscoverable"));
    }
}
