package org.velravo.securesms.conversation;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import org.robolectric.Robolectric;

import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H1: a chat with a friend, opened from the friend's profile. */
public class ChatTest extends AppTestBase {

    /** Sends a JSON POST to the server as the given user. */
    static void post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json");
        c.setRequestProperty("authToken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Opens Ravi's profile from the Friends tab, as a tap on his picture does. */
    private ActivityProfileFriends openRavisProfile() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layoutFriends).performClick();
        settle(100);
        RecyclerView grid = m.findViewById(R.id.recycleViewMyFriendList);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textViewName)).getText().toString().equals("ravi"))
                row.findViewById(R.id.imageViewFriend).performClick();
        }
        return follow(m, ActivityProfileFriends.class);
    }

    @Test
    public void chatFromAFriendsProfile() throws Exception {
        signIn();
        // Ravi restricts me: his profile offers the chat instead of his posts
        post("/user/toggle-restricted", "{\"restrictedUserId\":\"" + ME + "\"}", "token-102");
        ActivityProfileFriends profile = openRavisProfile();
        assertTrue(shown(profile.findViewById(R.id.layoutOpenChat)));
        profile.findViewById(R.id.buttonOpenChat).performClick();
        ConversationActivity chat = follow(profile, ConversationActivity.class);
        assertEquals("Ravi Kumar", ((TextView) chat.findViewById(R.id.textViewRecipientName)).getText().toString());
        ((EditText) chat.findViewById(R.id.edtTextMessage)).setText("Hi Ravi");
        chat.findViewById(R.id.imageViewSend).performClick();
        RecyclerView messages = chat.findViewById(R.id.recycleViewMessages);
        settle(100);
        assertEquals(1, messages.getAdapter().getItemCount());
        // the chat opened again shows the thread's message
        profile.findViewById(R.id.buttonOpenChat).performClick();
        ConversationActivity again = follow(profile, ConversationActivity.class);
        RecyclerView list = again.findViewById(R.id.recycleViewMessages);
        settle(100);
        assertEquals("Hi Ravi", ((TextView) list.getChildAt(0).findViewById(R.id.textViewMessage)).getText().toString());
        // the header opens the friend's details
        again.findViewById(R.id.textViewRecipientName).performClick();
        follow(again, GroupRecipentDetailsActivity.class);
    }
}
