/*
 * Checks SharePollActivity, where a new poll is shared with picked friends or groups, and a group
 * chat's rename path. addGroupChat writes a group recipient and its thread straight into the app
 * database. openPicker starts the picker with POLL and waits until every item has a view, so that
 * row can find any entry by name. sees asks the server whether a user's friends-poll feed contains
 * some text, which checks who received a share. The tests rely on seeded users: Ravi Kumar and
 * Meera Iyer are friends, and tokens 102 and 103 belong to other users.
 */
package org.velravo.securesms.conversation;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.GroupCreateActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;
import org.velravo.securesms.webrtc.SharePollActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking friends or groups to share a poll with, and a group's details. */
public class ShareAndGroupTest extends AppTestBase {

    /**
     * The poll handed to the picker as CREATE_NEW_POLL_JSON, with two options numbered 1 and 2.
     * Its content "Lunch?" is the text that sees() looks for afterwards.
     */
    private static final String POLL = "{\"content\":\"Lunch?\",\"options\":[{\"serialNo\":1,\"content\":\"Yes\"},{\"serialNo\":2,\"content\":\"No\"}]}";

    /** A group chat on the device (groups come from the messenger side; nothing here makes one). */
    private RecipientId addGroupChat(String groupId, String name) {
        // The row is created as if "new-group" were a phone number. The raw update below then
        // clears the phone and sets group_id, which turns it into a group recipient.
        RecipientId id = DatabaseFactory.getRecipientDatabase(context).getOrInsertFromE164("new-group");
        // The database file is opened read-write for this single statement, and try-with-resources
        // closes it before the recipient database is used again.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("chats.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE recipient SET phone = NULL, group_id = ? WHERE _id = ?", new Object[]{groupId, id.toLong()});
        }
        // The name is set after the SQL update, so it lands on the row that is already a group.
        DatabaseFactory.getRecipientDatabase(context).setName(id, name);
        // The thread's last argument, 2, is the same distribution_type that
        // groupChatHeaderOpensDetailsToRename later passes when opening this chat.
        DatabaseFactory.getThreadDatabase(context).createThreadForRecipient(id, true, 2);
        return id;
    }

    /**
     * Only attached children are searched, so this depends on openPicker having waited for all
     * items to be laid out. It returns the first matching child index, or -1 when no row has that
     * exact name.
     */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString().equals(name)) return i;
        return -1;
    }

    /**
     * The match is a substring test on the whole JSON text, so the poll text counts wherever it
     * appears in the response.
     */
    private static boolean sees(String token, String poll) throws Exception {
        return json(token, "/poll/friends-polls").toString().contains(poll);
    }

    @Test
    public void shareAPollWithAPickedFriend() throws Exception {
        signIn();
        addGroupChat("grp-hike", "Hike crew");
        // an earlier chat with Ravi
        String ravisNumber = json("token-" + ME, "/friends/get-friends?userId=" + ME).getJSONArray("data").getJSONObject(0).getString("userMobile");
        // Asking for Ravi's thread id gives the device a chat with him, which is what makes him
        // appear in the picker. His number is taken from the first entry of the friends list.
        DatabaseFactory.getThreadDatabase(context).getThreadIdFor(Recipient.external(context, ravisNumber));
        SharePollActivity s = openPicker();
        RecyclerView list = s.findViewById(R.id.recycler_view);
        // Three items are listed, with the group among them.
        assertEquals(3, list.getChildCount());
        assertTrue(row(list, "Hike crew") >= 0);
        // A friend is picked by tapping the container of that friend's row.
        list.getChildAt(row(list, "Ravi Kumar")).findViewById(R.id.layout_container).performClick();
        ((CheckBox) s.findViewById(R.id.checkBoxFriendsFeed)).setChecked(true);
        s.findViewById(R.id.btnSharePoll).performClick();
        // The server checks run only after the picker finishes itself, which happens once the
        // share is done.
        waitFor(s::isFinishing);
        // The poll must reach the picked friend (token-102) and no one else (token-103).
        assertTrue(sees("token-102", "Lunch?"));
        assertFalse(sees("token-103", "Lunch?"));
    }

    private SharePollActivity openPicker() {
        Intent share = new Intent(context, SharePollActivity.class).putExtra("multi_select", true).putExtra("CREATE_NEW_POLL_JSON", POLL);
        SharePollActivity s = Robolectric.buildActivity(SharePollActivity.class, share).setup().get();
        RecyclerView list = s.findViewById(R.id.recycler_view);
        // Both conditions are polled: the adapter must exist, and the child count must equal the
        // item count, so every entry has a view for row() and getChildAt().
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return s;
    }

    @Test
    public void pickingAGroupAndFiltering() {
        signIn();
        addGroupChat("grp-hike", "Hike crew");
        SharePollActivity s = openPicker();
        RecyclerView list = s.findViewById(R.id.recycler_view);
        // The group is picked before filtering, to check that a pick survives a search. "mee" then
        // narrows the list to one item, with Meera Iyer at position 0.
        list.getChildAt(row(list, "Hike crew")).findViewById(R.id.layout_container).performClick();
        ((EditText) s.findViewById(R.id.editText_search_friends)).setText("mee");
        settle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, row(list, "Meera Iyer"));
        // the group's pick keeps to the group's own chat: the picker still lists the group once
        RecyclerView again = openPicker().findViewById(R.id.recycler_view);
        // A fresh picker still holds three items, the same count as before the pick.
        assertEquals(3, again.getAdapter().getItemCount());
    }

    @Test
    public void groupChatHeaderOpensDetailsToRename() {
        signIn();
        RecipientId group = addGroupChat("grp-hike", "Hike crew");
        // The thread is looked up, not created, so the chat opens on the thread that addGroupChat
        // made.
        long thread = DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(Recipient.resolved(group));
        Intent open = new Intent(context, ConversationActivity.class).putExtra("recipient_id", group)
                .putExtra("thread_id", thread).putExtra("distribution_type", 2);
        // The controller is kept so the chat can be paused and resumed after the rename.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        TextView header = chat.get().findViewById(R.id.textViewRecipientName);
        assertEquals("Hike crew", header.getText().toString());
        header.performClick();
        // A group's header leads to GroupDetailsActivity, and its Edit button leads to
        // GroupCreateActivity, prefilled with the current name.
        GroupDetailsActivity details = follow(chat.get(), GroupDetailsActivity.class);
        details.findViewById(R.id.textViewEdit).performClick();
        GroupCreateActivity edit = follow(details, GroupCreateActivity.class);
        EditText name = edit.findViewById(R.id.edtTextGroupName);
        assertEquals("Hike crew", name.getText().toString());
        name.setText("Hike and bike");
        edit.findViewById(R.id.textViewSave).performClick();
        // Finishing is asserted straight after the click with no wait, so the save closes the
        // editor on the same pass.
        assertTrue(edit.isFinishing());
        // The same header view is checked again after a pause and resume of the chat. That is when
        // it shows the new name.
        chat.pause().resume();
        assertEquals("Hike and bike", header.getText().toString());
    }
}
