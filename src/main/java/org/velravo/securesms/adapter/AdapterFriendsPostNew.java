/*
 * Binds a vertical list in which each row is one friend and holds a horizontal ViewPager slider of
 * that friend's posts. The row's name, photo, caption, link, counts, time, unseen dot and video
 * badge are filled from the post in view. onBindViewHolder fills the row from the first post and
 * wires the like and comment buttons to it; a page-change listener then refills those views and
 * rewires both buttons for whichever post is selected. A like tap flips the liked flag and the
 * count in rootData at once and calls addLike, which posts to the server on an AsyncTask and only
 * logs the reply. The nested SliderAdapter builds one image page per post, and the unseen-post set
 * is the static MainActivity.redDotArrayList.
 */
package org.velravo.securesms.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversationlist.PostViewActivity;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendsIndiusualPost;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultNew;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;

public class AdapterFriendsPostNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = " AdapterFriendsPostNew ";
    /**
     * The constructor stores the caller's list itself, so like taps that call setLikesCount and
     * setLikedByMe change the caller's data, and later binds show those changes.
     */
    List<FriendsPostResultNew> rootData = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    /**
     * A single field for the whole adapter, not one per row: every row's slider listener writes
     * the page index it last reported here.
     */
    int positionViewPager = 0;
    /**
     * Read once at construction and sent with every like request as the userId query parameter.
     */
    String userId;

    public AdapterFriendsPostNew(Context context, List<FriendsPostResultNew> rootData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rootData = rootData;

        // The preferences file "data" is private to the app; the user id is read with an
        // empty-string default when the key is absent.
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = inflater.inflate(R.layout.layout_friend_post_new, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Every friend entry must hold at least one post, because the rest of the bind reads index
        // 0 of getFriendsPostResults without checking.
        FriendsPostResultNew fprn = rootData.get(position);

        List<Integer> colors = new ArrayList<>();
        colors.add(Color.WHITE);
        colors.add(Color.BLACK);

        List<FriendsIndiusualPost> fipList = new ArrayList<>();
        List<FriendsPostResult> fprList = fprn.getFriendsPostResults();

        // A caption that is null, empty, or the literal text "null" hides the caption view, so a
        // recycled row never keeps a previous friend's caption.
        if (rootData.get(position).getFriendsPostResults().get(0).getCaption() != null
                && !rootData.get(position).getFriendsPostResults().get(0).getCaption().equals("null")
                && !TextUtils.isEmpty(rootData.get(position).getFriendsPostResults().get(0).getCaption())) {
            myHolder.txtViewCaption.setVisibility(View.VISIBLE);
            myHolder.txtViewCaption.setText(rootData.get(position).getFriendsPostResults().get(0).getCaption());
        } else {
            myHolder.txtViewCaption.setVisibility(View.GONE);
        }

        if (fprList.get(0).getAnnouncementUrl() != null && !fprList.get(0).getAnnouncementUrl().equals("null")
                && fprList.get(0).getAnnouncementUrl().length() > 0) {
            myHolder.txtViewAnnouncementURL.setVisibility(View.VISIBLE);
            // The listener looks up the first post's URL again at tap time. If no app can open the
            // Uri, startActivity throws, and the catch logs the error instead of crashing.
            myHolder.txtViewAnnouncementURL.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rootData.get(position).getFriendsPostResults().get(0).getAnnouncementUrl()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                }
            });

        } else {
            myHolder.txtViewAnnouncementURL.setVisibility(View.GONE);
        }


        // Copies each post into a FriendsIndiusualPost so the slider has a plain list with the
        // URL, counts, date, liked flag and video path for each page.
        for (int i = 0; i < fprList.size(); i++) {
            FriendsIndiusualPost fip = new FriendsIndiusualPost();

            fip.setPostId(fprList.get(i).getPostId());
            fip.setPostUrl(fprList.get(i).getPostUrl());
            fip.setLike(fprList.get(i).getLikesCount());
            fip.setComment(fprList.get(i).getCommentsCount());
            fip.setDate(fprList.get(i).getLastUpdated());
            fip.setLikedByMe(fprList.get(i).isLikedByMe());
            fip.setVideoPath(fprList.get(i).getVideoPath());

            fipList.add(fip);
        }


        // The dot indicator appears only for two or more posts; a single post has no pages to step
        // through.
        if (fprList.size() > 1) {
            myHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            myHolder.indicator.setVisibility(View.GONE);
        }
        // A recycled holder still carries the listener added by its previous bind, which would
        // update this row with another position's data; clearing it first leaves only the listener
        // added below.
        myHolder.viewPager.clearOnPageChangeListeners();
        // A fresh SliderAdapter is built on every bind and given the row position, so page taps
        // can find the full FriendsPostResult in rootData.
        myHolder.viewPager.setAdapter(new SliderAdapter(context, fipList, position));
        // Passing true keeps the indicator tabs in step with later changes to the pager's adapter.
        myHolder.indicator.setupWithViewPager(myHolder.viewPager, true);


        // ---------------------------------------------------------------


        if (fprn.getName() != null && !fprn.getName().equals("null") && fprn.getName().length() > 0) {
            myHolder.textViewName.setText(fprn.getName());
        } else {
            myHolder.textViewName.setText("NA");
        }

        // Missing pictures fall back to SetEmptyImageHolder; any exception Picasso throws while
        // starting the load is printed and the row keeps whatever image it had.
        if (fprn.getPicture() != null && !fprn.getPicture().equals("null") && fprn.getPicture().length() > 0) {
            try {
                Picasso.get().load(fprn.getPicture()).into(myHolder.imageViewFriendPhoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SetEmptyImageHolder.setImage(context, myHolder.imageViewFriendPhoto);
        }


        // The row shows page 0 after binding, so the counts, id and date come from the first post.
        String like = fipList.get(0).getLike();
        String comment = fipList.get(0).getComment();
        String postId = fipList.get(0).getPostId();
        String date = fipList.get(0).getDate();


        //SHOW RED DOT FOR UNSEEN POST
        if (MainActivity.redDotArrayList.contains(postId)) {
            myHolder.imageViewFriendsStoryRed.setVisibility(View.VISIBLE);
        } else {
            myHolder.imageViewFriendsStoryRed.setVisibility(View.GONE);
        }




        // A non-empty video path marks the post as a video and shows the overlay on top of the
        // slider image.
        String videoPath = fipList.get(0).getVideoPath();
        if(videoPath != null && !TextUtils.isEmpty(videoPath)){
            myHolder.imgViewVideoOverlay.setVisibility(View.VISIBLE);
        }else{
            myHolder.imgViewVideoOverlay.setVisibility(View.GONE);
        }


        // On bind, a missing like count, comment count or date shows "NA"; onPageSelected uses "0"
        // instead for the two counts.
        if (like != null && !like.equals("null") && like.length() > 0) {
            myHolder.textViewLikeCount.setText(like);
        } else {
            myHolder.textViewLikeCount.setText("NA");
        }

        if (comment != null && !comment.equals("null") && comment.length() > 0) {
            myHolder.textViewCommentCount.setText(comment);
        } else {
            myHolder.textViewCommentCount.setText("NA");
        }

        if (date != null && !date.equals("null") && date.length() > 0) {
            // The date must be a decimal long string, because it goes through Long.parseLong
            // before GetTimeAgo formats it as relative time.
            myHolder.textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(date), context));
        } else {
            myHolder.textViewTime.setText("NA");
        }


        // ---------------------------------------------------------------


        myHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // While dragging, this reports the index of the leftmost visible page, so the
                // shared field can hold a page that is not selected.
                positionViewPager = i;

            }

            @Override
            public void onPageSelected(int positionVPager) {
                // Everything below reads the post at the newly selected index, so the caption,
                // link, counts, time, dot, badge and both buttons follow the page in view.
                positionViewPager = positionVPager;



                // This id is kept for the red-dot update and for the like request sent by the
                // listener set further down.
                String postId = rootData.get(position).getFriendsPostResults().get(positionViewPager).getPostId();


                if (rootData.get(position).getFriendsPostResults().get(positionViewPager).getCaption() != null
                        && !rootData.get(position).getFriendsPostResults().get(positionViewPager).getCaption().equals("null") &&
                        !TextUtils.isEmpty(rootData.get(position).getFriendsPostResults().get(positionViewPager).getCaption())) {
                    myHolder.txtViewCaption.setVisibility(View.VISIBLE);
                    myHolder.txtViewCaption.setText(rootData.get(position).getFriendsPostResults().get(positionViewPager).getCaption());
                } else {
                    myHolder.txtViewCaption.setVisibility(View.GONE);
                }


                String announcementUrl = rootData.get(position).getFriendsPostResults().get(positionViewPager).getAnnouncementUrl();
                if (announcementUrl != null && !announcementUrl.equals("null") && announcementUrl.length() > 0) {
                    myHolder.txtViewAnnouncementURL.setVisibility(View.VISIBLE);
                    myHolder.txtViewAnnouncementURL.setOnClickListener(view -> {
                        try {
                            // The click reads the URL through the captured page index
                            // positionVPager, not the shared field, so a later scroll in another
                            // row cannot change which link opens.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rootData.get(position).getFriendsPostResults().get(positionVPager).getAnnouncementUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "ERROR- " + e.getMessage());
                        }
                    });
                } else {
                    myHolder.txtViewAnnouncementURL.setVisibility(View.GONE);
                }


                //REMOVE RED DOT
                try {
                    if (MainActivity.redDotArrayList.contains(postId)) {
                        myHolder.imageViewFriendsStoryRed.setVisibility(View.VISIBLE);

                        MainActivity.removeFromRedDOtArrayAndSave(context, postId);
                    } else {
                        myHolder.imageViewFriendsStoryRed.setVisibility(View.GONE);
                    }
                    // Also marks the post on the page to the left as seen. On page 0 there is no
                    // such page, and the resulting exception goes to the empty catch.
                    MainActivity.removeFromRedDOtArrayAndSave(context, rootData.get(position).getFriendsPostResults().get(positionViewPager-1).getPostId());
                } catch (Exception e) {
                }



                String videoPath = rootData.get(position).getFriendsPostResults().get(positionViewPager).getVideoPath();
                if(videoPath != null && !TextUtils.isEmpty(videoPath)){
                    myHolder.imgViewVideoOverlay.setVisibility(View.VISIBLE);
                }else{
                    myHolder.imgViewVideoOverlay.setVisibility(View.GONE);
                }


                String commentCount = rootData.get(position).getFriendsPostResults().get(positionViewPager).getCommentsCount();
                String likeCount = rootData.get(position).getFriendsPostResults().get(positionViewPager).getLikesCount();
                ApplicationContext.logApp(TAG, "onPageSelected() LIKE-> postId-> " + postId + ",  likeCount-> " + likeCount + ", position- " + position);
                String date = rootData.get(position).getFriendsPostResults().get(positionViewPager).getLastUpdated();
                // The icon set below reflects the flag as it stood when the page was selected; the
                // click handler reads the flag again at tap time.
                boolean isLikedByMe = rootData.get(position).getFriendsPostResults().get(positionViewPager).isLikedByMe();

                if (likeCount != null && !likeCount.equals("null") && likeCount.length() > 0) {
                    myHolder.textViewLikeCount.setText(likeCount);
                } else {
                    myHolder.textViewLikeCount.setText("0");
                }

                if (commentCount != null && !commentCount.equals("null") && commentCount.length() > 0) {
                    myHolder.textViewCommentCount.setText(commentCount);
                } else {
                    myHolder.textViewCommentCount.setText("0");
                }

                if (date != null && !date.equals("null") && date.length() > 0) {
                    myHolder.textViewTime.setText(GetTimeAgo.getTimeAgo(Long.parseLong(date), context));
                } else {
                    myHolder.textViewTime.setText("NA");
                }





// ---------- LIKE

                if (!isLikedByMe) {
                    myHolder.imageViewLike.setImageResource(R.drawable.heart_white);
                    myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.grey_500));

                } else {
                    myHolder.imageViewLike.setImageResource(R.drawable.like);
                    myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
                }


                // Replaces the bind-time listener, so after any page change a tap toggles the
                // selected post and not the first one.
                myHolder.imageViewLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // read the current count so repeated taps build on the last update
                        int like = parseLikeCount(rootData.get(position).getFriendsPostResults().get(positionVPager).getLikesCount());
                        ApplicationContext.logApp(TAG, "LIKE->, onPageSelected() isLikedByMe- " + isLikedByMe + ", postId-> " + postId + ",  likeCount-> " + likeCount);
                        ApplicationContext.logApp(TAG, "LIKE->, onPageSelected() position- " + position + ", positionViewPager- " + positionVPager);


                        // Toggle worked example: an unliked post with "3" shows 4 and stores "4"
                        // with liked true; the next tap reads "4" back and stores "3" with liked
                        // false. An unlike from "0" is held at 0, not -1.
                        if (!rootData.get(position).getFriendsPostResults().get(positionVPager).isLikedByMe()) {
                            myHolder.imageViewLike.setImageResource(R.drawable.like);
                            myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
                            // The count and icon change before the server replies, and nothing
                            // reverts them if the request fails.
                            myHolder.textViewLikeCount.setText("" + (like + 1));

                            rootData.get(position).getFriendsPostResults().get(positionVPager).setLikesCount("" + (like + 1));
                            rootData.get(position).getFriendsPostResults().get(positionVPager).setLikedByMe(true);

                        } else {
                            myHolder.imageViewLike.setImageResource(R.drawable.heart_white);
                            myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.grey_500));
                            int l = (like - 1);
                            if (l <= 0) {
                                l = 0;
                            }
                            myHolder.textViewLikeCount.setText("" + (l));

                            rootData.get(position).getFriendsPostResults().get(positionVPager).setLikesCount("" + (l));
                            rootData.get(position).getFriendsPostResults().get(positionVPager).setLikedByMe(false);
                        }
                        // The request is sent for both like and unlike; the same call covers both
                        // directions.
                        addLike(postId, position);

                    }
                });

// ----------- COMMENT

                myHolder.imageViewComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationContext.logApp(TAG, "onPageSelected() SliderAdapter() Actual User Captured-> " + rootData.get(position).getFriendsPostResults().get(positionVPager).getName());
                        FriendsPostResult model = rootData.get(position).getFriendsPostResults().get(positionVPager);
                        Intent intent = new Intent(context, PostViewActivity.class);
                        // The model travels as an intent extra, so FriendsPostResult must be
                        // Serializable or Parcelable for this putExtra overload to compile.
                        intent.putExtra("model", model);
                        intent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());
                        // The flag is passed as the string "TRUE", not a boolean, so the receiving
                        // activity must read it as a string.
                        intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


// ---------- LIKE

        myHolder.imageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This listener always acts on the first post; it stays in place until the user
                // changes page and onPageSelected installs its own.
                String postId = rootData.get(position).getFriendsPostResults().get(0).getPostId();
                // A stored like count that is not a decimal integer string counts as 0. For
                // example, "5" becomes "6" on a like and "4" on an unlike.
                int count = parseLikeCount(rootData.get(position).getFriendsPostResults().get(0).getLikesCount());
                // The logged like value is the string captured at bind time, not the count read
                // for this tap.
                ApplicationContext.logApp(TAG, "onBind() LIKE-> postId-> " + postId + ",  likeCount-> " + like + ", position- " + position);


                if (!rootData.get(position).getFriendsPostResults().get(0).isLikedByMe()) {
                    myHolder.imageViewLike.setImageResource(R.drawable.like);
                    myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));

                    myHolder.textViewLikeCount.setText("" + (count + 1));
                    rootData.get(position).getFriendsPostResults().get(0).setLikesCount("" + (count + 1));
                    rootData.get(position).getFriendsPostResults().get(0).setLikedByMe(true);

                } else {
                    myHolder.imageViewLike.setImageResource(R.drawable.heart_white);
                    myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.grey_500));

                    // Same clamp as the paged listener: unliking from 0 stores "0" instead of
                    // "-1".
                    int l = (count - 1);
                    if (l <= 0) {
                        l = 0;
                    }
                    myHolder.textViewLikeCount.setText("" + (l));
                    rootData.get(position).getFriendsPostResults().get(0).setLikesCount("" + (l));
                    rootData.get(position).getFriendsPostResults().get(0).setLikedByMe(false);
                }
                addLike(postId, position);
            }
        });

// ----------- COMMENT

        myHolder.imageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the slider's image tap, this path also asks PostViewActivity to open its
                // comment view straight away.
                ApplicationContext.logApp(TAG, "onBind() Actual User Captured-> " + rootData.get(position).getFriendsPostResults().get(0).getName());
                FriendsPostResult model = rootData.get(position).getFriendsPostResults().get(0);
                Intent intent = new Intent(context, PostViewActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());
                intent.putExtra("AUTO_OPEN_COMMENT_VIEW", "TRUE");
                context.startActivity(intent);
            }
        });


        // Sets the initial icon from the first post's flag, so a recycled row does not keep the
        // heart state of its previous data.
        if (!rootData.get(position).getFriendsPostResults().get(0).isLikedByMe()) {
            myHolder.imageViewLike.setImageResource(R.drawable.heart_white);
            myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.grey_500));

        } else {
            myHolder.imageViewLike.setImageResource(R.drawable.like);
            myHolder.imageViewLike.setColorFilter(context.getResources().getColor(R.color.red));
        }


    }

    /**
     * The request runs off the main thread through an AsyncTask. The position argument is not
     * read, and the reply never changes the list or views.
     */
    public void addLike(final String snapId, final int position) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    ApplicationContext.logApp(TAG, "addLike() URL- https://api.app.example/meta/add-post-like?postId=" + snapId + "&userId=" + userId);

                    // Builds the request from ApiHandler.POST_LIKE plus the post id and stored
                    // user id as query parameters; ApiHandler.executeAPICall sends it.
                    HttpPost httppost = new HttpPost(ApiHandler.POST_LIKE + "?postId=" + snapId + "&userId=" + userId);
                    HttpEntity entity = ApiHandler.executeAPICall(httppost, context).getEntity();


                    // Reads the whole response body as a string for onPostExecute.
                    return EntityUtils.toString(entity, "UTF_8");
                } catch (Exception e) {
                    Log.d("JWP", e.toString());
                }

                // Any exception while sending or reading is logged and replaced by this plain
                // message, which is not JSON.
                return "Unable to connect server.";
            }

            @Override
            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "addLike() result-> " + result);
                try {
                    // Reading "success" only checks that the reply is JSON with that key; a
                    // missing key or the fallback message throws JSONException, which is printed.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getString("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }


    /**
     * Integer.parseInt also throws NumberFormatException for null, so a null, empty, "null" or
     * non-integer count all read as 0.
     */
    private int parseLikeCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One row per friend entry, not per post; a friend's posts are pages inside that row.
        return rootData.size();
    }


    /**
     * Looks up each child view once when a row is inflated, so binds and page changes can reuse
     * the references.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView txtViewAnnouncementURL;
        TextView txtViewCaption;
        ImageView imageViewFriendPhoto;
        TextView textViewName;
        TextView textViewTime;
        TextView textViewLikeCount;
        TextView textViewCommentCount;
        ViewPager viewPager;
        TabLayout indicator;
        ImageView imageViewLike;
        ImageView imageViewComment;
        ImageView imgViewVideoOverlay;
        public ImageView imageViewFriendsStoryRed;


        public MyHolder(View itemView) {
            super(itemView);


            txtViewAnnouncementURL = (TextView) itemView.findViewById(R.id.txtViewAnnouncementURL);
            imageViewFriendPhoto = (ImageView) itemView.findViewById(R.id.imageViewFriendPhoto);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
            textViewLikeCount = (TextView) itemView.findViewById(R.id.textViewLikeCount);
            textViewCommentCount = (TextView) itemView.findViewById(R.id.textViewCommentCount);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            indicator = (TabLayout) itemView.findViewById(R.id.indicator);
            imageViewLike = (ImageView) itemView.findViewById(R.id.imageViewLike);
            imageViewComment = (ImageView) itemView.findViewById(R.id.imageViewComment);
            imgViewVideoOverlay = (ImageView) itemView.findViewById(R.id.imgViewVideoOverlay);

            imageViewFriendsStoryRed = (ImageView) itemView.findViewById(R.id.imageViewFriendsStoryRed);

            txtViewCaption = itemView.findViewById(R.id.txtViewCaption);
        }
    }


    //--------------------------------------- SLIDER ---------------------------------------

    class SliderAdapter extends PagerAdapter {


        private Context context;
        /**
         * Holds one entry per post of a single friend, in the same order as that friend's
         * getFriendsPostResults, so a page index is also an index into rootData.
         */
        List<FriendsIndiusualPost> data = new ArrayList<>();

        /**
         * The row index in rootData, used by page taps to fetch the full FriendsPostResult that
         * the slimmed entries lack.
         */
        int rootPosition;


        public SliderAdapter(Context context, List<FriendsIndiusualPost> data, int position) {
            this.context = context;
            this.data = data;
            this.rootPosition = position;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a view matches its key object only
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and then added to the pager below; an empty post URL leaves
            // the image unset.
            View view = inflater.inflate(R.layout.item_slider_front_post, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            try {
                if(!TextUtils.isEmpty(data.get(position).getPostUrl())){
                    // Picasso loads the image asynchronously; any exception thrown while starting
                    // the load is printed and the page stays blank.
                    Picasso.get().load(data.get(position).getPostUrl().toString()).into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reads rootData at tap time and opens the full post without the
                    // auto-open-comment flag.
                    ApplicationContext.logApp(TAG, "SliderAdapter() Actual User Captured-> " + rootData.get(rootPosition).getFriendsPostResults().get(position).getName());
                    FriendsPostResult model = rootData.get(rootPosition).getFriendsPostResults().get(position);
                    Intent intent = new Intent(context, PostViewActivity.class);
                    intent.putExtra("POST_ID_TO_BE_OPEN", model.getPostId());
                    intent.putExtra("model", model);
                    context.startActivity(intent);
                }
            });

            ViewPager vp = (ViewPager) container;
            // Adding the page at child index 0 is fine, because ViewPager positions pages by
            // adapter index, not by child order.
            vp.addView(view, 0);
            return view;
        }

        /**
         * Removes the page view that instantiateItem returned for this position, keeping the
         * pager's children in step with the pages it tracks.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
        }
    }
}
