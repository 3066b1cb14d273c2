package org.velravo.securesms;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.glimpse.GlimpseActivity;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the launcher leads, by session and by the Glimpse flag. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherRoutesByPreviewFlagAndSession() {
        // Never signed in, preview not yet left: the Glimpse preview.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        follow(first, GlimpseActivity.class);

        // The preview has been left once: sign-in.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("isToShowGlimpseScreen", "N").commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(second.isFinishing());
        follow(second, RegistrationNavigationActivity.class);

        // Signed in: the dashboard itself, on its Posts tab.
        signIn();
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PostsFragment);
        ImageView postsIcon = dashboard.findViewById(R.id.imageViewPosts);
        assertEquals(R.drawable.feeds_selected, shadowOf(postsIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Asha Rao", MainActivity.displayName);
    }
}
