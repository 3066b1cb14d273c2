/*
 * Shows the chosen photos one per page and keeps the tag button's count in step with the photo on
 * screen. onCreate turns the "media" extra into stackList and loads the first page's tags. It also
 * adds a page listener that moves the counter and reloads the tags from
 * ImageEditorFragmentFeed.listTagLocations on each page change. The tag button opens
 * MediaPostFeedTagFriendsActivity for the shown photo's uri text. onActivityResult stores the
 * returned list under that same text, and onResume, which Android runs after it, refreshes the
 * label. currentImageUri and tagsOf both read the pager's current item, so the map key and the
 * counter point at the same photo.
 */
package org.velravo.securesms.mediasend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;
import org.velravo.securesms.model.MediaListResult;
import org.velravo.securesms.scribbles.ImageEditorFragmentFeed;

/**
 * Shows the selected media in a pager with a position counter, a caption field and a button that
 * opens the friend-tagging screen for the photo shown. Post returns RESULT_OK with "caption" to
 * MediaPostFeedActivity, which sends the media on; the tags are kept in
 * ImageEditorFragmentFeed.listTagLocations under each photo's uri text.
 */
public class MediaPostFeedCaptionTagActivity extends AppCompatActivity {

    String TAG = "MediaPostFeedCaptionTagActivity";
    /**
     * Serves as the request code and also as the result code the tag screen answers with, so
     * onActivityResult checks both against it; the tag screen calls setResult(999) rather than
     * RESULT_OK.
     */
    private static final int TAG_FRIENDS = 999;
    private ImageView imageViewBack;
    private ViewPager viewPager;
    private Button buttonTag;
    private EditText editTextCaption;
    private Button buttonCreatePost;
    private TextView textViewPostCount;
    /**
     * Number of photos that made it into stackList; the denominator of the "n/total" counter.
     */
    int mediaSize = 0;
    /**
     * Static and rebuilt from the intent on each onCreate; pager page i maps to stackList.get(i),
     * which currentImageUri relies on.
     */
    public static List<MediaListResult> stackList;
    /**
     * Tag list of the photo now shown, read only for the count on the tag button; it may be the
     * very list held in the tag map (see tagsOf) rather than a separate one.
     */
    public static ArrayList currentSelectedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_post_feed_caption_tag);
        getSupportActionBar().hide();
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        imageViewBack = findViewById(R.id.imageViewBack);
        viewPager = findViewById(R.id.viewPager);
        buttonTag = findViewById(R.id.buttonTag);
        editTextCaption = findViewById(R.id.editTextCaption);
        buttonCreatePost = findViewById(R.id.buttonCreatePost);
        textViewPostCount = findViewById(R.id.textViewPostCount);

        // Reset here so a new launch does not keep photos from an earlier one in the static list.
        stackList = new ArrayList<>();

        imageViewBack.setOnClickListener(v -> onBackPressed());

       buttonTag.setOnClickListener(v -> {
           Intent intent = new Intent(getApplicationContext(), MediaPostFeedTagFriendsActivity.class);
           // The uri text is the key the tag screen uses to preload the tags already stored for
           // this photo.
           intent.putExtra("imageUri", currentImageUri());
           startActivityForResult(intent, TAG_FRIENDS);
       });

        buttonCreatePost.setOnClickListener(v -> {
            // The caption is trimmed before it goes back, so "  sunset " arrives as "sunset".
            setResult(RESULT_OK, new Intent().putExtra("caption", editTextCaption.getText().toString().trim()));
            finish();
        });

        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("media")) {

                List<Media> mediaList = getIntent().getParcelableArrayListExtra("media");
                ApplicationContext.logApp(TAG, "onCreate() mediaList- " + mediaList);
                if(mediaList != null && mediaList.size() > 0) {
                    int count = 0;
                    for(Media item : mediaList) {
                        count += 1;
                        Media data = null;
                        try {
                            data = item;
                            data.getUri();

                            // The id is the 1-based count over the incoming list, so three photos
                            // get ids "1", "2", "3"; the last two arguments are left empty.
                            MediaListResult stackView = new MediaListResult(Integer.toString(count), data.getUri(), "", "");
                            stackList.add(stackView);
                        } catch (Exception e) {
                            ApplicationContext.logAppE(TAG, "onCreate(), ERROR- " + e.getMessage());
                        }
                    }
                    mediaSize = stackList.size();
                    // The pager starts on page 0, so the counter begins at 1; with three photos it
                    // reads "1/3".
                    textViewPostCount.setText("1/" + Integer.toString(mediaSize));
                    // onPageSelected is not called for the starting page, so the first photo's
                    // tags are loaded here; onResume then shows their count on the button.
                    currentSelectedItems = tagsOf(stackList.get(0).getPostUrl().toString());

                    SliderAdapter sliderAdapter = new SliderAdapter(this, stackList, 0);
                    viewPager.setAdapter(sliderAdapter);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            try {
                                ApplicationContext.logApp(TAG, "onPageSelected(), posVPager- " + position + ", vPagerPos- " + viewPager.getCurrentItem());
                                // Converts the 0-based pager index for the counter: moving to
                                // index 1 of 3 shows "2/3".
                                textViewPostCount.setText(Integer.toString(viewPager.getCurrentItem() + 1) + "/" + Integer.toString(mediaSize));
                                // Tags are reloaded per page because each photo has its own entry
                                // in the tag map; a photo with none gets an empty list and the
                                // plain label.
                                currentSelectedItems = tagsOf(currentImageUri());
                                showTagCount();

                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, " onPageSelected(), ERROR- " + e.getMessage());
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });


                }

            }
        }

    }


    /**
     * Key for both the tag map and the tag screen; relies on stackList order matching the pager's
     * page indices.
     */
    private String currentImageUri() {
        return stackList.get(viewPager.getCurrentItem()).getPostUrl().toString();
    }

    /**
     * Returns the list stored for a uri text, or a fresh empty list that is not put in the map
     * when the photo has no tags yet, so callers can use size() without a null check.
     */
    private static ArrayList tagsOf(String imageUri) {
        ArrayList tags = ImageEditorFragmentFeed.listTagLocations.get(imageUri);
        return tags != null ? tags : new ArrayList<>();
    }

    /** The tag screen answers with result code 999 and the whole tag list for the photo shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel on the tag screen does not set result 999, so the stored tags stay as they were.
        if (requestCode == TAG_FRIENDS && resultCode == TAG_FRIENDS && data != null) {
            ArrayList<TaggedList> selected = (ArrayList<TaggedList>) data.getSerializableExtra("selectdFriends");
            // The returned list replaces the whole entry, keyed by the pager's current item at the
            // moment the result arrives.
            ImageEditorFragmentFeed.listTagLocations.put(currentImageUri(), selected);
            currentSelectedItems = selected;
            ApplicationContext.logApp(TAG, "onActivityResult() tags- " + selected.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult as well as at first start, so the label picks up tags just
        // chosen.
        showTagCount();
    }

    private void showTagCount() {
        if(currentSelectedItems.size() > 0) {

            // Two tags give "2 Tag Friends"; zero falls back to the bare label below.
            buttonTag.setText(currentSelectedItems.size() + " Tag Friends");
        } else {

            buttonTag.setText( "Tag Friends");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Inflates one page per entry of the list it is given and returns the page view itself as the
     * pager's key object, which isViewFromObject compares by identity.
     */
    class SliderAdapter extends PagerAdapter {

        List<MediaListResult> sliderData = new ArrayList<MediaListResult>();
        private Context context;
        int rootPosition;

        public SliderAdapter(Context context, List<MediaListResult> temp, int position) {
            this.context = context;
            this.sliderData = temp;
            this.rootPosition = position;
        }

        @Override
        public int getCount() {
            return sliderData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.item_slider_media_post, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            try{


                // Pages whose uri text is empty are left without an image.
                if (sliderData.get(position).getPostUrl().toString().length() > 0) {
                    // Glide decodes off the main thread (the JVM host has no decoder for setImageURI)
                    Glide.with(context).load(sliderData.get(position).getPostUrl()).into(imageView);
                }

                imageView.setOnClickListener(v -> {

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewPager viewPager = (ViewPager) container;
            // The page has to be attached to the container here, because the pager does not add
            // what instantiateItem returns.
            viewPager.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            View view = (View) object;
            // Removes the view added in instantiateItem once the pager drops that page.
            viewPager.removeView(view);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {

        }
    }

}
