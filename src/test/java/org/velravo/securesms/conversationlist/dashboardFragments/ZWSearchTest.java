/*
 * Checks the ZW feed's search: typed words, hashtag chips on the top row, a hashtag word tapped in
 * a caption, and a search with no match. A search replaces the adapter's rows with the trending
 * row plus the matches. waitForRows waits for that shape, so a test can tell a search result from
 * the 11-row feed. Emptying the box or closing it brings the feed back. hashtagSearched is also
 * called directly, to reach the no-result view without typing.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.velravo.securesms.AppTestBase;
import org.velravo.securesms.R;
import org.velravo.securesms.adapter.AdapterZWFeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.openFeed;
import static org.velravo.securesms.conversationlist.dashboardFragments.ZWFeedTest.rowText;

/** Searching the ZW feed, and hashtag searches from a chip or a caption word. */
public class ZWSearchTest extends AppTestBase {

    /** Waits for a search result: the trending row (hidden while searching) and the given rows. */
    private static void waitForRows(ZWActivity zw, int rows) {
        // Looked up inside the helper, so every test can pass only the activity.
        RecyclerView list = zw.findViewById(R.id.recycleViewZW);
        // Count 1 plus the matches, and rootData[0] of type "T", mark a search result rather than
        // the feed. For example, one match gives 2 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + rows
                && AdapterZWFeeds.rootData.get(0).getDataType().equals("T"));
        // Lets the rows bind before the tests read their text.
        settle(200);
    }

    @Test
    public void searchThenCloseRestoresTheFeed() {
        signIn();
        ZWActivity zw = openFeed();
        RecyclerView list = zw.findViewById(R.id.recycleViewZW);
        // The first tap on the search icon only opens the box; the same icon runs the search once
        // text is in it.
        zw.findViewById(R.id.imageViewSearch).performClick();
        settle(500);
        assertTrue(shown(zw.findViewById(R.id.reveal_items)));
        // words are sent with their spaces
        ((EditText) zw.findViewById(R.id.search_box)).setText("at the beach");
        zw.findViewById(R.id.imageViewSearch).performClick();
        // One match for "at the beach": the sunset post.
        waitForRows(zw, 1);
        assertTrue(rowText(list, 1), rowText(list, 1).contains("Sunset at the beach #sunset #travel"));
        // Row 0 does not show the "#travel" chip while searching.
        assertFalse(rowText(list, 0), rowText(list, 0).contains("#travel"));

        // an emptied box searched again gives the feed back
        EditText box = zw.findViewById(R.id.search_box);
        box.setText("");
        zw.findViewById(R.id.imageViewSearch).performClick();
        // More than 2 rows can only be the feed again, not a one-match search result.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        settle(500);
        // The 11 seeded rows are back.
        assertEquals(11, list.getAdapter().getItemCount());

        // closing the box after a search gives the feed back as well
        box.setText("sunset");
        zw.findViewById(R.id.imageViewSearch).performClick();
        waitForRows(zw, 1);
        zw.findViewById(R.id.imageClose).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        settle(500);
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(shown(zw.findViewById(R.id.reveal_items)));
        // Row 0 shows its "#travel" chip again.
        assertTrue(rowText(list, 0), rowText(list, 0).contains("#travel"));
    }

    @Test
    public void hashtagFromChipAndFromCaption() {
        signIn();
        ZWActivity zw = openFeed();
        RecyclerView list = zw.findViewById(R.id.recycleViewZW);
        // The hashtag chips live in their own list inside row 0's view.
        RecyclerView chips = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleViewTags);
        View travel = null;
        // If no chip reads "#travel", travel stays null and the click below throws.
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((TextView) chips.getChildAt(i).findViewById(R.id.textViewName)).getText().toString().equals("#travel"))
                travel = chips.getChildAt(i);
        // A chip tap fills the box with the tag and searches it.
        travel.performClick();
        // the sunset post, the pier stack and the city post
        waitForRows(zw, 3);
        assertEquals("#travel", ((EditText) zw.findViewById(R.id.search_box)).getText().toString());
        // the header itself hides while the results scroll in
        assertEquals(View.VISIBLE, zw.findViewById(R.id.reveal_items).getVisibility());

        // a tap on the "#sunset" word at the end of a caption
        TextView caption = null;
        // Starts at 1 to skip the trending row, and stops at the first row holding the sunset
        // caption.
        for (int i = 1; caption == null; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (rowText(list, i).contains("Sunset at the beach")) caption = row.findViewById(R.id.textViewCaption);
        }
        // Dropping " #travel" leaves "#sunset" as the caption's last word.
        caption.setText(caption.getText().toString().replace(" #travel", ""));
        // A single ACTION_DOWN at x = width - 1, y = 1 lands at the end of the first line, which
        // is where "#sunset" now ends.
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, caption.getWidth() - 1, 1, 0));
        // The tapped tag becomes the search text before the new results arrive.
        waitFor(() -> ((EditText) zw.findViewById(R.id.search_box)).getText().toString().equals("#sunset"));
        waitForRows(zw, 1);
        assertTrue(rowText(list, 1), rowText(list, 1).contains("Sunset at the beach"));
    }

    @Test
    public void searchWithoutMatchShowsNoResult() {
        signIn();
        ZWActivity zw = openFeed();
        // Called with the bare word; the box then shows it with "#" added.
        zw.hashtagSearched("zebra");
        waitFor(() -> shown(zw.findViewById(R.id.textViewNoResult)));
        // With no match, the no-result text shows and the list is hidden.
        assertFalse(shown(zw.findViewById(R.id.recycleViewZW)));
        assertEquals("#zebra", ((EditText) zw.findViewById(R.id.search_box)).getText().toString());
    }
}
