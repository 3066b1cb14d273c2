/*
 * Checks the chat reached from a friend's profile, in one sequence whose steps depend on each
 * other. The friend's restriction of the signed-in user is set on the server before the profile
 * opens. A message sent from the chat must then reappear when the same profile button opens the
 * chat a second time. Tapping the chat header must open the friend's details.
 */
package org.velravo.securesms.conversation;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import org.velravo.securesms.FriendsTestBase;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A chat with a friend, opened from the friend's profile. */
public class ChatTest extends FriendsTestBase {

    @Test
    public void chatFromAFriendsProfile() throws Exception {
        // Ravi restricts me: his profile offers the chat instead of his posts
        http("token-102", "/user/toggle-restricted", "{\"restrictedUserId\":\"" + ME + "\"}");
        // The profile is opened only after the toggle, so its first load already carries the
        // restriction and shows the chat layout.
        ActivityProfileFriends profile = openProfile("ravi");
        assertTrue(shown(profile.findViewById(R.id.layoutOpenChat)));
        profile.findViewById(R.id.buttonOpenChat).performClick();
        // The chat is the ConversationActivity that the profile started, so it is opened for Ravi
        // rather than built by hand.
        ConversationActivity chat = follow(profile, ConversationActivity.class);
        assertEquals("Ravi Kumar", ((TextView) chat.findViewById(R.id.textViewRecipientName)).getText().toString());
        ((EditText) chat.findViewById(R.id.edtTextMessage)).setText("Hi Ravi");
        chat.findViewById(R.id.imageViewSend).performClick();
        RecyclerView messages = chat.findViewById(R.id.recycleViewMessages);
        // Letting the send settle before counting matters: exactly one item means the chat held
        // nothing before "Hi Ravi".
        settle(100);
        assertEquals(1, messages.getAdapter().getItemCount());
        // the chat opened again shows the thread's message
        profile.findViewById(R.id.buttonOpenChat).performClick();
        // A second chat started by the same button must find the existing thread, or the list
        // would come back empty.
        ConversationActivity again = follow(profile, ConversationActivity.class);
        RecyclerView list = again.findViewById(R.id.recycleViewMessages);
        settle(100);
        // Child 0 is the only message, so its text proves the thread was reused.
        assertEquals("Hi Ravi", ((TextView) list.getChildAt(0).findViewById(R.id.textViewMessage)).getText().toString());
        // the header opens the friend's details
        again.findViewById(R.id.textViewRecipientName).performClick();
        // For a one-to-one chat the header leads to GroupRecipentDetailsActivity, not the
        // GroupDetailsActivity a group chat uses.
        follow(again, GroupRecipentDetailsActivity.class);
    }
}
