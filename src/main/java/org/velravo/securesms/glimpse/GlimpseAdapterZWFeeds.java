/*
 * Drives a RecyclerView that shows a preview feed made of five row kinds: full posts, half posts,
 * announcements, polls and swipeable stacks of posts. The kind is picked per item from its data
 * type and rendered type strings. getItemViewType and onBindViewHolder apply the same string
 * tests, so the holder built in onCreateViewHolder always matches the cast made when binding. Each
 * holder's bind method fills in the author name, caption, avatar, image or raw-resource video,
 * like count and like state, and highlights any ZWActivity.searchString match. Tapping a post,
 * announcement or poll row, or a stack page image, saves a preference flag, opens registration and
 * finishes the current activity. Poll and stack rows rebuild their pager listeners on every bind,
 * and all of them write the shared positionViewPager field.
 */
package org.velravo.securesms.glimpse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

/**
 * Holders are inner (non-static) classes, so every bind method reads the adapter's context,
 * rootData and positionViewPager directly instead of receiving them as arguments.
 */
public class GlimpseAdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the log tag for every logApp and logAppE call in this file, including calls made
     * from the inner holders and both slider adapters.
     */
    public String TAG = "GlimpseAdapterZWFeeds";
    /**
     * positionViewPager is written by the pager listeners of every poll and stack row. It is one
     * field for the whole adapter, so it holds the page last reported by whichever row scrolled
     * most recently, not a per-row page index.
     */
    private int positionViewPager = 0, lastPositionVideoPlaying = 0;
    /**
     * The tap handlers cast this context to Activity to start registration and finish, so the
     * adapter must be constructed with an Activity for those taps to work.
     */
    final Context context;
    final LayoutInflater inflater;
    /**
     * This is the caller's list itself, stored without copying. Positions index straight into it,
     * so any change the caller makes must be followed by the matching RecyclerView notify call to
     * keep getItemCount and the bound rows in step.
     */
    private List<ZWFeedsBeforeRendered> rootData;
    /**
     * Captured once from MainActivity.userId at construction. The ownership checks in the bind
     * methods read MainActivity.userId again at bind time instead.
     */
    private String userId = MainActivity.userId;

    /**
     * These five values are what getItemViewType returns and what onCreateViewHolder switches on,
     * so they must stay distinct from one another.
     */
    public static final int LayoutPostFull = 0;
    public static final int LayoutPostHalf = 1;
    public static final int LayoutAnnouncement = 2;
    public static final int LayoutPoll = 3;
    public static final int LayoutStack = 4;

    /**
     * data.size() is evaluated for the log message before anything else, so a null list fails
     * right here with a NullPointerException rather than later on the first bind.
     */
    public GlimpseAdapterZWFeeds(Context context, List<ZWFeedsBeforeRendered> data) {
        // The item count is logged once, at construction. Later growth of the shared list is not
        // logged here.
        ApplicationContext.logApp ( TAG, "GlimpseAdapterZWFeeds() SIZE- "+data.size ());
        this.context = context;
        inflater = LayoutInflater.from ( context );
        rootData = data;
    }

    @Override
    public int getItemViewType(int position) {
        {

            // The tests run in order, and any item that matches none of them falls through to the
            // poll layout. For example, dataType "POST" with renderedType "F" gives 0 and "H"
            // gives 1. "POST" with any other renderedType skips both post tests, fails "ANN" and
            // "STACK", and gets LayoutPoll. getDataType must be non-null, and for "POST" items
            // getRenderedType must be too, or equals throws.
            if (rootData.get ( position ).getDataType ().equals ( "POST" ) && rootData.get ( position ).getRenderedType ().equals ( "F" )) {
                return LayoutPostFull;
            }
            else if (rootData.get ( position ).getDataType ().equals ( "POST" ) && rootData.get ( position ).getRenderedType ().equals ( "H" )) {
                return LayoutPostHalf;
            }
            else if (rootData.get ( position ).getDataType ().equals ( "ANN" )) {
                return LayoutAnnouncement;
            }
            else if (rootData.get ( position ).getDataType ().equals ( "STACK" )) {
                return LayoutStack;
            }
            else
            {
                return LayoutPoll;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder is still null after the switch only when viewType matches none of the five
        // constants. Since getItemViewType returns only those constants, the final return is
        // reached with null only for a foreign type value.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case LayoutPostFull:
                 // attachToRoot is false because RecyclerView attaches the item view itself.
                 // Passing the parent still lets the inflated root take its layout parameters from
                 // the list.
                 view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.layout_zw_post_full, parent, false );
                holder = new LayoutPostFullViewHolder ( view );
                return holder;
            case LayoutPostHalf:
                 // The half-size post row reuses the same view ids as the full post, so
                 // LayoutPostHalfViewHolder can look up an identical set of views.
                 view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.layout_friend_zw_half, parent, false );
                holder = new LayoutPostHalfViewHolder ( view );
                return holder;
            case LayoutAnnouncement:
                 view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.layout_zw_announcement, parent, false );
                holder = new LayoutAnnouncementViewHolder ( view );
                return holder;
            case LayoutPoll:
                view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.layout_adapter_zw_poll, parent, false );
                holder = new LayoutPollViewHolder ( view );
                return holder;
            case LayoutStack:
                 // The stack layout supplies a ViewPager and a TabLayout indicator, which
                 // LayoutStackViewHolder wires to a per-bind SliderAdapter.
                 view = LayoutInflater.from ( parent.getContext () ).inflate ( R.layout.layout_zw_post_stack, parent, false );
                holder = new LayoutStackViewHolder ( view );
                return holder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This chain must mirror getItemViewType test for test. If the two ever disagree, the cast
        // below meets a holder of another class and throws ClassCastException. A "POST" item with
        // an unknown renderedType reaches the poll branch here, just as it got the poll layout
        // there.
        if (rootData.get ( position ).getDataType ().equals ( "POST" ) && rootData.get ( position ).getRenderedType ().equals ( "F" ))
        {
            ((LayoutPostFullViewHolder) holder).setViewPostFull ( position, rootData.get ( position ) );
        }
        else if (rootData.get ( position ).getDataType ().equals ( "POST" ) && rootData.get ( position ).getRenderedType ().equals ( "H" ))
        {
            ((LayoutPostHalfViewHolder) holder).setViewPostHalf ( position, rootData.get ( position ) );
        }
        else if (rootData.get ( position ).getDataType ().equals ( "ANN" ))
        {
            ((LayoutAnnouncementViewHolder) holder).setViewAnnouncement ( position, rootData.get ( position ) );
        }
        else if (rootData.get ( position ).getDataType ().equals ( "STACK" ))
        {
            ((LayoutStackViewHolder) holder).setViewStack ( position, rootData.get ( position ) );
        }
        else
        {
            ((LayoutPollViewHolder) holder).setViewPoll ( position, rootData.get ( position ) );
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects the caller's list at the
        // moment RecyclerView asks for it.
        return rootData.size ();
    }

    /**
     * Holds the views of one full-size post row. The same fields are reused by setViewPostFull
     * each time the row is recycled onto another item.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder
    {
        private ZlenVideoView videoViewPost;
        private TextView textViewLikeCount, textViewCommentCount, textViewName, textViewCaption;
        private ImageView imageViewPost, imageViewFriendPhoto, imageViewLike, imageViewFriendsStoryRed, imgViewVideoOverlay;
        private RelativeLayout layoutReport;
        private LinearLayout layoutHolder, videoHolder, layoutHeader;
        private SmallBangView imageViewBangView;

        /**
         * findViewById runs once per inflated row here rather than on every bind. A layout lacking
         * one of these ids leaves that field null, and the first bind touching it throws.
         */
        public LayoutPostFullViewHolder(View view) {
            super(view);

            layoutHolder = view.findViewById ( R.id.layoutHolder );
            videoHolder = view.findViewById ( R.id.videoHolder );
            imageViewPost =  view.findViewById ( R.id.imageViewPost );
            videoViewPost = view.findViewById ( R.id.videoViewPost );
            textViewName = view.findViewById ( R.id.textViewName );
            imageViewFriendPhoto = view.findViewById ( R.id.imageViewFriendPhoto );
            layoutReport = view.findViewById ( R.id.layoutReport );
            textViewLikeCount = view.findViewById ( R.id.textViewLikeCount );
            textViewCommentCount = view.findViewById ( R.id.textViewCommentCount );
            imageViewLike = view.findViewById ( R.id.imageViewLike );
            imageViewFriendsStoryRed = view.findViewById ( R.id.imageViewFriendsStoryRed );
            textViewCaption = view.findViewById ( R.id.textViewCaption );
            imgViewVideoOverlay = view.findViewById ( R.id.imgViewVideoOverlay );
            imageViewBangView = view.findViewById ( R.id.imageViewBangView );
            layoutHeader = view.findViewById ( R.id.layoutHeader );

        }

        /**
         * Because rows are recycled, each visibility this method manages is set on both sides of
         * its conditions. That way no state from the item previously shown in this holder leaks
         * through. The exceptions are the branches that return early through a caught exception,
         * which leave whatever the earlier bind set.
         */
        public void setViewPostFull(int position, ZWFeedsBeforeRendered current) {
            // Any tap on the preview item ends the glimpse and opens registration
            layoutHolder.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    // Mode 0 is Context.MODE_PRIVATE on the "data" preferences file. commit writes
                    // synchronously, so the "N" flag is saved before the activity is finished just
                    // below.
                    SharedPreferences.Editor prefs = null;
                    prefs = context.getSharedPreferences (
                            "data", 0 ).edit ();
                    prefs.putString ( "isToShowGlimpseScreen", "N" );
                    prefs.commit ();
                    // Registration is started first and the current activity finished after, so
                    // the preview screen is removed from the back stack and Back does not return
                    // to it.
                    Intent i = new Intent ( context, RegistrationNavigationActivity.class );
                    ((Activity) context).startActivity ( i );
                    ((Activity) context).finish ();
                }
            } );

            // Only the row at adapter position 0 shows the header. Every other position hides it
            // explicitly, because a recycled holder may last have been bound at position 0.
            if(position == 0)
            {
                layoutHeader.setVisibility ( View.VISIBLE );
            }
            else
            {
                layoutHeader.setVisibility ( View.GONE );
            }

            // The post model must be present for a "POST" item; every line below dereferences it
            // without a null check.
            FriendsPostResult zwFeedsResult = current.getZwFeedsResult ();
            List<FriendsPostResult> multipleStackList = new ArrayList<> (  );
            multipleStackList.add ( zwFeedsResult );

            // A caption counts as present only when it is non-null, not the literal text "null",
            // and not empty. Any other value hides the caption view.
            if(zwFeedsResult.getCaption () != null && !zwFeedsResult.getCaption ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getCaption ()))
            {
                textViewCaption.setVisibility ( View.VISIBLE );
                textViewCaption.setText  ( zwFeedsResult.getCaption () );

                // Matching is case-insensitive, but the highlighted text keeps the caption's own
                // casing. For example, caption "Ann and Anna" with search "an" lowercases to "ann
                // and anna", indexOf gives 0, and matchedStr is "An". The replace below then wraps
                // every exact "An", so both "Ann" and "Anna" are highlighted while "and" is not.
                if (ZWActivity.searchString.length () > 0 && zwFeedsResult.getCaption ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwFeedsResult.getCaption ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    // Slicing the original caption, not the lowercased copy, is what keeps the
                    // displayed casing. It relies on lowercasing leaving character positions
                    // unchanged.
                    String matchedStr = zwFeedsResult.getCaption ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    // String.replace swaps every occurrence of matchedStr, not just the first.
                    // Html.fromHtml then turns the font tag into a yellow color span. The rest of
                    // the caption is also parsed as HTML at this point.
                    textViewCaption.setText ( Html.fromHtml ( zwFeedsResult.getCaption ().replace ( matchedStr, newMatchedStr ) ) );
                }
            }
            else
                textViewCaption.setVisibility ( View.GONE );

            // The display name check mirrors the caption check: null, the text "null" or an empty
            // name all fall through to the fallback label and a random anonymous avatar.
            if(zwFeedsResult.getDisplayName () != null && !zwFeedsResult.getDisplayName ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getDisplayName ()))
            {
                textViewName.setText  ( zwFeedsResult.getDisplayName () );

                // Same case-insensitive highlighting as the caption. For instance, the name
                // "Maria" with search "RI" matches at index 2 and wraps "ri" in a yellow font tag.
                if (ZWActivity.searchString.length () > 0 && zwFeedsResult.getDisplayName ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwFeedsResult.getDisplayName ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = zwFeedsResult.getDisplayName ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( zwFeedsResult.getDisplayName ().replace ( matchedStr, newMatchedStr ) ) );
                }

                // The avatar is looked up only when the author has a name. An unnamed author
                // always gets a random anonymous image, whatever picture value it carries.
                if(zwFeedsResult.getPicture () != null && !zwFeedsResult.getPicture ().equals ( "null" ) && zwFeedsResult.getPicture ().length () > 0 )
                {
                    try
                    {

                        // The picture string is a drawable resource name, not a URL. getIdentifier
                        // returns 0 when no drawable has that name, and getDrawable(0) then throws
                        // Resources.NotFoundException. The catch prints it and leaves the avatar
                        // view with its previous image.
                        String picPath = "@drawable/" + zwFeedsResult.getPicture ();
                        int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                        Drawable res = context.getResources ().getDrawable ( imageResource );
                        imageViewFriendPhoto.setImageDrawable (res);
                    }
                    catch(Exception e)
                    {e.printStackTrace ();}
                }
                else{
                    SetEmptyImageHolder.setImage ( context, imageViewFriendPhoto );
                }
            }
            else
            {
                // The fallback label goes through the same highlight test as a real name. A search
                // term found inside the label is therefore highlighted too.
                textViewName.setText ( "Someone on Zlen" );

                if (ZWActivity.searchString.length () > 0 && textViewName.getText ().toString ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = textViewName.getText ().toString ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = (textViewName.getText ().toString ()).substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( (textViewName.getText ().toString ()).replace ( matchedStr, newMatchedStr ) ) );
                }

                // Math.random() is in [0, 1), so the cast gives an index from 0 to length minus 1.
                // For example, with 5 images a draw of 0.73 gives 3. The image is drawn anew on
                // every bind, so the same item can show a different avatar after scrolling away
                // and back.
                int randomInt = (int) (Math.random () * MainActivity.randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource ( MainActivity.randomImagesAnonymous[randomInt] );
            }
            // The report control is hidden only on the signed-in user's own posts. getUserId must
            // be non-null, since equals is called on it.
            if(zwFeedsResult.getUserId ().equals ( MainActivity.userId ))
                layoutReport.setVisibility ( View.GONE );
            else
                layoutReport.setVisibility ( View.VISIBLE );

            ApplicationContext.logApp ( TAG, "setViewPostFull() current.getPostUrl -" + zwFeedsResult.getPostUrl () );

            // The outer try catches failures in the image branch. The video branch has its own try
            // so its failure is logged with a separate message.
            try{
                if (zwFeedsResult.getVideoPath () != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath ())){
                    try {

                        videoViewPost.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                        // The video path is a raw resource name. getIdentifier returns 0 for an
                        // unknown name, which yields a URI ending in "/0", and the failure then
                        // surfaces when the data source is set or played.
                        int resID = context.getResources().getIdentifier(zwFeedsResult.getVideoPath () , "raw", context.getPackageName());
                        String uriPath = "android.resource://" + context.getPackageName () + "/" + resID;

                        videoViewPost.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                        // The visibility switch happens only after the data source, play and
                        // looping calls all return. If any of them throws, the image view, video
                        // holder and overlay keep the visibility left by the previous bind of this
                        // holder.
                        videoViewPost.setDataSource ( context, Uri.parse(uriPath) );
                        videoViewPost.play ();
                        videoViewPost.setLooping ( true );

                        videoHolder.setVisibility ( View.VISIBLE );
                        imageViewPost.setVisibility ( View.GONE );
                        imgViewVideoOverlay.setVisibility ( View.GONE );

                    }
                    catch (Exception e)
                    {
                        ApplicationContext.logAppE ( TAG, "VIDEO ERROR- " + e.getMessage () );
                    }
                }

                else
                {
                    // For an image post the overlay, image and video holder are all set
                    // explicitly, undoing whatever a recycled video row left behind.
                    imgViewVideoOverlay.setVisibility ( View.GONE );
                    imageViewPost.setVisibility ( View.VISIBLE );
                    videoHolder.setVisibility ( View.GONE );
                    // getPostUrl is a drawable resource name here, resolved the same way as the
                    // avatar. A missing name throws Resources.NotFoundException, which the outer
                    // catch logs as an image error.
                    String picPath = "@drawable/" + zwFeedsResult.getPostUrl ();
                    int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                    Drawable res = context.getResources ().getDrawable ( imageResource );
                    imageViewPost.setImageDrawable ( res );
                    // The zoom animation is restarted on every bind, so a recycled row starts the
                    // animation again from its beginning.
                    imageViewPost.startAnimation ( AnimationUtils.loadAnimation ( context,
                            R.anim.feeds_pics_zoomin_zoomout ) );
                }

            }
            catch (Exception e)
            {
                ApplicationContext.logAppE ( TAG, "IMAGE ERROR- " + e.getMessage () );
            }

            // The red dot shows when this post id is in MainActivity.redDotArrayList, tested with
            // the list's contains, so the id must compare equal by equals.
            if(MainActivity.redDotArrayList.contains ( zwFeedsResult.getPostId () ) )
                imageViewFriendsStoryRed.setVisibility ( View.VISIBLE );
            else
                imageViewFriendsStoryRed.setVisibility ( View.GONE );

            // The comment count shown is derived as half of the like count
            textViewLikeCount.setText  ( zwFeedsResult.getLikesCount () );
            // The count is integer-divided. For example, "7" likes shows 3 and "1" shows 0.
            // getLikesCount must be a plain decimal integer string, since a null, "null" or empty
            // value makes parseInt throw outside any try here.
            textViewCommentCount.setText  ( String.valueOf(Integer.parseInt ( zwFeedsResult.getLikesCount () )/2));

            // The heart icon and the like-count text shader always change together. Each branch
            // sets both, so a recycled row never shows one state's icon with the other's text
            // colour.
            if(zwFeedsResult.isLikedByMe () == false)
            {
                imageViewLike.setImageResource ( R.drawable.heart_black_new );
                Shader textShader=TextViewShade.textShadeBlack(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
            else
            {
                imageViewLike.setImageResource ( R.drawable.heart_selected_new );
                Shader textShader=TextViewShade.textShadeGradiant(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
        }
    }

    /**
     * Holds one half-size post row. Unlike the full row, it shows the video overlay for video
     * posts before playback is set up.
     */
    class LayoutPostHalfViewHolder extends RecyclerView.ViewHolder
    {
        private ZlenVideoView videoViewPost;
        private TextView textViewLikeCount, textViewCommentCount, textViewName, textViewCaption;
        private ImageView imageViewPost, imageViewFriendPhoto, imageViewLike, imageViewFriendsStoryRed, imgViewVideoOverlay;
        private RelativeLayout layoutReport;
        private LinearLayout layoutHolder, videoHolder, layoutHeader;
        private SmallBangView imageViewBangView;

        public LayoutPostHalfViewHolder(View view) {
            super(view);
            layoutHolder = view.findViewById ( R.id.layoutHolder );
            videoHolder =  view.findViewById ( R.id.videoHolder );
            imageViewPost = view.findViewById ( R.id.imageViewPost );
            videoViewPost = view.findViewById ( R.id.videoViewPost );
            textViewName =  view.findViewById ( R.id.textViewName );
            imageViewBangView = view.findViewById ( R.id.imageViewBangView );
            imageViewFriendPhoto = view.findViewById ( R.id.imageViewFriendPhoto );
            imageViewLike = view.findViewById ( R.id.imageViewLike );
            textViewLikeCount = view.findViewById ( R.id.textViewLikeCount );
            textViewCommentCount= view.findViewById ( R.id.textViewCommentCount );
            imageViewFriendsStoryRed = view.findViewById ( R.id.imageViewFriendsStoryRed );
            textViewCaption = view.findViewById ( R.id.textViewCaption );
            layoutReport = view.findViewById ( R.id.layoutReport );
            imgViewVideoOverlay =  view.findViewById ( R.id.imgViewVideoOverlay );
            layoutHeader = view.findViewById ( R.id.layoutHeader );
        }

        /**
         * Binds a half-size post. The order matches setViewPostFull except that the overlay is
         * decided early from the video path.
         */
        public void setViewPostHalf(int position, ZWFeedsBeforeRendered current) {

            layoutHolder.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    // The same registration hand-off as the full post row: the flag is committed
                    // synchronously, then registration starts and this activity finishes.
                    SharedPreferences.Editor prefs = null;
                    prefs = context.getSharedPreferences (
                            "data", 0 ).edit ();
                    prefs.putString ( "isToShowGlimpseScreen", "N" );
                    prefs.commit ();
                    Intent i = new Intent ( context, RegistrationNavigationActivity.class );
                    ((Activity) context).startActivity ( i );
                    ((Activity) context).finish ();
                }
            } );

            // Only position 0 carries the header, and the else branch clears it on recycled
            // holders.
            if(position == 0)
            {
                layoutHeader.setVisibility ( View.VISIBLE );
            }
            else
            {
                layoutHeader.setVisibility ( View.GONE );
            }
            FriendsPostResult zwFeedsResult = current.getZwFeedsResult ();

            List<FriendsPostResult> multipleStackList = new ArrayList<> (  );
            multipleStackList.add ( zwFeedsResult );

            // The caption rules match the full row: non-null, not the text "null" and non-empty,
            // or the caption view is hidden.
            if(zwFeedsResult.getCaption () != null && !zwFeedsResult.getCaption ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getCaption ()))
            {
                textViewCaption.setVisibility ( View.VISIBLE );
                textViewCaption.setText  ( zwFeedsResult.getCaption () );

                if (ZWActivity.searchString.length () > 0 && zwFeedsResult.getCaption ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwFeedsResult.getCaption ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = zwFeedsResult.getCaption ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewCaption.setText ( Html.fromHtml ( zwFeedsResult.getCaption ().replace ( matchedStr, newMatchedStr ) ) );
                }
            }
            else
                textViewCaption.setVisibility ( View.GONE );

            // Video posts get the overlay here. Playback setup below hides it again only once
            // every call succeeds, so a failed setup leaves the overlay showing.
            if (zwFeedsResult.getVideoPath () != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath ()))
            {
                imgViewVideoOverlay.setVisibility ( View.VISIBLE );
            }
            else
                imgViewVideoOverlay.setVisibility ( View.GONE );

            if(zwFeedsResult.getDisplayName () != null && !zwFeedsResult.getDisplayName ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getDisplayName ()))
            {
                textViewName.setText  ( zwFeedsResult.getDisplayName () );

                if (ZWActivity.searchString.length () > 0 && zwFeedsResult.getDisplayName ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwFeedsResult.getDisplayName ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = zwFeedsResult.getDisplayName ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( zwFeedsResult.getDisplayName ().replace ( matchedStr, newMatchedStr ) ) );
                }

                // An avatar name that fails to resolve is caught and printed, leaving whatever
                // image the recycled view held.
                if(zwFeedsResult.getPicture () != null && !zwFeedsResult.getPicture ().equals ( "null" ) && zwFeedsResult.getPicture ().length () > 0 )
                {
                    try
                    {
                        String picPath = "@drawable/" + zwFeedsResult.getPicture ();
                        int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                        Drawable res = context.getResources ().getDrawable ( imageResource );
                        imageViewFriendPhoto.setImageDrawable (res);
                    }
                    catch(Exception e)
                    {e.printStackTrace ();}
                }
                else{
                    SetEmptyImageHolder.setImage ( context, imageViewFriendPhoto );
                }

            }
            else
            {
                textViewName.setText ( "Someone on Zlen" );

                if (ZWActivity.searchString.length () > 0 && textViewName.getText ().toString ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = textViewName.getText ().toString ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = (textViewName.getText ().toString ()).substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( (textViewName.getText ().toString ()).replace ( matchedStr, newMatchedStr ) ) );
                }

                // Index example: with 4 anonymous images, a draw of 0.99 gives (int)3.96 = 3, the
                // last valid index.
                int randomInt = (int) (Math.random () * MainActivity.randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource ( MainActivity.randomImagesAnonymous[randomInt] );
            }

            // The report control is hidden for the signed-in user's own items and shown otherwise.
            if(zwFeedsResult.getUserId ().equals ( MainActivity.userId ))
                layoutReport.setVisibility ( View.GONE );
            else
                layoutReport.setVisibility ( View.VISIBLE );

            ApplicationContext.logApp ( TAG, "setViewPostHalf() current.getPostUrl -" + zwFeedsResult.getPostUrl () );

            try
            {
                if (zwFeedsResult.getVideoPath () != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath ())){
                    try {
                        videoViewPost.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                        // The raw resource is addressed through an android.resource URI made from
                        // the package name and the numeric id that getIdentifier returns.
                        int resID = context.getResources().getIdentifier(zwFeedsResult.getVideoPath () , "raw", context.getPackageName());
                        String uriPath = "android.resource://" + context.getPackageName () + "/" + resID;
                        videoViewPost.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                        videoViewPost.setDataSource ( context, Uri.parse(uriPath) );
                        videoViewPost.play ();
                        videoViewPost.setLooping ( true );

                        videoHolder.setVisibility ( View.VISIBLE );
                        imageViewPost.setVisibility ( View.GONE );
                        imgViewVideoOverlay.setVisibility ( View.GONE );

                    }
                    catch (Exception e)
                    {
                        ApplicationContext.logAppE ( TAG, "VIDEO ERROR- " + e.getMessage () );
                    }
                }

                else
                {
                    // For image posts the overlay set earlier is cleared, the image shown and the
                    // video holder hidden before loading the drawable.
                    imgViewVideoOverlay.setVisibility ( View.GONE );
                    imageViewPost.setVisibility ( View.VISIBLE );
                    videoHolder.setVisibility ( View.GONE );
                    String picPath = "@drawable/" + zwFeedsResult.getPostUrl ();
                    int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                    Drawable res = context.getResources ().getDrawable ( imageResource );
                    imageViewPost.setImageDrawable ( res );
                    imageViewPost.startAnimation ( AnimationUtils.loadAnimation ( context,
                            R.anim.feeds_pics_zoomin_zoomout ) );
                }

            }
            catch (Exception e)
            {
                ApplicationContext.logAppE ( TAG, "IMAGE ERROR- " + e.getMessage () );
            }

            if(MainActivity.redDotArrayList.contains ( zwFeedsResult.getPostId () ) )
                imageViewFriendsStoryRed.setVisibility ( View.VISIBLE );
            else
                imageViewFriendsStoryRed.setVisibility ( View.GONE );

            // The post URL is logged a second time, after the red dot update.
            ApplicationContext.logApp ( TAG, "setViewPostHalf() current.getPostUrl -" + zwFeedsResult.getPostUrl () );
            textViewLikeCount.setText  ( zwFeedsResult.getLikesCount () );
            // The comment figure is computed as in the full row, so "10" likes shows 5. A
            // non-numeric like count throws here.
            textViewCommentCount.setText  ( String.valueOf(Integer.parseInt ( zwFeedsResult.getLikesCount () )/2));

            if(zwFeedsResult.isLikedByMe () == false)
            {
                imageViewLike.setImageResource ( R.drawable.heart_black_new );
                Shader textShader=TextViewShade.textShadeBlack(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
            else
            {
                imageViewLike.setImageResource ( R.drawable.heart_selected_new );
                Shader textShader=TextViewShade.textShadeGradiant(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
        }
    }

    /**
     * Holds one announcement row. It adds an optional link text and never starts video playback;
     * video announcements only get the overlay.
     */
    class LayoutAnnouncementViewHolder extends RecyclerView.ViewHolder
    {
        private ZlenVideoView videoViewPost;
        private TextView textViewLikeCount, textViewCommentCount, textViewName, txtViewCaption, txtViewAnnouncementURL;
        private ImageView imageViewPost, imageViewFriendPhoto, imageViewLike, imageViewFriendsStoryRed, imgViewVideoOverlay;
        private RelativeLayout layoutReport;
        private LinearLayout layoutHolder, videoHolder, layoutHeader;
        private SmallBangView imageViewBangView;

        public LayoutAnnouncementViewHolder(View view) {
            super(view);

            layoutHolder = view.findViewById ( R.id.layoutHolder );
            textViewCommentCount = view.findViewById ( R.id.textViewCommentCount );
            videoHolder =  view.findViewById ( R.id.videoHolder );
            imageViewFriendPhoto =  view.findViewById ( R.id.imageViewFriendPhoto );
            imageViewPost =  view.findViewById ( R.id.imageViewPost );
            videoViewPost = view.findViewById ( R.id.videoViewPost );
            textViewName = view.findViewById ( R.id.textViewName );
            imageViewLike = view.findViewById ( R.id.imageViewLike );
            textViewLikeCount = view.findViewById ( R.id.textViewLikeCount );
            imageViewFriendsStoryRed = view.findViewById ( R.id.imageViewFriendsStoryRed );
            layoutReport = view.findViewById ( R.id.layoutReport );
            txtViewCaption = view.findViewById ( R.id.txtViewCaption );
            txtViewAnnouncementURL = view.findViewById ( R.id.txtViewAnnouncementURL );
            imgViewVideoOverlay =  view.findViewById ( R.id.imgViewVideoOverlay );
            imageViewBangView = view.findViewById ( R.id.imageViewBangView );
            layoutHeader = view.findViewById ( R.id.layoutHeader );
        }

        /**
         * Binds an announcement. The caption is shown without search highlighting, while the
         * author name is highlighted as in post rows.
         */
        public void setViewAnnouncement(int position, ZWFeedsBeforeRendered current) {
            layoutHolder.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    // Tapping the row hands off to registration the same way as post rows,
                    // committing the preference before finishing the activity.
                    SharedPreferences.Editor prefs = null;
                    prefs = context.getSharedPreferences (
                            "data", 0 ).edit ();
                    prefs.putString ( "isToShowGlimpseScreen", "N" );
                    prefs.commit ();
                    Intent i = new Intent ( context, RegistrationNavigationActivity.class );
                    ((Activity) context).startActivity ( i );
                    ((Activity) context).finish ();
                }
            } );

            // Header visibility follows the same position-0 rule as every other row kind.
            if(position == 0)
            {
                layoutHeader.setVisibility ( View.VISIBLE );
            }
            else
            {
                layoutHeader.setVisibility ( View.GONE );
            }

            FriendsPostResult zwFeedsResult = current.getZwFeedsResult ();
            List<FriendsPostResult> multipleStackList = new ArrayList<> (  );
            multipleStackList.add ( zwFeedsResult );

            // Only the caption's presence is checked here; its text is set as plain text, with no
            // HTML parsing.
            if(zwFeedsResult.getCaption () != null && !zwFeedsResult.getCaption ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getCaption ()))
            {
                txtViewCaption.setVisibility ( View.VISIBLE );
                txtViewCaption.setText  ( zwFeedsResult.getCaption () );
            }
            else
                txtViewCaption.setVisibility ( View.GONE );

            // The overlay marks a video announcement. The try block further down sets it again
            // with the same result.
            if (zwFeedsResult.getVideoPath () != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath ()))
            {
                imgViewVideoOverlay.setVisibility ( View.VISIBLE );
            }
            else
                imgViewVideoOverlay.setVisibility ( View.GONE );

            if(zwFeedsResult.getDisplayName () != null && !zwFeedsResult.getDisplayName ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getDisplayName ()))
            {
                textViewName.setText  ( zwFeedsResult.getDisplayName () );

                if (ZWActivity.searchString.length () > 0 && zwFeedsResult.getDisplayName ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwFeedsResult.getDisplayName ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = zwFeedsResult.getDisplayName ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( zwFeedsResult.getDisplayName ().replace ( matchedStr, newMatchedStr ) ) );
                }

                // The avatar comes from the drawable named by getPicture, resolved through
                // getIdentifier. An unresolved name is caught and printed.
                if(zwFeedsResult.getPicture () != null && !zwFeedsResult.getPicture ().equals ( "null" ) && zwFeedsResult.getPicture ().length () > 0 )
                {
                    try
                    {
                        String picPath = "@drawable/" + zwFeedsResult.getPicture ();
                        int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                        Drawable res = context.getResources ().getDrawable ( imageResource );
                        imageViewFriendPhoto.setImageDrawable (res);
                    }
                    catch(Exception e)
                    {e.printStackTrace ();}
                }
                else{
                    SetEmptyImageHolder.setImage ( context, imageViewFriendPhoto );
                }

            }
            else
            {
                textViewName.setText ( "Someone on Zlen" );

                if (ZWActivity.searchString.length () > 0 && textViewName.getText ().toString ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = textViewName.getText ().toString ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = (textViewName.getText ().toString ()).substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( (textViewName.getText ().toString ()).replace ( matchedStr, newMatchedStr ) ) );
                }

                // An anonymous author gets a random bundled image, drawn anew on each bind.
                int randomInt = (int) (Math.random () * MainActivity.randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource ( MainActivity.randomImagesAnonymous[randomInt] );
            }

            if(zwFeedsResult.getUserId ().equals ( MainActivity.userId ))
                layoutReport.setVisibility ( View.GONE );
            else
                layoutReport.setVisibility ( View.VISIBLE );

            // The link row shows only for a non-null, non-"null", non-empty URL. Otherwise it is
            // hidden, but any click listener set by an earlier bind stays attached to the hidden
            // view.
            if(zwFeedsResult.getAnnouncementUrl () != null && !zwFeedsResult.getAnnouncementUrl ().equals ( "null" ) && !TextUtils.isEmpty(zwFeedsResult.getAnnouncementUrl ()))
            {
                txtViewAnnouncementURL.setVisibility ( View.VISIBLE );
                txtViewAnnouncementURL.setOnClickListener ( new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            // The listener reads the URL from zwFeedsResult when tapped. An
                            // unparseable URL or the absence of any activity that handles
                            // ACTION_VIEW raises an exception, which is caught and logged.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(zwFeedsResult.getAnnouncementUrl ()));
                            context.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            ApplicationContext.logAppE ( TAG, "ERROR- " +e.getMessage () );
                        }
                    }
                } );
            }
            else
                txtViewAnnouncementURL.setVisibility ( View.GONE );

            try{
                // In the video case only the overlay is set. imageViewPost and videoHolder keep
                // whatever visibility this holder last had, since this row never plays video.
                if (zwFeedsResult.getVideoPath () != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath ())){
                    imgViewVideoOverlay.setVisibility ( View.VISIBLE );

                }

                else
                {
                    imgViewVideoOverlay.setVisibility ( View.GONE );
                    imageViewPost.setVisibility ( View.VISIBLE );
                    videoHolder.setVisibility ( View.GONE );
                    // Image announcements resolve getPostUrl as a drawable name, show it and
                    // restart the zoom animation, as post rows do.
                    String picPath = "@drawable/" + zwFeedsResult.getPostUrl ();
                    int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                    Drawable res = context.getResources ().getDrawable ( imageResource );
                    imageViewPost.setImageDrawable ( res );
                    imageViewPost.startAnimation ( AnimationUtils.loadAnimation ( context,
                            R.anim.feeds_pics_zoomin_zoomout ) );
                }

            }
            catch (Exception e)
            {
                ApplicationContext.logAppE ( TAG, "IMAGE ERROR- " +e.getMessage () );
            }

            // The red dot reflects whether this post id is listed in MainActivity.redDotArrayList.
            if(MainActivity.redDotArrayList.contains ( zwFeedsResult.getPostId () ) )
                imageViewFriendsStoryRed.setVisibility ( View.VISIBLE );
            else
                imageViewFriendsStoryRed.setVisibility ( View.GONE );

            textViewLikeCount.setText  ( zwFeedsResult.getLikesCount () );
            // As elsewhere, the second counter is the parsed like count divided by two, truncated,
            // so "3" shows 1.
            textViewCommentCount.setText  ( String.valueOf(Integer.parseInt ( zwFeedsResult.getLikesCount () )/2));

            if(zwFeedsResult.isLikedByMe () == false)
            {
                imageViewLike.setImageResource ( R.drawable.heart_black_new );
                Shader textShader=TextViewShade.textShadeBlack(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
            else
            {
                imageViewLike.setImageResource ( R.drawable.heart_selected_new );
                Shader textShader=TextViewShade.textShadeGradiant(textViewLikeCount);
                textViewLikeCount.getPaint().setShader(textShader);
            }
        }
    }

    /**
     * Holds one poll row with up to four options, a media pager with a page indicator, a report
     * control and a video view. Option colours and fill levels are reset and recomputed on every
     * bind.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder
    {
        private CardView layoutOption1, layoutOption2, layoutOption3, layoutOption4, cardViewMedia;
        private RelativeLayout option1, option2, option3, option4;
        private ColorStateList option1Tint, option2Tint, option3Tint, option4Tint;
        private TextView textViewName, txtViewContent, txtViewNumberOfVotes, txtViewOption1, txtViewOption2, txtViewOption3, txtViewOption4, txtViewOption1Vote, txtViewOption2Vote, txtViewOption3Vote, txtViewOption4Vote;
        private ImageView imageViewFriendPhoto, imgViewVideoOverlay, imageViewReport;
        private TabLayout indicator;
        private LinearLayout layoutHolder, layoutHeader;
        private RelativeLayout layoutReport;
        private VideoView videoView;
        private ViewPager viewPager;

        public LayoutPollViewHolder(View view) {
            super(view);
            layoutHolder = view.findViewById ( R.id.layoutHolder );
            layoutReport = view.findViewById ( R.id.layoutReport );
            imageViewFriendPhoto =  view.findViewById ( R.id.imageViewFriendPhoto );
            textViewName =  view.findViewById ( R.id.textViewName );
            txtViewContent =  view.findViewById ( R.id.txtViewContent );
            txtViewNumberOfVotes =  view.findViewById ( R.id.txtViewNumberOfVotes );
            txtViewOption1 =  view.findViewById ( R.id.txtViewOption1 );
            txtViewOption2 =  view.findViewById ( R.id.txtViewOption2 );
            txtViewOption3 =  view.findViewById ( R.id.txtViewOption3 );
            txtViewOption4 =  view.findViewById ( R.id.txtViewOption4 );
            txtViewOption1Vote =  view.findViewById ( R.id.txtViewOption1Vote );
            txtViewOption2Vote =  view.findViewById ( R.id.txtViewOption2Vote );
            txtViewOption3Vote =  view.findViewById ( R.id.txtViewOption3Vote );
            txtViewOption4Vote =  view.findViewById ( R.id.txtViewOption4Vote );
            imgViewVideoOverlay =  view.findViewById ( R.id.imgViewVideoOverlay );
            imageViewReport =  view.findViewById ( R.id.imageViewReport );
            videoView =  view.findViewById ( R.id.videoView );
            viewPager =  view.findViewById ( R.id.viewPager );
            indicator =  view.findViewById ( R.id.indicator );
            cardViewMedia =  view.findViewById ( R.id.cardViewMedia );
            layoutOption1 =  view.findViewById ( R.id.layoutOption1 );
            layoutOption2 =  view.findViewById ( R.id.layoutOption2 );
            layoutOption3 =  view.findViewById ( R.id.layoutOption3 );
            layoutOption4 =  view.findViewById ( R.id.layoutOption4 );
            option1 = view.findViewById ( R.id.option1 );
            option2 = view.findViewById ( R.id.option2 );
            option3 = view.findViewById ( R.id.option3 );
            option4 = view.findViewById ( R.id.option4 );
            // The layout's original background tints are captured once, before any bind can change
            // them. Each bind restores them, because a voted option's tint is replaced with orange
            // and a recycled holder would otherwise keep it.
            option1Tint = option1.getBackgroundTintList ();
            option2Tint = option2.getBackgroundTintList ();
            option3Tint = option3.getBackgroundTintList ();
            option4Tint = option4.getBackgroundTintList ();
            layoutHeader = view.findViewById ( R.id.layoutHeader );
        }

        /**
         * Binds a poll. It resets every option to the unvoted look, fills option texts, sets up
         * media paging, then, if the user has voted, shows per-option percentages and fill levels.
         * It finishes by attaching the video tap and page listeners.
         */
        public void setViewPoll(int position, ZWFeedsBeforeRendered current) {

            layoutHolder.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    // The same registration hand-off as the other rows, with the flag committed
                    // before the activity finishes.
                    SharedPreferences.Editor prefs = null;
                    prefs = context.getSharedPreferences (
                            "data", 0 ).edit ();
                    prefs.putString ( "isToShowGlimpseScreen", "N" );
                    prefs.commit ();
                    Intent i = new Intent ( context, RegistrationNavigationActivity.class );
                    ((Activity) context).startActivity ( i );
                    ((Activity) context).finish ();
                }
            } );

            if(position == 0)
            {
                layoutHeader.setVisibility ( View.VISIBLE );
            }
            else
            {
                layoutHeader.setVisibility ( View.GONE );
            }
            // The poll model must be present for a poll item. Note that any item of an
            // unrecognised data type also reaches this method.
            FriendsPollResult zwPollResult = current.getZwPollResult ();
            if( zwPollResult.getDisplayName () !=null &&  !zwPollResult.getDisplayName ().equals ( "null" ) && !TextUtils.isEmpty(zwPollResult.getDisplayName ()))
            {
                textViewName.setText  ( zwPollResult.getDisplayName () );
                if (ZWActivity.searchString.length () > 0 && zwPollResult.getDisplayName ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = zwPollResult.getDisplayName ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = zwPollResult.getDisplayName ().substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( zwPollResult.getDisplayName ().replace ( matchedStr, newMatchedStr ) ) );
                }

                // Poll authors use getProfilePicture instead of getPicture, resolved as a drawable
                // name in the same way.
                if(zwPollResult.getProfilePicture () != null && !zwPollResult.getProfilePicture ().equals ( "null" ) && zwPollResult.getProfilePicture ().length () > 0 )
                {
                    try
                    {

                        String picPath = "@drawable/" + zwPollResult.getProfilePicture ();
                        int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                        Drawable res = context.getResources ().getDrawable ( imageResource );
                        imageViewFriendPhoto.setImageDrawable (res);
                    }
                    catch(Exception e)
                    {e.printStackTrace ();}
                }
                else{
                    SetEmptyImageHolder.setImage ( context, imageViewFriendPhoto );
                }
            }
            else
            {
                textViewName.setText ( "Someone on Zlen" );

                if (ZWActivity.searchString.length () > 0 && textViewName.getText ().toString ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                {
                    int start = textViewName.getText ().toString ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                    String matchedStr = (textViewName.getText ().toString ()).substring(start, start+ ZWActivity.searchString.length ());
                    ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                    String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                    textViewName.setText ( Html.fromHtml ( (textViewName.getText ().toString ()).replace ( matchedStr, newMatchedStr ) ) );
                }

                int randomInt = (int) (Math.random () * MainActivity.randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource ( MainActivity.randomImagesAnonymous[randomInt] );
            }

            // getUserId must be non-null, since equals is called on it outside any try.
            if(zwPollResult.getUserId ().equals ( MainActivity.userId ))
                layoutReport.setVisibility ( View.GONE );
            else
                layoutReport.setVisibility ( View.VISIBLE );

            // Drawable levels drive the fill shown behind each option text, and 0 means no fill.
            // Every option is cleared first so a recycled holder never shows the previous poll's
            // results.
            txtViewOption1.getBackground().setLevel(0);
            txtViewOption2.getBackground().setLevel(0);
            txtViewOption3.getBackground().setLevel(0);
            txtViewOption4.getBackground().setLevel(0);

            option1.setBackgroundTintList ( option1Tint );
            option2.setBackgroundTintList ( option2Tint );
            option3.setBackgroundTintList ( option3Tint );
            option4.setBackgroundTintList ( option4Tint );

            // Unvoted options are centred with their percentage hidden and reset to the
            // zero-percent string. The voted branch later left-aligns them and reveals the
            // percentage.
            txtViewOption1.setGravity ( Gravity.CENTER_HORIZONTAL);
            txtViewOption1Vote.setVisibility ( View.GONE );
            txtViewOption1Vote.setText ( context.getResources ().getString ( R.string.zero_percent ) );

            txtViewOption2.setGravity ( Gravity.CENTER_HORIZONTAL);
            txtViewOption2Vote.setVisibility ( View.GONE );
            txtViewOption2Vote.setText ( context.getResources ().getString ( R.string.zero_percent  ) );

            txtViewOption3.setGravity ( Gravity.CENTER_HORIZONTAL);
            txtViewOption3Vote.setVisibility ( View.GONE );
            txtViewOption3Vote.setText ( context.getResources ().getString ( R.string.zero_percent ) );

            txtViewOption4.setGravity ( Gravity.CENTER_HORIZONTAL);
            txtViewOption4Vote.setVisibility ( View.GONE );
            txtViewOption4Vote.setText ( context.getResources ().getString ( R.string.zero_percent ) );

            // Options three and four start hidden and are shown below only when the poll has that
            // many options.
            layoutOption3.setVisibility ( View.GONE );
            layoutOption4.setVisibility ( View.GONE );

            // The poll must have at least two options. get(0) and get(1) run outside any try, so a
            // shorter list throws IndexOutOfBoundsException out of the bind. trim strips
            // surrounding whitespace from each option text.
            txtViewOption1.setText (  zwPollResult.getOptions ().get ( 0 ).getContent ().trim ());
            txtViewOption2.setText (  zwPollResult.getOptions ().get ( 1 ).getContent ().trim ());
            if(zwPollResult.getOptions ().size () > 2)
            {
                layoutOption3.setVisibility ( View.VISIBLE );
                txtViewOption3.setText (  zwPollResult.getOptions ().get ( 2 ).getContent ().trim ());
            }
            if(zwPollResult.getOptions ().size () > 3)
            {
                layoutOption4.setVisibility ( View.VISIBLE );
                txtViewOption4.setText (  zwPollResult.getOptions ().get ( 3 ).getContent ().trim ());
            }

            // Everything from the media pager to the listeners shares this one try. An exception
            // anywhere inside it, such as a null media list, skips every remaining step, including
            // listener setup.
            try
            {
                // Listeners are cleared before a new one is added, because the ViewPager belongs
                // to a recycled holder. Without this, each rebind would stack another listener
                // that still points at an older poll's data.
                viewPager.clearOnPageChangeListeners ();
                if(zwPollResult.getMedia ().size() > 0)
                {
                    cardViewMedia.setVisibility ( View.VISIBLE );

                    // The page indicator is shown only when there is more than one media page; a
                    // single page needs no dots.
                    if(zwPollResult.getMedia ().size() > 1)
                        indicator.setVisibility ( View.VISIBLE );
                    else
                        indicator.setVisibility ( View.GONE );

                    // A fresh SliderAdapter is set on every bind, so the pager always shows this
                    // poll's media. Passing true lets the indicator refresh its dots when the
                    // adapter's data changes.
                    viewPager.setAdapter ( new SliderAdapter ( context, zwPollResult.getMedia ()) );
                    indicator.setupWithViewPager ( viewPager, true );


                    // The overlay's starting state comes from the first media item, since the
                    // pager starts at page 0. Later pages update it from onPageSelected.
                    String videoURL = zwPollResult.getMedia ( ).get (  0).getVideoUrl ();
                    if(videoURL != null && !TextUtils.isEmpty(videoURL))
                    {
                        imgViewVideoOverlay.setVisibility ( View.VISIBLE );
                    }
                    else
                        imgViewVideoOverlay.setVisibility ( View.GONE );
                }
                else
                {
                    indicator.setVisibility ( View.GONE );
                    cardViewMedia.setVisibility ( View.GONE );
                }

                txtViewContent.setText ( zwPollResult.getContent () );
                // The total shown is the raw getTotalVotes value with a fixed "Votes: " prefix.
                txtViewNumberOfVotes.setText ( "Votes: "+ zwPollResult.getTotalVotes () );

                // The percentages below divide by getTotalVotes, so it must be positive once
                // voted. A zero raises ArithmeticException, which the outer catch logs, and the
                // video tap and page listeners are then never attached.
                if(zwPollResult.isVoted ())
                {
                    int votedYesOrNo = zwPollResult.getVotedOptionId ();
                    List<FriendsPollResult.PollResult> pollResult = zwPollResult.getPollResults ();

                    // Once voted, each option shows its share of votes and a proportional background level
                    txtViewOption1.setGravity ( Gravity.LEFT);
                    txtViewOption1Vote.setVisibility ( View.VISIBLE );
                    txtViewOption2.setGravity ( Gravity.LEFT);
                    txtViewOption2Vote.setVisibility ( View.VISIBLE );
                    // The poll results are searched linearly for the entry whose option id equals
                    // the first option's id, stopping at the first match. If no entry matches, the
                    // option keeps the zero-percent text and level 0 from the reset above.
                    for(int i=0; i< pollResult.size (); i++)
                    {
                        if(zwPollResult.getOptions ().get ( 0 ).getId () == zwPollResult.getPollResults ().get ( i ).getOptionId ())
                        {

                            // Integer percentage, truncated. For example, 3 votes out of 8 gives
                            // 300 / 8 = 37, shown as "37%". Multiplying before dividing keeps
                            // precision that dividing first would lose.
                            txtViewOption1Vote.setText ( (zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ()+ "%" );
                            // Only the option whose id equals getVotedOptionId gets the orange
                            // tint. The others keep the original tints restored at the start of
                            // the bind.
                            if(votedYesOrNo == zwPollResult.getOptions ().get ( 0 ).getId ())
                                option1.setBackgroundTintList ( ContextCompat.getColorStateList(context, R.color.orange_B10) );
                            // A Drawable level runs from 0 to 10000, so the percentage is scaled
                            // by 100. For example, 37% gives level 3700 and 100% gives 10000, a
                            // full fill.
                            txtViewOption1.getBackground().setLevel(((zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ())* 100);
                            break;
                        }
                    }

                    for(int i=0; i< pollResult.size (); i++)
                    {
                        if(zwPollResult.getOptions ().get ( 1 ).getId () == zwPollResult.getPollResults ().get ( i ).getOptionId ())
                        {

                            txtViewOption2Vote.setText ( (zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ()+ "%" );
                            if(votedYesOrNo == zwPollResult.getOptions ().get ( 1 ).getId ())
                                option2.setBackgroundTintList ( ContextCompat.getColorStateList(context, R.color.orange_B10) );
                            // The second option uses the same match, percentage and level steps.
                            // For example, 5 of 8 votes gives 62% and level 6200.
                            txtViewOption2.getBackground().setLevel(((zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ())* 100);
                            break;
                        }
                    }

                    // The third option's percentage is revealed and computed only when the poll
                    // has more than two options. Otherwise it stays hidden as reset.
                    if(zwPollResult.getOptions ().size () > 2)
                    {
                        txtViewOption3.setGravity ( Gravity.LEFT);
                        txtViewOption3Vote.setVisibility ( View.VISIBLE );
                        for(int i=0; i< pollResult.size (); i++)
                        {
                            if(zwPollResult.getOptions ().get ( 2 ).getId () == zwPollResult.getPollResults ().get ( i ).getOptionId ())
                            {
                                txtViewOption3Vote.setText ( (zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ()+ "%" );
                                if(votedYesOrNo == zwPollResult.getOptions ().get ( 2 ).getId ())
                                    option3.setBackgroundTintList ( ContextCompat.getColorStateList(context, R.color.orange_B10) );
                                txtViewOption3.getBackground().setLevel(((zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ())* 100);
                                break;
                            }
                        }
                    }

                    // The fourth option follows the same steps and runs only when there are more
                    // than three options.
                    if(zwPollResult.getOptions ().size () > 3)
                    {
                        txtViewOption4.setGravity ( Gravity.LEFT);
                        txtViewOption4Vote.setVisibility ( View.VISIBLE );
                        for( int i=0; i< pollResult.size (); i++)
                        {
                            if(zwPollResult.getOptions ().get ( 3 ).getId () == zwPollResult.getPollResults ().get ( i ).getOptionId ())
                            {
                                txtViewOption4Vote.setText ( (zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ()+ "%" );
                                if(votedYesOrNo == zwPollResult.getOptions ().get ( 3 ).getId ())
                                    option4.setBackgroundTintList ( ContextCompat.getColorStateList(context, R.color.orange_B10) );
                                txtViewOption4.getBackground().setLevel(((zwPollResult.getPollResults ().get ( i ).getVoteCount ()*100)/zwPollResult.getTotalVotes ())* 100);
                                break;
                            }
                        }
                    }
                }

                // The tap handler reads the pager's current page when it fires, not when it is
                // attached, so it opens the video of whichever media page is showing.
                imgViewVideoOverlay.setOnClickListener ( new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {

                        try
                        {
                            // A current page index outside the media list throws inside the try
                            // and is only logged.
                            String videoURL = zwPollResult.getMedia ( ).get (  viewPager.getCurrentItem ()).getVideoUrl ();
                            if(videoURL != null && !TextUtils.isEmpty(videoURL))
                            {
                                Intent intent = new Intent(context,
                                        ActivityVideoPlaying.class);
                                // The player activity receives the video URL under the "videoPath"
                                // extra. Image pages have no video URL, so tapping the overlay
                                // does nothing for them.
                                intent.putExtra ( "videoPath", videoURL );
                                context.startActivity (intent);
                            }
                        }
                        catch (Exception e)
                        {
                            ApplicationContext.logAppE ( TAG, "setViewPoll() myHolder.imgViewVideoOverlay.setOnCl() ERROR- " + e.getMessage () );
                        }
                    }
                } );

                viewPager.addOnPageChangeListener ( new ViewPager.OnPageChangeListener () {
                    @Override
                    public void onPageScrolled(int position, float vPositionOffset, int vPositionOffsetPixels) {
                        // Every poll and stack row writes this one adapter-wide field, so its
                        // value reflects the last row scrolled, whichever it was.
                        positionViewPager = position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        positionViewPager = position;
                        try
                        {
                            // The overlay follows the selected page. A non-video page also hides
                            // the video view. Any exception, such as a page index outside the
                            // media list, is silently ignored.
                            String videoURL = zwPollResult.getMedia ( ).get (  position).getVideoUrl ();
                            if(videoURL != null && !TextUtils.isEmpty(videoURL))
                            {
                                imgViewVideoOverlay.setVisibility ( View.VISIBLE );
                            }
                            else
                            {
                                imgViewVideoOverlay.setVisibility ( View.GONE );
                                videoView.setVisibility ( View.GONE );
                            }
                        }
                        catch (Exception e)
                        {}

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // Any scroll state change, such as starting a drag, pauses the video view
                        // if it reports that it can pause. Playback therefore does not continue
                        // behind a page being swiped away.
                        if(videoView.canPause ())
                            videoView.pause ();
                    }
                } );

            }
            catch (Exception e)
            {
                // This logs any failure from media setup, the vote display or listener attachment,
                // all of which share the one try.
                ApplicationContext.logAppE ( TAG, "setViewPoll() onBindViewHolder() ERROR- " + e.getMessage () );
            }
        }

        /**
         * Pager adapter with one page per poll media item. Each page shows the item's image,
         * loaded from its URL through Picasso.
         */
        class SliderAdapter extends PagerAdapter {
            private Context context;
            /**
             * The initial empty list is always replaced by the constructor argument, so getCount
             * reflects the poll's media list.
             */
            List<FriendsPollResult.PollMedia> data = new ArrayList<>();

            public SliderAdapter(Context context, List<FriendsPollResult.PollMedia> data) {
                this.context = context;
                this.data = data;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is its own root view, returned from instantiateItem, so
                // identity comparison is the correct match.
                return view == o;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Inflating with a null root means layout parameters in the item layout's root are
                // not applied. The view takes the container's defaults when added below.
                LayoutInflater inflater = (LayoutInflater)         context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_slider_front_post, null);
                ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
                try
                {
                    // TextUtils.isEmpty is true for null as well as empty, so items without a
                    // media URL leave the ImageView empty instead of calling Picasso.
                    if(!TextUtils.isEmpty ( data.get ( position ).getMediaUrl () ))
                    {
                        Picasso.get().load(data.get(position).getMediaUrl()).into(imageView);
                    }

                    imageView.setOnClickListener ( new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            String mediaURL = data.get ( position ).getVideoUrl ();
                            // Only image items open full screen. Items with a real video URL
                            // ignore taps here, and their video is reached through the overlay
                            // handled in setViewPoll.
                            if (mediaURL == null || mediaURL.equals("null") || TextUtils.isEmpty ( mediaURL) ) {
                                Intent i = new Intent(context, ActivityShowImageFullScreen.class);
                                i.putExtra("imagePath", data.get ( position ).getMediaUrl ().toString());
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when this
                                // context is not an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        }
                    } );

                }
                catch (Exception e)
                {
                    ApplicationContext.logAppE ( TAG, "instantiateItem() ERROR- " + e.getMessage () );
                }
                // The page view is added to the container before being returned. The pager needs
                // the view in its hierarchy, and uses the returned object in isViewFromObject.
                container.addView(view, 0);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the page view returned by instantiateItem, so removing it from the
                // container releases the page.
                container.removeView( (View) object);
            }


            /**
             * Overriding with an empty body means no extra per-page work happens when the pager
             * marks a page primary.
             */
            @Override
            public void setPrimaryItem(View container, int position, Object object){}
        }
    }

    /**
     * Holds one stack row: several posts shown as swipeable pages. The header texts, caption, like
     * state and video follow the page currently selected.
     */
    class LayoutStackViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout layoutHolder, layoutHeader, videoHolder;
        private RelativeLayout layoutReport;
        private TextView textViewName, textViewLikeCount, textViewCommentCount, textViewCaption;
        private ImageView imageViewFriendPhoto, imageViewLike, imgViewVideoOverlay;
        private ViewPager viewPager;
        private TabLayout indicator;
        private SmallBangView imageViewBangView;
        private ZlenVideoView videoViewStack;

        public LayoutStackViewHolder(View view) {
            super(view);
            videoHolder = view.findViewById ( R.id.videoHolder );
            // The stack's video view uses the same videoViewPost id as the post layouts.
            videoViewStack = view.findViewById ( R.id.videoViewPost );
            viewPager =  view.findViewById ( R.id.viewPager );
            indicator =  view.findViewById ( R.id.indicator );
            layoutHolder =  view.findViewById ( R.id.layoutHolder );
            layoutReport =  view.findViewById ( R.id.layoutReport );
            imageViewFriendPhoto =  view.findViewById ( R.id.imageViewFriendPhoto );
            textViewName =  view.findViewById ( R.id.textViewName );
            textViewLikeCount =  view.findViewById ( R.id.textViewLikeCount );
            textViewCommentCount =  view.findViewById ( R.id.textViewCommentCount );
            textViewCaption =  view.findViewById ( R.id.textViewCaption );
            imageViewLike =  view.findViewById ( R.id.imageViewLike );
            layoutHeader =  view.findViewById ( R.id.layoutHeader );
            imageViewBangView  = view.findViewById ( R.id.imageViewBangView );
            imgViewVideoOverlay =  view.findViewById ( R.id.imgViewVideoOverlay );
        }

        /**
         * Binds a stack row. The first post fills the shared header area. A new SliderAdapter then
         * supplies one image page per post, and a page listener refreshes the caption, video and
         * like state when the user swipes. No row-level tap listener is set here; taps go through
         * the slider page images.
         */
        public void setViewStack(int position, ZWFeedsBeforeRendered current) {
            if(position == 0)
            {
                layoutHeader.setVisibility ( View.VISIBLE );
            }
            else
            {
                layoutHeader.setVisibility ( View.GONE );
            }
            // The video holder is hidden first and shown again only if the first post plays video.
            // A recycled row therefore never keeps another stack's video visible.
            videoHolder.setVisibility ( View.GONE );
            // The list is final so the page listener below can capture it. A null list fails at
            // size() inside the try and is only logged.
            final List<FriendsPostResult> multipleStackList = current.getDoubleZWFeeds ();

            try
            {
                // With an empty list only the header and video holder are updated. Name, caption,
                // counts and pager keep whatever the recycled holder last showed.
                if(multipleStackList.size ()>0)
                {
                    if( multipleStackList.get ( 0 ).getCaption () != null && !multipleStackList.get ( 0 ).getCaption ().equals ( "null" ) && !TextUtils.isEmpty(multipleStackList.get ( 0 ).getCaption ()))
                    {
                        textViewCaption.setVisibility ( View.VISIBLE );
                        textViewCaption.setText  ( multipleStackList.get ( 0 ).getCaption () );

                        // Highlighting follows the post rows. For example, caption "Sunset" with
                        // search "SET" finds index 3, takes "set" from the original text and wraps
                        // it in yellow.
                        if (ZWActivity.searchString.length () > 0 && multipleStackList.get ( 0 ).getCaption ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                        {
                            int start = multipleStackList.get ( 0 ).getCaption ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                            String matchedStr =  multipleStackList.get ( 0 ).getCaption ().substring(start, start+ ZWActivity.searchString.length ());
                            ApplicationContext.logApp ( TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                            String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                            textViewCaption.setText ( Html.fromHtml (   multipleStackList.get ( 0 ).getCaption ().replace ( matchedStr, newMatchedStr ) ) );
                        }
                    }
                    else
                        textViewCaption.setVisibility ( View.GONE );

                    // The author shown is that of the first post in the stack. The page listener
                    // updates caption, video and likes per page, but not the name or avatar.
                    if( multipleStackList.get ( 0 ).getDisplayName () != null && !multipleStackList.get ( 0 ).getDisplayName ().equals ( "null" ) && !TextUtils.isEmpty(multipleStackList.get ( 0 ).getDisplayName ()))
                    {
                        textViewName.setText  ( multipleStackList.get ( 0 ).getDisplayName () );

                        if (ZWActivity.searchString.length () > 0 && multipleStackList.get ( 0 ).getDisplayName ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                        {
                            int start = multipleStackList.get ( 0 ).getDisplayName ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                            String matchedStr =  multipleStackList.get ( 0 ).getDisplayName ().substring(start, start+ ZWActivity.searchString.length ());
                            ApplicationContext.logApp ( TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                            String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                            textViewName.setText ( Html.fromHtml (   multipleStackList.get ( 0 ).getDisplayName ().replace ( matchedStr, newMatchedStr ) ) );
                        }

                        if(multipleStackList.get ( 0 ).getPicture () != null && !multipleStackList.get ( 0 ).getPicture ().equals ( "null" ) && multipleStackList.get ( 0 ).getPicture ().length () > 0 )
                        {
                            try
                            {

                                // As in other rows, the picture is a drawable resource name. A
                                // failed lookup is caught and printed, leaving the previous
                                // avatar.
                                String picPath = "@drawable/" + multipleStackList.get ( 0 ).getPicture ();

                                int imageResource = context.getResources ().getIdentifier ( picPath, null, context.getPackageName () );
                                Drawable res = context.getResources ().getDrawable ( imageResource );
                                imageViewFriendPhoto.setImageDrawable (res);
                            }
                            catch(Exception e)
                            {e.printStackTrace ();}
                        }
                        else{
                            SetEmptyImageHolder.setImage ( context, imageViewFriendPhoto );
                        }

                    }
                    else
                    {
                        textViewName.setText ( "Someone on Zlen" );

                        if (ZWActivity.searchString.length () > 0 && textViewName.getText ().toString ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                        {
                            int start = textViewName.getText ().toString ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                            String matchedStr = (textViewName.getText ().toString ()).substring(start, start+ ZWActivity.searchString.length ());
                            ApplicationContext.logApp ( TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                            String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                            textViewName.setText ( Html.fromHtml ( (textViewName.getText ().toString ()).replace ( matchedStr, newMatchedStr ) ) );
                        }

                        // An anonymous first post gets a random bundled avatar, picked afresh on
                        // each bind.
                        int randomInt = (int) (Math.random () * MainActivity.randomImagesAnonymous.length);
                        imageViewFriendPhoto.setImageResource ( MainActivity.randomImagesAnonymous[randomInt] );
                    }

                    // Ownership of the first post decides the report control for the whole stack,
                    // and swiping pages does not change it.
                    if( multipleStackList.get ( 0 ).getUserId ().equals ( MainActivity.userId ))
                        layoutReport.setVisibility ( View.GONE );
                    else
                        layoutReport.setVisibility ( View.VISIBLE );

                    // The overlay is shown for a video first post, and hidden again below once
                    // playback setup succeeds.
                    String videoURL = multipleStackList.get ( 0 ).getVideoPath ();
                    if(videoURL != null && !TextUtils.isEmpty(videoURL))
                        imgViewVideoOverlay.setVisibility ( View.VISIBLE );
                    else
                        imgViewVideoOverlay.setVisibility ( View.GONE );

                    ApplicationContext.logApp ( TAG, "setViewStack() playVideo() current.getVideoPath -" + multipleStackList.get ( 0 ).getVideoPath () );

                    if (multipleStackList.get ( 0 ).getVideoPath () != null && !TextUtils.isEmpty(multipleStackList.get ( 0 ).getVideoPath ())){
                        try {

                            videoHolder.setVisibility ( View.VISIBLE );

                            videoViewStack.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                            // The video path is a raw resource name, as on the post items.
                            videoViewStack.setDataSource ( context, Uri.parse ( "android.resource://" + context.getPackageName () + "/"
                                    + context.getResources ().getIdentifier ( multipleStackList.get ( 0 ).getVideoPath (), "raw", context.getPackageName () ) ) );
                            // Playback starts immediately and loops. If setDataSource fails, the
                            // holder stays visible from the step above while the overlay also
                            // stays visible.
                            videoViewStack.play ();
                            videoViewStack.setLooping ( true );
                            imgViewVideoOverlay.setVisibility ( View.GONE );

                        }
                        catch (Exception e)
                        {
                            ApplicationContext.logAppE ( TAG, "setViewStack() VIDEO ERROR- " + e.getMessage () );
                        }
                    }

                    textViewLikeCount.setText (  multipleStackList.get ( 0 ).getLikesCount () );
                    // The first post's like count is parsed with no null check, unlike in the page
                    // listener. A non-numeric count throws, which the method's outer catch logs,
                    // skipping pager setup.
                    textViewCommentCount.setText  ( String.valueOf(Integer.parseInt (  multipleStackList.get ( 0 ).getLikesCount () )/2));

                    // The indicator dots appear only when the stack holds more than one post.
                    if(multipleStackList.size ()>1)
                        indicator.setVisibility ( View.VISIBLE );
                    else
                        indicator.setVisibility ( View.GONE );

                    if(  multipleStackList.get ( 0 ).isLikedByMe () == false)
                    {
                        imageViewLike.setImageResource ( R.drawable.heart_black_new );
                        Shader textShader=TextViewShade.textShadeBlack(textViewLikeCount);
                        textViewLikeCount.getPaint().setShader(textShader);
                    }
                    else
                    {
                        imageViewLike.setImageResource ( R.drawable.heart_selected_new );
                        Shader textShader=TextViewShade.textShadeGradiant(textViewLikeCount);
                        textViewLikeCount.getPaint().setShader(textShader);
                    }
                    // Old page listeners from this holder's previous binds are removed before the
                    // new one is added. Otherwise a swipe would also run listeners for stacks
                    // previously shown in this holder.
                    viewPager.clearOnPageChangeListeners ();
                    // A fresh adapter per bind gives the pager this stack's posts. The row
                    // position is passed along with them.
                    viewPager.setAdapter ( new GlimpseAdapterZWFeeds.LayoutStackViewHolder.SliderAdapter(context, multipleStackList, position) );
                    indicator.setupWithViewPager ( viewPager, true );

                    // Refresh caption, video and like state for the newly selected stack page
                    viewPager.addOnPageChangeListener ( new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float vPositionOffset, int vPositionOffsetPixels) {
                            // As in the poll rows, this writes the adapter-wide page field shared
                            // by all rows.
                            positionViewPager = position;
                        }

                        @Override
                        public void onPageSelected(int posVPager) {

                            // Each page change starts with the video hidden. It is shown again
                            // only if the newly selected post has a video.
                            videoHolder.setVisibility ( View.GONE );

                            try
                            {
                                ApplicationContext.logApp ( TAG, "onPageSelected(), posVPager- " + posVPager + ", vPagerPos- " + viewPager.getCurrentItem () );
                                ApplicationContext.logApp ( TAG, "onPageSelected(), multipleStackList.size()- " + multipleStackList.size () + ", viewPager.size- " + viewPager.getAdapter ().getCount () );
                                // position here is the bind-time row position captured from
                                // setViewStack, not the page index. rootData must still hold that
                                // row when the page changes, or get throws and the catch logs it.
                                ApplicationContext.logApp ( TAG, "onPageSelected(), Data multipleStackList.size()- " + rootData.get ( position ).getDoubleZWFeeds ().size () );
                                // The current page is read from the pager rather than the callback
                                // argument. The guard skips the update when that index is beyond
                                // the list.
                                if(multipleStackList.size () > viewPager.getCurrentItem ())
                                {
                                    if( multipleStackList.get ( viewPager.getCurrentItem () ).getCaption () != null && !multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ().equals ( "null" ) && !TextUtils.isEmpty(multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ()))
                                    {
                                        textViewCaption.setVisibility ( View.VISIBLE );
                                        textViewCaption.setText  ( multipleStackList.get ( viewPager.getCurrentItem () ).getCaption () );

                                        if (ZWActivity.searchString.length () > 0 && multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ().toLowerCase ().contains ( ZWActivity.searchString.toLowerCase () ))
                                        {
                                            int start = multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ().toLowerCase ().indexOf ( ZWActivity.searchString.toLowerCase () );
                                            String matchedStr =  multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ().substring(start, start+ ZWActivity.searchString.length ());
                                            ApplicationContext.logApp ( TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString );
                                            String newMatchedStr = "<font color=\"#FFFF00\">" + matchedStr + "</font>";
                                            textViewCaption.setText ( Html.fromHtml (   multipleStackList.get ( viewPager.getCurrentItem () ).getCaption ().replace ( matchedStr, newMatchedStr ) ) );
                                        }
                                    }
                                    else
                                        textViewCaption.setVisibility ( View.GONE );

                                    // Each page re-decides video versus image. A video page reuses
                                    // the same video view with a new raw-resource source.
                                    String pageVideoURL = multipleStackList.get ( viewPager.getCurrentItem () ).getVideoPath ();
                                    if(pageVideoURL != null && !TextUtils.isEmpty(pageVideoURL))
                                    {
                                        imgViewVideoOverlay.setVisibility ( View.VISIBLE );

                                        try
                                        {
                                            videoHolder.setVisibility ( View.VISIBLE );

                                            videoViewStack.setScaleType ( ZlenVideoView.ScaleType.CENTER_CROP );
                                            // The page's raw resource name is resolved to an id
                                            // and used in an android.resource URI. An unknown name
                                            // gives id 0 and the setup fails into the catch.
                                            videoViewStack.setDataSource ( context, Uri.parse ( "android.resource://" + context.getPackageName () + "/"
                                                    + context.getResources ().getIdentifier ( multipleStackList.get ( viewPager.getCurrentItem () ).getVideoPath (), "raw", context.getPackageName () ) ) );
                                            videoViewStack.play ();
                                            videoViewStack.setLooping ( true );
                                            imgViewVideoOverlay.setVisibility ( View.GONE );

                                        }
                                        catch (Exception e)
                                        {
                                            ApplicationContext.logAppE ( TAG, "VIDEO ERROR- " + e.getMessage () );
                                        }
                                    }
                                    else
                                    {
                                        imgViewVideoOverlay.setVisibility ( View.GONE );
                                        videoHolder.setVisibility ( View.GONE );
                                    }

                                    // Unlike the first bind, a null, "null" or empty like count is
                                    // tolerated here: both counters then show "0". A non-numeric
                                    // value still throws from parseInt and is logged by the catch.
                                    String likeComment = multipleStackList.get ( viewPager.getCurrentItem () ).getLikesCount ();
                                    boolean likecomment = multipleStackList.get ( viewPager.getCurrentItem () ).isLikedByMe ();

                                    if(likeComment != null && !likeComment.equals ( "null" ) &&  likeComment.length ()>0 )
                                    {
                                        textViewLikeCount.setText ( likeComment );
                                        // Example: "9" likes shows 4 in the second counter,
                                        // because of truncated integer division.
                                        textViewCommentCount.setText ( String.valueOf(Integer.parseInt ( likeComment )/2));
                                    }
                                    else
                                    {
                                        textViewLikeCount.setText ( String.valueOf ( 0 ) );
                                        textViewCommentCount.setText ( String.valueOf ( 0 ) );
                                    }

                                    // The heart icon and the text shader switch together,
                                    // following the selected page's like state.
                                    if(multipleStackList.get ( viewPager.getCurrentItem () ).isLikedByMe () == false)
                                    {
                                        imageViewLike.setImageResource ( R.drawable.heart_black_new );
                                        Shader textShader=TextViewShade.textShadeBlack(textViewLikeCount);
                                        textViewLikeCount.getPaint().setShader(textShader);
                                    }
                                    else
                                    {
                                        imageViewLike.setImageResource ( R.drawable.heart_selected_new );
                                        Shader textShader=TextViewShade.textShadeGradiant(textViewLikeCount);
                                        textViewLikeCount.getPaint().setShader(textShader);
                                    }
                                }



                            }
                            catch (Exception e)
                            {
                                ApplicationContext.logAppE ( TAG, "onPageSelected(), ERROR- " + e.getMessage () );
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    } );
                }
            }
            catch (Exception e)
            {
                // Logs any failure in the stack bind. Steps after the failing one, such as pager
                // and listener setup, are skipped.
                ApplicationContext.logAppE ( TAG, "setViewStack() ERROR- " + e.getMessage () );
            }
        }

        /**
         * Pager adapter for a stack row's posts. Each page shows a post image, either a bundled
         * drawable or a file loaded with Glide, and tapping it hands off to registration.
         */
        class SliderAdapter extends PagerAdapter {
            private Context context;
            List<FriendsPostResult> sliderData = new ArrayList<>();
            int rootPosition;
            public SliderAdapter(Context context, List<FriendsPostResult> sliderData, int position) {
                this.context = context;
                this.sliderData = sliderData;
                rootPosition = position;
            }

            @Override
            public int getCount() {
                // The count comes from the same list object the holder's page listener reads, so
                // page indices line up with list indices.
                return sliderData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                LayoutInflater inflater = (LayoutInflater)         context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_slider_front_post, null);
                ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
                try
                {
                    // Post id "00000" marks a locally stored image rather than a bundled drawable
                    if(!sliderData.get(position).getPostId().equals("00000"))
                    {
                        // A post whose image URL is empty gets no image on its page. For the other
                        // posts the URL is used as a drawable name, and a missing drawable throws
                        // Resources.NotFoundException, which is printed.
                        if(!TextUtils.isEmpty(sliderData.get(position).getPostUrl()))
                        {
                            String picPath = "@drawable/"+sliderData.get(position).getPostUrl();
                            int imageResource = context.getResources().getIdentifier(picPath, null, context.getPackageName());
                            Drawable res = context.getResources().getDrawable(imageResource);
                            imageView.setImageDrawable(res);
                            imageView.startAnimation (AnimationUtils.loadAnimation(context,
                                    R.anim.feeds_pics_zoomin_zoomout));

                        }
                    }
                    else
                    {
                        String path = "";
                        if(sliderData.get(position).getPostUrl().toString().contains("file:///"))
                            path =sliderData.get(position).getPostUrl();
                        else
                            path = "file://"+sliderData.get(position).getPostUrl();
                        // Glide loads the file asynchronously into the page image. A failed load
                        // does not throw here.
                        Glide.with(context).load(path).into(imageView);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Each page image gets the registration hand-off. The flag is committed
                // synchronously, then registration starts and the activity finishes. This requires
                // the context to be an Activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences.Editor prefs = null;
                        prefs = context.getSharedPreferences(
                                "data", 0).edit();
                        prefs.putString("isToShowGlimpseScreen", "N");
                        prefs.commit();
                        Intent i = new Intent(context, RegistrationNavigationActivity.class);
                        ((Activity)context).startActivity(i);
                        ((Activity)context).finish();
                    }
                });

                // The view is added at index 0 and returned as the page key, matching the identity
                // check in isViewFromObject.
                container.addView(view, 0);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem returned for this position.
                container.removeView( (View) object);
            }


            /**
             * Left empty, so selecting a page triggers no adapter work; the holder's page listener
             * handles page changes.
             */
            @Override
            public void setPrimaryItem(View container, int position, Object object){}
        }
    }
}
