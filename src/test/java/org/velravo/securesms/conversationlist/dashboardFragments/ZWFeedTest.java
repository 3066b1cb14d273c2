package org.velravo.securesms.conversationlist.dashboardFragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The ZW feed opened from the dashboard's ZW tab. */
public class ZWFeedTest extends AppTestBase {

    /** Starts the dashboard and taps its ZW tab; returns the feed once its rows show. */
    static ZWActivity openFeed() {
        return feed().get();
    }

    static ActivityController<ZWActivity> feed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.dataHashTag.size() > 0);
        main.findViewById(R.id.layoutZWTab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZWActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ZWActivity> zw = Robolectric.buildActivity(ZWActivity.class, next).setup();
        RecyclerView list = zw.get().findViewById(R.id.recycleViewZW);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return zw;
    }

    /** The texts of the row at the given position, joined by "|". */
    static String rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle(100);
        StringBuilder b = new StringBuilder();
        collect(list.findViewHolderForAdapterPosition(position).itemView, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Runs a panel's slide to the given state, as the frames drawn on a device do. */
    static void slide(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) {
        waitFor(() -> {
            panel.computeScroll();
            return panel.getPanelState() == state;
        });
    }

    @Test
    public void feedPagesRefreshesAndShowsOwnNewItemsOnTop() throws Exception {
        signIn();
        ZWActivity zw = openFeed();
        RecyclerView list = zw.findViewById(R.id.recycleViewZW);
        // the trending row on top, then the first page of 10 rows, newest first
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0), rowText(list, 0).contains("#travel"));
        assertTrue(rowText(list, 1), rowText(list, 1).contains("Meet Miso #cats"));
        assertTrue(rowText(list, 9), rowText(list, 9).contains("Photo walk on Sunday, all welcome|Open link"));
        // the new-content badge: my own ZW sketch has new likes
        waitFor(() -> shown(zw.findViewById(R.id.imageViewNotification)));

        // scrolling to the bottom adds the next page once
        list.smoothScrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        settle(500);
        assertEquals(21, list.getAdapter().getItemCount());

        // a ZW poll of mine from just now: a pull to refresh puts it on top, once
        http("token-101", "/poll/save", "{\"content\":\"Coffee art?\",\"isZlenWorld\":true,"
                + "\"options\":[{\"serialNo\":\"1\",\"content\":\"Yes\"},{\"serialNo\":\"2\",\"content\":\"No\"}]}");
        SwipeRefreshLayout swipe = zw.findViewById(R.id.container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(rowText(list, 1), rowText(list, 1).contains("Coffee art?"));
        int polls = 0;
        for (int i = 0; i < AdapterZWFeeds.rootData.size(); i++)
            if (AdapterZWFeeds.rootData.get(i).getZwPollResult() != null
                    && AdapterZWFeeds.rootData.get(i).getZwPollResult().getContent().equals("Coffee art?")) polls++;
        assertEquals(1, polls);

        // the title reloads the feed as well
        list.smoothScrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        zw.findViewById(R.id.imageViewLabel).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void leavingEndsTheNewContentCheck() {
        signIn();
        ActivityController<ZWActivity> zw = feed();
        zw.pause().stop().destroy();
        endLeftTasks();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long tasks = pool.getTaskCount();
        // the check runs every 100 s while the screen is there
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals(tasks, pool.getTaskCount());
    }

    @Test
    public void infoPanelAndFirstVisitTooltip() {
        signIn();
        // sign-in marks the first visit
        context.getSharedPreferences("fileLimit", Context.MODE_PRIVATE).edit().putString("isZWClickedFirstTime", "Y").commit();
        ZWActivity zw = openFeed();
        assertTrue(shown(zw.findViewById(R.id.layoutToolTip)));
        zw.findViewById(R.id.textViewGoIt).performClick();
        assertFalse(shown(zw.findViewById(R.id.layoutToolTip)));
        assertFalse(context.getSharedPreferences("fileLimit", Context.MODE_PRIVATE).contains("isZWClickedFirstTime"));

        SlidingUpPanelLayout info = zw.findViewById(R.id.slidingLayout);
        zw.findViewById(R.id.imgViewZlenWorldInfo).performClick();
        slide(info, SlidingUpPanelLayout.PanelState.EXPANDED);
        assertTrue(shown(zw.findViewById(R.id.btnGotIt)));
        zw.findViewById(R.id.btnGotIt).performClick();
        slide(info, SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertFalse(shown(info));

        // the next visit shows no tooltip
        ZWActivity again = Robolectric.buildActivity(ZWActivity.class).setup().get();
        assertFalse(shown(again.findViewById(R.id.layoutToolTip)));
    }
}
