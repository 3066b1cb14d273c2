/*
 * Runs a full-screen preview with a bottom bar of tabs. Four of the tabs swap fragments in one
 * container, and a fifth opens GlimpseZWActivity on top. onCreate sets the layout and hides the
 * action bar, then initWidgets looks up the views and creates the fragments. After that,
 * initWidgetsAction shows the posts fragment and wires each tab. Every fragment switch also resets
 * all tab icons, the top strip background and the profile placeholder, so only the chosen tab
 * looks selected. Pressing back, like every button in the three fragments, stores "N" under
 * isToShowGlimpseScreen and moves to RegistrationNavigationActivity.
 */
package org.velravo.securesms.glimpse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

public class GlimpseActivity extends AppCompatActivity {

    /**
     * Log tag passed to ApplicationContext.logApp in onCreate.
     */
    String TAG = "GlimpseActivity";

    /**
     * One fragment per tab, created in initWidgets and reused by every click on that tab, so
     * returning to a tab attaches the same fragment object again rather than a new one.
     */
    GlimpsePostsFragment postFrag;
    GlimpseFriendsFragment friendFrag;
    GlimpseProfileFragment profileFrag;
    GlimpseChatFragment chatFrag;
    /**
     * Static fields hold the views of the most recently created instance. initWidgets reassigns
     * them on every onCreate, and onDestroy clears them if they are still this instance's.
     */
    public static ImageView  imageViewPosts, imageViewZW, imageViewFriends, imageViewChat, imageViewBottomProfile;
    public static ImageView  imageViewTabPost, imageViewTabZW, imageViewTabFriend, imageViewTabProfile, imageViewTabChat;
    /**
     * Tab containers whose click listeners are set in initWidgetsAction; layoutZWTab, not
     * layoutZW, carries the listener that opens the ZW screen.
     */
    private RelativeLayout layoutPosts, layoutZW,  layoutZWTab, layoutFriends, layoutProfile, layoutChat;
    /**
     * Visible only while the profile tab is selected; every other tab listener sets it to GONE.
     */
    private CardView imagePlaceHolderProfileOuter;
    /**
     * Strip whose background drawable changes per tab to mark the current selection.
     */
    private LinearLayout layoutTopTab;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initWidgets, since every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_glimpse);

        //hide status bar:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_FULLSCREEN hides the status bar for the whole window; the version check limits
            // this to KITKAT and newer.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ApplicationContext.logApp(TAG, "onCreate()");
        initializeToolbar();
        // Order matters: initWidgets fills the view and fragment fields that initWidgetsAction
        // dereferences, so calling them the other way round would fail on the first use of those
        // fields.
        initWidgets();
        initWidgetsAction();

    } //End of onCreate()


    @Override
    protected void onDestroy() {

        // Drop the static views only if they still belong to this instance, so a newer instance's
        // views are kept.
        if (imageViewPosts != null && imageViewPosts == findViewById(R.id.imageViewPosts)) {
            // Example: instance A is created, then instance B, so the statics now hold B's views;
            // when A is destroyed, A's own imageViewPosts is a different object from B's, the
            // check fails and B's views stay assigned.
            imageViewPosts = imageViewZW = imageViewFriends = imageViewChat = imageViewBottomProfile = null;
            imageViewTabPost = imageViewTabZW = imageViewTabFriend = imageViewTabProfile = imageViewTabChat = null;
        }
        super.onDestroy();

    }//end of onDestroy()


    private void initializeToolbar() {

        // getSupportActionBar returns null when the theme supplies no action bar, so this call
        // requires a theme that has one.
        getSupportActionBar().hide();

    }//end of initializeToolbar()



    @Override
    public void onBackPressed() {

        // The flag is stored as the string "N" in the private "data" preferences; commit writes
        // synchronously, so the value is stored before the next screen starts.
        SharedPreferences glimpseScreenPreference = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = glimpseScreenPreference.edit();
        editor.putString("isToShowGlimpseScreen", "N");
        editor.commit();

        // super.onBackPressed is not called, so back always leads to
        // RegistrationNavigationActivity; finish removes this screen from the task, so backing out
        // of that screen does not reopen it.
        Intent intent = new Intent(GlimpseActivity.this, RegistrationNavigationActivity.class);
        startActivity(intent);
        GlimpseActivity.this.finish();

    }//end of onBackPressed ()


    /**
     * Must run after setContentView. It looks up the layout views, assigns the shared static image
     * views and builds the four tab fragments.
     */
    public void initWidgets() {

        layoutPosts =   findViewById(R.id.layoutPosts);
        layoutZW =      findViewById(R.id.layoutZW);
        layoutZWTab =   findViewById(R.id.layoutZWTab);
        layoutFriends = findViewById(R.id.layoutFriends);
        layoutProfile = findViewById(R.id.layoutProfile);
        imagePlaceHolderProfileOuter = findViewById(R.id.imagePlaceHolderProfileOuter);

        // These five bottom bar icons are static, so they point at this instance's views until
        // onDestroy clears them or a newer instance reassigns them.
        imageViewPosts =   findViewById(R.id.imageViewPosts);
        imageViewZW =      findViewById(R.id.imageViewZW);
        imageViewFriends = findViewById(R.id.imageViewFriends);
        imageViewChat = findViewById(R.id.imageViewChat);
        imageViewBottomProfile = findViewById(R.id.imageViewBottomProfile);

        layoutTopTab =  findViewById(R.id.layoutTopTab);
        layoutChat =    findViewById(R.id.layoutChat);


        //Not used in this class
        imageViewTabPost =   findViewById(R.id.imageViewTabPost);
        imageViewTabZW =      findViewById(R.id.imageViewTabZW);
        imageViewTabFriend = findViewById(R.id.imageViewTabFriend);
        imageViewTabChat =   findViewById(R.id.imageViewTabChat);
        imageViewTabProfile = findViewById(R.id.imageViewTabProfile);



        // Fragments are created fresh on each onCreate; they are attached only when
        // initWidgetsAction or a tab click commits a replace.
        postFrag = GlimpsePostsFragment.newInstance("Feeds", "1");
        friendFrag= GlimpseFriendsFragment.newInstance("A", "2");
        profileFrag= GlimpseProfileFragment.newInstance("A", "3");
        chatFrag= GlimpseChatFragment.newInstance("A", "4");


    }

    /**
     * Shows the posts tab as the starting state, then attaches one listener per tab. Each fragment
     * tab replaces whatever is in fragment_container and then sets every icon explicitly, so the
     * visual state never depends on which tab was shown before.
     */
    public void initWidgetsAction() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No addToBackStack call, so back does not undo tab switches; onBackPressed handles back
        // on its own. On recreation with saved state, this replace also puts the new posts
        // fragment over any restored one, so the screen opens on posts again.
        fragmentTransaction.replace(R.id.fragment_container, postFrag);
        fragmentTransaction.commit();

        // Same icon and strip state as the posts tab listener below, so the initial screen matches
        // a click on posts.
        imageViewPosts.setImageResource(R.drawable.feeds_selected);
        // The ZW icon is set to zw_icon in every case, because ZW opens a separate activity
        // instead of becoming the selected fragment tab.
        imageViewZW.setImageResource(R.drawable.zw_icon);
        imageViewFriends.setImageResource(R.drawable.friends);
        imageViewChat.setImageResource(R.drawable.chat);
        layoutTopTab.setBackgroundResource(R.drawable.bottom_color_line_home);
        imagePlaceHolderProfileOuter.setVisibility(View.GONE);


        layoutPosts.setOnClickListener(
                new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, postFrag);
                            fragmentTransaction.commit();

                            // Only posts gets its selected drawable; the others get their plain
                            // drawables, undoing whichever tab was selected before.
                            imageViewPosts.setImageResource(R.drawable.feeds_selected);
                            imageViewZW.setImageResource(R.drawable.zw_icon);
                            imageViewFriends.setImageResource(R.drawable.friends);
                            imageViewChat.setImageResource(R.drawable.chat);
                            layoutTopTab.setBackgroundResource(R.drawable.bottom_color_line_home);
                            imagePlaceHolderProfileOuter.setVisibility(View.GONE);

                        }//end of onClick()
                }); //end of OnClickListener(


        layoutFriends.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, friendFrag);
                        fragmentTransaction.commit();

                        // Example: after a friends click, posts shows feeds, friends shows
                        // friends_selected, chat shows chat and the strip uses
                        // bottom_color_line_friends.
                        imageViewPosts.setImageResource(R.drawable.feeds);
                        imageViewZW.setImageResource(R.drawable.zw_icon);
                        imageViewFriends.setImageResource(R.drawable.friends_selected);
                        imageViewChat.setImageResource(R.drawable.chat);
                        layoutTopTab.setBackgroundResource(R.drawable.bottom_color_line_friends);
                        imagePlaceHolderProfileOuter.setVisibility(View.GONE);
                    }
                }); //end of OnClickListener(


        layoutProfile.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, profileFrag);
                        fragmentTransaction.commit();

                        imageViewPosts.setImageResource(R.drawable.feeds);
                        imageViewZW.setImageResource(R.drawable.zw_icon);
                        imageViewFriends.setImageResource(R.drawable.friends);
                        imageViewChat.setImageResource(R.drawable.chat);
                        layoutTopTab.setBackgroundResource(R.drawable.bottom_color_line_profile);
                        // The profile tab is the only one that makes the outer profile placeholder
                        // visible; the other three fragment tabs set it back to GONE.
                        imagePlaceHolderProfileOuter.setVisibility(View.VISIBLE);
                    }
                }); //end of OnClickListener(


        layoutChat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Here the strip background is set before the transaction rather than
                        // after, but commit only schedules the swap, so the visible result is the
                        // same as in the other tabs.
                        layoutTopTab.setBackgroundResource(R.drawable.bottom_color_line_chat);

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, chatFrag);
                        fragmentTransaction.commit();

                        imageViewPosts.setImageResource(R.drawable.feeds);
                        imageViewZW.setImageResource(R.drawable.zw_icon);
                        imageViewFriends.setImageResource(R.drawable.friends);
                        imageViewChat.setImageResource(R.drawable.chat_selected);
                        imagePlaceHolderProfileOuter.setVisibility(View.GONE);


                    }
                }); //end of OnClickListener(


        layoutZWTab.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // GlimpseZWActivity opens above this one without finish, so backing out of it
                    // returns here; the fade pair replaces the default window transition.
                    Intent intent = new Intent(GlimpseActivity.this, GlimpseZWActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                }


            });// end ZW Tab OnClickListener( )



    } // end of initWidgetsAction()






}//end of GlimpseActivity Class
