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
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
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

/**
 * RecyclerView adapter for ZW feed items. The YouTube post view holder binds a feed item's
 * video, caption, name, counters and like/report actions.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "AdapterZWFeeds";

    /**
     * Read once when the adapter is created; the bind code compares against MainActivity.userId
     * directly.
     */
    private String userId = MainActivity.userId;
    String youTube_api_key = "YOUR_YOUTUBE_API_KEY";
    /**
     * Fallback avatars for posts without a picture or without a display name.
     */
    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2, R.drawable.zw_user_profile_3,
            R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};
    final Context context;

    /**
     * View holder for a feed item that carries a YouTube video link.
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
         * The most recent caption with its hashtags coloured; it is overwritten on each bind that
         * has a caption.
         */
        Spannable spannable = null;

        /**
         * Binds one feed item to this holder. Every listener closes over this call's position and
         * item, and the model's like state is changed in place when the like icon is tapped.
         */
        public void setViewYouTube(int position, final ZWFeedsBeforeRendered model) {
            // Only the first item shows the list header.
            if (position == 0)
                layoutHeader.setVisibility(View.VISIBLE);
            else
                layoutHeader.setVisibility(View.GONE);
            final ZWFeedsResult current = model.getZwFeedsResult();
            new ArrayList<ZWFeedsResult>().add(current);

            ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
            // Without a video path the thumbnail and play handlers are not set up, and only an
            // error is logged.
            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                try {
                    final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            // The thumbnail and play icon become visible only after a thumbnail
                            // loads. A load error leaves both as they were.
                            youTubeThumbnailView.setVisibility(View.VISIBLE);
                            imageViewPlay.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                        }
                    };
                    try {
                        // The thumbnail loader exists only after the player library initializes it
                        // with the API key. An initialization failure is ignored.
                        youTubeThumbnailView.initialize(youTube_api_key, new YouTubeThumbnailView.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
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
                                youTubeThumbnailLoader.setVideo(youTubeVideoId);
                                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                            }

                            @Override
                            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    imageViewPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApplicationContext.logApp(TAG, "setViewYouTube() current.getVideoPath -" + current.getVideoPath());
                            if (current.getVideoPath() != null && !TextUtils.isEmpty(current.getVideoPath())) {
                                String youTubeVideoId = "";
                                // The id is derived again from the same path with the same rules
                                // as for the thumbnail.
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
                                // This cast requires the context to be an Activity. The video
                                // starts at 0 ms, autoplays and opens in lightbox mode.
                                intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, youTube_api_key, youTubeVideoId, 0, true, true);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Video not Found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // If setup fails, the play icon is still shown.
                    ApplicationContext.logAppE(TAG, "setViewYouTube() play video  ERROR- " + e.getMessage());
                    imageViewPlay.setVisibility(View.VISIBLE);
                }
            } else {
                ApplicationContext.logAppE(TAG, "setViewYouTube() play video  ERROR- Video not Found.");
            }

            // The literal string "null" is treated like a missing caption.
            if (current.getCaption() != null && !current.getCaption().equals("null") && !TextUtils.isEmpty(current.getCaption())) {
                textViewCaption.setText(current.getCaption());

                // Colour each hashtag up to the next space (or the end of the caption)
                spannable = new SpannableString(current.getCaption());
                // The next search starts one past the current '#', so consecutive tags such as
                // "#a#b" are each found.
                for (int i = current.getCaption().indexOf("#", 0); i != -1;
                     i = current.getCaption().indexOf("#", i + 1)) {
                    // Each span runs from the '#' up to, but not including, the next space, or to
                    // the end of the caption. For "hi #cat #dog" this colours [3,7) and [8,12).
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)),
                            i, (current.getCaption().indexOf(" ", i + 1) != -1 ? current.getCaption().indexOf(" ", i + 1) : current.getCaption().length()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textViewCaption.setText(spannable);

                // Highlighting runs only while a search string is set.
                if (ZWActivity.searchString.length() > 0 && current.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = current.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getCaption().substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewYouTube() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    // The whole caption is HTML-encoded before the match is wrapped, so
                    // markup-like caption text shows as literal characters. This replaces the
                    // hashtag-coloured text set above. The match is found case-insensitively but
                    // replaced by its exact casing: searching "cat" in "Cat and cat" yields "Cat",
                    // so every "Cat" is highlighted and "cat" is not.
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
                        // Returning false leaves the touch unconsumed, so the view's normal touch
                        // and click handling still runs after a link or hashtag is acted on.
                        return false;
                    }
                });

                textViewCaption.setVisibility(View.VISIBLE);
            } else
                textViewCaption.setVisibility(View.GONE);

            ApplicationContext.logApp(TAG, "setViewYouTube() isCommentsHidden()- " + current.isCommentsHidden() + ", URL- " + current.getPostUrl());
            // Hiding comments hides both the comment action and its count.
            if (current.isCommentsHidden()) {
                layoutComment.setVisibility(View.GONE);
                layoutCommentCount.setVisibility(View.GONE);
            } else {
                layoutComment.setVisibility(View.VISIBLE);
                layoutCommentCount.setVisibility(View.VISIBLE);
            }

            // A display name of "null", empty or missing falls through to the fixed anonymous
            // name.
            if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
                textViewName.setText(current.getDisplayName());
                if (ZWActivity.searchString.length() > 0 && current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = current.getDisplayName().substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewYouTube() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    String encodedMatch = TextUtils.htmlEncode(matchedStr);
                    // The name is highlighted the same way as the caption, with the same
                    // exact-casing replacement.
                    textViewName.setText(Html.fromHtml(TextUtils.htmlEncode(current.getDisplayName()).replace(encodedMatch, "<font color=\"#e8cb3a\">" + encodedMatch + "</font>")));
                }
                // Without a picture URL, a random avatar is shown instead.
                if (current.getPicture() != null && !current.getPicture().equals("null") && current.getPicture().length() > 0) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(current.getPicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Math.random() is in [0,1), so the index runs from 0 to length - 1, which is
                    // 0 to 4 for five avatars. A new one is drawn on every bind.
                    int random = (int) (Math.random() * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
                }
                layoutName.setVisibility(View.VISIBLE);
            } else {
                layoutName.setVisibility(View.VISIBLE);
                textViewName.setText("Someone on Zlen");
                // The highlighted text is cut from the fixed name itself, so the replace always
                // finds it.
                if (ZWActivity.searchString.length() > 0 && "Someone on Zlen".toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                    int pos = "Someone on Zlen".toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                    String matchedStr = "Someone on Zlen".substring(pos, pos + ZWActivity.searchString.length());
                    ApplicationContext.logApp(TAG, "setViewPostHalf() matchedStr-" + matchedStr + ", searchString- " + ZWActivity.searchString);
                    textViewName.setText(Html.fromHtml("Someone on Zlen".replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                }
                int random = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[random]);
            }

            // The report action is hidden on the current user's own posts.
            if (current.getUserId().equals(MainActivity.userId))
                layoutReport.setVisibility(View.GONE);
            else
                layoutReport.setVisibility(View.VISIBLE);

            // Both counts are shown exactly as the strings held in the model.
            textViewLikeCount.setText(current.getLikesCount());
            textViewCommentCount.setText(current.getCommentsCount());
            // lastUpdated must hold a decimal number, or parseLong throws.
            textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(current.getLastUpdated()), context));
            // A post id of "00000" gets no share action, and in the branch below it gets no
            // profile, view, like or report handlers either.
            if (!current.getPostId().equals("00000")) {
                imageViewShare.setOnClickListener(view -> {
                    ApplicationContext.logApp(TAG, "setViewYouTube() imageViewShare.setOnClick() getPostUrl- " + current.getPostUrl());
                    ApplicationContext.shareZWFeed(context, current.getPostId());
                });
            }
            // With no zwName, a tap on the card opens the user's own profile, and no like,
            // comment, report or profile-photo handlers are set.
            if (ZWActivity.zwName == null || ZWActivity.zwName.equals("null") || ZWActivity.zwName.isEmpty()) {
                layoutHolder.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ZWProfileActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                });
            } else {
                if (!current.getPostId().equals("00000")) {
                    if (current.getDisplayName() != null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())) {
                        imageViewFriendPhoto.setOnClickListener(view -> {
                            // The photo and the name both open the own profile for the current
                            // user's posts and the other user's profile otherwise.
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

                    layoutHolder.setOnClickListener(view -> {
                        ApplicationContext.logApp(TAG, "setViewYouTube() imageView.setOnClick()-> likeCount-> " + current.getLikesCount() + ", postID- " + current.getPostId());
                        // The tapped position is stored in a static field on ZWActivity before the
                        // view screen starts.
                        ZWActivity.reportedPostPosition = position;
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "ZWFragment");
                        intent.putExtra("model", current);
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });
                    layoutCommentCount.setOnClickListener(view -> {
                        ApplicationContext.logApp(TAG, "setViewYouTube() layoutCommentCount.setOnClick()-> likeCount-> " + current.getLikesCount() + ", postID- " + current.getPostId());
                        ZWActivity.reportedPostPosition = position;
                        Intent intent = new Intent(context, ZWViewActivity.class);
                        intent.putExtra("clickOn", "ZWFragment");
                        intent.putExtra("model", current);
                        // The comment count opens the view screen with comments expanded; the like
                        // count below does the same with likes.
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                        intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                        intent.putExtra("POST_ID_TO_BE_OPEN", current.getPostId());
                        intent.putExtra("isStack", "false");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    });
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
                    imageViewLike.setOnClickListener(view -> {
                        String postId = current.getPostId();
                        // The like count is kept as a string and must parse as a decimal integer.
                        int like_count = Integer.parseInt(current.getLikesCount());
                        ApplicationContext.logApp(TAG, "setViewYouTube() imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + current.getLikesCount() + ", position- " + position);
                        if (!current.isLikedByMe()) {
                            imageViewLike.setImageResource(R.drawable.heart_selected_new);
                            textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                            imageViewBangView.setSelected(true);
                            imageViewBangView.likeAnimation();
                            // The UI and model are updated before addLike is called. Liking "3"
                            // shows "4"; unliking "0" stays at "0" because of the clamp below.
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

                    layoutReport.setOnClickListener(view -> {
                        // The report target is passed through static fields on ZWActivity, which
                        // then runs reportPost().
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


            // The like icon and count shading are reapplied on every bind, because a recycled
            // holder still shows the previous item's state.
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
