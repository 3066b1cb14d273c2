/*
 * Renders a mixed feed from the static rootData list in seven row layouts, picked by each item's
 * data type and, for posts, its rendered type. getItemViewType and onBindViewHolder run the same
 * tests in the same order, so each bind casts the holder built for that row. Holders fill views
 * from post or poll models and wire taps to profile, detail, share, report, browser and video
 * screens. Like taps update the model and views first, then send a request whose success replaces
 * the row in rootData. Poll taps vote, undo or move a vote, then rebind the row.
 */
package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * Adapter for a mixed feed. Each row's data type, and for posts its rendered type, picks one of
 * seven layouts. Videos in posts near the top of the screen play once scrolling stops.
 *
 * This is the RecyclerView adapter for the feed. Poll rows are bound by LayoutPollViewHolder,
 * which calls the vote, undo and report actions.
 *
 * Adapter over the static rootData list. The view holder here binds announcement rows and sends
 * like requests for them.
 *
 * RecyclerView adapter for ZW feed items. The YouTube post view holder binds a feed item's
 * video, caption, name, counters and like/report actions.
 *
 * Feeds adapter: view holders for a post with its full layout and for a
 * stacked post, and the like handling that updates the shared feed data.
 *
 * RecyclerView adapter for feed rows. The holder shown here binds one ZWFeedsBeforeRendered, whose
 * list of FriendsPostResult items is shown as pages of a ViewPager.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Prefix for every log line this adapter and its holders write through
     * ApplicationContext.logApp and logAppE.
     */
    public String TAG = "AdapterZWFeeds";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder, so the
     * seven values must stay distinct. LayoutPostFull and LayoutPostHalf share one holder class
     * and differ only in the inflated layout.
     */
    public static final int LayoutPostFull = 0;
    public static final int LayoutPostHalf = 1;
    public static final int LayoutAnnouncement = 2;
    public static final int LayoutPoll = 3;
    public static final int LayoutStack = 4;
    public static final int LayoutTrending = 5;
    public static final int LayoutYouTube = 6;

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    /**
     * Page index last reported by a pager listener, from onPageScrolled or onPageSelected. It is
     * one adapter field written by every poll and stack holder, so it holds whichever pager
     * reported most recently.
     */
    private int positionViewPager = 0;
    /**
     * First visible adapter position at the last idle scroll state that started previews. It
     * starts at -1, so the first idle state always qualifies. Coming to rest again at the same
     * first row does not restart the videos.
     */
    private int lastPositionVideoPlaying = -1;

    /**
     * Static, so every adapter instance reads whichever list the most recent constructor stored.
     *
     * Shared by every adapter instance. Both addLike methods read and replace rows here by index,
     * so positions must still match the displayed feed when a response arrives.
     */
    public static List<ZWFeedsBeforeRendered> rootData;
    /**
     * Inflater made from the constructor's context. onCreateViewHolder inflates rows from the
     * parent's context instead.
     */
    final LayoutInflater inflater;

    /**
     * Used to start activities and to load colours. Click handlers cast it to Activity for
     * transitions and to ZWActivity for report and hashtag actions, so those taps need the adapter
     * to be built with such an activity.
     */
    final Context context;

    /**
     * Starts as MainActivity.userId, then the constructor replaces it with the stored preference
     * value. Every addLike request puts this value in its query string. Report-button visibility
     * compares against MainActivity.userId instead.
     */
    private String userId = MainActivity.userId;

    /**
     * Key passed both to YouTubeThumbnailView.initialize and to
     * YouTubeStandalonePlayer.createVideoIntent in the YouTube holder.
     */
    String youTube_api_key = "YOUR_YOUTUBE_API_KEY";

    /**
     * Fallback avatars. Binds pick one with (int)(Math.random() * length); Math.random() is below
     * 1, so the index falls in 0..4 for these five entries.
     */
    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};

    /**
     * Holds the ids from the "RED_DOT_IDS_ARRAY" preference set, or stays empty when that set is
     * absent.
     */
    ArrayList<String> redDotArrayList = new ArrayList<>();

    /**
     * Every new instance overwrites the static rootData. The first log call reads
     * myFeedsList.size(), so a null list throws here, before any field is set.
     */
    public AdapterZWFeeds(Context context, List<ZWFeedsBeforeRendered> myFeedsList) {
        ApplicationContext.logApp(TAG, "AdapterZWFeeds() SIZE- " + myFeedsList.size());
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootData = myFeedsList;

        //get user ID
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // An empty string is stored when the "userId" key is missing, and like requests then carry
        // an empty userId parameter.
        userId = sharedPreferences.getString("userId", "");

        // getStringSet returns null when the key is missing. The cast expects the stored set to be
        // a HashSet at run time.
        HashSet<String> redDotSet = (HashSet<String>) sharedPreferences.getStringSet("RED_DOT_IDS_ARRAY", null);
        // The set is copied into a new ArrayList. Later changes to the list do not touch the set
        // held by the preferences object.
        if (redDotSet != null) {
            redDotArrayList = new ArrayList<>(redDotSet);
        }
    }

    /**
     * Tests run in order, and whatever matches none of them falls to LayoutPoll. That includes a
     * "POST" whose rendered type is neither "F" nor "H", and any unknown data type. Examples:
     * "POST"/"H" gives 1, "STACK" gives 4, "QUIZ" gives 3. A null data type throws.
     */
    @Override
    public int getItemViewType(int position) {
        // For a "POST" row, the rendered type is also read, so it must be non-null, or this
        // throws.
        if (rootData.get(position).getDataType().equals("POST")
                && rootData.get(position).getRenderedType().equals("F")) {
            return LayoutPostFull;
        } else if (rootData.get(position).getDataType().equals("POST")
                && rootData.get(position).getRenderedType().equals("H")) {
            return LayoutPostHalf;
        } else if (rootData.get(position).getDataType().equals("ANN")) {
            return LayoutAnnouncement;
        } else if (rootData.get(position).getDataType().equals("YOUTUBE")) {
            return LayoutYouTube;
        } else if (rootData.get(position).getDataType().equals("STACK")) {
            return LayoutStack;
        } else if (rootData.get(position).getDataType().equals("T")) {
            return LayoutTrending;
        } else {
            return LayoutPoll;
        }
    }

    /**
     * Rows are inflated with attachToRoot false, because RecyclerView attaches the item view
     * itself. LayoutPostHalf also builds a LayoutPostFullViewHolder, so layout_friend_zw_half must
     * hold every id that holder's constructor and binder use. Otherwise findViewById gives null
     * and the bind throws.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every value getItemViewType can return has a case here. Each case returns a holder type
        // that onBindViewHolder casts to for the same row.
        switch (viewType) {
            case LayoutPostFull:
                return new LayoutPostFullViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_zw_post_full, parent, false));

            case LayoutPostHalf:
                return new LayoutPostFullViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_friend_zw_half, parent, false));

            case LayoutAnnouncement:
                return new LayoutAnnouncementViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_zw_announcement, parent, false));

            case LayoutYouTube:
                return new LayoutPostYouTubeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_friend_zw_youtube, parent, false));

            case LayoutStack:
                return new LayoutStackViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_zw_post_stack, parent, false));

            case LayoutTrending:
                return new LayoutTrendingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_trending, parent, false));

            case LayoutPoll:
                return new LayoutPollViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_adapter_zw_poll, parent, false));
        }
        // Reached only for a view type outside the seven constants, which getItemViewType never
        // returns.
        return null;
    }
    /**
     * The listener is added once per attach and reads the adapter's shared rootData and
     * lastPositionVideoPlaying fields on each scroll-state change.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Once scrolling stops, play the videos of the posts near the first visible item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass such
                // as GridLayoutManager. The position is computed on every state change, not only
                // when the list comes to rest.
                int position = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                // Previews start only when scrolling has come to rest and the first visible row
                // differs from the one recorded last time.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastPositionVideoPlaying != position) {
                    lastPositionVideoPlaying = position;

                    // Exclusive end of the window, so six rows from the first visible one get a
                    // chance to play. For example, first visible 10 gives rows 10..15, also cut
                    // off at rootData.size().
                    int range = position + 6;

                    for (int i = position; i < rootData.size() && i < range; i++) {
                        try {
                            // Returns null for rows that have no bound holder at the moment, such
                            // as rows scrolled out of view, and those rows are skipped.
                            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
                            // Both "F" and "H" posts are bound by LayoutPostFullViewHolder, which
                            // is the cast that follows. playVideo itself chooses the thumbnail
                            // clip or full video path.
                            if (rootData.get(i).getDataType().equals("POST") && holder != null) {
                                ((LayoutPostFullViewHolder) holder).playVideo(rootData.get(i));
                            }
                        } catch (Exception e) {
                            // An exception in one row, including a failed cast, is only logged,
                            // and the loop goes on to the next row in the window.
                            ApplicationContext.logAppE(TAG, "addOnScrollListener() Play ERROR- " + e.getMessage());
                        }
                    }
                }
            }
        });
    }
    /**
     * The branch order and tests must match getItemViewType exactly. Otherwise a row would be cast
     * to a holder type that onCreateViewHolder did not build for it. Each branch passes the
     * adapter position and that row's wrapper to the holder's binder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("F")) {

            ((LayoutPostFullViewHolder) holder).setViewPostFull(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("POST") && rootData.get(position).getRenderedType().equals("H")) {

            ((LayoutPostFullViewHolder) holder).setViewPostFull(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("ANN")) {

            ((LayoutAnnouncementViewHolder) holder).setViewAnnouncement(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("YOUTUBE")) {

            ((LayoutPostYouTubeViewHolder) holder).setViewYouTube(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("STACK")) {

            ((LayoutStackViewHolder) holder).setViewStack(position, rootData.get(position));
        } else if (rootData.get(position).getDataType().equals("T")) {

            ((LayoutTrendingViewHolder) holder).setViewTrending(position, rootData.get(position));
        } else {

            ((LayoutPollViewHolder) holder).setViewPoll(position, rootData.get(position));
        }

    }

    /**
     * Reads the static list, so it reports the size of whichever list the most recent constructor
     * stored.
     */
    @Override
    public int getItemCount() {
        return rootData.size();
    }

    /**
     * Binds a poll row: author, text, media pager, up to four options with vote shares, and vote,
     * undo, change and report actions. ApiHandler's boolean results are used right inside the
     * click handlers to update the local poll model and rebind the row.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder {

        /**
         * option1..option4 carry the tint that marks the voted option. layoutOption3 and
         * layoutOption4 are the cards hidden for polls with fewer options.
         */
        private RelativeLayout layoutReport, option1, option2, option3, option4, layoutNotification;
        private ImageView imageViewFriendPhoto, imageViewReport, imgViewVideoOverlay;
        private TextView textViewName, txtViewContent, txtViewNumberOfVotes, textViewTime,
                txtViewOption1, txtViewOption2, txtViewOption3, txtViewOption4,
                txtViewOption1Vote, txtViewOption2Vote, txtViewOption3Vote, txtViewOption4Vote;
        private VideoView videoView;
        /**
         * cardViewMedia is the media area, hidden when the poll has no media.
         */
        private CardView cardViewMedia, layoutOption1, layoutOption2, layoutOption3, layoutOption4;
        private ViewPager viewPager;
        private LinearLayout layoutHeader, layoutHolder;
        private TabLayout indicator;
        /**
         * The listener added at the last bind, kept so the next bind of a recycled holder can
         * remove it before adding its own.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        /**
         * Looks up every child view once. setViewPoll later only reads these fields.
         */
        public LayoutPollViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutReport = itemView.findViewById(R.id.layoutReport);
            imageViewFriendPhoto = itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewName = itemView.findViewById(R.id.textViewName);
            txtViewContent = itemView.findViewById(R.id.txtViewContent);
            layoutNotification = itemView.findViewById(R.id.layoutNotification);
            txtViewNumberOfVotes = itemView.findViewById(R.id.txtViewNumberOfVotes);
            txtViewOption1 = itemView.findViewById(R.id.txtViewOption1);
            txtViewOption2 = itemView.findViewById(R.id.txtViewOption2);
            txtViewOption3 = itemView.findViewById(R.id.txtViewOption3);
            txtViewOption4 = itemView.findViewById(R.id.txtViewOption4);
            txtViewOption1Vote = itemView.findViewById(R.id.txtViewOption1Vote);
            txtViewOption2Vote = itemView.findViewById(R.id.txtViewOption2Vote);
            txtViewOption3Vote = itemView.findViewById(R.id.txtViewOption3Vote);
            txtViewOption4Vote = itemView.findViewById(R.id.txtViewOption4Vote);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewReport = itemView.findViewById(R.id.imageViewReport);
            videoView = itemView.findViewById(R.id.videoView);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
            cardViewMedia = itemView.findViewById(R.id.cardViewMedia);
            layoutOption1 = itemView.findViewById(R.id.layoutOption1);
            layoutOption2 = itemView.findViewById(R.id.layoutOption2);
            layoutOption3 = itemView.findViewById(R.id.layoutOption3);
            layoutOption4 = itemView.findViewById(R.id.layoutOption4);
            option1 = itemView.findViewById(R.id.option1);
            option2 = itemView.findViewById(R.id.option2);
            option3 = itemView.findViewById(R.id.option3);
            option4 = itemView.findViewById(R.id.option4);
            layoutHeader = itemView.findViewById(R.id.layoutHeader);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            textViewTime = itemView.findViewById(R.id.textViewTime);
        }

        /**
         * Resets option views to the unvoted look, fills author, time, options and media, applies
         * vote shares when the user has voted, then wires taps. Vote taps change the same
         * FriendsPollResult captured here and call notifyItemChanged, so the row is bound again
         * from the updated model.
         */
        @SuppressLint("SetTextI18n")
        public void setViewPoll(final int position, final ZWFeedsBeforeRendered model){

            // Only adapter position 0 shows the header block; every other row hides it, because
            // recycled views may carry it from an earlier bind.
            if (position==0){
                layoutHeader.setVisibility(View.VISIBLE);
            }else {
                layoutHeader.setVisibility(View.GONE);
            }
            // The poll object that every click lambda below captures and updates in place.
            final FriendsPollResult current= model.getZwPollResult();

            // A name counts as present only when it is non-null, not the literal text "null" and
            // not empty. Otherwise the fixed fallback name and a random avatar are used.
            if (current.getDisplayName()!=null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())){
                textViewName.setText(current.getDisplayName());
                // The first case-insensitive match is found in lower-case text, and the
                // original-case substring at that index is wrapped in the highlight font. For
                // example, name "Anna Bell" with search "bel" gives index 5 and wraps "Bel".
                // String.replace wraps every occurrence of that exact-case text.
                if (ZWActivity.searchString.length()>0){
                    if (current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                        int index=current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                        String matchedStr=current.getDisplayName().substring(index,index+ZWActivity.searchString.length());

                        ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                        textViewName.setText(Html.fromHtml(current.getDisplayName().replace(matchedStr,"<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                    }
                }
                // A profile picture is loaded only when the URL is non-null, not "null" and
                // non-empty. A load exception is printed, and the holder keeps whatever image it
                // had.
                if (current.getProfilePicture() != null && !current.getProfilePicture().equals("null") &&current.getProfilePicture().length()>0){
                    try {
                        RequestCreator requestCreator=Picasso.get().load(current.getProfilePicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // A new random avatar is picked on each bind, so the same row can show a
                    // different fallback image after being bound again.
                    int randomInt = (int) (Math.random() * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomInt]);
                }
            }else {
                // The fallback name is run through the same search highlighting as a real name, so
                // a search for part of it highlights it.
                String shortName = "Someone on Zlen";
                textViewName.setText(shortName);
                if (ZWActivity.searchString.length()>0){
                    if (shortName.toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                        int index=shortName.toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                        String matchedStr=shortName.substring(index,index+ZWActivity.searchString.length());

                        ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                        textViewName.setText(Html.fromHtml(shortName.replace(matchedStr,"<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                    }
                }

                // Rows with no usable name always get a random fallback avatar, even if the poll
                // carries a picture URL.
                int randomInt = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomInt]);
            }

            // The report button is hidden on the user's own polls. The comparison uses
            // MainActivity.userId, and a null poll user id would throw here.
            if (current.getUserId().equals(MainActivity.userId)){
                layoutReport.setVisibility(View.GONE);
            }else {
                layoutReport.setVisibility(View.VISIBLE);
            }

            // the background level fills each option by its vote share (0..10000)
            txtViewOption1.getBackground().setLevel(0);
            txtViewOption2.getBackground().setLevel(0);
            txtViewOption3.getBackground().setLevel(0);
            txtViewOption4.getBackground().setLevel(0);
            // A tint left from a vote that was undone or moved is cleared as well.
            option1.setBackgroundTintList(null);
            option2.setBackgroundTintList(null);
            option3.setBackgroundTintList(null);
            option4.setBackgroundTintList(null);

            // Puts each option back to the unvoted look before any data is applied: centred text,
            // hidden percentage set to the zero string. A recycled holder then shows none of the
            // previous poll's results.
            txtViewOption1.setGravity(Gravity.CENTER_HORIZONTAL);
            txtViewOption1Vote.setVisibility(View.GONE);
            txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));

            txtViewOption2.setGravity(Gravity.CENTER_HORIZONTAL);
            txtViewOption2Vote.setVisibility(View.GONE);
            txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));

            txtViewOption3.setGravity(Gravity.CENTER_HORIZONTAL);
            txtViewOption3Vote.setVisibility(View.GONE);
            txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));

            txtViewOption4.setGravity(Gravity.CENTER_HORIZONTAL);
            txtViewOption4Vote.setVisibility(View.GONE);
            txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));

            // Options three and four start hidden and are shown below only if the poll has that
            // many options.
            layoutOption3.setVisibility(View.GONE);
            layoutOption4.setVisibility(View.GONE);

            // Options one and two are read without a size check, so a poll needs at least two
            // options or this throws out of the bind.
            txtViewOption1.setText(current.getOptions().get(0).getContent().trim());
            txtViewOption2.setText(current.getOptions().get(1).getContent().trim());

            // Parsed as epoch-based milliseconds for GetTimeAgo. This runs before the try block,
            // so a non-numeric value throws NumberFormatException out of setViewPoll.
            long lastUpdated=Long.parseLong(current.getLastUpdated());
            String timeAgo= GetTimeAgo.getTimeAgo(lastUpdated,context);
            textViewTime.setText(timeAgo);

            // Option counts above four are ignored, because the layout has four slots.
            if (current.getOptions().size()>2){
                layoutOption3.setVisibility(View.VISIBLE);
                txtViewOption3.setText(current.getOptions().get(2).getContent().trim());
            }
            if (current.getOptions().size()>3){
                layoutOption4.setVisibility(View.VISIBLE);
                txtViewOption4.setText(current.getOptions().get(3).getContent().trim());
            }

            // Report taps record the bind-time position, poll id, author id and feed type "poll"
            // in ZWActivity's static fields before calling reportPost. The order matters, because
            // those fields are set first and then reportPost is called.
            layoutReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZWActivity.reportedPostPosition=position;
                    ZWActivity.reportedPostId=current.getId();
                    ZWActivity.reportedUserId=current.getUserId();
                    ZWActivity.reportedFeedType="poll";
                    ((ZWActivity)context).reportPost();
                }
            });

            // Failures from here to the end of the listener setup are logged. Binding then goes on
            // with the click wiring below, so a bad media item leaves the row partly filled.
            try {
                // With media, the card is shown and the page dots appear only for two or more
                // items. Without media, both are hidden.
                if (current.getMedia().size() > 0){
                    cardViewMedia.setVisibility(View.VISIBLE);
                    if (current.getMedia().size()>1){
                        indicator.setVisibility(View.VISIBLE);
                    }else {
                        indicator.setVisibility(View.GONE);
                    }
                    // A new pager adapter is built each bind from the poll's media list, so a
                    // recycled holder shows the new poll's pages.
                    viewPager.setAdapter(new SliderAdapter(context,current.getMedia()));

                    // The second argument lets the tab dots follow later adapter changes.
                    indicator.setupWithViewPager( viewPager, true);

                    // The play overlay reflects only the first media item here. onPageSelected
                    // updates it as other pages are shown.
                    String videoPath=current.getMedia().get(0).getVideoUrl();
                    if (videoPath != null && !TextUtils.isEmpty(videoPath)){
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    }else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }
                }else {
                    indicator.setVisibility(View.GONE);
                    cardViewMedia.setVisibility(View.GONE);
                }

                txtViewContent.setText(current.getContent());
                // Shows the total vote count from the model. Vote taps change that total locally
                // before the rebind.
                txtViewNumberOfVotes.setText("Votes: "+current.getTotalVotes());

                // Vote shares are shown only after the user has voted. Unvoted polls keep the
                // centred option text and hidden percentages set above.
                if (current.isVoted()){
                    // The option id the user voted for, compared against each option to choose the
                    // tint.
                    int votedOptionId=current.getVotedOptionId();
                    List<FriendsPollResult.PollResult> pollResults= current.getPollResults();

                    txtViewOption1.setGravity(Gravity.LEFT);
                    txtViewOption1Vote.setVisibility(View.VISIBLE);
                    txtViewOption2.setGravity(Gravity.LEFT);
                    txtViewOption2Vote.setVisibility(View.VISIBLE);

                    // Finds the result entry for option one by id. The share is integer math:
                    // intPer = count × 100, text = intPer / total, level = (intPer / total) × 100
                    // on the background's 0..10000 scale. For example, 3 of 8 votes gives "37%"
                    // and level 3700.
                    for (int i=0;i<pollResults.size();i++){
                        if (current.getOptions().get(0).getId()==current.getPollResults().get(i).getOptionId()){
                            int intPer=current.getPollResults().get(i).getVoteCount()*100;
                            txtViewOption1Vote.setText(intPer/current.getTotalVotes()+"%");

                            // Only the option the user voted for gets the orange tint.
                            if (votedOptionId==current.getOptions().get(0).getId()){
                                option1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption1.getBackground().setLevel(intPer/current.getTotalVotes()*100);
                            // Stops at the first entry with this option id.
                            break;
                        }
                    }

                    // Same share calculation for option two. An option with no result entry keeps
                    // "0%" and level 0 from the reset above.
                    for (int i=0;i<pollResults.size();i++){
                        if (current.getOptions().get(1).getId()==current.getPollResults().get(i).getOptionId()){
                            int intPer=current.getPollResults().get(i).getVoteCount()*100;
                            txtViewOption2Vote.setText(intPer/current.getTotalVotes()+"%");
                            if (votedOptionId==current.getOptions().get(1).getId()){
                                option2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            txtViewOption2.getBackground().setLevel(intPer/current.getTotalVotes()*100);
                            break;
                        }
                    }

                    // Option three's share is computed only when the poll has a third option.
                    if (current.getOptions().size()>2){
                        txtViewOption3.setGravity(Gravity.LEFT);
                        txtViewOption3Vote.setVisibility(View.VISIBLE);

                        for (int i=0;i<pollResults.size();i++){
                            if (current.getOptions().get(2).getId()==current.getPollResults().get(i).getOptionId()){
                                int intPer=current.getPollResults().get(i).getVoteCount()*100;
                                txtViewOption3Vote.setText(intPer/current.getTotalVotes()+"%");
                                if (votedOptionId==current.getOptions().get(2).getId()){
                                    option3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption3.getBackground().setLevel(intPer/current.getTotalVotes()*100);
                                break;
                            }
                        }
                    }

                    // Option four's share is computed only when the poll has a fourth option.
                    if (current.getOptions().size()>3){
                        txtViewOption4.setGravity(Gravity.LEFT);
                        txtViewOption4Vote.setVisibility(View.VISIBLE);

                        for (int i=0;i<pollResults.size();i++){
                            if (current.getOptions().get(3).getId()==current.getPollResults().get(i).getOptionId()){
                                int intPer=current.getPollResults().get(i).getVoteCount()*100;
                                txtViewOption4Vote.setText((intPer/current.getTotalVotes())+"%");
                                if (votedOptionId==current.getOptions().get(3).getId()){
                                    option4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                                }
                                txtViewOption4.getBackground().setLevel(intPer/current.getTotalVotes()*100);
                                break;
                            }
                        }
                    }

                }

                // The listener from an earlier bind is removed first, so a recycled holder's pager
                // keeps only this bind's listener, whose closures point at the current poll.
                if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Records the page index in the adapter-wide field while the user drags.
                        positionViewPager=position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Records the newly selected page in the adapter-wide field.
                        positionViewPager=position;

                        ApplicationContext.logApp(TAG,"LayoutPollViewHolder() onPageSelected(), positionVPager- "+position);

                        try {
                            // The overlay follows the selected page's video URL. When the page has
                            // none, the overlay and the inline video view are both hidden. An
                            // index outside the media list is logged.
                            String url=current.getMedia().get(position).getVideoUrl();

                            if (url != null && !TextUtils.isEmpty(url)){
                                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                            }else {
                                imgViewVideoOverlay.setVisibility(View.GONE);
                                videoView.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            ApplicationContext.logAppE(TAG,"LayoutPollViewHolder() ERROR- "+e.getMessage());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any change of pager scroll state pauses the inline video view if it
                        // reports that it can pause.
                        if (videoView.canPause()){
                            videoView.pause();
                        }
                    }
                };
                // Registered after the old listener is removed, so exactly one listener from this
                // holder is attached.
                viewPager.addOnPageChangeListener(pageChangeListener);

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG,"setViewPoll() onBindViewHolder() ERROR- "+e.getMessage());
            }

            // With a non-empty ZWActivity.zwName, the profile, overlay and vote taps are wired.
            // Otherwise only the whole row is wired, and it opens the user's own profile screen.
            if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()){
                // Profile taps are wired only for polls with a usable author name; anonymous polls
                // get no profile tap from this bind.
                if (current.getDisplayName()!=null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())){
                    // The user's own poll opens ZWProfileActivity. Any other author opens
                    // ZWUserProfileActivity with the poll as "model" and feedType "poll".
                    imageViewFriendPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (current.getUserId().equals(MainActivity.userId)){
                                Intent intent=new Intent(context, ZWProfileActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(R.anim.fade_in_activity,R.anim.fade_out_activity);
                            }else {
                                Intent intent=new Intent(context, ZWUserProfileActivity.class);
                                intent.putExtra("model",current);
                                intent.putExtra("feedType","poll");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            }

                        }
                    });

                    // Same routing as the avatar tap, so the name and the photo lead to the same
                    // screen.
                    textViewName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (current.getUserId().equals(MainActivity.userId)){
                                Intent intent=new Intent(context, ZWProfileActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(R.anim.fade_in_activity,R.anim.fade_out_activity);
                            }else {
                                Intent intent=new Intent(context, ZWUserProfileActivity.class);
                                intent.putExtra("model",current);
                                intent.putExtra("feedType","poll");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            }
                        }
                    });
                }

                // Plays the video of the page currently shown in the pager, read at tap time.
                // Pages without a video URL do nothing. An index problem is logged.
                imgViewVideoOverlay.setOnClickListener(view -> {
                    try {
                        String videoURL =current.getMedia().get(viewPager.getCurrentItem()).getVideoUrl();
                        if (videoURL != null && !TextUtils.isEmpty(videoURL)){
                            Intent intent =new Intent(context, ActivityVideoPlaying.class);
                            intent.putExtra("videoPath",videoURL);
                            context.startActivity(intent);
                        }
                    }catch (Exception e){
                        ApplicationContext.logAppE(TAG,"setViewPoll() myHolder.imgViewVideoOverlay.setOnCl() ERROR- "+e.getMessage());
                    }

                });

                // Each option tap reads the holder's current adapter position. NO_POSITION,
                // meaning the row is being removed or is not laid out yet, ignores the tap. The
                // option id comes from option index 0.
                txtViewOption1.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(0).getId();
                        List<FriendsPollResult.PollResult> pollResults= current.getPollResults();

                        // First vote: only a true result from voteThePollOption changes anything.
                        // The total goes up by one, and the chosen option's entry is replaced by a
                        // new entry with count + 1, appended at the end of the list. A false
                        // result leaves the row as it was.
                        if (!current.isVoted()){
                            boolean isVoted= ApiHandler.voteThePollOption(current.getId(),optionId,context);
                            if (isVoted){
                                current.setVoted(true);
                                current.setVotedOptionId(optionId);
                                current.setTotalVotes(current.getTotalVotes()+1);
                                int tempVoteCount=0;
                                for (int i=0;i<pollResults.size();i++){
                                    if (optionId==current.getPollResults().get(i).getOptionId()){
                                        // Example: option 7 had 2 votes, so its entry is removed
                                        // and (7, 3) is appended. Lookups go by option id, so the
                                        // position in the list does not matter.
                                        tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                        pollResults.remove(i);
                                        pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                // tempVoteCount still 0 means the option had no entry yet, so its
                                // first entry is added with one vote.
                                if (tempVoteCount==0){
                                    pollResults.add(new FriendsPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                // The updated poll is stored back on the row wrapper, and
                                // notifyItemChanged rebinds this row from it.
                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
                            // Tapping the option already voted for asks whether to undo. The
                            // dialog cannot be cancelled, so only its two buttons close it.
                            if (current.getVotedOptionId()==optionId){
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to Undo vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    // The undo request names this option. On success, the voted
                                    // flag, voted id and total are cleared or reduced, and the
                                    // option's count goes down by one. On failure the dialog stays
                                    // open and nothing changes.
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                current.setPollResults(pollResults);

                                                break;
                                            }
                                        }

                                        model.setZwPollResult(current);
                                        notifyItemChanged(adapterPosition);
                                        dialog.dismiss();
                                    }
                                });

                                // The dialog is shown only after both button listeners are set.
                                dialog.show();

                            }else {
                                // Tapping a different option, after voting, asks whether to move
                                // the vote.
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to change your vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    // Moving a vote takes two requests: the old vote is undone
                                    // first, then the new option is voted. The local model takes
                                    // the new vote only when both report success; if only the
                                    // undo succeeds, it is shown as not voted.
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),current.getVotedOptionId(),context);
                                    // A failed undo leaves the model, the row and the open dialog
                                    // unchanged.
                                    if (isUndo){
                                        boolean isVoted=ApiHandler.voteThePollOption(current.getId(),optionId,context);
                                        if (isVoted){
                                            // The old option id is read before setVotedOptionId
                                            // overwrites it, because the first loop needs it to
                                            // take one vote off. The total stays the same: one
                                            // vote is removed and one is added.
                                            int tempVotedOptionId=current.getVotedOptionId();
                                            int tempVoteCount=0;
                                            current.setVoted(true);
                                            current.setVotedOptionId(optionId);

                                            for (int i=0;i<pollResults.size();i++){
                                                if (tempVotedOptionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // Cleared between the loops, so the "no entry" test
                                            // below reflects only the new option's search.
                                            tempVoteCount=0;
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // An option with no votes yet gets its first entry, as on a first vote.
                                            if (tempVoteCount==0) pollResults.add(new FriendsPollResult.PollResult(optionId,1));

                                            model.setZwPollResult(current);
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        } else {
                                            // Here the undo succeeded but the new vote did not.
                                            // The voted option id has not been changed yet, so it
                                            // still names the undone option, and the row is shown
                                            // as not voted.
                                            applyUndoneVote(current, model, current.getVotedOptionId());
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        }
                    }


                });

                // Same vote, undo and move flow as the first option, for option index 1.
                txtViewOption2.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        // Option index 1 is always present, because the bind already read it.
                        int optionId=current.getOptions().get(1).getId();
                        List<FriendsPollResult.PollResult> pollResults= current.getPollResults();

                        if (!current.isVoted()){
                            boolean isVoted= ApiHandler.voteThePollOption(current.getId(),optionId,context);
                            if (isVoted){
                                current.setVoted(true);
                                current.setVotedOptionId(optionId);
                                current.setTotalVotes(current.getTotalVotes()+1);
                                int tempVoteCount=0;
                                for (int i=0;i<pollResults.size();i++){
                                    if (optionId==current.getPollResults().get(i).getOptionId()){
                                        tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                        pollResults.remove(i);
                                        pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new FriendsPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
                            // A second tap on option two offers to undo the vote.
                            if (current.getVotedOptionId()==optionId){
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to Undo vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                current.setPollResults(pollResults);

                                                break;
                                            }
                                        }

                                        model.setZwPollResult(current);
                                        notifyItemChanged(adapterPosition);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                            }else {
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to change your vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    // Moving to option two first undoes the vote on whichever
                                    // option the model records.
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),current.getVotedOptionId(),context);
                                    if (isUndo){
                                        boolean isVoted=ApiHandler.voteThePollOption(current.getId(),optionId,context);
                                        if (isVoted){
                                            // The previous option is captured before it is
                                            // replaced, as in the first option's flow.
                                            int tempVotedOptionId=current.getVotedOptionId();
                                            int tempVoteCount=0;
                                            current.setVoted(true);
                                            current.setVotedOptionId(optionId);

                                            for (int i=0;i<pollResults.size();i++){
                                                if (tempVotedOptionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            tempVoteCount=0;
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // An option with no votes yet gets its first entry, as on a first vote.
                                            if (tempVoteCount==0) pollResults.add(new FriendsPollResult.PollResult(optionId,1));

                                            model.setZwPollResult(current);
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        } else {
                                            // Undo succeeded and the new vote failed, so the row
                                            // is shown as not voted.
                                            applyUndoneVote(current, model, current.getVotedOptionId());
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        }
                    }


                });

                // Option three's listener is set even for two-option polls. There its card is
                // hidden, so it cannot be tapped.
                txtViewOption3.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        // Reads option index 2, which exists whenever this card is visible.
                        int optionId=current.getOptions().get(2).getId();
                        List<FriendsPollResult.PollResult> pollResults= current.getPollResults();

                        if (!current.isVoted()){
                            boolean isVoted= ApiHandler.voteThePollOption(current.getId(),optionId,context);
                            if (isVoted){
                                current.setVoted(true);
                                current.setVotedOptionId(optionId);
                                current.setTotalVotes(current.getTotalVotes()+1);
                                int tempVoteCount=0;
                                for (int i=0;i<pollResults.size();i++){
                                    if (optionId==current.getPollResults().get(i).getOptionId()){
                                        tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                        pollResults.remove(i);
                                        pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new FriendsPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
                            // Undo path for option three, with the same success-only update.
                            if (current.getVotedOptionId()==optionId){
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to Undo vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                current.setPollResults(pollResults);

                                                break;
                                            }
                                        }

                                        model.setZwPollResult(current);
                                        notifyItemChanged(adapterPosition);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                            }else {
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to change your vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    // Moving to option three starts by undoing the recorded vote.
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),current.getVotedOptionId(),context);
                                    if (isUndo){
                                        boolean isVoted=ApiHandler.voteThePollOption(current.getId(),optionId,context);
                                        if (isVoted){
                                            int tempVotedOptionId=current.getVotedOptionId();
                                            int tempVoteCount=0;
                                            current.setVoted(true);
                                            current.setVotedOptionId(optionId);

                                            for (int i=0;i<pollResults.size();i++){
                                                if (tempVotedOptionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            tempVoteCount=0;
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // An option with no votes yet gets its first entry, as on a first vote.
                                            if (tempVoteCount==0) pollResults.add(new FriendsPollResult.PollResult(optionId,1));

                                            model.setZwPollResult(current);
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        } else {
                                            // Falls back to the not-voted state when only the undo
                                            // succeeded.
                                            applyUndoneVote(current, model, current.getVotedOptionId());
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        }
                    }


                });

                // Option four follows the same flow, using option index 3.
                txtViewOption4.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(3).getId();
                        List<FriendsPollResult.PollResult> pollResults= current.getPollResults();

                        if (!current.isVoted()){
                            boolean isVoted= ApiHandler.voteThePollOption(current.getId(),optionId,context);
                            if (isVoted){
                                current.setVoted(true);
                                current.setVotedOptionId(optionId);
                                current.setTotalVotes(current.getTotalVotes()+1);
                                int tempVoteCount=0;
                                for (int i=0;i<pollResults.size();i++){
                                    if (optionId==current.getPollResults().get(i).getOptionId()){
                                        tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                        pollResults.remove(i);
                                        pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new FriendsPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
                            // Undo path for option four.
                            if (current.getVotedOptionId()==optionId){
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to Undo vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                current.setPollResults(pollResults);

                                                break;
                                            }
                                        }

                                        model.setZwPollResult(current);
                                        notifyItemChanged(adapterPosition);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                            }else {
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.activity_confirm_dialog);

                                TextView textViewMsg=dialog.findViewById(R.id.textViewMessage);
                                textViewMsg.setText("Do you want to change your vote?");
                                Button btnCancel=dialog.findViewById(R.id.buttonCancel);
                                Button buttonConfirm=dialog.findViewById(R.id.buttonConfirm);
                                btnCancel.setText("No");
                                buttonConfirm.setText("Yes");

                                btnCancel.setOnClickListener(v2 -> dialog.dismiss());
                                buttonConfirm.setOnClickListener(v1 -> {
                                    // Moving to option four: undo first, then vote.
                                    boolean isUndo= ApiHandler.undoVote(current.getId(),current.getVotedOptionId(),context);
                                    if (isUndo){
                                        boolean isVoted=ApiHandler.voteThePollOption(current.getId(),optionId,context);
                                        if (isVoted){
                                            int tempVotedOptionId=current.getVotedOptionId();
                                            int tempVoteCount=0;
                                            current.setVoted(true);
                                            current.setVotedOptionId(optionId);

                                            for (int i=0;i<pollResults.size();i++){
                                                if (tempVotedOptionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            tempVoteCount=0;
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new FriendsPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // An option with no votes yet gets its first entry, as on a first vote.
                                            if (tempVoteCount==0) pollResults.add(new FriendsPollResult.PollResult(optionId,1));

                                            model.setZwPollResult(current);
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        } else {
                                            // Only the undo succeeded, so the old vote is removed
                                            // locally and the row rebinds as not voted.
                                            applyUndoneVote(current, model, current.getVotedOptionId());
                                            notifyItemChanged(adapterPosition);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        }
                    }


                });
            }else {

                // Without a ZWActivity.zwName, tapping the row opens the user's own profile
                // screen, and vote taps are not wired by this bind.
                layoutHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent=new Intent(context, ZWProfileActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.fade_in_activity,R.anim.fade_out_activity);
                    }
                });
            }
        }

        /**
         * Applies a successful undo to the local model. It clears the voted flag and voted id,
         * lowers the total by one and reduces the given option's count by one, appending the
         * replaced entry. For example, total 5 with option 3 at 2 votes becomes total 4 with (3,
         * 1). An id with no entry changes only the flags and the total.
         */
        private void applyUndoneVote(FriendsPollResult current, ZWFeedsBeforeRendered model, int undoneOptionId) {
            List<FriendsPollResult.PollResult> pollResults = current.getPollResults();
            current.setVoted(false);
            current.setVotedOptionId(0);
            current.setTotalVotes(current.getTotalVotes()-1);
            for (int i=0;i<pollResults.size();i++){
                if (undoneOptionId==pollResults.get(i).getOptionId()){
                    int tempVoteCount=pollResults.get(i).getVoteCount()-1;
                    pollResults.remove(i);
                    pollResults.add(new FriendsPollResult.PollResult(undoneOptionId,tempVoteCount));
                    current.setPollResults(pollResults);
                    break;
                }
            }
            model.setZwPollResult(current);
        }

        /**
         * Pager adapter over a poll's media list: one image page per item, each opening a
         * full-screen image when that item has no video.
         */
        class SliderAdapter extends PagerAdapter {

            private Context context;
            List<FriendsPollResult.PollMedia> data=new ArrayList<>();

            /**
             * The list is stored as given, so the pages read it directly.
             */
            public SliderAdapter(Context context, List<FriendsPollResult.PollMedia> data) {
                this.context = context;
                this.data = data;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view=layoutInflater.inflate(R.layout.item_slider_front_post, null);

                ImageView imageView=view.findViewById(R.id.imageView);

                try {
                    if (!TextUtils.isEmpty(data.get(position).getMediaUrl())){
                        RequestCreator requestCreator=Picasso.get().load(data.get(position).getMediaUrl());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageView);
                    }

                    imageView.setOnClickListener(view1 -> {
                        // String.valueOf turns a null URL into the text "null", which the test
                        // below treats as no video.
                        String url=String.valueOf(data.get(position).getVideoUrl());
                        // Only pages without a video open the full-screen image viewer. Pages with
                        // a video do nothing on an image tap.
                        if (url==null || url.equals("null") || TextUtils.isEmpty(url)){
                            Intent intent=new Intent(context, ActivityShowImageFullScreen.class);
                            intent.putExtra("imagePath",data.get(position).getMediaUrl().toString());
                            // The new-task flag lets the viewer start from whatever context this
                            // adapter holds.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    });

                }catch (Exception e){
                    // Any failure while filling the page is logged, and the page view is still
                    // added and returned.
                    ApplicationContext.logAppE(TAG,"instantiateItem() ERROR- "+e.getMessage());
                }

                ((ViewPager) container).addView(view, 0);

                // The view itself is the page key, which is what isViewFromObject compares
                // against.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity check, because instantiateItem returns the page view as its key object.
                return view == object;
            }

            @Override
            public void setPrimaryItem(View container, int position, Object object) {
            }
        }
    }


    /**
     * Binds an announcement row: header, caption, post image, optional link, author, counts, like,
     * share and report. Its addLike replaces this row in rootData after a successful like request.
     */
    class LayoutAnnouncementViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHolder, layoutCommentCount, layoutLikeCount;
        private LinearLayout videoHolder;
        private ImageView imageViewFriendPhoto, imageViewPost, imageViewLike;
        private ZlenVideoView videoViewPost;
        private TextView textViewName;
        private TextView  textViewLikeCount, textViewCommentCount;
        private TextView txtViewCaption, txtViewAnnouncementURL;
        private ImageView imgViewVideoOverlay, imageViewShare;
        private SmallBangView imageViewBangView;

        private LinearLayout layoutHeader, layoutComment;
        private RelativeLayout layoutName, layoutReport;
        private TextView textViewTime;
        private RelativeLayout layoutNotification;

        public LayoutAnnouncementViewHolder(View itemView) {
            super(itemView);

            layoutHolder = (LinearLayout) itemView.findViewById(R.id.layoutHolder);
            layoutCommentCount = (LinearLayout) itemView.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = (LinearLayout) itemView.findViewById(R.id.layoutLikeCount);
            layoutComment= (LinearLayout) itemView.findViewById(R.id.layoutComment);

            videoHolder = (LinearLayout) itemView.findViewById(R.id.videoHolder);
            imageViewFriendPhoto = (ImageView) itemView.findViewById(R.id.imageViewFriendPhoto);
            imageViewPost = (ImageView) itemView.findViewById(R.id.imageViewPost);
            videoViewPost = (ZlenVideoView) itemView.findViewById(R.id.videoViewPost);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            imageViewLike = (ImageView) itemView.findViewById(R.id.imageViewLike);
            textViewLikeCount = (TextView) itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) itemView.findViewById(R.id.textViewCommentCount);
            layoutReport = (RelativeLayout) itemView.findViewById(R.id.layoutReport);
            txtViewCaption = (TextView) itemView.findViewById(R.id.txtViewCaption);
            txtViewAnnouncementURL = (TextView) itemView.findViewById(R.id.txtViewAnnouncementURL);
            imgViewVideoOverlay = (ImageView) itemView.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView = (SmallBangView) itemView.findViewById(R.id.imageViewBangView);
            layoutHeader = (LinearLayout)itemView.findViewById(R.id.layoutHeader);
            layoutName = (RelativeLayout)itemView.findViewById(R.id.layoutName);
            textViewTime = (TextView)itemView.findViewById(R.id.textViewTime);
            layoutHeader = (LinearLayout)itemView.findViewById(R.id.layoutHeader);
            layoutNotification = (RelativeLayout)itemView.findViewById(R.id.layoutNotification);

            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
        }

        /**
         * Fills the row from the wrapper's post result. Taps beyond share and the link are wired
         * only with a non-empty ZWActivity.zwName, and only for a post id other than "00000".
         */
        public void setViewAnnouncement(int position,  ZWFeedsBeforeRendered zwFeedsBeforeRendered) {
            // Only the first row of the feed shows the header block.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            }else{
                layoutHeader.setVisibility(View.GONE);
            }

            FriendsPostResult zwFeedsResult = zwFeedsBeforeRendered.getZwFeedsResult();
            List<FriendsPostResult> zwFeedsResults = new ArrayList<>();
            zwFeedsResults.add(zwFeedsResult);
            // The announcement's text is its caption.
            txtViewCaption.setText(zwFeedsResult.getCaption());
            // An empty or null caption hides the caption view; otherwise it is shown.
            txtViewCaption.setVisibility(TextUtils.isEmpty(zwFeedsResult.getCaption()) ? View.GONE : View.VISIBLE);

            // Share uses the post id, not the image URL that is only logged.
            imageViewShare.setOnClickListener(view -> {
                ApplicationContext.logApp(TAG, "setViewAnnouncement() imageViewShare.setOnClick() getPostUrl- "+ zwFeedsResult.getPostUrl());
                ApplicationContext.shareZWFeed(context, zwFeedsResult.getPostId());
            });

            try {
                // A video path only shows the play overlay. Announcements keep the video area
                // hidden and display the post image.
                if (zwFeedsResult.getVideoPath() != null && !TextUtils.isEmpty(zwFeedsResult.getVideoPath())) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                // The post image loads at high priority. A failure is logged, and binding goes on.
                RequestCreator requestCreator = Picasso.get().load(zwFeedsResult.getPostUrl());
                requestCreator.priority(Picasso.Priority.HIGH);
                requestCreator.into(imageViewPost);

            }catch (Exception e){
                ApplicationContext.logAppE(TAG, "IMAGE ERROR- "+ e.getMessage());
            }

            ApplicationContext.logApp(TAG, "setViewAnnouncement() isCommentsHidden()- "+zwFeedsResult.isCommentsHidden() + ", URL- "+ zwFeedsResult.getPostUrl() );
            // Hidden comments remove both the comment button and the comment count from the row.
            if(zwFeedsResult.isCommentsHidden()) {
                layoutComment.setVisibility(View.GONE);
                layoutCommentCount.setVisibility(View.GONE);
            }else{
                layoutComment.setVisibility(View.VISIBLE);
                layoutCommentCount.setVisibility(View.VISIBLE);
            }
            // Same name rule as the other rows: non-null, not "null", not empty.
            if (zwFeedsResult.getDisplayName() != null && !zwFeedsResult.getDisplayName().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getDisplayName())) {
                textViewName.setText(zwFeedsResult.getDisplayName());

                // The display name here is highlighted without HTML-encoding, and each exact-case
                // occurrence of the matched text gets the highlight font.
                if(ZWActivity.searchString.length() > 0 && zwFeedsResult.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                    int indexOfStr = zwFeedsResult.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = zwFeedsResult.getDisplayName().substring(indexOfStr, indexOfStr + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewAnnouncement() matchedStr-"+ matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml(zwFeedsResult.getDisplayName().replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                // Picture URLs must be non-null, not "null" and non-empty; otherwise a random
                // fallback avatar is used.
                if (zwFeedsResult.getPicture() != null && !zwFeedsResult.getPicture().equals("null") && zwFeedsResult.getPicture().length() > 0) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(zwFeedsResult.getPicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int randomId = (int)(Math.random()  * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomId]);
                }
                layoutName.setVisibility(View.VISIBLE);
            }
            else {
                // Rows without a usable name still show the name area, with the fixed fallback
                // name.
                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");
                if(ZWActivity.searchString.length() > 0 && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                    int indexOfStr = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(indexOfStr, indexOfStr + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewPostHalf() matchedStr-"+ matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                int randomId = (int)(Math.random()  * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomId]);

            }

            // The report button is hidden when the post's author id equals MainActivity.userId.
            if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                layoutReport.setVisibility(View.GONE);
            }else{
                layoutReport.setVisibility(View.VISIBLE);
            }
            // The link text is shown only for a usable announcement URL. Tapping it opens the URL
            // with ACTION_VIEW, and a start failure is logged.
            if (zwFeedsResult.getAnnouncementUrl() != null && !zwFeedsResult.getAnnouncementUrl().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getAnnouncementUrl())) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                txtViewAnnouncementURL.setOnClickListener(view -> {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(zwFeedsResult.getAnnouncementUrl()));
                        context.startActivity(intent);
                    }catch (Exception e){
                        ApplicationContext.logAppE(TAG, "ERROR- "+e.getMessage());
                    }
                });
            }else{
                txtViewAnnouncementURL.setVisibility(View.GONE);
            }
            // Count strings go in unchanged. The like tap later parses the like count as an int.
            textViewLikeCount.setText(zwFeedsResult.getLikesCount());
            textViewCommentCount.setText(zwFeedsResult.getCommentsCount());
            // lastUpdated must parse as a long, or the bind throws here.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(zwFeedsResult.getLastUpdated()), context));

            // A non-empty ZWActivity.zwName enables the full set of taps; without it, only the row
            // tap is wired, and it opens the user's own profile.
            if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()) {
                  // Post id "00000" skips all tap wiring and loads the post image from a local
                  // file path instead.
                  if(!zwFeedsResult.getPostId().equals("00000")){
                      if (zwFeedsResult.getDisplayName() != null && !zwFeedsResult.getDisplayName().equals("null") && !TextUtils.isEmpty(zwFeedsResult.getDisplayName())) {
                          // The user's own post opens ZWProfileActivity. Anyone else's opens
                          // ZWUserProfileActivity with the post and feedType "post".
                          imageViewFriendPhoto.setOnClickListener(view -> {
                              if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                                  Intent intent = new Intent(context, ZWProfileActivity.class);
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }else{
                                  Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                  intent.putExtra("model", zwFeedsResult);
                                  intent.putExtra("feedType", "post");
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }
                          });

                          textViewName.setOnClickListener(view -> {
                              if(zwFeedsResult.getUserId().equals(MainActivity.userId)) {
                                  Intent intent = new Intent(context, ZWProfileActivity.class);
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }else{
                                  Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                  intent.putExtra("model", zwFeedsResult);
                                  intent.putExtra("feedType", "post");
                                  context.startActivity(intent);
                                  ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                              }
                          });
                      }

                      // Records the row position in ZWActivity before opening the detail screen
                      // with the comment view set to open and the like view not.
                      layoutCommentCount.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() layoutCommentCount.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          zwViewActivity.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                          zwViewActivity.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                          zwViewActivity.putExtra("POST_ID_TO_BE_OPEN", zwFeedsResult.getPostId());
                          zwViewActivity.putExtra("isStack", "false");
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      // Same launch as the comment count, but asking the detail screen to open the
                      // like view.
                      layoutLikeCount.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() layoutLikeCount.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          zwViewActivity.putExtra("AUTO_OPEN_COMMENT_VIEW", false);
                          zwViewActivity.putExtra("AUTO_OPEN_LIKE_VIEW", true);
                          zwViewActivity.putExtra("POST_ID_TO_BE_OPEN", zwFeedsResult.getPostId());
                          zwViewActivity.putExtra("isStack", "false");
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      // Opens the detail screen without the auto-open flags. notifyDataSetChanged
                      // is called first, so every visible row is bound again.
                      layoutHolder.setOnClickListener(view -> {
                          ApplicationContext.logApp(TAG, "setViewAnnouncement() imageView.setOnClick()-> likeCount-> " + zwFeedsResult.getLikesCount() + ", postID- " + zwFeedsResult.getPostId());
                          ZWActivity.reportedPostPosition = position;
                          Intent zwViewActivity = new Intent(context, ZWViewActivity.class);
                          zwViewActivity.putExtra("clickOn", "ZWFragment");
                          zwViewActivity.putExtra("model", zwFeedsResult);
                          zwViewActivity.putExtra("isStack", "false");
                          notifyDataSetChanged();
                          context.startActivity(zwViewActivity);
                          ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                      });

                      // Updates the heart, count and model at once, then sends the request. Liking
                      // adds one: "5" becomes "6". Unliking subtracts one and clamps at zero: "0"
                      // stays "0". A non-numeric like count makes parseInt throw inside the tap.
                      imageViewLike.setOnClickListener(view -> {
                          String postId = zwFeedsResult.getPostId();
                          int likeCount = Integer.parseInt(zwFeedsResult.getLikesCount());
                          ApplicationContext.logApp(TAG, "imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);

                          if (!zwFeedsResult.isLikedByMe()) {
                              imageViewLike.setImageResource(R.drawable.heart_selected_new);
                              textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                              imageViewBangView.setSelected(true);
                              imageViewBangView.likeAnimation();
                              textViewLikeCount.setText("" + (likeCount + 1));
                              zwFeedsResult.setLikesCount("" + (likeCount + 1));
                              zwFeedsResult.setLikedByMe(true);
                          } else {
                              imageViewLike.setImageResource(R.drawable.heart_black_new);
                              textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                              imageViewBangView.setSelected(false);
                              likeCount = likeCount - 1;
                              textViewLikeCount.setText("" + (likeCount <= 0 ? 0 : likeCount));
                              zwFeedsResult.setLikesCount("" + (likeCount <= 0 ? 0 : likeCount));
                              zwFeedsResult.setLikedByMe(false);
                          }
                          ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);
                          // The request result does not undo the local change; a failure leaves
                          // the optimistic count in place.
                          addLike(postId, position, zwFeedsResult);
                      });

                      // Report taps fill ZWActivity's static report fields with this post before
                      // reportPost reads them.
                      layoutReport.setOnClickListener(view -> {
                          ZWActivity.reportedPostPosition = position;
                          ZWActivity.reportedPostId = zwFeedsResult.getPostId();
                          ZWActivity.reportedUserId = zwFeedsResult.getUserId();
                          ZWActivity.reportedFeedType = "post";
                          // Open Report Post Dialog.
                          ((ZWActivity) context).reportPost();
                      });
                  }else{
                      // Placeholder post id: the post image is a local file.
                      String uriPostUrl = zwFeedsResult.getPostUrl().toString().contains("file:///") ? zwFeedsResult.getPostUrl(): "file://"+zwFeedsResult.getPostUrl();
                      Glide.with(context).load(uriPostUrl).into(imageViewPost);
                  }
            } else {
                // Without a ZWActivity.zwName, the row tap opens the user's own profile.
                layoutHolder.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ZWProfileActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                });
            }

            // The heart and count shading are set from the model at the end of every bind, so
            // recycled views match the post's liked state.
            if (zwFeedsResult.isLikedByMe() == false) {
                imageViewLike.setImageResource(R.drawable.heart_black_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
            }
        }

        /**
         * Sends a like request on a background thread and, on the main thread, replaces rootData
         * at the given position when the server answers with "success" equal to "true". Any other
         * answer, including the connection failure text that is not JSON, changes nothing.
         */
        public void addLike(final String snapId, int position, FriendsPostResult current){
            AsyncTask<Void, Void, String> addPostLike = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    try {
                        String responseString = "";
                        // Post id and user id are appended to the POST_LIKE URL as query
                        // parameters, and the request body is empty.
                        HttpPost httpPost = new HttpPost(ApiHandler.POST_LIKE + "?postId="+snapId+"&userId="+userId);
                        HttpResponse httpResponse = ApiHandler.executeAPICall(httpPost, context);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        responseString = EntityUtils.toString(httpEntity, "UTF_8");
                        return responseString;
                    }catch ( Exception e){
                        Log.d("JWP", e.toString());
                        // A fixed non-JSON message; parsing it in onPostExecute throws, and that
                        // is caught there.
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String response) {
                    try {
                        // Runs on the main thread. A missing "success" key throws and is caught.
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        if(success.equals("true")){

                            ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + current.getLikesCount() + ", position- "+ position);

                            // The replacement wrapper copies only the data type, rendered type and
                            // date from the old row and adds the updated post result. The adapter
                            // is not notified, since the row already shows the locally updated
                            // state.
                            ZWFeedsBeforeRendered outer = new ZWFeedsBeforeRendered();

                            outer.setDataType(rootData.get(position).getDataType());
                            outer.setRenderedType(rootData.get(position).getRenderedType());
                            outer.setDate(rootData.get(position).getDate());
                            outer.setZwFeedsResult(current);

                            // Remove then insert at the same index keeps the list size and the
                            // other rows' positions.
                            rootData.remove(position);
                            rootData.add(position, outer);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            addPostLike.execute();
        }
    }

    /**
     * View holder for a feed item that carries a YouTube video link.
     *
     * Holder that sends likes for a feed post.
     */
    class LayoutPostYouTubeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHeader, layoutLikeCount, layoutCommentCount, layoutComment, layoutHolder;
        private RelativeLayout layoutName, layoutReport;
        private ImageView imageViewFriendPhoto, imageViewPlay, imageViewLike, imageViewShare;
        private TextView textViewTime, textViewLikeCount, textViewCommentCount, textViewName;
        private TextView textViewCaption;
        private YouTubeThumbnailView youTubeThumbnailView;
        private SmallBangView imageViewBangView;
        /**
         * Caption span text, rebuilt on each bind that has a caption.
         */
        Spannable spannable = null;

        /**
         * Looks up the YouTube row's views once, including the thumbnail view and the like
         * animation view.
         */
        public LayoutPostYouTubeViewHolder(View view) {
            super(view);

            layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
            layoutHolder = (LinearLayout) view.findViewById(R.id.layoutHolder);
            layoutLikeCount = (LinearLayout) view.findViewById(R.id.layoutLikeCount);
            layoutCommentCount = (LinearLayout) view.findViewById(R.id.layoutCommentCount);
            layoutComment = (LinearLayout) view.findViewById(R.id.layoutComment);
            layoutName = (RelativeLayout) view.findViewById(R.id.layoutName);
            layoutReport = (RelativeLayout) view.findViewById(R.id.layoutReport);
            imageViewFriendPhoto = (ImageView) view.findViewById(R.id.imageViewFriendPhoto);
            imageViewPlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            imageViewLike = (ImageView) view.findViewById(R.id.imageViewLike);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            textViewLikeCount = (TextView) view.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) view.findViewById(R.id.textViewCommentCount);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            textViewCaption = (TextView) view.findViewById(R.id.textViewCaption);
            youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.youtubeThumbnail);
            imageViewBangView = (SmallBangView) view.findViewById(R.id.imageViewBangView);
        }

        /**
         * Fills the YouTube row: a thumbnail and play button for the video, then caption, author,
         * counts and taps. Profile, detail, like and report taps need a non-empty
         * ZWActivity.zwName and a post id other than "00000".
         */
        public void setViewYouTube(int position, final ZWFeedsBeforeRendered model) {
            // The header shows only on the feed's first row.
            if (position == 0)
                layoutHeader.setVisibility(View.VISIBLE);
            else
                layoutHeader.setVisibility(View.GONE);
            final FriendsPostResult current = model.getZwFeedsResult();
            new ArrayList<FriendsPostResult>().add(current);

            ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
            // With no video path, the thumbnail and play icon are left as they were from any
            // earlier bind, and only a log line is written.
            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                try {
                    // The thumbnail view and play icon are shown only after a thumbnail arrives. A
                    // thumbnail error shows neither.
                    final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            youTubeThumbnailView.setVisibility(View.VISIBLE);
                            imageViewPlay.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                        }
                    };
                    try {
                        // Initialization reports back through a callback. The thumbnail loader
                        // arrives only on success, and failure does nothing.
                        youTubeThumbnailView.initialize(youTube_api_key, new YouTubeThumbnailView.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                String youTubeVideoId = "";
                                // The video id is the text after the last '=' when there is one,
                                // otherwise after the last '/'. For example, a path ending
                                // "v=abc123" gives "abc123", and one ending "/abc123" also gives
                                // "abc123".
                                if (current.getVideoPath().contains("=")) {
                                    int posUrl = current.getVideoPath().lastIndexOf('=');
                                    youTubeVideoId = current.getVideoPath().substring(posUrl);
                                    // substring(1) drops the separator itself, which the previous
                                    // substring kept.
                                    youTubeVideoId = youTubeVideoId.substring(1);
                                } else {
                                    int posUrl = current.getVideoPath().lastIndexOf('/');
                                    youTubeVideoId = current.getVideoPath().substring(posUrl);
                                    youTubeVideoId = youTubeVideoId.substring(1);
                                }
                                youTubeThumbnailLoader.setVideo(youTubeVideoId);
                                // The loaded-listener shows the views once this video's thumbnail
                                // is ready.
                                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                            }

                            @Override
                            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The play tap extracts the id again the same way and opens the standalone
                    // player, starting at 0 ms with autoplay and lightbox mode on.
                    imageViewPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
                            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                                String youTubeVideoId = "";
                                if (current.getVideoPath().contains("=")) {
                                    int posUrl = current.getVideoPath().lastIndexOf('=');
                                    youTubeVideoId = current.getVideoPath().substring(posUrl);
                                    youTubeVideoId = youTubeVideoId.substring(1);
                                } else {
                                    int posUrl = current.getVideoPath().lastIndexOf('/');
                                    youTubeVideoId = current.getVideoPath().substring(posUrl);
                                    youTubeVideoId = youTubeVideoId.substring(1);
                                }
                                Intent intent = null;
                                // The cast needs the adapter's context to be an Activity.
                                intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, youTube_api_key, youTubeVideoId, 0, true, true);
                                context.startActivity(intent);
                            } else {
                                // Shown only when the post has no video path at tap time.
                                Toast.makeText(context, "Video not Found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setViewYouTube() play video  ERROR- " + e.getMessage());
                    // If setting up the thumbnail or the tap throws, the play icon is still made
                    // visible.
                    imageViewPlay.setVisibility(View.VISIBLE);
                }
            } else {
                ApplicationContext.logAppE(TAG, "setViewYouTube() play video  ERROR- Video not Found.");
            }

            // A usable caption is non-null, not "null" and non-empty; otherwise the caption view
            // is hidden.
            if (current.getCaption() != null && !current.getCaption().equals("null") && !TextUtils.isEmpty(current.getCaption())) {
                textViewCaption.setText(current.getCaption());

                // Colour each hashtag up to the next space (or the end of the caption)
                spannable = new SpannableString(current.getCaption());
                // Each '#' starts a blue span that ends at the next space after it, or at the end.
                // For example, "go #fun now" colours indices 3 to 7, which is "#fun".
                for (int i = current.getCaption().indexOf("#", 0); i != -1;
                     i = current.getCaption().indexOf("#", i + 1)) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)),
                            i, (current.getCaption().indexOf(" ", i + 1) != -1 ? current.getCaption().indexOf(" ", i + 1) : current.getCaption().length()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textViewCaption.setText(spannable);

                // A search match replaces the hashtag spans with HTML text, so coloured hashtags
                // are not shown while a match is highlighted. Caption and match are both
                // HTML-escaped first, so caption markup shows as literal text, and each escaped
                // exact-case occurrence is wrapped.
                if (ZWActivity.searchString.length() > 0 && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getCaption().substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewYouTube() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    textViewCaption.setText(Html.fromHtml(TextUtils.htmlEncode(current.getCaption()).replace(encodedMatch, "<font color=\"#e8cb3a\">" + encodedMatch + "</font>")));

                }

                textViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int offset = textViewCaption.getOffsetForPosition(event.getX(), event.getY());
                            String word = ApplicationContext.findWordForRightHanded(textViewCaption.getText().toString(), offset);
                            ApplicationContext.logApp(TAG, "setViewYouTube() textViewCaption.setOnTouch() CLICKED WORD- " + word);
                            ApplicationContext.logApp(TAG, "setViewYouTube() textViewCaption.setOnTouch() Caption- " + textViewCaption.getText().toString());
                            if (word.toLowerCase().startsWith("www."))
                                word = "https://" + word.toLowerCase().trim();
                            if (word.startsWith("http://") || word.startsWith("https://")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(word));
                                context.startActivity(i);
                            } else if (word.startsWith("#")) {
                                ((ZWActivity) context).hashtagSearched(word);
                            }
                        }
                        return false;
                    }
                });

                textViewCaption.setVisibility(View.VISIBLE);
            } else
                textViewCaption.setVisibility(View.GONE);

            ApplicationContext.logApp(TAG, "setViewYouTube() isCommentsHidden()- " + current.isCommentsHidden() + ", URL- " + current.getPostUrl());
            // Hidden comments remove both the comment button and the comment count.
            if (current.isCommentsHidden()) {
                layoutComment.setVisibility(View.GONE);
                layoutCommentCount.setVisibility(View.GONE);
            } else {
                layoutComment.setVisibility(View.VISIBLE);
                layoutCommentCount.setVisibility(View.VISIBLE);
            }

            if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
                textViewName.setText(current.getDisplayName());
                // The display name is HTML-escaped before the match is wrapped, so markup in names
                // shows as text.
                if (ZWActivity.searchString.length() > 0 && current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getDisplayName().substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewYouTube() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    textViewName.setText(Html.fromHtml(TextUtils.htmlEncode(current.getDisplayName()).replace(encodedMatch, "<font color=\"#e8cb3a\">" + encodedMatch + "</font>")));
                }
                // A usable picture URL loads the avatar; otherwise a random fallback avatar is
                // used.
                if (current.getPicture() != null && !current.getPicture().equals("null") && current.getPicture().length() > 0) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(current.getPicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int random = (int) (Math.random() * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
                }
                layoutName.setVisibility(View.VISIBLE);
            } else {
                // Anonymous rows show the fallback name, highlighted like a real name when it
                // matches the search.
                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");
                if (ZWActivity.searchString.length() > 0 && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                }
                int random = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
            }

            // The report button is hidden on the user's own posts.
            if (current.getUserId().equals(MainActivity.userId))
                layoutReport.setVisibility(View.GONE);
            else
                layoutReport.setVisibility(View.VISIBLE);

            textViewLikeCount.setText(current.getLikesCount());
            textViewCommentCount.setText(current.getCommentsCount());
            // lastUpdated must be numeric, or the bind throws.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(current.getLastUpdated()), context));
            // Share is wired only for post ids other than "00000".
            if (!current.getPostId().equals("00000")) {
                imageViewShare.setOnClickListener(view -> {
                    ApplicationContext.logApp(TAG, "setViewYouTube() imageViewShare.setOnClick() getPostUrl- " + current.getPostUrl());
                    ApplicationContext.shareZWFeed(context, current.getPostId());
                });
            }
            // Without a ZWActivity.zwName, the row tap leads to the user's own profile, and the
            // like and report taps are not wired.
            if (ZWActivity.zwName == null || ZWActivity.zwName.equals("null") || ZWActivity.zwName.isEmpty()) {
                layoutHolder.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ZWProfileActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                });
            } else {
                if (!current.getPostId().equals("00000")) {
                    if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
                        // Own posts open ZWProfileActivity; others open ZWUserProfileActivity with
                        // this post and feedType "post".
                        imageViewFriendPhoto.setOnClickListener(view -> {
                            if (current.getUserId().equals(MainActivity.userId)) {
                                Intent intent = new Intent(context, ZWProfileActivity.class);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            } else {
                                Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                intent.putExtra("model", current);
                                intent.putExtra("feedType", "post");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            }
                        });
                        textViewName.setOnClickListener(view -> {
                            if (current.getUserId().equals(MainActivity.userId)) {
                                Intent intent = new Intent(context, ZWProfileActivity.class);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            } else {
                                Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                intent.putExtra("model", current);
                                intent.putExtra("feedType", "post");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            }
                        });
                    }

                    // Records the position in ZWActivity, then opens the detail screen for this
                    // post without auto-opening comments or likes.
                    layoutHolder.setOnClickListener(view -> {
                        ApplicationContext.logApp(TAG, "setViewYouTube() imageView.setOnClick()-> likeCount-> " + current.getLikesCount() + ", postID- " + current.getPostId());
                        ZWActivity.reportedPostPosition = position;
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "ZWFragment");
                        intent.putExtra("model", current);
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });
                    // Opens the detail screen with the comment view set to open, and names the
                    // post to open by id.
                    layoutCommentCount.setOnClickListener(view -> {
                        ApplicationContext.logApp(TAG, "setViewYouTube() layoutCommentCount.setOnClick()-> likeCount-> " + current.getLikesCount() + ", postID- " + current.getPostId());
                        ZWActivity.reportedPostPosition = position;
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "ZWFragment");
                        intent.putExtra("model", current);
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                        intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });
                    // Opens the detail screen with the like view set to open.
                    layoutLikeCount.setOnClickListener(view -> {
                        ApplicationContext.logApp(TAG, "setViewYouTube() layoutLikeCount.setOnClick()-> likeCount-> " + current.getLikesCount() + ", postID- " + current.getPostId());
                        ZWActivity.reportedPostPosition = position;
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "ZWFragment");
                        intent.putExtra("model", current);
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", false);
                        intent.putExtra("AUTO_OPEN_LIKE_VIEW", true);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });
                    // Optimistic like toggle: the count goes up by one on like, and down by one
                    // but not below zero on unlike, before the request is sent. For example, "0"
                    // unliked stays "0".
                    imageViewLike.setOnClickListener(view -> {
                        String postId = current.getPostId();
                        int like_count = Integer.parseInt(current.getLikesCount());
                        ApplicationContext.logApp(TAG, "setViewYouTube() imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + current.getLikesCount() + ", position- " + position);
                        if (!current.isLikedByMe()) {
                            imageViewLike.setImageResource(R.drawable.heart_selected_new);
                            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                            imageViewBangView.setSelected(true);
                            imageViewBangView.likeAnimation();
                            like_count = like_count + 1;
                            textViewLikeCount.setText("" + like_count);
                            current.setLikesCount("" + like_count);
                            current.setLikedByMe(true);
                        } else {
                            imageViewLike.setImageResource(R.drawable.heart_black_new);
                            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                            imageViewBangView.setSelected(false);
                            like_count = like_count - 1;
                            if (like_count <= 0)
                                like_count = 0;
                            textViewLikeCount.setText("" + like_count);
                            current.setLikesCount("" + like_count);
                            current.setLikedByMe(false);
                        }
                        ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + current.getLikesCount() + ", position- " + position);
                        addLike(postId, position, current);
                    });

                    // Fills the static report fields with this post before calling reportPost.
                    layoutReport.setOnClickListener(view -> {
                        ZWActivity.reportedPostPosition = position;
                        ZWActivity.reportedPostId = current.getPostId();
                        ZWActivity.reportedUserId = current.getUserId();
                        ZWActivity.reportedFeedType = "post";
                        ((ZWActivity) context).reportPost();
                    });
                } else {
                    String imageUriString;
                    if (current.getPostUrl().toString().contains("file:///"))
                        imageUriString = current.getPostUrl();
                    else {
                        imageUriString = "file://" + current.getPostUrl();
                    }
                }
            }


            // Heart icon and count shading follow the model's liked flag on every bind.
            if (!current.isLikedByMe()) {
                imageViewLike.setImageResource(R.drawable.heart_black_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
            } else {
                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
            }

        }

        // Sends the like to the server and, on success, replaces the cached feed item at the position.
        public void addLike(final String snapId, final int pos, final FriendsPostResult current) {
            AsyncTask<Void, Void, String> episodesTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Stays null only until the request finishes or fails; either way a string is
                    // returned.
                    String response = null;
                    try {
                        response = EntityUtils.toString(ApiHandler.executeAPICall(new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId
                                + "&userId=" + userId), context).getEntity(), "UTF_8");
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        response = "Unable to connect server.";
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String s) {
                    try {
                        // A failure message or a missing "success" key throws here and is caught,
                        // leaving rootData unchanged.
                        JSONObject jsonObject = new JSONObject(s);
                        if(jsonObject.getString("success").equals("true")) {
                            ApplicationContext.logApp(TAG,"addLike() onPostExecute(), likeCount-> "+current.getLikesCount()+", position- "+pos);

                            // The new wrapper takes the old row's data type, rendered type and
                            // date plus the updated post result, and nothing else from the old
                            // wrapper.
                            ZWFeedsBeforeRendered mPost = new ZWFeedsBeforeRendered();
                            mPost.setDataType(rootData.get(pos).getDataType());
                            mPost.setRenderedType(rootData.get(pos).getRenderedType());
                            mPost.setDate(rootData.get(pos).getDate());
                            mPost.setZwFeedsResult(current);

                            // Replaces the row in place without notifying the adapter; the view
                            // already shows the change.
                            rootData.remove(pos);
                            rootData.add(pos, mPost);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            episodesTask.execute();
        }
    }

    /**
     * Holder for a full post; it caches its child views once so binding does not repeat the
     * lookups.
     *
     * Holder for the full-size post row: header, media, caption, author, counts, like, share and
     * report.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caption span text, rebuilt each time a caption is bound.
         */
        Spannable spannable = null;
        /**
         * Play-icon overlay over the post image, hidden while a preview is playing.
         */
        private final ImageView imgViewVideoOverlay;
        private LinearLayout layoutComment, layoutCommentCount, layoutLikeCount, layoutHeader, layoutHolder, videoHolder;
        private RelativeLayout layoutNotification, layoutReport, layoutName;
        private ImageView imageViewPost, imageViewFriendPhoto, imageViewShare,imageViewLike;
        private ZlenVideoView videoViewPost;
        private TextView textViewName, textViewLikeCount, textViewCommentCount, textViewCaption, textViewTime;
        private SmallBangView imageViewBangView;

        /**
         * Used for both full and half post layouts, so both must hold these ids.
         */
        public LayoutPostFullViewHolder(View view) {
            super(view);

            layoutComment = (LinearLayout) view.findViewById(R.id.layoutComment);
            layoutCommentCount = (LinearLayout) view.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = (LinearLayout) view.findViewById(R.id.layoutLikeCount);
            layoutHolder = (LinearLayout) view.findViewById(R.id.layoutHolder);
            videoHolder = (LinearLayout) view.findViewById(R.id.videoHolder);
            imageViewPost = (ImageView) view.findViewById(R.id.imageViewPost);
            videoViewPost = (ZlenVideoView) view.findViewById(R.id.videoViewPost);
            layoutNotification = (RelativeLayout) view.findViewById(R.id.layoutNotification);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            imageViewFriendPhoto = (ImageView) view.findViewById(R.id.imageViewFriendPhoto);
            layoutReport = (RelativeLayout) view.findViewById(R.id.layoutReport);
            textViewLikeCount = (TextView) view.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) view.findViewById(R.id.textViewCommentCount);
            imageViewLike = (ImageView) view.findViewById(R.id.imageViewLike);
            textViewCaption = (TextView) view.findViewById(R.id.textViewCaption);
            imgViewVideoOverlay = (ImageView) view.findViewById(R.id.imgViewVideoOverlay);
            imageViewBangView = (SmallBangView) view.findViewById(R.id.imageViewBangView);
            layoutName = (RelativeLayout) view.findViewById(R.id.layoutName);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
        }

        /**
         * Reverses playVideo's view changes: image and overlay visible, video area hidden, then
         * the player is stopped.
         */
        public void stopVideo() {
            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() stopVideo()");
            imageViewPost.setVisibility(View.VISIBLE);
            imgViewVideoOverlay.setVisibility(View.VISIBLE);
            videoHolder.setVisibility(View.GONE);
            videoViewPost.stop();
        }

        // Plays the thumbnail clip, or the full video when there is no thumbnail, in a loop.
        @SuppressLint("WrongConstant")
        public void playVideo(ZWFeedsBeforeRendered zwFeedsBeforeRendered) {
            FriendsPostResult zwFeedsResult = zwFeedsBeforeRendered.getZwFeedsResult();
            ApplicationContext.logApp(TAG, "LayoutPostFullViewHolder() playVideo() VideoPath -" + zwFeedsResult.getVideoPath()+", videoThumb- "+zwFeedsResult.getVideoThumbnail());

            // Only null sends it to the full video path. An empty thumbnail string is passed to
            // the player as is.
            String videoPath = zwFeedsResult.getVideoThumbnail();
            if(videoPath == null) {
                videoPath = zwFeedsResult.getVideoPath();
            }

            if (videoPath != null) {
                try {
                    // Sets scale, source and playback before showing the video area. If any of
                    // these throws, the error is logged, and the image and overlay stay as they
                    // were.
                    videoViewPost.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                    videoViewPost.setDataSource(videoPath);
                    videoViewPost.play();
                    videoViewPost.setLooping(true);
                    videoHolder.setVisibility(View.VISIBLE);
                    imgViewVideoOverlay.setVisibility(View.GONE);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "VIDEO ERROR- " + e.getMessage());
                }
            }


        }

        /**
         * Fills a full or half post row. The first five feed rows with a video start playing at
         * bind time; the rest wait for the scroll listener. Profile, detail, like and report taps
         * need a non-empty ZWActivity.zwName and a post id other than "00000".
         */
        public void setViewPostFull(final int position, ZWFeedsBeforeRendered zwFeedsBeforeRendered) {

            // The header shows only on the first feed row.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            FriendsPostResult current = zwFeedsBeforeRendered.getZwFeedsResult();
            final ArrayList<FriendsPostResult> zwFeedsList = new ArrayList<>();
            zwFeedsList.add(current);

            ApplicationContext.logApp(TAG,"setViewPostFull() current.getPostUrl -" + current.getPostUrl());

            try {
                //WORK WITH IMAGE
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                if(current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())){
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    // Adapter positions 0 to 4 start their preview during binding. Later positions
                    // start only from the scroll listener after scrolling stops.
                    if(position == 0 || position == 1 || position == 2
                            || position == 3 || position == 4){
                        playVideo(zwFeedsBeforeRendered);
                        // These calls show the video area and hide the image even when playVideo
                        // caught an error.
                        imageViewPost.setVisibility(View.GONE);
                        videoHolder.setVisibility(View.VISIBLE);
                    }
                }else{
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                // The post image is loaded whether or not it is on screen now, so the image view
                // is filled if the video area is hidden again.
                RequestCreator requestCreator = Picasso.get().load(current.getPostUrl());
                requestCreator.priority(Picasso.Priority.HIGH);
                requestCreator.into(imageViewPost);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG,"setViewPostFull() IMAGE ERROR- " + e.getMessage());
            }
            if (current.getCaption() != null && !current.getCaption().equals("null")
                    && !TextUtils.isEmpty(current.getCaption())) {
                textViewCaption.setText(current.getCaption());

                // colour every hashtag up to the next space (or the end of the caption)
                spannable = new SpannableString(current.getCaption());
                // pFrom stays 0, so only pTo reaching -1 ends the loop. Each span runs from a '#'
                // to the next space after it, or to the end of the caption.
                int pFrom = 0;
                int pTo = current.getCaption().indexOf("#", pFrom);
                while (pTo != -1 && pFrom != -1) {
                    spannable.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.blue_500)), pTo,
                            (current.getCaption()).indexOf(" ", pTo + 1) != -1
                                    ? (current.getCaption()).indexOf(" ", pTo + 1)
                                    : current.getCaption().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pTo = current.getCaption().indexOf("#", pTo + 1);
                }
                textViewCaption.setText(spannable);

                // A search match replaces the coloured hashtags with escaped HTML that wraps each
                // exact-case occurrence of the matched text.
                if(ZWActivity.searchString.length() > 0
                        && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    int start = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getCaption().substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostFull() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    textViewCaption.setText(Html.fromHtml(TextUtils.htmlEncode(current.getCaption()).replace(encodedMatch, "<font color=\"#e8cb3a\">"+encodedMatch+"</font>")));
                }

                // On touch-down, the word at the touched offset is opened as a link or sent as a
                // hashtag search. Returning false keeps normal text touch handling.
                textViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int offset = textViewCaption.getOffsetForPosition(event.getX(), event.getY());

                            String clickedWord = ApplicationContext.findWordForRightHanded(
                                    textViewCaption.getText().toString(),offset);

                            ApplicationContext.logApp(TAG,"setViewPostFull() textViewCaption.setOnTouch() CLICKED WORD- " + clickedWord);
                            ApplicationContext.logApp(TAG,"setViewPostFull() textViewCaption.setOnTouch() Caption- " + textViewCaption.getText().toString());

                            if (clickedWord.toLowerCase().startsWith("www.")) {
                                clickedWord = "https://" + clickedWord.toLowerCase().trim();
                            }
                            if (clickedWord.startsWith("http://") || clickedWord.startsWith("https://")) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedWord));
                                context.startActivity(intent);
                            }else if (clickedWord.startsWith("#")) {
                                ((ZWActivity)context).hashtagSearched(clickedWord);
                            }
                        }
                        return false;
                    }
                });
                textViewCaption.setVisibility(View.VISIBLE);
            } else {
                textViewCaption.setVisibility(View.GONE);
            }

            ApplicationContext.logApp(TAG,"setViewPostFull() isCommentsHidden()- " + current.isCommentsHidden()
                            + ", URL- " + current.getPostUrl());
            // Hidden comments remove both the comment button and the count.
            if (current.isCommentsHidden()) {
                layoutComment.setVisibility(View.GONE);
                layoutCommentCount.setVisibility(View.GONE);
            } else {
                layoutComment.setVisibility(View.VISIBLE);
                layoutCommentCount.setVisibility(View.VISIBLE);
            }

            if (current.getDisplayName() != null && !current.getDisplayName().equals("null")
                    && !TextUtils.isEmpty(current.getDisplayName())) {
                textViewName.setText(current.getDisplayName());

                // Highlights each escaped exact-case occurrence of the search match in the display
                // name.
                if(ZWActivity.searchString.length() > 0
                        && current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    int start = current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getDisplayName().substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostFull() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    textViewName.setText(Html.fromHtml(TextUtils.htmlEncode(current.getDisplayName()).replace(encodedMatch, "<font color=\"#e8cb3a\">"+encodedMatch+"</font>")));
                }

                // A usable picture URL loads the avatar; otherwise a random fallback avatar is
                // picked for this bind.
                if (current.getPicture() != null && !current.getPicture().equals("null")
                        && current.getPicture().length() > 0) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(current.getPicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{

                    int random = (int) (Math.random() * randomImagesAnonymous.length);

                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
                }

                layoutName.setVisibility(View.VISIBLE);

            } else {

                // Anonymous rows keep the name area visible and show the fixed fallback name.
                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");

                if(ZWActivity.searchString.length() > 0
                        && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    int start = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                int random = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
            }
            // Report stays hidden on the user's own posts, as judged by MainActivity.userId.
            if (current.getUserId().equals(MainActivity.userId)) {
                layoutReport.setVisibility(View.GONE);
            } else {
                layoutReport.setVisibility(View.VISIBLE);
            }

            textViewLikeCount.setText(current.getLikesCount());
            textViewCommentCount.setText(current.getCommentsCount());

            // A non-numeric lastUpdated throws out of the bind.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(current.getLastUpdated()), context));


            // Share is wired only for post ids other than "00000", and it shares by post id.
            if(!current.getPostId().equals("00000")){
                imageViewShare.setOnClickListener(view -> {
                    ApplicationContext.logApp(TAG,"setViewPostFull() imageViewShare.setOnClick() getPostUrl- " + current.getPostUrl());
                    ApplicationContext.shareZWFeed(context,current.getPostId());
                });
            }

            // The full tap set needs a non-empty ZWActivity.zwName; otherwise only the row tap,
            // which opens the user's own profile, is wired.
            if ((ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty())) {

                // Post id "00000" skips every tap below and loads the post image from a local file
                // instead.
                if (!current.getPostId().equals("00000")) {

                    if (current.getDisplayName() != null && !current.getDisplayName().equals("null")
                            && !TextUtils.isEmpty(current.getDisplayName())) {
                        // Own posts open ZWProfileActivity; others open ZWUserProfileActivity with
                        // this post and feedType "post".
                        imageViewFriendPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(current.getUserId().equals(MainActivity.userId)){
                                    Intent intent = new Intent(context, ZWProfileActivity.class);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                                }else{
                                    Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                    intent.putExtra("model", current);
                                    intent.putExtra("feedType", "post");
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                                }
                            }
                        });
                        textViewName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(current.getUserId().equals(MainActivity.userId)){
                                    Intent intent = new Intent(context, ZWProfileActivity.class);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                }else{

                                    Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                    intent.putExtra("model", current);
                                    intent.putExtra("feedType", "post");
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                                }
                            }
                        });

                    }
                    // Records the row position in ZWActivity before opening the detail screen for
                    // this post.
                    layoutHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ApplicationContext.logApp(TAG,"setViewPostFull() imageView.setOnClick()-> likeCount-> " + current.getLikesCount()
                                    + ", postID- " + current.getPostId());

                            ZWActivity.reportedPostPosition = position;

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "ZWFragment");
                            intent.putExtra("model", current);
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
                    // Opens the detail screen with the comment view set to open for this post id.
                    layoutCommentCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ApplicationContext.logApp(TAG,"setViewPostFull() layoutCommentCount.setOnClick()-> likeCount-> " + current.getLikesCount()
                                    + ", postID- " + current.getPostId());

                            ZWActivity.reportedPostPosition = position;

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "ZWFragment");
                            intent.putExtra("model", current);
                            intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                            intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                            intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
                    // Opens the detail screen with the like view set to open for this post id.
                    layoutLikeCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ApplicationContext.logApp(TAG,"setViewPostFull() layoutLikeCount.setOnClick()-> likeCount-> " + current.getLikesCount()
                                    + ", postID- " + current.getPostId());

                            ZWActivity.reportedPostPosition = position;

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "ZWFragment");
                            intent.putExtra("model", current);
                            intent.putExtra("AUTO_OPEN_COMMENT_VIEW", false);
                            intent.putExtra("AUTO_OPEN_LIKE_VIEW", true);
                            intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
                    // Toggles the like locally and then sends it. Liking adds one; unliking
                    // subtracts one and clamps at zero, so "1" becomes "0" and "0" stays "0".
                    imageViewLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String postId = current.getPostId();
                            int likes = Integer.parseInt(current.getLikesCount());

                            ApplicationContext.logApp(TAG,"setViewPostFull() imageViewLike.setOnClick() postId-> " + postId
                                    + ", before likeCount-> " + current.getLikesCount() + ", position- " + position);

                            if (!current.isLikedByMe()) {

                                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                imageViewBangView.setSelected(true);
                                imageViewBangView.likeAnimation();
                                textViewLikeCount.setText("" + (likes + 1));
                                current.setLikesCount("" + (likes + 1));
                                current.setLikedByMe(true);
                            } else {

                                imageViewLike.setImageResource(R.drawable.heart_black_new);
                                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                imageViewBangView.setSelected(false);
                                int count = likes-1;
                                if(count <=0){
                                    count = 0;
                                }
                                textViewLikeCount.setText("" + count);
                                current.setLikesCount("" + count);
                                current.setLikedByMe(false);
                            }
                            ApplicationContext.logApp(TAG,"imageViewLike.setOnClick()->  likeCount-> " + current.getLikesCount()
                                    + ", position- " + position);

                            // Sent after the local change. A failed request leaves the local count
                            // and heart as set here.
                            addLike(postId, position,current);
                        }
                    });
                    // Fills ZWActivity's static report fields with this post, then calls
                    // reportPost.
                    layoutReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ZWActivity.reportedPostPosition = position;
                            ZWActivity.reportedPostId = current.getPostId();
                            ZWActivity.reportedUserId = current.getUserId();
                            ZWActivity.reportedFeedType = "post";

                            ((ZWActivity)context).reportPost();
                        }
                    });

                } else {

                    String photoPath = "file://" + current.getPostUrl();
                    if(current.getPostUrl().toString().contains("file:///")){
                        photoPath = current.getPostUrl();
                    }
                    Glide.with(context)
                            .load(photoPath)
                            .into(imageViewPost);
                }
            }else{
                // Without a ZWActivity.zwName, the row opens the user's own profile.
                layoutHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ZWProfileActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });
            }

            // The heart and count shading are reset from the model's liked flag at the end of each
            // bind.
            if (!current.isLikedByMe()) {

                imageViewLike.setImageResource(R.drawable.heart_black_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
            } else {

                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));

            }
        }

        /**
         * Sends the like on a background thread. On a "success" of "true", rootData at the
         * bind-time position is replaced with a wrapper carrying this post result. Failures and
         * non-JSON answers are printed and change nothing.
         */
        public void addLike(final String snapId, final int position, final FriendsPostResult zwFeedsResult) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        HttpPost httpPost = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                        // The response body is decoded as UTF-8. Any exception, including a null
                        // response, gives the fixed failure message.
                        return EntityUtils.toString(ApiHandler.executeAPICall(httpPost, context).getEntity(), "UTF-8");
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());
                        return "Unable to connect server.";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        // Only the exact string "true" counts as success.
                        if (jsonObject.getString("success").equals("true")) {
                            ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + zwFeedsResult.getLikesCount() + ", position- " + position);
                            // Replace the item at this position with a copy carrying the updated result
                            ZWFeedsBeforeRendered itemToUpdate = new ZWFeedsBeforeRendered();
                            itemToUpdate.setDataType(rootData.get(position).getDataType());
                            itemToUpdate.setRenderedType(rootData.get(position).getRenderedType());
                            itemToUpdate.setDate(rootData.get(position).getDate());
                            itemToUpdate.setZwFeedsResult(zwFeedsResult);
                            // Remove then insert at the same index keeps every other row's
                            // position unchanged.
                            rootData.remove(position);
                            rootData.add(position, itemToUpdate);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    /**
     * Binds a stack row holding several posts in a pager. The first post fills caption, author,
     * counts and taps at bind time, and page selection refreshes caption, video, counts, like and
     * report for the page shown. Taps on counts or images move the shown post to the front of the
     * shared list before opening the detail screen.
     */
    class LayoutStackViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout videoHolder, layoutComment, layoutCommentCount, layoutLikeCount, layoutHolder, layoutHeader;
        private RelativeLayout layoutNotification, layoutReport, layoutName;
        private TextView textViewCommentCount, textViewTime, textViewName, textViewLikeCount, textViewCaption;
        private ImageView imageViewLike, imageViewShare, imgViewVideoOverlay, imageViewFriendPhoto;
        private ZlenVideoView videoViewStack;
        private TabLayout indicator;
        private SmallBangView imageViewBangView;
        private ViewPager viewPager;
        /**
         * The listener added at the last bind, kept so it can be removed before this bind's own is
         * added.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        /**
         * Looks up the stack row's views once. The video view uses the same id as in the post
         * layout.
         */
        public LayoutStackViewHolder(View itemView) {
            super(itemView);
            videoHolder = itemView.findViewById(R.id.videoHolder);
            layoutComment = itemView.findViewById(R.id.layoutComment);
            layoutCommentCount = itemView.findViewById(R.id.layoutCommentCount);
            layoutLikeCount = itemView.findViewById(R.id.layoutLikeCount);
            layoutNotification = itemView.findViewById(R.id.layoutNotification);
            videoViewStack = itemView.findViewById(R.id.videoViewPost);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
            layoutHolder = itemView.findViewById(R.id.layoutHolder);
            layoutReport = itemView.findViewById(R.id.layoutReport);
            imageViewFriendPhoto = itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewLikeCount = itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            layoutHeader = itemView.findViewById(R.id.layoutHeader);
            imageViewBangView = itemView.findViewById(R.id.imageViewBangView);
            imgViewVideoOverlay = itemView.findViewById(R.id.imgViewVideoOverlay);
            layoutName = itemView.findViewById(R.id.layoutName);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            imageViewShare = itemView.findViewById(R.id.imageViewShare);
        }

        /**
         * Fills the row from the wrapper's post list. An empty list skips everything, so a
         * recycled holder keeps the previous row's content, except for the header and the hidden
         * video area.
         */
        public void setViewStack(int position, ZWFeedsBeforeRendered obj) {
            ApplicationContext.logApp(TAG, "setViewStack() obj-" + obj.getDoubleZWFeeds());

            // Only the feed's first row shows the header block.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            // Video is hidden until a post with a video path or thumbnail is found below.
            videoHolder.setVisibility(View.GONE);

            // This list is shared with the pager adapter and the tap handlers, and it is the
            // object that count and image taps reorder.
            List<FriendsPostResult> multipleStackList = obj.getDoubleZWFeeds();
            try {
                if (multipleStackList.size() > 0) {

                    // The first post drives the row's initial caption, author, counts, like state
                    // and taps.
                    FriendsPostResult obj1 = multipleStackList.get(0);

                    if(obj1.getCaption() != null && !obj1.getCaption().equals("null") && ! TextUtils.isEmpty(obj1.getCaption())) {
                        textViewCaption.setText(obj1.getCaption());

                        Spannable wordToSpan = new SpannableString(obj1.getCaption());
                        // Each '#' starts a blue span that ends at the next space after it, or at
                        // the end of the caption.
                        int idx = obj1.getCaption().indexOf("#", 0);

                        while (idx != -1) {
                            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), idx, obj1.getCaption().indexOf(" ", idx + 1) != -1 ? obj1.getCaption().indexOf(" ", idx + 1) : obj1.getCaption().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            idx = obj1.getCaption().indexOf("#", idx + 1);
                        }

                        textViewCaption.setText(wordToSpan);

                        // Search highlighting applies only when ZWActivity has a non-empty search
                        // string.
                        if(ZWActivity.searchString.length() > 0) {
                            if(obj1.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                int indexOfText = obj1.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                String matchedStr = obj1.getCaption().substring(indexOfText, ZWActivity.searchString.length()+indexOfText);

                                ApplicationContext.logApp(TAG, "setViewStack() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                                // String.replace wraps every occurrence of that exact-case text,
                                // not only the first match. The caption is HTML-encoded first, so
                                // any markup in it is shown as text.
                                String encodedMatch = TextUtils.htmlEncode(matchedStr);
                                textViewCaption.setText(Html.fromHtml(TextUtils.htmlEncode(obj1.getCaption()).replace(encodedMatch, "<font color=\"#e8cb3a\">" + encodedMatch + "</font>")));
                            }
                        }
                        textViewCaption.setVisibility(View.VISIBLE);

                        /**
                         * Listen to the caption and find the clicked words
                         */

                        textViewCaption.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View viewS, MotionEvent event) {
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    int offset = textViewCaption.getOffsetForPosition(event.getX(), event.getY());

                                    String word = ApplicationContext.findWordForRightHanded(textViewCaption.getText().toString(), offset);

                                    ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() CLICKED WORD- "+word);
                                    ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() Caption- "+textViewCaption.getText().toString());

                                    if(word.toLowerCase().startsWith("www.")){
                                        word = "https://"+word.toLowerCase().trim();
                                    }

                                    if (word.startsWith("http://") || word.startsWith("https://")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(word));
                                        context.startActivity(i);
                                    } else if(word.startsWith("#")){
                                        ((ZWActivity) context).hashtagSearched(word);
                                    }
                                }
                                return false;
                            }
                        });

                    }else{
                        textViewCaption.setVisibility(View.GONE);
                    }

                    ApplicationContext.logApp(TAG, "setViewStack() isCommentsHidden()- "+obj1.isCommentsHidden()+", URL- "+obj1.getPostUrl());

                    // Hidden comments remove the comment button and the comment count.
                    if(obj1.isCommentsHidden()) {
                        layoutComment.setVisibility(View.GONE);
                        layoutCommentCount.setVisibility(View.GONE);
                    }else {
                        layoutComment.setVisibility(View.VISIBLE);
                        layoutCommentCount.setVisibility(View.VISIBLE);
                    }

                    /*
                     * Checking displayName and picture to show the real or an anonymous user.
                     */

                    if (obj1.getDisplayName() != null && (!obj1.getDisplayName().equals("null")) && (!TextUtils.isEmpty(obj1.getDisplayName()))) {

                        // The display name is highlighted without escaping, wrapping each
                        // exact-case occurrence of the matched text.
                        textViewName.setText(obj1.getDisplayName());

                        if(ZWActivity.searchString.length() > 0) {
                            if(obj1.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                int indexOfText = obj1.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                String matchedStr = obj1.getDisplayName().substring(indexOfText, ZWActivity.searchString.length()+indexOfText);

                                ApplicationContext.logApp(TAG, "setViewStack() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                                textViewName.setText(Html.fromHtml(obj1.getDisplayName().replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                            }
                        }

                        // A usable picture URL loads the avatar; otherwise one of the fallback
                        // avatars is picked at random.
                        if (obj1.getPicture() != null && (!obj1.getPicture().equals("null") && obj1.getPicture().length() > 0)) {
                            try{
                                RequestCreator requestCreator = Picasso.get().load(obj1.getPicture());
                                requestCreator.priority(Picasso.Priority.HIGH);
                                requestCreator.into(imageViewFriendPhoto);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        } else {

                            int randomIndex = (int) (Math.random() * (randomImagesAnonymous.length));
                            imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomIndex]);

                        }
                        layoutName.setVisibility(View.VISIBLE);

                    } else {

                        // Rows without a usable name show the fixed fallback name and a random
                        // avatar.
                        layoutName.setVisibility(View.VISIBLE);
                        textViewName.setText("Someone on Zlen");

                        if(ZWActivity.searchString.length() > 0) {
                            if("Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                int indexOfText = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                String matchedStr = "Someone on Zlen".substring(indexOfText, ZWActivity.searchString.length()+indexOfText);

                                ApplicationContext.logApp(TAG, "setViewPostHalf() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                                textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                            }
                        }

                        int randomIndex = (int) (Math.random() * (randomImagesAnonymous.length));
                        imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomIndex]);
                    }

                    /*
                     * DO NOT SHOW Report Button if the Post is YOURS.
                     */
                    if(obj1.getUserId().equals(MainActivity.userId)){
                        layoutReport.setVisibility(View.GONE);
                    }else{
                        layoutReport.setVisibility(View.VISIBLE);
                    }

                    /*
                     * Play icon overlay for video posts.
                     */

                    String mediaUrl = obj1.getVideoPath();
                    // The overlay shows when the first post has a video path. It is hidden again
                    // below once a preview starts.
                    if(mediaUrl != null && !TextUtils.isEmpty(mediaUrl)){
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    }else{
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }

                    ApplicationContext.logApp(TAG,"setViewStack() playVideo() VideoPath -"+obj1.getVideoPath()+", videoThumb- "+obj1.getVideoThumbnail());

                    // The thumbnail clip is preferred, and the full video path is used only when
                    // the thumbnail is null.
                    String videoPath1 = obj1.getVideoThumbnail() != null ? obj1.getVideoThumbnail() : obj1.getVideoPath();

                    // Unlike post rows, stack rows start their preview at bind time whatever their
                    // position.
                    if(videoPath1 != null){
                        try{

                            videoHolder.setVisibility(View.VISIBLE);

                            videoViewStack.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                            videoViewStack.setDataSource(videoPath1);
                            videoViewStack.play();
                            videoViewStack.setLooping(true);

                            imgViewVideoOverlay.setVisibility(View.GONE);

                        }catch(Exception e){
                            ApplicationContext.logAppE(TAG,"setViewStack() VIDEO ERROR- "+e.getMessage());
                        }
                    }

                    // Counts are those of the first post until a page is selected.
                    String likeCount = obj1.getLikesCount();
                    String commentCount = obj1.getCommentsCount();

                    textViewLikeCount.setText(likeCount);
                    textViewCommentCount.setText(commentCount);
                    textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(obj1.getLastUpdated()), context));

                    // Page dots appear only when the stack holds more than one post.
                    if (multipleStackList.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }

                    // The heart state follows the first post's liked flag.
                    if (!obj1.isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.heart_black_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                    }

                    // The full tap set needs a non-empty ZWActivity.zwName. Otherwise only the row
                    // tap, opening the user's own profile, is wired.
                    if (ZWActivity.zwName != null && (!ZWActivity.zwName.equals("null")) && (!ZWActivity.zwName.isEmpty())) {

                        // A first post with id "00000" leaves the profile, like, report and count
                        // taps unwired.
                        if (!obj1.getPostId().equals("00000")) {

                            if (obj1.getDisplayName() != null && (!obj1.getDisplayName().equals("null")) && (!TextUtils.isEmpty(obj1.getDisplayName()))) {

                                // Profile taps always use the first post's author, even after
                                // paging.
                                imageViewFriendPhoto.setOnClickListener((view) -> {

                                    if(obj1.getUserId().equals(MainActivity.userId)){
                                        Intent intent = new Intent(context, ZWProfileActivity.class);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                    }else{
                                        Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                        intent.putExtra("model", obj1);
                                        intent.putExtra("feedType", "post");
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                    }

                                });

                                textViewName.setOnClickListener((view) -> {

                                    if(obj1.getUserId().equals(MainActivity.userId)){
                                        Intent intent = new Intent(context, ZWProfileActivity.class);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                    }else{
                                        Intent intent = new Intent(context, ZWUserProfileActivity.class);
                                        intent.putExtra("model", obj1);
                                        intent.putExtra("feedType", "post");
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                    }

                                });

                            }

                            // Likes the first post until a page selection replaces this listener
                            // with one for that page. The count goes up by one on like, and down
                            // by one but not below zero on unlike, before the request.
                            imageViewLike.setOnClickListener((view) -> {

                                String postId = obj1.getPostId();
                                int likeCountInt = Integer.parseInt(obj1.getLikesCount());

                                ApplicationContext.logApp(TAG, "setViewStack() imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + obj1.getLikesCount() + ", position- " + position);

                                if (!obj1.isLikedByMe()) {
                                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                    imageViewBangView.setSelected(true);
                                    imageViewBangView.likeAnimation();
                                    textViewLikeCount.setText("" + (likeCountInt + 1));
                                    obj1.setLikesCount("" + (likeCountInt + 1));
                                    obj1.setLikedByMe(true);
                                } else {
                                    imageViewLike.setImageResource(R.drawable.heart_black_new);
                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                    imageViewBangView.setSelected(false);

                                    int likeCountInt1 = (likeCountInt - 1);
                                    if (likeCountInt1 <= 0) {
                                        likeCountInt1 = 0;
                                    }

                                    textViewLikeCount.setText("" + likeCountInt1);
                                    obj1.setLikesCount("" + likeCountInt1);
                                    obj1.setLikedByMe(false);
                                }

                                ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + obj1.getLikesCount() + ", position- " + position);

                                addLike(postId, position, obj1);

                            });

                            // Reports the first post until a page selection replaces this
                            // listener.
                            layoutReport.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ZWActivity.reportedPostPosition = position;
                                    ZWActivity.reportedPostId = obj1.getPostId();
                                    ZWActivity.reportedUserId = obj1.getUserId();
                                    ZWActivity.reportedFeedType = "post";
                                    ((ZWActivity) context).reportPost();
                                }
                            });

                            // Moves the post on the current page to the front of the shared list,
                            // then passes the whole list. For example, pages [A, B, C] showing C
                            // become [C, A, B], and C's id is sent as the post to open. The cast
                            // requires the list object to be Serializable at run time.
                            layoutCommentCount.setOnClickListener((v2 -> {

                                FriendsPostResult obj11 = multipleStackList.remove(viewPager.getCurrentItem());
                                multipleStackList.add(0, obj11);

                                ApplicationContext.logApp(TAG, "setViewStack() layoutCommentCount.setOnClick()-> likeCount-> " + obj11.getLikesCount() + ", postID- " + obj11.getPostId());

                                ZWActivity.reportedPostPosition = position;
                                Intent intent = new Intent(context, ZWViewActivity.class);
                                intent.putExtra("clickOn", "ZWFragment");
                                intent.putExtra("model", (Serializable) multipleStackList);
                                intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                                intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                                intent.putExtra("POST_ID_TO_BE_OPEN", obj11.getPostId());
                                intent.putExtra("isStack", "true");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                            }));

                            // Same reordering as the comment count tap, but asks the detail screen
                            // to open the like view.
                            layoutLikeCount.setOnClickListener((v2 -> {

                                FriendsPostResult obj11 = multipleStackList.remove(viewPager.getCurrentItem());
                                multipleStackList.add(0, obj11);

                                ApplicationContext.logApp(TAG, "setViewStack() layoutLikeCount.setOnClick()-> likeCount-> " + obj11.getLikesCount() + ", postID- " + obj11.getPostId());

                                ZWActivity.reportedPostPosition = position;
                                Intent intent = new Intent(context, ZWViewActivity.class);
                                intent.putExtra("clickOn", "ZWFragment");
                                intent.putExtra("model", (Serializable) multipleStackList);
                                intent.putExtra("AUTO_OPEN_COMMENT_VIEW", false);
                                intent.putExtra("AUTO_OPEN_LIKE_VIEW", true);
                                intent.putExtra("POST_ID_TO_BE_OPEN", obj11.getPostId());
                                intent.putExtra("isStack", "true");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                            }));

                        }
                    } else {
                        // Without a ZWActivity.zwName, the row opens the user's own profile.
                        layoutHolder.setOnClickListener((view) -> {
                            Intent intent = new Intent(context, ZWProfileActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        });
                    }

                    // Share reads the page shown at tap time, so it shares whichever post is
                    // visible then.
                    if(!obj1.getPostId().equals("00000")) {
                        imageViewShare.setOnClickListener((view) -> {
                            ApplicationContext.logApp(TAG, "setViewStack() imageViewShare.setOnClick() getPostUrl- "+multipleStackList.get(viewPager.getCurrentItem()).getPostUrl());
                            ApplicationContext.shareZWFeed(context, multipleStackList.get(viewPager.getCurrentItem()).getPostId());
                        });
                    }

                    // The row's feed position is handed to the pager adapter, so image taps can
                    // record it for ZWActivity.
                    viewPager.setAdapter(new SliderAdapter(context, multipleStackList, position));
                    // The dots track the pager, and with auto-refresh they follow adapter changes.
                    indicator.setupWithViewPager(viewPager, true);

                    // The listener from an earlier bind is removed first, so a recycled holder's
                    // pager keeps only this bind's listener.
                    if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
                    pageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            // Records the dragged page index in the adapter-wide field.
                            positionViewPager = i;
                        }
                        @Override
                        public void onPageSelected(int i) {
                            // Hides the video area first, so a page without video shows its image
                            // only.
                            videoHolder.setVisibility(View.GONE);
                            try {
                                ApplicationContext.logApp(TAG, "onPageSelected(), posVPager- "+i+", vPagerPos- "+viewPager.getCurrentItem());
                                ApplicationContext.logApp(TAG, "onPageSelected(), multipleStackList.size()- "+multipleStackList.size()+", viewPager.size- "+viewPager.getAdapter().getCount());
                                // Reads the pager's current item, not the callback index, and does
                                // nothing when the list has fewer items than that index.
                                if(multipleStackList.size() > viewPager.getCurrentItem()) {
                                    FriendsPostResult objPaged = multipleStackList.get(viewPager.getCurrentItem());

                                    // Rebuilds caption, hashtag colours and search highlight for
                                    // the page shown, hiding the caption when this post has none.
                                    if (objPaged.getCaption() != null && !objPaged.getCaption().equals("null") && !TextUtils.isEmpty(objPaged.getCaption())) {
                                        textViewCaption.setText(objPaged.getCaption());

                                        Spannable wordToSpan = new SpannableString(objPaged.getCaption());
                                        int idx = objPaged.getCaption().indexOf("#", 0);

                                        while (idx != -1) {
                                            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), idx, objPaged.getCaption().indexOf(" ", idx + 1) != -1 ? objPaged.getCaption().indexOf(" ", idx + 1) : objPaged.getCaption().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            idx = objPaged.getCaption().indexOf("#", idx + 1);
                                        }

                                        textViewCaption.setText(wordToSpan);

                                        if(ZWActivity.searchString.length() > 0) {
                                            if (objPaged.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                                int indexOfText = objPaged.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                                String matchedStr = objPaged.getCaption().substring(indexOfText, ZWActivity.searchString.length() + indexOfText);

                                                ApplicationContext.logApp(TAG, "setViewStack() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                                                String encodedMatch = TextUtils.htmlEncode(matchedStr);
                                                textViewCaption.setText(Html.fromHtml(TextUtils.htmlEncode(objPaged.getCaption()).replace(encodedMatch, "<font color=\"#e8cb3a\">" + encodedMatch + "</font>")));
                                            }
                                        }
                                        textViewCaption.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewCaption.setVisibility(View.GONE);
                                    }

                                    ApplicationContext.logApp(TAG,"setViewStack() onPageSelected() VideoPath -"+objPaged.getVideoPath()+", videoThumb- "+objPaged.getVideoThumbnail());

                                    // Same thumbnail-first choice as at bind time. A page with
                                    // either value starts looping playback at once.
                                    String videoPath = objPaged.getVideoThumbnail() != null ? objPaged.getVideoThumbnail() : objPaged.getVideoPath();

                                    if(videoPath != null){
                                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                                        try{

                                            videoHolder.setVisibility(View.VISIBLE);

                                            videoViewStack.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                                            videoViewStack.setDataSource(videoPath);
                                            videoViewStack.play();
                                            videoViewStack.setLooping(true);

                                            imgViewVideoOverlay.setVisibility(View.GONE);

                                        }catch(Exception e){
                                            ApplicationContext.logAppE(TAG,"setViewStack() VIDEO ERROR- "+e.getMessage());
                                        }

                                    }else{
                                        imgViewVideoOverlay.setVisibility(View.GONE);
                                        videoHolder.setVisibility(View.GONE);
                                    }

                                    String objPaged_likeCount = objPaged.getLikesCount();
                                    boolean objPaged_likedByMe = objPaged.isLikedByMe();

                                    // A null, "null" or empty like count shows as "0".
                                    if (objPaged_likeCount != null && (!objPaged_likeCount.equals("null")) && objPaged_likeCount.length() > 0) {
                                        textViewLikeCount.setText(objPaged_likeCount);
                                    } else {
                                        textViewLikeCount.setText("0");
                                    }

                                    String objPaged_commentsCount = objPaged.getCommentsCount();
                                    // The comment count is shown as stored.
                                    textViewCommentCount.setText(objPaged_commentsCount);

                                    // The heart and count shading follow the paged post's liked
                                    // flag.
                                    if (!objPaged_likedByMe) {
                                        imageViewLike.setImageResource(R.drawable.heart_black_new);
                                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                    } else {
                                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                    }

                                    // Report and like taps are rebound to the paged post. Profile
                                    // taps stay on the first post, and the count taps read the
                                    // current page at tap time.
                                    if (ZWActivity.zwName != null && (!ZWActivity.zwName.equals("null")) && (!ZWActivity.zwName.isEmpty())) {

                                        if (!objPaged.getPostId().equals("00000")) {

                                            // Records the paged post in ZWActivity's static report
                                            // fields, then calls reportPost.
                                            layoutReport.setOnClickListener((view) -> {
                                                ZWActivity.reportedPostPosition = position;
                                                ZWActivity.reportedPostId = objPaged.getPostId();
                                                ZWActivity.reportedUserId = objPaged.getUserId();
                                                ZWActivity.reportedFeedType = "post";
                                                ((ZWActivity) context).reportPost();
                                            });

                                            // Same optimistic toggle as the first post's like: add
                                            // one on like, subtract one with a floor of zero on
                                            // unlike, then send.
                                            imageViewLike.setOnClickListener((view) -> {

                                                String postId = objPaged.getPostId();
                                                int likeCountInt = Integer.parseInt(objPaged.getLikesCount());

                                                ApplicationContext.logApp(TAG, "setViewStack() imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + objPaged.getLikesCount() + ", position- " + position);

                                                if (!objPaged.isLikedByMe()) {
                                                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                                    imageViewBangView.setSelected(true);
                                                    imageViewBangView.likeAnimation();
                                                    textViewLikeCount.setText("" + (likeCountInt + 1));
                                                    objPaged.setLikesCount("" + (likeCountInt + 1));
                                                    objPaged.setLikedByMe(true);
                                                } else {
                                                    imageViewLike.setImageResource(R.drawable.heart_black_new);
                                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                                    imageViewBangView.setSelected(false);

                                                    int likeCountInt1 = (likeCountInt - 1);
                                                    if (likeCountInt1 <= 0) {
                                                        likeCountInt1 = 0;
                                                    }

                                                    textViewLikeCount.setText("" + likeCountInt1);
                                                    objPaged.setLikesCount("" + likeCountInt1);
                                                    objPaged.setLikedByMe(false);
                                                }

                                                ApplicationContext.logApp(TAG, "setViewStack() imageViewLike.setOnClick()->  likeCount-> " + objPaged.getLikesCount() + ", position- " + position);

                                                // The row position stays the bind-time one, and the
                                                // paged post becomes the wrapper's post result if
                                                // the request succeeds.
                                                addLike(postId, position, objPaged);
                                            });

                                        }
                                    } else {
                                        // Without a ZWActivity.zwName, the row tap opens the
                                        // user's own profile.
                                        layoutHolder.setOnClickListener((view) -> {
                                            Intent intent = new Intent(context, ZWProfileActivity.class);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                        });
                                    }
                                }
                            }catch(Exception e){
                                // Any failure while refreshing for a page is logged, and that page
                                // keeps whatever the views showed before.
                                ApplicationContext.logAppE(TAG, "setViewStack() onPageSelected(), ERROR- "+e.getMessage());
                            }
                        }
                        @Override
                        public void onPageScrollStateChanged(int i) { }
                    };
                    // Exactly one listener from this holder stays on the pager after each bind.
                    viewPager.addOnPageChangeListener(pageChangeListener);

                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "setViewStack() ERROR- " + e.getMessage());
            }
        }

		/**
		 * Pager adapter over a stack's posts. It keeps the feed row position for ZWActivity and
		 * reorders the same list object the holder uses when an image is tapped.
		 */
		class SliderAdapter extends PagerAdapter {


			private Context context;
			int rootPosition;
			List<FriendsPostResult> sliderData = new ArrayList<>();

			/**
			 * The list is kept as given, so reordering here is visible to the holder's taps and
			 * the row wrapper.
			 */
			public SliderAdapter(Context context, List<FriendsPostResult> data, int rootPosition) {
				this.context = context;
				this.sliderData = data;
				this.rootPosition = rootPosition;
			}

			@Override
			public int getCount() {
				// One page per post in the shared list.
				return sliderData.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are keyed by their own view objects.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Pages are inflated without a parent and added to the pager at index 0 below.
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.item_slider_front_post, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
				try {
					// published post
					if (!sliderData.get(position).getPostId().equals("00000")) {
						// An empty post URL leaves the image view blank.
						if (!TextUtils.isEmpty(sliderData.get(position).getPostUrl())) {
							RequestCreator picasso = Picasso.get().load(sliderData.get(position).getPostUrl());
							picasso.priority(Picasso.Priority.HIGH);
							picasso.into(imageView);
						}
						// Without a ZWActivity.zwName, an image tap opens the user's own profile.
						// Otherwise it records the row position and opens the detail screen for
						// the stack, with the shown post moved to the front of the list.
						imageView.setOnClickListener(v -> {
							if (ZWActivity.zwName == null || ZWActivity.zwName.equals("null") || ZWActivity.zwName.isEmpty()) {
								Intent zwProfileIntent = new Intent(context, ZWProfileActivity.class);
								context.startActivity(zwProfileIntent);
								((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
							} else {
								// viewPager here is the holder's pager, so the post read is the
								// one on screen at tap time, not necessarily this page's.
								FriendsPostResult innerData = this.sliderData.get(viewPager.getCurrentItem());
								ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + innerData.getLikesCount() + ", postID- " + innerData.getPostId());
								ZWActivity.reportedPostPosition = rootPosition;
								Intent intent = new Intent(context, ZWViewActivity.class);
								intent.putExtra("clickOn", "ZWFragment");
								intent.putExtra("isStack", "true");
								List<FriendsPostResult> data1 = this.sliderData;

								// the clicked item goes first
								data1.add(0, data1.remove(viewPager.getCurrentItem()));

								// Passes the reordered list. The cast needs the list object to be
								// Serializable at run time.
								intent.putExtra("model", (Serializable) this.sliderData);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
							}
						});

					} else {
						// local draft image
						String file_path = sliderData.get(position).getPostUrl().toString().contains("file:///") ? sliderData.get(position).getPostUrl() : "file://" + sliderData.get(position).getPostUrl();
						Glide.with(context).load(file_path).into(imageView);
					}
				} catch (Exception ex) {
					// A failure while filling the page is printed, and the page is still added.
					ex.printStackTrace();
				}

				ViewPager viewPager = (ViewPager) container;
				// Adds the page to the pager and returns it as its own key.
				viewPager.addView(view, 0);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				ViewPager viewPager = (ViewPager) container;
				View view = (View) object;
				// Removes the page view that instantiateItem added.
				viewPager.removeView(view);
			}

			@Override
			public void setPrimaryItem(View container, int position, Object object) {
			}
		}

		/**
		 * Sends the like in the background. On a "success" of "true", the row's wrapper is
		 * replaced with one carrying this post as its result.
		 */
		public void addLike(String actionId, final int position, final FriendsPostResult aData) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					// Post and user ids go in the query string of the POST_LIKE endpoint.
					String httpUrl = ApiHandler.POST_LIKE + "?postId=" + actionId + "&userId=" + userId;
					HttpPost  httpPost = new HttpPost(httpUrl);
					try {
						HttpResponse response = ApiHandler.executeAPICall(httpPost, context);
						result = EntityUtils.toString(response.getEntity(), "UTF_8");
					} catch (Exception e) {
						Log.d("JWP", e.toString());
						// Fixed non-JSON failure text; parsing it below throws, and the exception
						// is caught.
						result = "Unable to connect server.";
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("success");
						// Only the exact string "true" replaces the row.
						if (response.equals("true")) {
							ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + aData.getLikesCount() + ", position- " + position);
							ZWFeedsBeforeRendered itemObject = new ZWFeedsBeforeRendered();
							itemObject.setDataType(rootData.get(position).getDataType());
							itemObject.setRenderedType(rootData.get(position).getRenderedType());
							itemObject.setDate(rootData.get(position).getDate());
							itemObject.setZwFeedsResult(aData);
							// A stack row keeps its posts, aData among them.
							itemObject.setDoubleZWFeeds(rootData.get(position).getDoubleZWFeeds());
							// Replaced in place without notifying the adapter, so the views keep
							// the state set by the tap.
							rootData.remove(position);
							rootData.add(position, itemObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
    }


	/**
	 * Shows a horizontal strip of trending hashtags, only on the feed's first row and only while
	 * the search box is empty.
	 */
	class LayoutTrendingViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout layoutHeader;
		public RecyclerView recycleViewTags;

		public LayoutTrendingViewHolder(View v) {
			super(v);
			this.layoutHeader = (LinearLayout) v.findViewById(R.id.layoutHeader);
			this.recycleViewTags = (RecyclerView) v.findViewById(R.id.recycleViewTags);
			// The inner list lays tags out in two rows that scroll sideways, with nested scrolling
			// turned off for it.
			this.recycleViewTags.setHasFixedSize(false);
			this.recycleViewTags.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
			ViewCompat.setNestedScrollingEnabled(this.recycleViewTags, false);
		}

		/**
		 * Position 0 with an empty ZWActivity.editTextSearchBox shows a new AdapterTag over
		 * MainActivity.dataHashTag. Any other case hides the strip. The search box field must be
		 * set, or this throws.
		 */
		public void setViewTrending(int position, ZWFeedsBeforeRendered aData) {
			if (position == 0 && ZWActivity.editTextSearchBox.getText().length() <= 0
			) {
				this.recycleViewTags.setVisibility(View.VISIBLE);
				AdapterTag adapterTag = new AdapterTag(context, MainActivity.dataHashTag);
				this.recycleViewTags.setAdapter(adapterTag);
			} else {
				this.recycleViewTags.setVisibility(View.GONE);
			}
		}

		/**
		 * Same like request and row replacement as the post holders' addLike.
		 */
		public void addLike(String actionId, final int position, final FriendsPostResult aData) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					// Post and user ids are sent as query parameters with an empty POST body.
					String httpUrl = ApiHandler.POST_LIKE + "?postId=" + actionId + "&userId=" + userId;
					HttpPost  httpPost = new HttpPost(httpUrl);
					try {
						HttpResponse response = ApiHandler.executeAPICall(httpPost, context);
						result = EntityUtils.toString(response.getEntity(), "UTF_8");
					} catch (Exception e) {
						Log.d("JWP", e.toString());
						result = "Unable to connect server.";
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("success");
						// Only the exact string "true" replaces the row at the given position.
						if (response.equals("true")) {
							ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + aData.getLikesCount() + ", position- " + position);
							ZWFeedsBeforeRendered itemObject = new ZWFeedsBeforeRendered();
							itemObject.setDataType(rootData.get(position).getDataType());
							itemObject.setRenderedType(rootData.get(position).getRenderedType());
							itemObject.setDate(rootData.get(position).getDate());
							itemObject.setZwFeedsResult(aData);
							// Remove then insert at the same index keeps the list's size and
							// order.
							rootData.remove(position);
							rootData.add(position, itemObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
	}

    /**
     * Colours every hashtag in text from its '#' to the next space after it, or to the end, and
     * sets the result on textView. Empty or null text leaves textView untouched and returns null.
     * For example, "a #b c" colours indices 2 to 4.
     */
    private Spannable findHashTag(String text, TextView textView, Context context) {
        Spannable spannableText = null;
        if (!TextUtils.isEmpty(text)) {
            spannableText = new SpannableString(text);

            int start;
            int end;
            // start begins at -1, so the first search starts at index 0, and each next search
            // begins just after the previous '#'.
            for (start = -1; (start = text.indexOf("#", start + 1)) != -1; ) {
                // A hashtag runs to the first space after its '#'. A tag at the end of the text
                // runs to the text's length.
                if (text.indexOf(" ", start + 1) != -1) {
                    end = text.indexOf(" ", start + 1);
                } else {
                    end = text.length();
                }
                colorSpannable(spannableText, start, end, context);
            }
            textView.setText(spannableText);
        }
        return spannableText;
    }

    /**
     * Adds a light-blue foreground span over [start, end). The exclusive-exclusive flag keeps text
     * typed at either edge from taking on the colour.
     */
    private void colorSpannable(Spannable spannableText, int start, int end, Context context) {
        int baseTextColor = ContextCompat.getColor(context, R.color.light_blue_900);

        ForegroundColorSpan colorSpan
                = new ForegroundColorSpan(baseTextColor);

        spannableText.setSpan(
                colorSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
