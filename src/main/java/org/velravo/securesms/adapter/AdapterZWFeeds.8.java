package org.velravo.securesms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.Serializable;
import java.util.List;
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
import org.velravo.securesms.push.http.ZlenVideoView;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * RecyclerView adapter for feed rows. The holder shown here binds one ZWFeedsBeforeRendered, whose
 * list of ZWFeedsResult items is shown as pages of a ViewPager.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "AdapterZWFeeds";
    /**
     * Written by onPageScrolled() of every bound holder. It is one field on the adapter, so all
     * rows share it.
     */
    private int positionViewPager = 0;
    /**
     * Copied from MainActivity.userId when the adapter is created. The ownership checks below read
     * MainActivity.userId directly instead.
     */
    private String userId = MainActivity.userId;

    /**
     * Avatars for posts with no usable name or picture. One is picked at random on every bind, so
     * the same row can show a different avatar after it is rebound.
     */
    private int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2,
                                            R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4,
                                            R.drawable.zw_user_profile_5};
    final Context context;

    /**
     * Holder for a row that stacks several feed items in a pager with a tab indicator.
     */
    class LayoutStackViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgViewVideoOverlay;
        private TextView textViewName, textViewCommentCount, textViewLikeCount, textViewCaption, textViewTime;
        private ImageView imageViewFriendPhoto, imageViewShare, imageViewLike;
        private SmallBangView imageViewBangView;
        private LinearLayout layoutHeader, layoutCommentCount, layoutLikeCount, layoutHolder, layoutComment;
        private RelativeLayout layoutName, layoutReport;
        private ZlenVideoView videoViewStack;
        private LinearLayout videoHolder;
        private TabLayout indicator;
        private ViewPager viewPager;

        /**
         * The first item of the list fills the caption, name, counts and listeners. Page changes
         * rebind those fields from the item now shown. The list is not copied: the same instance
         * goes to SliderAdapter and into the intents.
         */
        public void setViewStack(int position, ZWFeedsBeforeRendered obj) {
            // getDoubleZWFeeds() must not return null. The size() call below would throw, and the
            // catch at the end would skip the whole bind.
            ApplicationContext.logApp(TAG, "setViewStack() obj-" + obj.getDoubleZWFeeds());

            // Only the first adapter position shows the header, so a recycled holder must hide it
            // again.
            if (position == 0) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            // Hidden first so a recycled holder keeps no earlier row's video. It is shown again
            // only when this item has a media path.
            videoHolder.setVisibility(View.GONE);

            List<ZWFeedsResult> multipleStackList = obj.getDoubleZWFeeds();
            try {
                if (multipleStackList.size() > 0) {

                    ZWFeedsResult obj1 = multipleStackList.get(0);

                    // The literal text "null" counts as no caption, the same as null or empty.
                    if(obj1.getCaption() != null && !obj1.getCaption().equals("null") && ! TextUtils.isEmpty(obj1.getCaption())) {
                        textViewCaption.setText(obj1.getCaption());

                        Spannable wordToSpan = new SpannableString(obj1.getCaption());
                        int idx = obj1.getCaption().indexOf("#", 0);

                        while (idx != -1) {
                            // Each hashtag is coloured from its '#' up to the next space, or to
                            // the end of the caption. For "hi #fun day", '#' is at 3 and the next
                            // space at 7, so [3,7) covers "#fun".
                            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500)), idx, obj1.getCaption().indexOf(" ", idx + 1) != -1 ? obj1.getCaption().indexOf(" ", idx + 1) : obj1.getCaption().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            idx = obj1.getCaption().indexOf("#", idx + 1);
                        }

                        // This replaces the plain text set above. If a search match is found
                        // below, that HTML text replaces this one too, and the hashtag colours are
                        // no longer shown.
                        textViewCaption.setText(wordToSpan);

                        // ZWActivity.searchString is read as non-null; an empty string turns
                        // highlighting off.
                        if(ZWActivity.searchString.length() > 0) {
                            if(obj1.getCaption().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                int indexOfText = obj1.getCaption().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                // The index comes from the lower-cased caption, but the substring
                                // is cut from the original, so its casing is kept. For "Hello
                                // World" and the search "world", the index is 6 and matchedStr is
                                // "World".
                                String matchedStr = obj1.getCaption().substring(indexOfText, ZWActivity.searchString.length()+indexOfText);

                                ApplicationContext.logApp(TAG, "setViewStack() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                                // String.replace wraps every occurrence of that exact-case text,
                                // not only the first match. The caption itself is passed to
                                // Html.fromHtml, so any markup in it is interpreted as well.
                                textViewCaption.setText(Html.fromHtml(obj1.getCaption().replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                            }
                        }
                        textViewCaption.setVisibility(View.VISIBLE);

                        /**
                         * Listen to the caption and find the clicked words
                         */

                        textViewCaption.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View viewS, MotionEvent event) {
                                // Acts on ACTION_DOWN only, so a single touch resolves the word
                                // once.
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    int offset = textViewCaption.getOffsetForPosition(event.getX(), event.getY());

                                    // Works on the displayed text, so the offset and the word come
                                    // from the same string.
                                    String word = ApplicationContext.findWordForRightHanded(textViewCaption.getText().toString(), offset);

                                    ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() CLICKED WORD- "+word);
                                    ApplicationContext.logApp(TAG, "setViewStack() textViewCaption.setOnTouch() Caption- "+textViewCaption.getText().toString());

                                    if(word.toLowerCase().startsWith("www.")){
                                        word = "https://"+word.toLowerCase().trim();
                                    }

                                    // Only http and https words open a browser. Hashtag words call
                                    // hashtagSearched on the context, which must then be a
                                    // ZWActivity, or the cast throws.
                                    if (word.startsWith("http://") || word.startsWith("https://")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(word));
                                        context.startActivity(i);
                                    } else if(word.startsWith("#")){
                                        ((ZWActivity) context).hashtagSearched(word);
                                    }
                                }
                                // Returning false leaves the event to the view's normal handling,
                                // such as scrolling and clicks.
                                return false;
                            }
                        });

                    }else{
                        textViewCaption.setVisibility(View.GONE);
                    }

                    ApplicationContext.logApp(TAG, "setViewStack() isCommentsHidden()- "+obj1.isCommentsHidden()+", URL- "+obj1.getPostUrl());

                    // Hidden comments remove both the comment button and the comment count.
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

                        // The same "null"-as-missing rule applies to the display name and the
                        // picture.
                        textViewName.setText(obj1.getDisplayName());

                        if(ZWActivity.searchString.length() > 0) {
                            if(obj1.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())) {
                                int indexOfText = obj1.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                                String matchedStr = obj1.getDisplayName().substring(indexOfText, ZWActivity.searchString.length()+indexOfText);

                                ApplicationContext.logApp(TAG, "setViewStack() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                                textViewName.setText(Html.fromHtml(obj1.getDisplayName().replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                            }
                        }

                        if (obj1.getPicture() != null && (!obj1.getPicture().equals("null") && obj1.getPicture().length() > 0)) {
                            try{
                                // Picasso is asked to load this avatar at HIGH priority.
                                // Exceptions thrown while setting up the request are printed, and
                                // the bind continues.
                                RequestCreator requestCreator = Picasso.get().load(obj1.getPicture());
                                requestCreator.priority(Picasso.Priority.HIGH);
                                requestCreator.into(imageViewFriendPhoto);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        } else {

                            // Math.random() is below 1, so with 5 images the index runs from 0 to
                            // 4.
                            int randomIndex = (int) (Math.random() * (randomImagesAnonymous.length));
                            imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomIndex]);

                        }
                        layoutName.setVisibility(View.VISIBLE);

                    } else {

                        layoutName.setVisibility(View.VISIBLE);
                        // Fallback name for posts without a usable display name. It takes part in
                        // search highlighting as well.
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
                    // The play overlay marks items that have a video path. It is hidden again once
                    // playback setup succeeds.
                    if(mediaUrl != null && !TextUtils.isEmpty(mediaUrl)){
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    }else{
                        imgViewVideoOverlay.setVisibility(View.GONE);
                    }

                    ApplicationContext.logApp(TAG,"setViewStack() playVideo() VideoPath -"+obj1.getVideoPath()+", videoThumb- "+obj1.getVideoThumbnail());

                    // The thumbnail path is preferred over the video path, and whichever is chosen
                    // is what gets played. When neither is present, the video stays hidden.
                    String videoPath1 = obj1.getVideoThumbnail() != null ? obj1.getVideoThumbnail() : obj1.getVideoPath();

                    if(videoPath1 != null){
                        try{

                            videoHolder.setVisibility(View.VISIBLE);

                            videoViewStack.setScaleType(ZlenVideoView.ScaleType.CENTER_CROP);
                            videoViewStack.setDataSource(videoPath1);
                            videoViewStack.play();
                            videoViewStack.setLooping(true);

                            // Reached only when setup did not throw. On error the overlay stays
                            // visible over the hidden or partial player.
                            imgViewVideoOverlay.setVisibility(View.GONE);

                        }catch(Exception e){
                            ApplicationContext.logAppE(TAG,"setViewStack() VIDEO ERROR- "+e.getMessage());
                        }
                    }

                    String likeCount = obj1.getLikesCount();
                    String commentCount = obj1.getCommentsCount();

                    textViewLikeCount.setText(likeCount);
                    textViewCommentCount.setText(commentCount);
                    // lastUpdated must be a numeric string. Long.parseLong throws otherwise, and
                    // the outer catch then skips everything below, including the pager setup.
                    textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(obj1.getLastUpdated()), context));

                    // The page indicator appears only when there is more than one item to swipe
                    // through.
                    if (multipleStackList.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }

                    // The heart icon and the count's text shader always change together: black for
                    // not liked, gradient for liked.
                    if (!obj1.isLikedByMe()) {
                        imageViewLike.setImageResource(R.drawable.heart_black_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                    } else {
                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                    }

                    // Listeners are attached only when ZWActivity.zwName holds a real value.
                    // Otherwise a tap on layoutHolder opens the ZWProfileActivity screen.
                    if (ZWActivity.zwName != null && (!ZWActivity.zwName.equals("null")) && (!ZWActivity.zwName.isEmpty())) {

                        // Items whose post id is "00000" get no profile, like, report, comment or
                        // like-count listeners.
                        if (!obj1.getPostId().equals("00000")) {

                            if (obj1.getDisplayName() != null && (!obj1.getDisplayName().equals("null")) && (!TextUtils.isEmpty(obj1.getDisplayName()))) {

                                imageViewFriendPhoto.setOnClickListener((view) -> {

                                    // The user's own posts open ZWProfileActivity. Posts by others
                                    // open ZWUserProfileActivity with the item as "model".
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

                            imageViewLike.setOnClickListener((view) -> {

                                String postId = obj1.getPostId();
                                // The stored count is parsed on every tap, so it must stay a
                                // numeric string. Both branches below write it back as digits.
                                int likeCountInt = Integer.parseInt(obj1.getLikesCount());

                                ApplicationContext.logApp(TAG, "setViewStack() imageViewLike.setOnClick() postId-> " + postId + ", before likeCount-> " + obj1.getLikesCount() + ", position- " + position);

                                if (!obj1.isLikedByMe()) {
                                    imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                    imageViewBangView.setSelected(true);
                                    imageViewBangView.likeAnimation();
                                    // The view and the model are updated before addLike() runs.
                                    textViewLikeCount.setText("" + (likeCountInt + 1));
                                    obj1.setLikesCount("" + (likeCountInt + 1));
                                    obj1.setLikedByMe(true);
                                } else {
                                    imageViewLike.setImageResource(R.drawable.heart_black_new);
                                    textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                    imageViewBangView.setSelected(false);

                                    int likeCountInt1 = (likeCountInt - 1);
                                    // Unliking never goes below zero: 1 becomes 0, and 0 stays 0.
                                    if (likeCountInt1 <= 0) {
                                        likeCountInt1 = 0;
                                    }

                                    textViewLikeCount.setText("" + likeCountInt1);
                                    obj1.setLikesCount("" + likeCountInt1);
                                    obj1.setLikedByMe(false);
                                }

                                ApplicationContext.logApp(TAG, "imageViewLike.setOnClick()->  likeCount-> " + obj1.getLikesCount() + ", position- " + position);

                                // Called after the model is toggled, so addLike() receives the new
                                // liked state and count.
                                addLike(postId, position, obj1);

                            });

                            layoutReport.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The report details go into ZWActivity's static fields before
                                    // reportPost() is called. The context must be a ZWActivity.
                                    ZWActivity.reportedPostPosition = position;
                                    ZWActivity.reportedPostId = obj1.getPostId();
                                    ZWActivity.reportedUserId = obj1.getUserId();
                                    ZWActivity.reportedFeedType = "post";
                                    ((ZWActivity) context).reportPost();
                                }
                            });

                            layoutCommentCount.setOnClickListener((v2 -> {

                                // Moves the page being shown to the front of the shared list. For
                                // [A,B,C] with page 2 shown, the list becomes [C,A,B].
                                // SliderAdapter holds the same list, so its order changes too.
                                ZWFeedsResult obj11 = multipleStackList.remove(viewPager.getCurrentItem());
                                multipleStackList.add(0, obj11);

                                ApplicationContext.logApp(TAG, "setViewStack() layoutCommentCount.setOnClick()-> likeCount-> " + obj11.getLikesCount() + ", postID- " + obj11.getPostId());

                                ZWActivity.reportedPostPosition = position;
                                Intent intent = new Intent(context, ZWViewActivity.class);
                                intent.putExtra("clickOn", "ZWFragment");
                                // The cast only succeeds if the runtime list type is Serializable;
                                // otherwise a ClassCastException is thrown here.
                                intent.putExtra("model", (Serializable) multipleStackList);
                                intent.putExtra("AUTO_OPEN_COMMENT_VIEW", true);
                                intent.putExtra("AUTO_OPEN_LIKE_VIEW", false);
                                // The id of the moved item tells the next screen which post to
                                // open.
                                intent.putExtra("POST_ID_TO_BE_OPEN", obj11.getPostId());
                                intent.putExtra("isStack", "true");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

                            }));

                            layoutLikeCount.setOnClickListener((v2 -> {

                                // Same reordering as for the comment count, but the like view
                                // opens instead of the comment view.
                                ZWFeedsResult obj11 = multipleStackList.remove(viewPager.getCurrentItem());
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
                        layoutHolder.setOnClickListener((view) -> {
                            Intent intent = new Intent(context, ZWProfileActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                        });
                    }

                    if(!obj1.getPostId().equals("00000")) {
                        imageViewShare.setOnClickListener((view) -> {
                            // Share acts on the page currently shown, not on the first item.
                            ApplicationContext.logApp(TAG, "setViewStack() imageViewShare.setOnClick() getPostUrl- "+multipleStackList.get(viewPager.getCurrentItem()).getPostUrl());
                            ApplicationContext.shareZWFeed(context, multipleStackList.get(viewPager.getCurrentItem()).getPostId());
                        });
                    }

                    // position is the row's adapter position, handed to the slider with the shared
                    // list.
                    viewPager.setAdapter(new SliderAdapter(context, multipleStackList, position));
                    // The second argument makes the tabs rebuild when the pager adapter's data
                    // changes.
                    indicator.setupWithViewPager(viewPager, true);

                    // Added on every bind, so a recycled holder's pager keeps listeners from
                    // earlier binds as well.
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            // The first argument is the index of the leftmost visible page.
                            positionViewPager = i;
                        }
                        @Override
                        public void onPageSelected(int i) {
                            // The video is hidden first, then shown again only if the new page has
                            // a media path.
                            videoHolder.setVisibility(View.GONE);
                            try {
                                ApplicationContext.logApp(TAG, "onPageSelected(), posVPager- "+i+", vPagerPos- "+viewPager.getCurrentItem());
                                ApplicationContext.logApp(TAG, "onPageSelected(), multipleStackList.size()- "+multipleStackList.size()+", viewPager.size- "+viewPager.getAdapter().getCount());
                                // Guards against the pager index being past the end of the list.
                                if(multipleStackList.size() > viewPager.getCurrentItem()) {
                                    ZWFeedsResult objPaged = multipleStackList.get(viewPager.getCurrentItem());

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
                                                textViewCaption.setText(Html.fromHtml(objPaged.getCaption().replace(matchedStr, "<font color=\"#e8cb3a\">" + matchedStr + "</font>")));
                                            }
                                        }
                                        textViewCaption.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewCaption.setVisibility(View.GONE);
                                    }

                                    ApplicationContext.logApp(TAG,"setViewStack() onPageSelected() VideoPath -"+objPaged.getVideoPath()+", videoThumb- "+objPaged.getVideoThumbnail());

                                    // Same order as above: the thumbnail path first, then the
                                    // video path.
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

                                    // Unlike the first bind, a missing like count shows as "0"
                                    // here.
                                    if (objPaged_likeCount != null && (!objPaged_likeCount.equals("null")) && objPaged_likeCount.length() > 0) {
                                        textViewLikeCount.setText(objPaged_likeCount);
                                    } else {
                                        textViewLikeCount.setText("0");
                                    }

                                    String objPaged_commentsCount = objPaged.getCommentsCount();
                                    textViewCommentCount.setText(objPaged_commentsCount);

                                    if (!objPaged_likedByMe) {
                                        imageViewLike.setImageResource(R.drawable.heart_black_new);
                                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeBlack(textViewLikeCount));
                                    } else {
                                        imageViewLike.setImageResource(R.drawable.heart_selected_new);
                                        textViewLikeCount.getPaint().setShader(TextViewShade.textShadeGradiant(textViewLikeCount));
                                    }

                                    if (ZWActivity.zwName != null && (!ZWActivity.zwName.equals("null")) && (!ZWActivity.zwName.isEmpty())) {

                                        if (!objPaged.getPostId().equals("00000")) {

                                            // This replaces the report and like listeners set for
                                            // the first item, so they act on the page now shown.
                                            // The comment-count and like-count listeners are not
                                            // replaced, because they read
                                            // viewPager.getCurrentItem() when clicked.
                                            layoutReport.setOnClickListener((view) -> {
                                                ZWActivity.reportedPostPosition = position;
                                                ZWActivity.reportedPostId = objPaged.getPostId();
                                                ZWActivity.reportedUserId = objPaged.getUserId();
                                                ZWActivity.reportedFeedType = "post";
                                                ((ZWActivity) context).reportPost();
                                            });

                                            imageViewLike.setOnClickListener((view) -> {

                                                String postId = objPaged.getPostId();
                                                // The like count shown here may be "0" while the
                                                // stored value is still missing. parseInt reads the
                                                // stored value, not the text shown.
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

                                                addLike(postId, position, objPaged);
                                            });

                                        }
                                    } else {
                                        // Same fallback as the first bind when zwName is not set.
                                        layoutHolder.setOnClickListener((view) -> {
                                            Intent intent = new Intent(context, ZWProfileActivity.class);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                                        });
                                    }
                                }
                            }catch(Exception e){
                                // Errors while rebinding a page are only logged. The fields keep
                                // whatever the last successful step set.
                                ApplicationContext.logAppE(TAG, "setViewStack() onPageSelected(), ERROR- "+e.getMessage());
                            }
                        }
                        @Override
                        public void onPageScrollStateChanged(int i) { }
                    });

                }
            } catch (Exception e) {
                // Any exception stops the bind at that point and is only logged. Fields not yet
                // set keep values from an earlier bind of this holder.
                ApplicationContext.logAppE(TAG, "setViewStack() ERROR- " + e.getMessage());
            }
        }

    }
}
