package org.velravo.securesms.conversationlist;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.TouchImageView;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.conversationlist.dashboardFragments.ActivityProfileFriends;
import org.velravo.securesms.likeanim.TextViewShade;
import org.velravo.securesms.mediasend.ListTagFriend;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.GetTimeAgo;

/**
 * Full-screen viewer for a post's slides. Each slide's data sits at the same index across the
 * parallel arrayListSlider* lists.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {

    public String TAG = "PostViewActivity";

    ImageViewTouchViewPager viewPager;
    FriendsPostResult data;

    ArrayList<String> arrayListSliderImages       = new ArrayList<String>();
    ArrayList<String> arrayListSliderDate         = new ArrayList<String>();
    ArrayList<String> arrayListSliderCaption      = new ArrayList<String>();
    ArrayList<String> arrayListSliderVideos       = new ArrayList<String>();
    ArrayList<String> arrayListSliderPostId       = new ArrayList<String>();
    ArrayList<String> arrayListSliderImagesLike   = new ArrayList<String>();
    ArrayList<String> arrayListSliderImagesComment= new ArrayList<String>();
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<Boolean>();
    ArrayList<String> arrayListSliderAnnounceUrl   = new ArrayList<String>();
    private ArrayList<Boolean> arrayListSliderIsZlenWorld   = new ArrayList<Boolean>();
    private ArrayList<Boolean> arrayListSliderIsAnonymous   = new ArrayList<Boolean>();
    private Hashtable<String, ArrayList<ListTagFriend>> arrayListTagMap = new Hashtable<String, ArrayList<ListTagFriend>>();
    Context context;

    VideoView videoView = null;
    private ImageView imageViewIsZW;
    private TextView textViewIsAnonymous;
    private RelativeLayout layoutComment;
    Long snapId = null;
    private boolean isPostLikedByMe = false;
    private String ZLEN_MASTER_SELECTED = "FALSE";
    private List<Long> postId = new ArrayList<Long>();
    private LinearLayout layoutDataDetails;

    TextView txtViewCaption, txtViewTime;
    private TextView txtViewAnnouncementURL;
    private TextView textViewFullCaption;
    private TextView txtViewCaptionViewMore;
    private Boolean exit;
    private ImageView imgViewVideoOverlay, imgViewReaction;
    private TextView txtViewReactionCounts;
    private TextView commentCount;


    /**
     * Pages through the slide images. Page count comes from the image list, but setPrimaryItem
     * reads the caption, date, URL, video, post id, like and flag lists at the same index, so
     * every list must have at least as many entries.
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        private ArrayList arrayListSliderImages;
        private ArrayList arrayListSliderVideos;

        public SliderAdapter(Context context1, ArrayList arrayListSliderImages, ArrayList arrayListSliderVideos) {
            context = context1;
            this.arrayListSliderImages = arrayListSliderImages;
            this.arrayListSliderVideos = arrayListSliderVideos;

        }

        @Override
        public int getCount() {
            return arrayListSliderImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_slider, null);

            final RelativeLayout layoutTag = (RelativeLayout) view.findViewById(R.id.layoutTag);
            layoutTag.setVisibility(View.GONE);
            final RelativeLayout relL = (RelativeLayout) view.findViewById(R.id.relLayoutDetailedView);

            relL.setBackgroundResource(R.color.transparent);



            final ImageView imageView;
            imageView = (TouchImageView) view.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        if (layoutDataDetails.getVisibility() == View.VISIBLE) {
                            layoutDataDetails.setVisibility(View.GONE);
                        } else {
                            layoutDataDetails.setVisibility(View.VISIBLE);
                        }
                }
            });

            final ImageView imageViewTagOne = (ImageView) view.findViewById(R.id.imageViewTagOne);
            final ImageView imageViewTagTwo = (ImageView) view.findViewById(R.id.imageViewTagTwo);

            try {

                // Tags are placed only once the bitmap arrives, because their positions depend on
                // the bitmap's width and height.
                Target target = new Target() {
                    @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ApplicationContext.logApp(TAG,"instantiateItem(), onBitmapLoaded()");

                        try {
                            imageView.setImageBitmap(bitmap);

                            // Tagged friends are looked up by the slide's image URL string.
                            ArrayList<ListTagFriend> userFriendlist = arrayListTagMap.get(arrayListSliderImages.get(position).toString());

                            if (userFriendlist != null && userFriendlist.size() > 0) {
                                layoutTag.setVisibility(View.VISIBLE);
                                relL.setBackgroundResource(R.color.transparent);

                                for (int i = 0; i < userFriendlist.size(); i++) {

                                    final ListTagFriend user = userFriendlist.get(i);

                                    RoundedTransformationBuilder cornerBorder = new RoundedTransformationBuilder();
                                    cornerBorder.borderColor(Color.BLACK);
                                    cornerBorder.borderWidthDp(1);
                                    cornerBorder.oval(true);
                                    Transformation transformationBorder = cornerBorder.build();

                                    // Only the first two tagged users get an avatar thumbnail.
                                    // Every tagged user still gets a name label below.
                                    if (i == 0) {
                                        ApplicationContext.logApp(TAG, "image one - " + i + " -" + user.getUserProfilePicture());
                                        RequestCreator requestCreator = null;
                                        requestCreator = Picasso.get().load(user.getUserProfilePicture());
                                        requestCreator.error(R.drawable.empty_thumbnail_blur);
                                        requestCreator.transform(transformationBorder);
                                        requestCreator.into(imageViewTagOne);
                                        imageViewTagOne.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 1) {
                                        ApplicationContext.logApp(TAG, "image two - " + i + " -" + user.getUserProfilePicture());
                                        RequestCreator requestCreator = null;
                                        requestCreator = Picasso.get().load(user.getUserProfilePicture());
                                        requestCreator.error(R.drawable.empty_thumbnail_blur);
                                        requestCreator.transform(transformationBorder);
                                        requestCreator.into(imageViewTagTwo);
                                        imageViewTagTwo.setVisibility(View.VISIBLE);
                                    }

                                    /**
                                     * Handle landscape mode
                                     */
                                    double h = bitmap.getHeight();
                                    double w = bitmap.getWidth();

                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    int deviceHeight = metrics.heightPixels;
                                    int deviceWidth = metrics.widthPixels;

                                    // Horizontal offset is the tag's percent of the device width.
                                    // For example, width 1080 and percentX 50 give 540 px.
                                    int xVal = ((int) ((deviceWidth) * (user.getPercentX())) / 100);
                                    // get the Display Metrics
                                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                                    if (w > h) { //landscape
                                        // Landscape images shift the label 60 dp to the left. At
                                        // densityDpi 480 that is 60 * 3 = 180 px.
                                        xVal = xVal - ((int) (60 * (dm.densityDpi / 160f)));
                                    }

                                    // Height of the image once scaled to the device width. For
                                    // example, a 4000x3000 bitmap on a 1080 px wide screen gives
                                    // 1080 * 3000 / 4000 = 810.
                                    int imgHeight = deviceWidth * (int) h / (int) w;
                                    // The image is centred vertically, so this is the empty band
                                    // above it. For example, device height 2340 and image height
                                    // 810 give 765.
                                    int olHeight = (int) (deviceHeight - imgHeight) / 2; //top, bottom.
                                    // With the numbers above and percentY 40, yVal = 810 * 40 /
                                    // 100 + 765 = 1089.
                                    int yVal = ((imgHeight) * user.getPercentY()) / 100;
                                    yVal = yVal + olHeight;
                                    if (h > w) { //portrait
                                        // Portrait images push the label 15 dp further down.
                                        yVal = yVal + ((int) (15 * (dm.densityDpi / 160f)));
                                    }

                                    TextView t1 = new TextView(context);
                                    t1.setText(user.getUserName());
                                    // The user id stored here is read back on click to find the
                                    // friend's profile.
                                    t1.setTag(user.getUserId());
                                    t1.setPadding(5, 5, 5, 5);

                                    t1.setSingleLine(true);
                                    // TextView.setHeight and setWidth take pixels, so the label is
                                    // 30x120 px at every density.
                                    t1.setHeight(30);
                                    t1.setWidth(120);
                                    t1.setGravity(Gravity.CENTER);
                                    t1.setTextColor(context.getColor(R.color.white));
                                    t1.setBackground(context.getDrawable(R.drawable.black_bubble));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = xVal;
                                    params.topMargin = yVal;
                                    relL.addView(t1, params);

                                    t1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            String taggedClickedUserId = (String) t1.getTag();
                                            ApplicationContext.logApp(TAG, "t1.setOnClickListener() taggedClickedUserId- " + t1.getText() + ", -" + taggedClickedUserId);

                                            FriendRequestResult model = null;

                                            // Only users found in MainActivity.myFriendLists open
                                            // a profile. Tapping anyone else does nothing.
                                            for (int k = 0; k < MainActivity.myFriendLists.size(); k++) {

                                                if (taggedClickedUserId.equals(MainActivity.myFriendLists.get(k).getUserId())) {

                                                    model = new FriendRequestResult(taggedClickedUserId, "", "friendUserId",
                                                            MainActivity.myFriendLists.get(k).getFriendProfileUrl(),
                                                            MainActivity.myFriendLists.get(k).getDisplayName(),
                                                            MainActivity.myFriendLists.get(k).getUserName(),
                                                            MainActivity.myFriendLists.get(k).getPhoneNumber(),
                                                            MainActivity.myFriendLists.get(k).getDisplayStatus(),
                                                            MainActivity.myFriendLists.get(k).isBlocked(),
                                                            MainActivity.myFriendLists.get(k).isRestricted(),
                                                            MainActivity.myFriendLists.get(k).isAmRestrictedBy(),
                                                            MainActivity.myFriendLists.get(k).getAmIBlocked(),
                                                            MainActivity.myFriendLists.get(k).getThumbnailUrl());

                                                    break;
                                                }
                                            }

                                            if (model != null) {
                                                Intent intent = new Intent(context, ActivityProfileFriends.class);
                                                intent.putExtra("model", model);
                                                // This flag lets startActivity succeed even when the
                                                // adapter's context is not an Activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        }
                                    });

                                }

                                /**
                                 * Handle visibility of the tag layout on click
                                 */

                                layoutTag.setTag(relL);
                                layoutTag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        RelativeLayout relL = (RelativeLayout) layoutTag.getTag();
                                        if(relL.getVisibility() == View.VISIBLE){
                                            relL.setVisibility(View.GONE);
                                        }else{
                                            relL.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });




                            } else {
                                // With no tags for this image, both the label container and its
                                // toggle stay hidden.
                                relL.setVisibility(View.GONE);
                                layoutTag.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            // A failure here leaves any labels already added in place and does not
                            // crash the pager.
                            ApplicationContext.logAppE(TAG, "instantiate Item() -> tagView ERROR- " + e.getMessage());
                        }


                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        ApplicationContext.logAppE(TAG, "instantiate Item() -> onBitmapFailed()  ERROR- " + e.getMessage());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // The load is asynchronous; the bitmap and the tags are applied in the target
                // above.
                Picasso.get()
                        .load(arrayListSliderImages.get(position).toString())
                        .into(target);

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "instantiate Item() -> setBackground ERROR- " + e.getMessage());
            }

            // The static zoom flag is reset for each new page. The swipes below close the viewer
            // only while the image is not zoomed.
            TouchImageView.isZoom = false;
            imageView.setOnTouchListener(new OnSwipeTouchListener(PostViewActivity.this) {
                public void onSwipeTop() {
                    if (!TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeRight() {
                    if (position == arrayListSliderImages.size() && !TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeLeft() {
                    // A left swipe on the first page closes the viewer.
                    if (position == 0 && !TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

                public void onSwipeBottom() {
                    if (!TouchImageView.isZoom) {
                        PostViewActivity.this.onBackPressed();
                    }
                }

            });

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Starts at -1 so the first setPrimaryItem call always runs the per-page reset below.
         */
        private int lastPosition = -1;
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Runs on every call, so the details panel reappears after any relayout even if a tap
            // had hidden it.
            layoutDataDetails.setVisibility(View.VISIBLE);

            // Marks the current post as seen; this also runs on every call.
            MainActivity.removeFromRedDOtArrayAndSave(context, arrayListSliderPostId.get(position));


            // A caption counts as missing when it is null, empty or the literal string "null".
            if (arrayListSliderCaption.get(position) != null && !TextUtils.isEmpty(arrayListSliderCaption.get(position)) && !arrayListSliderCaption.get(position).equals("null")) {
                txtViewCaption.setText(arrayListSliderCaption.get(position));
                // The time text is set only when a caption exists. A date entry that is not
                // numeric throws NumberFormatException.
                txtViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(arrayListSliderDate.get(position)), context));

                textViewFullCaption.setText(arrayListSliderCaption.get(position));

                txtViewCaption.setVisibility(View.VISIBLE);
                textViewFullCaption.setVisibility(View.VISIBLE);
                Pattern ptn = Pattern.compile("^(.*)$", Pattern.MULTILINE);
                // countEnter grows with the number of lines in the caption.
                int countEnter = ptn.split(txtViewCaption.getText().toString()).length;
                // "View more" appears for captions of 70 characters or more, or with more than two
                // lines by this count.
                if (txtViewCaption.getText().length() < 70 && countEnter <= 2) {
                    txtViewCaptionViewMore.setVisibility(View.GONE);
                } else {
                    txtViewCaptionViewMore.setVisibility(View.VISIBLE);
                }
            } else {
                txtViewCaption.setVisibility(View.GONE);
                txtViewCaptionViewMore.setVisibility(View.GONE);
                textViewFullCaption.setVisibility(View.GONE);
            }

            // Announcements hide the short caption and its "View more", but the full caption keeps
            // whatever was set above.
            if (data.getFeedType().toLowerCase().contains("announcement")) {
                txtViewCaption.setVisibility(View.GONE);
                txtViewCaptionViewMore.setVisibility(View.GONE);
            }

            if (arrayListSliderAnnounceUrl.get(position) != null && !TextUtils.isEmpty(arrayListSliderAnnounceUrl.get(position)) && !arrayListSliderAnnounceUrl.get(position).equals("null")) {
                txtViewAnnouncementURL.setVisibility(View.VISIBLE);
            } else {
                txtViewAnnouncementURL.setVisibility(View.GONE);
            }





            if (lastPosition != position)
            {
                lastPosition = position;

                exit = true;
                imgViewVideoOverlay.setVisibility(View.GONE);

                // Stops any video from the previous page before deciding whether the new page has
                // one.
                videoView.setVisibility(View.GONE);
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                videoView.clearFocus();
                videoView.cancelPendingInputEvents();

                // Concatenating with "" turns a null entry into "null", which has four characters.
                // The length > 5 check therefore rejects both null and very short paths.
                String videoPath = "" + arrayListSliderVideos.get(viewPager.getCurrentItem());
                if (videoPath != null && videoPath.length() > 5) {
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                } else {
                    imgViewVideoOverlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                }

                // From here on, values are read at the pager's current item rather than at
                // position. A post id that is not numeric throws NumberFormatException.
                snapId = Long.valueOf(arrayListSliderPostId.get(viewPager.getCurrentItem()));
                // Unboxing throws if the liked flag for this slide is null.
                isPostLikedByMe = arrayListSliderImagesIsLikedByMe.get(viewPager.getCurrentItem());
                ApplicationContext.logApp(TAG, "setPrimaryItem() isPostLikedByMe-> " + isPostLikedByMe + ",  position: " + position);

                // postId always holds exactly one id, that of the current post.
                postId.clear();
                postId.add(Long.valueOf(arrayListSliderPostId.get(viewPager.getCurrentItem())));
                if (isPostLikedByMe) {
                    imgViewReaction.setImageResource(R.drawable.heart_selected_new);
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeGradiantRed(txtViewReactionCounts));
                } else {
                    imgViewReaction.setImageResource(R.drawable.heart_white_new);
                    txtViewReactionCounts.getPaint().setShader(TextViewShade.textShadeWhite(txtViewReactionCounts));
                }

                if(arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())){
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }else{
                    txtViewReactionCounts.setText(arrayListSliderImagesLike.get(viewPager.getCurrentItem()));
                }

                // When ZLEN_MASTER_SELECTED is "TRUE", the comment count and the ZlenWorld badge
                // views keep their state from the previous page.
                if (!ZLEN_MASTER_SELECTED.equals("TRUE")) {

                    commentCount.setText(arrayListSliderImagesComment.get(viewPager.getCurrentItem()));

                    // ZlenWorld posts hide the comment area and show a watermark, with a separate
                    // icon and text for anonymous posts.
                    if (arrayListSliderIsZlenWorld.get(viewPager.getCurrentItem())) {
                        layoutComment.setVisibility(View.GONE);
                        imageViewIsZW.setVisibility(View.VISIBLE);
                        textViewIsAnonymous.setVisibility(View.VISIBLE);
                        if (arrayListSliderIsAnonymous.get(viewPager.getCurrentItem())) {
                            imageViewIsZW.setImageResource(R.drawable.zw_icon_watermark_anonymous_posts);
                            textViewIsAnonymous.setText(getResources().getString(R.string.Posted_Anonymously_ZlenWorld));
                        } else {
                            imageViewIsZW.setImageResource(R.drawable.zw_icon_watermark_posts);
                            textViewIsAnonymous.setText(getResources().getString(R.string.Posted_ZlenWorld));
                        }
                    } else {
                        layoutComment.setVisibility(View.VISIBLE);
                        imageViewIsZW.setVisibility(View.GONE);
                        textViewIsAnonymous.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ViewPager pager = (ViewPager) container;
            View view = (View) object;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }



}
