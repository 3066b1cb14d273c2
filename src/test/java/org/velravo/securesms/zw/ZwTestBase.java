package org.velravo.securesms.zw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.model.FriendsPostResult;

/** The way into the ZW screens as the user goes: dashboard, ZW tab, a feed row; and the server's answers. */
abstract class ZwTestBase extends AppTestBase {

    ZWActivity zw;

    /** Signs in, opens the ZW tab and waits for its feed. */
    ZWActivity openZw() {
        signIn();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layoutZWTab).performClick();
        zw = follow(m, ZWActivity.class);
        RecyclerView rv = zw.findViewById(R.id.recycleViewZW);
        waitFor(() -> rv.getChildCount() > 1);
        return zw;
    }

    /** The laid-out feed row whose post has the caption. */
    View row(String caption) {
        RecyclerView rv = zw.findViewById(R.id.recycleViewZW);
        for (int i = 0; i < AdapterZWFeeds.rootData.size(); i++) {
            FriendsPostResult p = AdapterZWFeeds.rootData.get(i).getZwFeedsResult();
            if (p != null && caption.equals(p.getCaption())) {
                rv.scrollToPosition(i);
                settle(200);
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + caption);
    }

    /** Waits until the background requests started so far have been answered on screen. */
    static void drainTasks() {
        AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        waitFor(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The laid-out child of a list that shows the text in the view with the id. */
    static View child(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && text.equals(t.getText().toString())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Draws the screen for a while: a sliding panel moves to its new state only as it is drawn. */
    static void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 15; i++) {
            root.draw(new Canvas(b));
            settle(50);
        }
    }

    /** The server's form of a user's ZW post, null when I don't see it. */
    static JSONObject post(String owner, String caption) {
        JSONArray a = json("token-" + ME, "/feed/get-zw-feeds-owner?owner=" + owner).optJSONArray("zwFeeds");
        for (int i = 0; i < a.length(); i++)
            if (caption.equals(a.optJSONObject(i).optString("caption"))) return a.optJSONObject(i);
        return null;
    }
}
