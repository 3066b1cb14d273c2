package org.velravo.securesms;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Helpers for the friends screens: the Friends tab, its lists and dialogs, and the server's view. */
public abstract class FriendsTestBase extends AppTestBase {

    /** Signs in, starts the dashboard and taps the Friends tab once the friend list is cached. */
    protected MainActivity openFriendsTab() {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> context.getSharedPreferences("data", 0).contains("MyFriendList"));
        m.findViewById(R.id.layoutFriends).performClick();
        waitFor(() -> m.findViewById(R.id.recycleViewMyFriendList) != null
                && ((RecyclerView) m.findViewById(R.id.recycleViewMyFriendList)).getChildCount() > 0);
        settle(300);
        return m;
    }

    /** Opens the friend's profile from the Friends tab, as a tap on the friend's picture does. */
    protected ActivityProfileFriends openProfile(String userName) {
        MainActivity m = openFriendsTab();
        assertTrue(tap(m.findViewById(R.id.recycleViewMyFriendList), R.id.imageViewFriend, userName));
        return follow(m, ActivityProfileFriends.class);
    }

    /** The texts of the given view in each laid-out row of a list. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** The view with the given id in the laid-out row showing the given name, or null. */
    protected static View row(RecyclerView list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textViewName)).getText().toString().equals(name)) return row.findViewById(id);
        }
        return null;
    }

    protected static boolean tap(RecyclerView list, int id, String name) {
        View v = row(list, id, name);
        return v != null && v.performClick();
    }

    protected static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The user ids in the data array of a GET made as the seed user, under the given key. */
    protected static List<String> ids(String path, String key) throws Exception {
        JSONArray a = json("token-" + ME, path).getJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString(key));
        return out;
    }

    protected static JSONObject friend(String id) throws Exception {
        JSONArray a = json("token-" + ME, "/friends/get-friends?userId=" + ME).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("userId").equals(id)) return a.getJSONObject(i);
        return null;
    }
}
