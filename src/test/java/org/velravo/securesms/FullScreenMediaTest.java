package org.velravo.securesms;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.velravo.securesms.adapter.AdapterFriendsPollsPosts;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's poll with a photo and a video: each opens full screen from the feed card. */
public class FullScreenMediaTest extends AppTestBase {

    /** A field of the player stand-in, which keeps what it was told. */
    private static Object player(ActivityVideoPlaying a, String field) throws Exception {
        Field f = a.exoPlayer.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(a.exoPlayer);
    }

    @Test
    public void pollPhotoAndVideoOpenFullScreen() throws Exception {
        String photo = json("token-102", "/poll/media/upload", "file:fileName=image/png").getJSONArray("data").getString(0);
        JSONArray video = json("token-102", "/poll/media/upload", "file:videoFile=video/mp4", "file:imageFile=image/jpeg").getJSONArray("data");
        json("token-102", "/poll/save", "{\"content\":\"Which view?\",\"options\":[{\"serialNo\":\"1\",\"content\":\"Photo\"},"
                + "{\"serialNo\":\"2\",\"content\":\"Clip\"}],\"media\":[{\"mediaUrl\":\"" + photo + "\",\"mediaType\":\"image\"},"
                + "{\"mediaUrl\":\"" + video.getString(1) + "\",\"mediaType\":\"video\",\"videoType\":\"video/mp4\",\"videoUrl\":\"" + video.getString(0) + "\"}]}");
        signIn();
        MainActivity m = FriendsFeedTest.openFeed();
        assertEquals("Which view?", AdapterFriendsPollsPosts.rootData.get(2).getFriendsPollResult().getContent());
        View card = FriendsFeedTest.row(m, 2).itemView;
        assertTrue(shown(card.findViewById(R.id.cardViewMedia)) && shown(card.findViewById(R.id.indicator)));

        // the photo page opens the zoomable full-screen image; its back arrow closes it
        ViewGroup pages = card.findViewById(R.id.viewPager);
        for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).findViewById(R.id.imageView).performClick();
        ActivityShowImageFullScreen image = follow(m, ActivityShowImageFullScreen.class);
        assertEquals(photo, image.imagePath);
        assertTrue(shadowOf(m).getNextStartedActivity() == null); // the video page is no photo
        image.findViewById(R.id.imageViewBack).performClick();
        assertTrue(image.isFinishing());

        // the video page shows the play button, which plays the video full screen
        ((ViewPager) pages).setCurrentItem(1);
        settle(100);
        assertTrue(shown(card.findViewById(R.id.imgViewVideoOverlay)));
        card.findViewById(R.id.imgViewVideoOverlay).performClick();
        ActivityVideoPlaying player = follow(m, ActivityVideoPlaying.class);
        assertEquals(video.getString(0), player.videoPath);
        assertEquals(View.GONE, player.findViewById(R.id.imgViewVideoOverlay).getVisibility());
        assertEquals(true, player(player, "playWhenReady"));
        player.findViewById(R.id.imageViewBack).performClick();
        assertEquals(false, player(player, "playWhenReady"));
        assertTrue(player.isFinishing());
    }
}
