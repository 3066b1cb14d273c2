package org.velravo.securesms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.util.ArrayList;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.ZWFeedsResult;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "AdapterZWFeeds";

    /**
     * This is a copy of MainActivity.userId taken when the adapter is created. Binding compares
     * against MainActivity.userId directly.
     */
    private String userId = MainActivity.userId;
    /**
     * These are placeholder avatars for authors with no name or no picture.
     */
    private int[] randomImagesAnonymous = new int[]{R.drawable.zw_user_profile_1,R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3,R.drawable.zw_user_profile_4,R.drawable.zw_user_profile_5};

    final Context context;


    /**
     * Holder for the full-size post row: header, media, caption, author, counts, like, share and
     * report.
     */
    class LayoutPostFullViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutHolder;
        private ImageView imageViewPost;
        private LinearLayout videoHolder;
        private ImageView imgViewVideoOverlay;

        private TextView textViewName;
        private RelativeLayout layoutReport;

        private TextView textViewLikeCount,textViewCommentCount, textViewTime,textViewCaption;
        private LinearLayout layoutLikeCount,layoutCommentCount,layoutComment;

        private ImageView imageViewFriendPhoto,imageViewShare;

        private SmallBangView imageViewBangView;
        private RelativeLayout layoutName;

        private LinearLayout layoutHeader;
        private ImageView imageViewLike;

        /**
         * This is rebuilt on each bind that has a caption.
         */
        Spannable spannable = null;

        public LayoutPostFullViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.layout_header);
            layoutHolder = itemView.findViewById(R.id.layout_holder);
            imageViewPost = itemView.findViewById(R.id.image_view);
            imgViewVideoOverlay = itemView.findViewById(R.id.img_view_video_overlay);
            videoHolder = itemView.findViewById(R.id.video_holder);
            imageViewBangView = itemView.findViewById(R.id.image_view_bang);
            textViewName = itemView.findViewById(R.id.text_view_name);
            layoutReport = itemView.findViewById(R.id.layout_report);
            textViewLikeCount = itemView.findViewById(R.id.text_view_like_count);

            layoutLikeCount = itemView.findViewById(R.id.layout_like_count);
            layoutCommentCount = itemView.findViewById(R.id.layout_comment_count);
            textViewCommentCount = itemView.findViewById(R.id.text_view_comment_count);

            textViewTime = itemView.findViewById(R.id.text_view_time);
            textViewCaption = itemView.findViewById(R.id.text_view_caption);

            layoutComment = itemView.findViewById(R.id.layout_comment);

            imageViewFriendPhoto = itemView.findViewById(R.id.image_view_friend);
            imageViewShare = itemView.findViewById(R.id.image_view_share);
            layoutName = itemView.findViewById(R.id.layout_name);
            imageViewLike = itemView.findViewById(R.id.image_view_like_no);
        }

        /**
         * Binds one feed item to this holder. position decides whether the header is shown and
         * whether video is used, and the click handlers capture it.
         */
        public void setViewPostFull(final int position, ZWFeedsBeforeRendered zwFeedsBeforeRendered) {

            // The header appears only above the first row.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            ZWFeedsResult current = zwFeedsBeforeRendered.getZwFeedsResult();
            final ArrayList<ZWFeedsResult> zwFeedsList = new ArrayList<>();
            zwFeedsList.add(current);

            ApplicationContext.logApp(TAG,"setViewPostFull() current.getPostUrl -" + current.getPostUrl());

            // Any exception from video or image setup is logged and swallowed, so the caption,
            // names and counts are still bound.
            try {
                //WORK WITH IMAGE
                imageViewPost.setVisibility(View.VISIBLE);
                videoHolder.setVisibility(View.GONE);
                if(current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())){
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    // Only the first five positions (0 to 4) show the video holder in place of the
                    // still image.
                    if(position == 0 || position == 1 || position == 2
                            || position == 3 || position == 4){
                        playVideo(zwFeedsBeforeRendered);
                        imageViewPost.setVisibility(View.GONE);
                        videoHolder.setVisibility(View.VISIBLE);
                    }
                }else{
                    imgViewVideoOverlay.setVisibility(View.GONE);
                }
                playVideo(zwFeedsBeforeRendered);
                // The post image is always requested, even when the image view was just hidden for
                // video.
                RequestCreator requestCreator = Picasso.get().load(current.getPostUrl());
                requestCreator.priority(Picasso.Priority.HIGH);
                requestCreator.into(imageViewPost);
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG,"setViewPostFull() IMAGE ERROR- " + e.getMessage());
            }
            // A caption is treated as absent when it is null, empty, or the literal string "null".
            if (current.getCaption() != null && !current.getCaption().equals("null")
                    && !TextUtils.isEmpty(current.getCaption())) {
                textViewCaption.setText(current.getCaption());

                // colour every hashtag up to the next space (or the end of the caption)
                spannable = new SpannableString(current.getCaption());
                int pFrom = 0;
                int pTo = current.getCaption().indexOf("#", pFrom);
                // pFrom stays 0, so the loop ends only when no further '#' is found. Each span
                // runs from a '#' up to, not including, the next space, or to the end of the
                // caption. Example: in "hi #a b #c" (length 10) the spans cover [3,5) "#a" and
                // [8,10) "#c".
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

                if(ZWActivity.searchString.length() > 0
                        && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    // The index is found in the lowercased caption, but the substring is cut from
                    // the original, so the highlighted text keeps the caption's own casing.
                    // Example: caption "Hello World" with search "world" gives start 6 and
                    // matchedStr "World".
                    int start = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getCaption().substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostFull() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    // The whole caption is HTML-encoded before the font tag is added, so '<' or
                    // '&' in user text is shown as text and not read as markup. String.replace is
                    // case-sensitive, so only occurrences spelled exactly like the first match are
                    // highlighted. When a search matches, this HTML text replaces the
                    // hashtag-coloured spannable.
                    textViewCaption.setText(Html.fromHtml(TextUtils.htmlEncode(current.getCaption()).replace(encodedMatch, "<font color=\"#e8cb3a\">"+encodedMatch+"</font>")));
                }

                textViewCaption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is inspected. Returning false leaves the event
                        // unconsumed, so the TextView's own touch handling still runs.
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
            // Hiding comments removes both the comment button and its count.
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

                if(ZWActivity.searchString.length() > 0
                        && current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    int start = current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getDisplayName().substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostFull() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    textViewName.setText(Html.fromHtml(TextUtils.htmlEncode(current.getDisplayName()).replace(encodedMatch, "<font color=\"#e8cb3a\">"+encodedMatch+"</font>")));
                }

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

                    // Math.random() is in [0,1), so the index is always 0 to 4 and stays inside
                    // the array. The placeholder chosen can differ on every bind.
                    int random = (int) (Math.random() * randomImagesAnonymous.length);

                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
                }

                layoutName.setVisibility(View.VISIBLE);

            } else {

                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");

                if(ZWActivity.searchString.length() > 0
                        && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase()) ) {
                    int start = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(start,start + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    // The fallback name is a fixed literal with no markup characters, so it is not
                    // HTML-encoded before the font tag is inserted.
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                }

                int random = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
            }
            // The report option is hidden on the user's own posts. getUserId must not be null
            // here.
            if (current.getUserId().equals(MainActivity.userId)) {
                layoutReport.setVisibility(View.GONE);
            } else {
                layoutReport.setVisibility(View.VISIBLE);
            }

            // Counts are passed as strings, so setText shows them as text and does not treat them
            // as resource ids.
            textViewLikeCount.setText(current.getLikesCount());
            textViewCommentCount.setText(current.getCommentsCount());

            // getLastUpdated must be a numeric string. parseLong throws on anything else, and it
            // sits outside any try block here.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(current.getLastUpdated()), context));


            // A post id of "00000" gets no share listener. Under the branch below it also gets no
            // click, like or report handlers, and its image is loaded from a local path.
            if(!current.getPostId().equals("00000")){
                imageViewShare.setOnClickListener(view -> {
                    ApplicationContext.logApp(TAG,"setViewPostFull() imageViewShare.setOnClick() getPostUrl- " + current.getPostUrl());
                    ApplicationContext.shareZWFeed(context,current.getPostId());
                });
            }

            // Post interactions are wired only when ZWActivity.zwName is set and is not the
            // literal "null". Otherwise tapping the post opens the user's own profile.
            if ((ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty())) {

                if (!current.getPostId().equals("00000")) {

                    if (current.getDisplayName() != null && !current.getDisplayName().equals("null")
                            && !TextUtils.isEmpty(current.getDisplayName())) {
                        imageViewFriendPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The user's own posts open ZWProfileActivity without extras.
                                // Other users' posts pass the post model and feed type "post" to
                                // ZWUserProfileActivity.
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
                    layoutHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ApplicationContext.logApp(TAG,"setViewPostFull() imageView.setOnClick()-> likeCount-> " + current.getLikesCount()
                                    + ", postID- " + current.getPostId());

                            // The tapped row's position is stored in the static
                            // ZWActivity.reportedPostPosition before the detail screen starts.
                            ZWActivity.reportedPostPosition = position;

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "ZWFragment");
                            intent.putExtra("model", current);
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
                    layoutCommentCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ApplicationContext.logApp(TAG,"setViewPostFull() layoutCommentCount.setOnClick()-> likeCount-> " + current.getLikesCount()
                                    + ", postID- " + current.getPostId());

                            ZWActivity.reportedPostPosition = position;

                            Intent intent = new Intent(context, ZWViewActivity.class);
                            intent.putExtra("clickOn", "ZWFragment");
                            intent.putExtra("model", current);
                            // The comment-count tap opens the detail screen with the comment view
                            // requested and the like view not requested. The like-count tap below
                            // does the reverse.
                            intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                            intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                            intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                            intent.putExtra("isStack", "false");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                        }
                    });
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
                    imageViewLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String postId = current.getPostId();
                            // The like count is stored as a string. A value that is not a plain
                            // integer makes parseInt throw inside the click handler.
                            int likes = Integer.parseInt(current.getLikesCount());

                            ApplicationContext.logApp(TAG,"setViewPostFull() imageViewLike.setOnClick() postId-> " + postId
                                    + ", before likeCount-> " + current.getLikesCount() + ", position- " + position);

                            // The UI and the model are updated before addLike runs, and addLike
                            // receives the already-toggled model.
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
                                // Unliking never shows a negative count. Example: "0" becomes -1
                                // and is clamped to 0, and "1" becomes 0.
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

                            addLike(postId, position,current);
                        }
                    });
                    layoutReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // These static fields are filled before reportPost is called, so all
                            // four describe the tapped post.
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
                layoutHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ZWProfileActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                });
            }

            // The like icon and count shader are set on every bind, so a recycled row shows this
            // post's liked state and not the previous one's.
            if (!current.isLikedByMe()) {

                imageViewLike.setImageResource(R.drawable.heart_black_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
            } else {

                imageViewLike.setImageResource(R.drawable.heart_selected_new);
                textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));

            }
        }

    }

}
