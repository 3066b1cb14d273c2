package org.velravo.securesms.adapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;

/**
 * Adapter for a mixed feed. Each row's data type, and for posts its rendered type, picks one of
 * seven layouts. Videos in posts near the top of the screen play once scrolling stops.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public String TAG = "AdapterZWFeeds";

    /**
     * These values are the view types returned by getItemViewType and switched on in
     * onCreateViewHolder, so they must stay distinct.
     */
    public static final int LayoutPostFull = 0;
    public static final int LayoutPostHalf = 1;
    public static final int LayoutAnnouncement = 2;
    public static final int LayoutPoll = 3;
    public static final int LayoutStack = 4;
    public static final int LayoutTrending = 5;
    public static final int LayoutYouTube = 6;

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    private int positionViewPager = 0;
    private int lastPositionVideoPlaying = -1;

    /**
     * Static, so every adapter instance reads whichever list the most recent constructor stored.
     */
    public static List<ZWFeedsBeforeRendered> rootData;
    final LayoutInflater inflater;

    final Context context;

    private String userId = MainActivity.userId;

    String youTube_api_key = "YOUR_YOUTUBE_API_KEY";

    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};

    ArrayList<String> redDotArrayList = new ArrayList<>();

    public AdapterZWFeeds(Context context, List<ZWFeedsBeforeRendered> myFeedsList) {
        ApplicationContext.logApp(TAG, "AdapterZWFeeds() SIZE- " + myFeedsList.size());
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootData = myFeedsList;

        //get user ID
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Replaces the value taken from MainActivity. It becomes "" when nothing is stored.
        userId = sharedPreferences.getString("userId", "");

        HashSet<String> redDotSet = (HashSet<String>) sharedPreferences.getStringSet("RED_DOT_IDS_ARRAY", null);
        // If no set is stored, the red-dot list stays empty. A present set is copied into a new
        // list, so editing the list leaves the stored set untouched.
        if (redDotSet != null) {
            redDotArrayList = new ArrayList<>(redDotSet);
        }
    }

    /**
     * This must classify rows exactly as onBindViewHolder does, or the casts there fail. A POST
     * whose rendered type is neither "F" nor "H", and any unknown data type, falls through to the
     * poll layout.
     */
    @Override
    public int getItemViewType(int position) {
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Full and half posts share LayoutPostFullViewHolder and differ only in the inflated
        // layout. That lets the scroll listener cast every POST holder the same way.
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
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Once scrolling stops, play the videos of the posts near the first visible item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // This assumes the list uses a LinearLayoutManager; any other manager makes the
                // cast throw.
                int position = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                // Playback is retriggered only when scrolling stops on a different first visible
                // row than last time. Stopping again on the same row does nothing.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastPositionVideoPlaying != position) {
                    lastPositionVideoPlaying = position;

                    // The window is the first visible row plus the next five. For example, with
                    // row 10 first visible, rows 10 to 15 are checked, clipped to the list size.
                    int range = position + 6;

                    for (int i = position; i < rootData.size() && i < range; i++) {
                        try {
                            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
                            // Rows that are not bound on screen have no holder and are skipped.
                            if (rootData.get(i).getDataType().equals("POST") && holder != null) {
                                ((LayoutPostFullViewHolder) holder).playVideo(rootData.get(i));
                            }
                        } catch (Exception e) {
                            // A failure on one row is logged and the loop goes on with the next
                            // row.
                            ApplicationContext.logAppE(TAG, "addOnScrollListener() Play ERROR- " + e.getMessage());
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same branch order as getItemViewType. Both POST branches bind through the full-post
        // holder.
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

    @Override
    public int getItemCount() {
        return rootData.size();
    }

    class LayoutPollViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutReport, option1, option2, option3, option4, layoutNotification;
        private ImageView imageViewFriendPhoto, imageViewReport, imgViewVideoOverlay;
        private TextView textViewName, txtViewContent, txtViewNumberOfVotes, textViewTime,
                txtViewOption1, txtViewOption2, txtViewOption3, txtViewOption4,
                txtViewOption1Vote, txtViewOption2Vote, txtViewOption3Vote, txtViewOption4Vote;
        private VideoView videoView;
        private CardView cardViewMedia, layoutOption1, layoutOption2, layoutOption3, layoutOption4;
        private ViewPager viewPager;
        private LinearLayout layoutHeader, layoutHolder;
        private TabLayout indicator;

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
    }

    /**
     * Colors each '#' run up to the next space, or up to the end of the text. For "hi #tag there",
     * the span covers 3 to 7, which is "#tag". A tag ending in a newline or punctuation stays
     * colored until the next space. For null or empty text, the TextView is left unchanged and
     * null is returned.
     */
    private Spannable findHashTag(String text, TextView textView, Context context) {
        Spannable spannableText = null;
        if (!TextUtils.isEmpty(text)) {
            spannableText = new SpannableString(text);

            int start;
            int end;
            // The search resumes one character after each '#', so "##a" gets two overlapping
            // spans.
            for (start = -1; (start = text.indexOf("#", start + 1)) != -1; ) {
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

    private void colorSpannable(Spannable spannableText, int start, int end, Context context) {
        // The color is resolved from resources on every span.
        int baseTextColor = ContextCompat.getColor(context, R.color.light_blue_900);

        ForegroundColorSpan colorSpan
                = new ForegroundColorSpan(baseTextColor);

        spannableText.setSpan(
                colorSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


}
