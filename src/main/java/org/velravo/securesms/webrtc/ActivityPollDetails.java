/*
 * Shows one poll in full screen: its question, up to four options with vote percentages and fill
 * bars, a media slider, and actions to vote, undo or change a vote, share a screenshot, edit,
 * delete or open detailed results. onCreate takes the poll model from the launching intent, draws
 * it at once, and starts a background fetch by id. That fetch parses the reply into a new model
 * that replaces the field current and redraws the options through bindData. Voting, undoing and
 * changing a vote all end in the same refetch, so the views are always drawn from current. The
 * nested slider adapter toggles the activity's own video overlay and video view to match the page
 * in front.
 */
package org.velravo.securesms.webrtc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWPollResultsActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Passes itself as the ApiHandler.IVoteToPoll listener to each vote task; voteToPoll receives the
 * JSON reply text and decides whether to refetch or show an error toast.
 */
public class ActivityPollDetails extends Activity implements ApiHandler.IVoteToPoll {
    TabLayout indicator;
    LinearLayout layoutScreenShot;
    Context context;
    RelativeLayout cardViewMedia, layoutShowPollResults;
    CardView layoutOption1, layoutOption2, layoutOption3, layoutOption4;
    RelativeLayout option1, option2, option3, option4;
    ImageView imgViewBack, imgViewMenuPopUp, imgViewVideoOverlay;
    TextView txtViewOption1Vote, txtViewOption2Vote, txtViewOption3Vote, txtViewOption4Vote;
    TextView txtViewContent, textViewName, txtViewTotalVotes, textHeader;
    TextView txtViewOption1, txtViewOption2, txtViewOption3, txtViewOption4;
    ViewPager viewPager;
    VideoView videoView;
    /**
     * Poll being drawn. It is set from the intent extra in onCreate and replaced as a whole each
     * time getPollByID parses a reply, so click handlers read it at click time to see the latest
     * ids and vote state.
     */
    FriendsPollResult current = null;
    public String TAG = "ActivityPollDetails";
    /**
     * Id taken once from the intent model; every refetch in getPollByID uses this value, not
     * current.getId().
     */
    String pollID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the window drops the status bar so the poll fills the screen.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ApplicationContext.logApp(TAG, "onCreate()");
        setContentView(R.layout.activity_poll_details);
        context = ActivityPollDetails.this;
        Bundle b = getIntent().getExtras();
        // The launching intent must carry a serializable FriendsPollResult under the key "MODEL";
        // with no extras or no such key, the calls here throw before any view is set up.
        current = (FriendsPollResult) b.getSerializable("MODEL");
        pollID = current.getId();
        ApplicationContext.logApp(TAG, "onCreate(), pollID- " + pollID);
        ApplicationContext.logApp(TAG, "onCreate(), current.getContent()- " + current.getContent());
        // Can start before the widgets exist: onPostExecute is delivered on the main thread, which
        // is busy running onCreate, so the bindData it triggers can only run after initWidgets has
        // filled every view field.
        getPollByID();
        // initWidgets must come before bindData and initWidgetsActions, because both dereference
        // the view fields it assigns.
        initWidgets();
        bindData();
        initWidgetsActions();
        // Media is bound only here, from the intent model; refetches call bindData alone, so the
        // slider keeps this first media list.
        setMediaData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the page indicator only when there are two or more media items; with none, both the
     * indicator and the whole media card are hidden and no adapter is set.
     */
    public void setMediaData() {
        if (current.getMedia().size() > 0) {
            if (current.getMedia().size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // The adapter gets the application context, which it uses both to inflate pages and to
            // start the full-screen image activity.
            SliderAdapter sliderAdapter = new SliderAdapter(getApplicationContext(), current.getMedia());
            viewPager.setAdapter(sliderAdapter);
            // Passing true makes the tabs rebuild themselves when the adapter reports a data
            // change.
            indicator.setupWithViewPager(viewPager, true);
        } else {
            indicator.setVisibility(View.GONE);
            cardViewMedia.setVisibility(View.GONE);
        }
    }

    // VOTE
    public void voteOpertionActions(int optionId) {
        // Three paths keyed by the current model: with no vote yet, the tapped option is sent at
        // once; a tap on the option already voted for asks to undo; a tap on any other option asks
        // to change the vote. Every success path ends in getPollByID, so the screen is redrawn
        // from the server rather than patched locally.
        if (!current.isVoted()) {
            ApiHandler.VoteToPollAsyncTask task = new ApiHandler.VoteToPollAsyncTask(getApplicationContext(), this);
            try {
                // This activity is the task's listener and voteToPoll handles the reply. For poll
                // 42 and option 7 the appended query is "pollId=42&optionId=7"; no '?' is added
                // here, unlike the delete URL.
                task.execute(ApiHandler.VOTE_POLL_OPTION + "pollId=" + current.getId() + "&optionId=" + optionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The same option was tapped again, so the dialog offers to remove the existing vote.
            if (current.getVotedOptionId() == optionId) {
                Dialog successDialog = new Dialog(ActivityPollDetails.this);
                successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so back or an outside tap cannot close it; only No or Yes
                // dismisses it.
                successDialog.setCancelable(false);
                // A transparent window background leaves only the inflated confirm layout visible,
                // without the default dialog frame.
                successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                successDialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textMessage = successDialog.findViewById(R.id.textViewMessage);
                textMessage.setText("Do you want to Undo vote?");
                Button buttonCancel = successDialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = successDialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("No");
                buttonConfirm.setText("Yes");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        successDialog.dismiss();
                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        successDialog.dismiss();
                        // undoVote reports its outcome as a boolean. True triggers a refetch so
                        // the highlight and percentages come from the server; false leaves the
                        // screen as it is and shows a toast.
                        boolean res = ApiHandler.undoVote(current.getId(), current.getVotedOptionId(), context);
                        if (res) {
                            getPollByID();
                        } else {
                            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                successDialog.show();
            } else {
                // Another option was tapped while a vote already exists, so the dialog asks before
                // the vote is replaced.
                Dialog successDialog = new Dialog(ActivityPollDetails.this);
                successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                successDialog.setCancelable(false);
                successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                successDialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textMessage = successDialog.findViewById(R.id.textViewMessage);
                textMessage.setText("Do you want to change your vote?");
                Button buttonCancel = successDialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = successDialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("No");
                buttonConfirm.setText("Yes");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        successDialog.dismiss();
                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        successDialog.dismiss();
                        // ActivityPollDetails.this is needed for both arguments' owner, because
                        // plain this inside the click listener refers to the listener.
                        ApiHandler.VoteToPollAsyncTask task = new ApiHandler.VoteToPollAsyncTask(getApplicationContext(), ActivityPollDetails.this);
                        try {
                            task.execute(ApiHandler.VOTE_POLL_OPTION + "pollId=" + current.getId() + "&optionId=" + optionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                successDialog.show();
            }
        }
    }

    /**
     * Looks up every view once and keeps it in a field. Besides the lookups, it enables the
     * screenshot layout's drawing cache for sharePoll and decides whether the results link is
     * shown.
     */
    public void initWidgets() {
        imgViewBack = (ImageView) findViewById(R.id.imageViewBack);
        textHeader = (TextView) findViewById(R.id.textHeader);
        txtViewContent = (TextView) findViewById(R.id.txtViewContent);
        textViewName = (TextView) findViewById(R.id.textViewName);
        txtViewOption1 = (TextView) findViewById(R.id.txtViewOption1);
        txtViewOption2 = (TextView) findViewById(R.id.txtViewOption2);
        txtViewOption3 = (TextView) findViewById(R.id.txtViewOption3);
        txtViewOption4 = (TextView) findViewById(R.id.txtViewOption4);
        imgViewMenuPopUp = (ImageView) findViewById(R.id.imgViewMenuPopUp);
        txtViewTotalVotes = (TextView) findViewById(R.id.txtViewTotalVotes);
        txtViewOption1Vote = (TextView) findViewById(R.id.txtViewOption1Vote);
        txtViewOption2Vote = (TextView) findViewById(R.id.txtViewOption2Vote);
        txtViewOption3Vote = (TextView) findViewById(R.id.txtViewOption3Vote);
        txtViewOption4Vote = (TextView) findViewById(R.id.txtViewOption4Vote);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        imgViewVideoOverlay = findViewById(R.id.imgViewVideoOverlay);
        videoView = findViewById(R.id.videoView);
        cardViewMedia = findViewById(R.id.cardViewMedia);
        layoutShowPollResults = (RelativeLayout) findViewById(R.id.layoutShowPollResults);
        layoutScreenShot = findViewById(R.id.layoutScreenShot);
        layoutOption1 = findViewById(R.id.layoutOption1);
        layoutOption2 = findViewById(R.id.layoutOption2);
        layoutOption3 = findViewById(R.id.layoutOption3);
        layoutOption4 = findViewById(R.id.layoutOption4);
        option1 = (RelativeLayout) findViewById(R.id.option1);
        option2 = (RelativeLayout) findViewById(R.id.option2);
        option3 = (RelativeLayout) findViewById(R.id.option3);
        option4 = (RelativeLayout) findViewById(R.id.option4);
        // With the cache enabled, getDrawingCache in sharePoll builds a bitmap of this layout as
        // it currently looks.
        layoutScreenShot.setDrawingCacheEnabled(true);
        // The results link is hidden for polls flagged isZlenWorld. Otherwise it appears only once
        // at least one vote exists. This is decided from the intent model only, and refetches do
        // not revisit it.
        if (current.isZlenWorld()) {
            layoutShowPollResults.setVisibility(View.GONE);
        } else {
            if (current.getTotalVotes() > 0) {
                layoutShowPollResults.setVisibility(View.VISIBLE);
            } else {
                layoutShowPollResults.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires taps: back closes the screen, header and menu share, option rows vote, the results
     * link opens the results screen, and the video overlay plays the current page's video.
     */
    private void initWidgetsActions() {
        imgViewBack.setOnClickListener(v -> {
            finish();
        });
        // Tapping the header shares the same screenshot as the menu's share item.
        textHeader.setOnClickListener(v -> sharePoll());
        // Each option tap reads current at click time, so after a refetch it sends the refreshed
        // option id. Indexes 2 and 3 exist only when the poll has that many options.
        txtViewOption1.setOnClickListener(v -> voteOpertionActions(current.getOptions().get(0).getId()));
        txtViewOption2.setOnClickListener(v -> voteOpertionActions(current.getOptions().get(1).getId()));
        txtViewOption3.setOnClickListener(v -> voteOpertionActions(current.getOptions().get(2).getId()));
        txtViewOption4.setOnClickListener(v -> voteOpertionActions(current.getOptions().get(3).getId()));
        layoutShowPollResults.setOnClickListener(v -> {
            Intent ii = new Intent(getApplicationContext(), ZWPollResultsActivity.class);
            ii.putExtra("model", current);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(ii);

        });
        imgViewMenuPopUp.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getApplicationContext(), imgViewMenuPopUp);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.poll_details_menu, popup.getMenu());
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                // Returning true marks the item as handled; unknown ids fall to the default and
                // return false.
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_share_poll: {
                            sharePoll();
                            return true;
                        }
                        // Edit hands the current model to the poll editor, and finish removes this
                        // screen from the back stack, so back from the editor does not return
                        // here.
                        case R.id.menu_edit_poll: {
                            if (current != null) {
                                Intent intent = new Intent(getApplicationContext(), CreatePollActivity.class);
                                intent.putExtra("MODEL", current);
                                startActivity(intent);
                                finish();
                            }
                            return true;
                        }
                        case R.id.menu_delete_poll: {
                            // Deletion does not happen here; deletePoll first shows a confirmation
                            // dialog.
                            deletePoll();
                            return true;
                        }
                        default: {
                            return false;
                        }
                    }
                }
            });
            popup.show(); //showing popup menu
        });
        imgViewVideoOverlay.setOnClickListener(v -> {
            try {
                // Picks the media item under the slider's current page. With no media the index
                // lookup throws, and the error is only logged.
                FriendsPollResult.PollMedia m = current.getMedia().get(viewPager.getCurrentItem());
                String url = m.getVideoUrl();
                // The video screen opens only when that item has a non-empty video URL; image
                // pages ignore the overlay tap.
                if (url != null && !TextUtils.isEmpty(url)) {
                    Intent ii = new Intent(context, ActivityVideoPlaying.class);
                    ii.putExtra("videoPath", url);
                    context.startActivity(ii);
                }
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "imgViewVideoOverlay.setOnClick ERROR- " + e.getMessage());
            }
        });
    }

    private void shareImageandText(Bitmap bitmap) {
        Uri uri = getUriOfScreenShot(bitmap);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "Share Via"));
    }

    /**
     * Writes the bitmap to images/shared_image.png under the app cache, overwriting the previous
     * share. It then turns the file into a content URI through the FileProvider authority, which
     * must match a provider declared with that authority. Any failure shows a toast with the
     * message, logs it and returns null.
     */
    private Uri getUriOfScreenShot(Bitmap bitmap) {
        Uri uri = null;
        File imagefolder = new File(getCacheDir(), "images");

        try {
            // mkdirs returns false when the folder already exists; the result is ignored because
            // only the folder's presence matters.
            imagefolder.mkdirs();
            File file = new File(imagefolder, "shared_image.png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 90 has no effect on the written
                // file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
            }
            uri = FileProvider.getUriForFile(this, "org.velravo.securesms.fileprovider", file);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            ApplicationContext.logAppE(TAG, "getUriOfScreenShot() ERROR- " + e.getMessage());
        }
        return uri;
    }

    /**
     * Captures the screenshot layout from its drawing cache, enabled in initWidgets, and shares
     * it; any exception is only logged.
     */
    final void sharePoll() {
        try {
            Bitmap screenShot = layoutScreenShot.getDrawingCache();
            shareImageandText(screenShot);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "sharePoll(),error-" + e.getMessage());
        }
    }

    /**
     * Redraws the question and options from current. It first resets every option to the neutral
     * look (dark tint, empty fill, 0%, white text). Then, for each option, it finds that option's
     * result entry and sets the percent, the fill level and, for the voted option, an orange tint.
     * The reset matters because this runs again after every refetch, and a vote moved elsewhere
     * must lose its old highlight.
     */
    public void bindData() {
        txtViewContent.setText(current.getContent());
        // Options 0 and 1 are read without a size check, so the model must have at least two
        // options.
        txtViewOption1.setText(current.getOptions().get(0).getContent());
        txtViewOption2.setText(current.getOptions().get(1).getContent());
        option1.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60));
        option2.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60));
        option3.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60));
        option4.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60));
        // Level 0 shows the option's background fill as empty; the result loops below raise it per
        // option.
        txtViewOption1.getBackground().setLevel(0);
        txtViewOption2.getBackground().setLevel(0);
        txtViewOption3.getBackground().setLevel(0);
        txtViewOption4.getBackground().setLevel(0);
        txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption1.setTextColor(context.getColor(R.color.white));
        txtViewOption1Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption2.setTextColor(context.getColor(R.color.white));
        txtViewOption2Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption3.setTextColor(context.getColor(R.color.white));
        txtViewOption3Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption4.setTextColor(context.getColor(R.color.white));
        txtViewOption4Vote.setTextColor(context.getColor(R.color.white));
        // Rows 3 and 4 are made visible only when the model has that many options; nothing here
        // hides them again.
        if (current.getOptions().size() > 2) {
            layoutOption3.setVisibility(View.VISIBLE);
            txtViewOption3.setText(current.getOptions().get(2).getContent().trim());
        }
        if (current.getOptions().size() > 3) {
            layoutOption4.setVisibility(View.VISIBLE);
            txtViewOption4.setText(current.getOptions().get(3).getContent().trim());
        }

        List<FriendsPollResult.PollResult> result = current.getPollResults();
        int resSize, p;
        txtViewOption1Vote.setVisibility(View.VISIBLE);
        txtViewOption2Vote.setVisibility(View.VISIBLE);
        // Linear search for the result entry whose optionId equals option 1's id, stopping at the
        // first match. With no match the row keeps the reset 0% label and empty fill.
        for (int i = 0; i < result.size(); i++) {
            resSize = current.getPollResults().get(i).getOptionId();
            p = current.getOptions().get(0).getId();
            if (p == resSize) {
                // p is reused: it first held the option id and now holds voteCount times 100. With
                // 3 of 8 votes, p is 300 and the label reads 300/8 = 37% (integer division
                // truncates).
                p = current.getPollResults().get(i).getVoteCount() * 100;
                txtViewOption1Vote.setText(p / current.getTotalVotes() + "%");
                if (current.getVotedOptionId() == current.getOptions().get(0).getId()) {
                    option1.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                }
                // The whole percent times 100 maps 0 to 100% onto the drawable level range 0 to
                // 10000, so 37% fills to level 3700; the fraction was already dropped.
                txtViewOption1.getBackground().setLevel(p / current.getTotalVotes() * 100);
                break;
            }
        }

        // Same lookup for option 2, which is always present.
        for (int i = 0; i < result.size(); i++) {
            resSize = current.getPollResults().get(i).getOptionId();
            p = current.getOptions().get(1).getId();
            if (p == resSize) {
                p = current.getPollResults().get(i).getVoteCount() * 100;
                txtViewOption2Vote.setText(p / current.getTotalVotes() + "%");
                if (current.getVotedOptionId() == current.getOptions().get(1).getId()) {
                    option2.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                }
                txtViewOption2.getBackground().setLevel(p / current.getTotalVotes() * 100);
                break;
            }
        }
        // Option 3's percent label and lookup are handled only when the poll has a third option.
        if (current.getOptions().size() > 2) {
            txtViewOption3Vote.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.size(); i++) {
                resSize = current.getPollResults().get(i).getOptionId();
                p = current.getOptions().get(2).getId();
                if (p == resSize) {
                    p = current.getPollResults().get(i).getVoteCount() * 100;
                    txtViewOption3Vote.setText(p / current.getTotalVotes() + "%");
                    if (current.getVotedOptionId() == current.getOptions().get(2).getId()) {
                        option3.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                    }
                    txtViewOption3.getBackground().setLevel(p / current.getTotalVotes() * 100);
                    break;
                }
            }
        }
        // Option 4's percent label and lookup are handled only when the poll has a fourth option.
        if (current.getOptions().size() > 3) {
            txtViewOption4Vote.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.size(); i++) {
                resSize = current.getPollResults().get(i).getOptionId();
                p = current.getOptions().get(3).getId();
                if (p == resSize) {
                    p = current.getPollResults().get(i).getVoteCount() * 100;
                    txtViewOption4Vote.setText(p / current.getTotalVotes() + "%");
                    if (current.getVotedOptionId() == current.getOptions().get(3).getId()) {
                        option4.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                    }
                    txtViewOption4.getBackground().setLevel(p / current.getTotalVotes() * 100);
                    break;
                }
            }
        }
        long time = current.getExpiryAt();
        // The text from findDifferenceInHours for the expiry time comes first, then the count, for
        // example "<expiry text> | Votes: 8".
        txtViewTotalVotes.setText(ApplicationContext.findDifferenceInHours(time) + " | Votes: " + current.getTotalVotes());
    }

    //DELETE POLL
    public void deletePoll() {
        // Builds the delete URL, then asks for confirmation. Only Yes sends the request on a
        // background thread, and the outcome is reported in a dialog. Errors while building the
        // dialog are only logged.
        try {
            // Here the '?' is added to the constant, whereas the vote and fetch URLs append their
            // query directly.
            String url = ApiHandler.DELETE_POLL + "?pollId=" + current.getId();
            ApplicationContext.logApp(TAG, "DELETE URL- deletePollUrl " + url);

            Dialog successDialog = new Dialog(ActivityPollDetails.this);
            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            successDialog.setCancelable(false);
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            successDialog.setContentView(R.layout.activity_confirm_dialog);
            TextView textMessage = successDialog.findViewById(R.id.textViewMessage);
            textMessage.setText("Do you want to remove the Poll ?");
            Button buttonCancel = successDialog.findViewById(R.id.buttonCancel);
            Button buttonConfirm = successDialog.findViewById(R.id.buttonConfirm);
            buttonCancel.setText("No");
            buttonConfirm.setText("Yes");
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.dismiss();
                }
            });
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.dismiss();
                    // The request runs in doInBackground; onPostExecute then shows the outcome on
                    // the main thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String resultStr = "";
                            try {
                                HttpGet m = new HttpGet(url);
                                // Any exception in the call or while reading the body leaves
                                // resultStr empty, which onPostExecute treats as failure.
                                HttpResponse p = ApiHandler.executeAPICall(m, ActivityPollDetails.this);
                                resultStr = EntityUtils.toString(p.getEntity(), "UTF_8");
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, "DELETE-> " + e.getMessage());
                            }
                            return resultStr;
                        }

                        protected void onPostExecute(String result) {
                            ApplicationContext.logApp(TAG, " DELETE POLL result- " + result);
                            try {
                                // Success is judged by the raw body containing "true" anywhere,
                                // not by parsing JSON. On success the posts feed is also flagged
                                // to refresh.
                                if (result.contains("true")) {
                                    PostsFragment.isMyFeedToRefresh = true;
                                    ApiHandler.showDialog(ActivityPollDetails.this, "Successfully deleted the poll.", true);
                                } else {
                                    ApiHandler.showDialog(ActivityPollDetails.this, "Sorry, Something went wrong.", false);
                                }
                                // The postViewFlag preference is written after both outcomes;
                                // commit writes it synchronously before returning.
                                SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("postViewFlag", "true");
                                editor.commit();
                            } catch (Exception e) {
                                ApplicationContext.logAppE(TAG, " DELETE POST EXCEPTION- " + e.getMessage());
                            }
                        }
                    }.execute();
                }
            });
            successDialog.show();
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "deletePoll() ERROR- " + e.getMessage());
        }
    }

    //GET BY ID
    public void getPollByID() {
        // Fetches the poll by pollID off the main thread, then on the main thread parses it into a
        // new FriendsPollResult that replaces current and is drawn by bindData. A reply whose
        // feedType is not "poll" is ignored, and any network or parse failure is only logged,
        // leaving the previous model on screen.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String resultStr = "";
                try {
                    String url = ApiHandler.GET_POLL_BY_ID + "pollId=" + pollID;
                    ApplicationContext.logApp(TAG, "getPollByID() URL- " + url);
                    HttpGet m = new HttpGet(url);
                    HttpResponse p = ApiHandler.executeAPICall(m, ActivityPollDetails.this.getApplicationContext());
                    resultStr = EntityUtils.toString(p.getEntity(), "UTF_8");
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getPollByID() ERROR- " + e.getMessage());
                    // This marker text is not JSON, so the parse in onPostExecute throws and the
                    // screen keeps its old data.
                    resultStr = "Unable to connect server.";
                }
                return resultStr;
            }

            protected void onPostExecute(String result) {
                ApplicationContext.logApp(TAG, "getPollByID() result-> " + result);
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject j = data.getJSONObject("data");
                    String feedType = j.getString("feedType");
                    if (feedType.equals("poll")) {
                        String id = j.getString("id");
                        String userId = j.getString("userId");
                        String content = j.getString("content");
                        // Both flags are optional in the reply and default to false when the key
                        // is absent.
                        boolean isZlenWorld = false;
                        boolean isAnonymous = false;

                        if(j.has("isZlenWorld")){
                            isZlenWorld = j.getBoolean("isZlenWorld");
                        }
                        if(j.has("isAnonymous")){
                            isAnonymous = j.getBoolean("isAnonymous");
                        }
                        // options, media and result are required arrays; a missing one throws, and
                        // the whole refresh is abandoned.
                        JSONArray options = j.getJSONArray("options");
                        List<FriendsPollResult.PollOptions> optionsList = new ArrayList<>();
                        for (int i = 0; i < options.length(); i++) {
                            JSONObject topObject = options.getJSONObject(i);
                            FriendsPollResult.PollOptions opModel = new FriendsPollResult.PollOptions(topObject.getInt("id"),
                                    topObject.getString("serialNo"), topObject.getString("content"),
                                    topObject.getBoolean("isDeleted"));
                            optionsList.add(opModel);
                        }
                        JSONArray media = j.getJSONArray("media");
                        List<FriendsPollResult.PollMedia> mediaList = new ArrayList<>();
                        for (int i = 0; i < media.length(); i++) {
                            JSONObject topObject = media.getJSONObject(i);
                            String videoUrl = "";
                            // videoUrl is read only when the entry has a videoType key; otherwise
                            // it stays empty and the slider treats that page as an image.
                            if(topObject.has("videoType")){
                                videoUrl = topObject.getString("videoUrl");
                            }
                            FriendsPollResult.PollMedia opModel = new FriendsPollResult.PollMedia(topObject.getString("id"), topObject.getString("mediaUrl"),
                                    topObject.getString("mediaType"), topObject.getBoolean("isDeleted"), videoUrl);
                            mediaList.add(opModel);
                        }
                        JSONArray resultArray = j.getJSONArray("result");
                        List<FriendsPollResult.PollResult> pollResultList = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject topObject = resultArray.getJSONObject(i);
                            FriendsPollResult.PollResult opModel = new FriendsPollResult.PollResult(topObject.getInt("optionId"), topObject.getInt("voteCount"));
                            pollResultList.add(opModel);
                        }
                        boolean isVoted = j.getBoolean("isVoted");
                        // votedOptionId is read only when isVoted is true; otherwise it stays 0,
                        // and bindData compares it against each option id to choose the highlight.
                        int votedOpiontId = 0;
                        if (isVoted) {
                            votedOpiontId = j.getInt("votedOptionId");
                        }
                        int totalVotes = j.getInt("totalVotes");
                        long expiryAt = j.getLong("expiryAt");
                        JSONObject votesObjects = j.getJSONObject("votes");
                        // Fields this reply does not supply are passed as empty strings, and the
                        // votes object is kept as its JSON text.
                        current = new FriendsPollResult(id, userId, content, optionsList, mediaList, pollResultList,
                                isVoted, totalVotes, "", "", "", votedOpiontId, expiryAt, feedType, votesObjects.toString(), isZlenWorld, isAnonymous);
                        // Redraws the question and options only; the media slider is not rebuilt.
                        bindData();
                    }
                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "getPollByID() ERROR- " + e.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Handles the vote task's reply. getString returns the value as text, so both a boolean true
     * and the string "true" count as success and trigger a refetch. Any other value shows a toast,
     * and an unparsable reply is only printed.
     */
    @Override
    public void voteToPoll(String result) {
        try {
            JSONObject object = new JSONObject(result);
            ApplicationContext.logApp(TAG, "voteToPoll() result-> " + result);
            if (object.getString("success").equals("true")) {
                getPollByID();
            } else {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pages the poll's media: one inflated image page per item. It also toggles the activity's
     * single video overlay from setPrimaryItem so that it matches the page in front.
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        List<FriendsPollResult.PollMedia> data = new ArrayList<>();
        String TAG = "SliderAdapter";

        /**
         * Keeps the given list itself; getCount and every page lookup read from it by position.
         */
        public SliderAdapter(Context context, List<FriendsPollResult.PollMedia> list_images) {
            this.context = context;
            this.data = list_images;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * -1 matches no real position, so the first setPrimaryItem call always updates the
         * overlay.
         */
        private int lastPosition = -1;

        /**
         * ViewPager calls this repeatedly while pages settle. The lastPosition check limits
         * overlay updates to real page changes, while the video view is hidden on every call.
         */
        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            videoView.setVisibility(View.GONE);
            if (lastPosition != position) {
                lastPosition = position;
                try {
                    ApplicationContext.logApp(TAG, "setPrimaryItem(), VideoUrl- " + position + "-> " + data.get(position).getVideoUrl());
                    // A non-empty video URL shows the play overlay; the overlay's tap handler in
                    // initWidgetsActions opens that page's video.
                    if (!TextUtils.isEmpty(data.get(position).getVideoUrl())) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    ApplicationContext.logAppE(TAG, "setPrimaryItem() ERROR- " + e.getMessage());
                }
            }
        }

        /**
         * Inflates a page with no parent and loads its image with Picasso when a media URL exists.
         * It adds the page to the pager at child index 0 and returns the view as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_slider_front_post, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            try {
                if (!TextUtils.isEmpty(data.get(position).getMediaUrl())) {
                    Picasso.get().load(data.get(position).getMediaUrl()).into(imageView);
                }
                imageView.setOnClickListener(v -> {
                    try {
                        String url = data.get(position).getVideoUrl();
                        ApplicationContext.logApp(TAG, "imageView.setOnClick(), " + position + "-> " + url);
                        // A null URL, the text "null" or an empty string all count as having no
                        // video; only then does a tap open the full-screen image.
                        if (url == null || url.equals("null") || TextUtils.isEmpty(url)) {
                            Intent ii = new Intent(context, ActivityShowImageFullScreen.class);
                            ii.putExtra("imagePath", data.get(position).getMediaUrl().toString());
                            // This context is the application context handed in by setMediaData,
                            // so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
                            ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ii);
                        }
                    } catch (Exception e) {
                        ApplicationContext.logAppE(TAG, "imageView.setOnClickListener() ERROR- " + e.getMessage());
                    }
                });
            } catch (Exception e) {
                ApplicationContext.logAppE(TAG, "instantiateItem() ERROR- " + e.getMessage());
            }
            ViewPager vp = (ViewPager) container;
            vp.addView(view, 0);
            return view;
        }

        /**
         * Removes the page view that instantiateItem added, using the key it returned, which is
         * that same view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            View view = (View) object;
            vp.removeView(view);
        }
    }
}
