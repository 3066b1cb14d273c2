/*
 * Shows one poll full screen and lets the viewer vote, change or undo a vote, and share a snapshot
 * of the poll; the poll's author can also delete it or open its results. The poll arrives as a
 * serialized FriendsPollResult in the launching intent and is drawn at once by bindData.
 * getPollByID then reads it again from the server, replaces the shared field current and calls
 * bindData again. Each vote or undo runs an ApiHandler async task whose callback (voteToPoll or
 * undoVoteStatus) triggers another re-fetch on success, so the screen redraws from server data
 * rather than patching itself locally. Media attached to the poll is paged through the inner
 * SliderAdapter, which also toggles the video overlay.
 */
package org.velravo.securesms.conversationlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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

import androidx.annotation.NonNull;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Implements both ApiHandler callbacks so the activity can pass itself to the vote and undo tasks
 * and receive their raw replies.
 */
public class ZWPollDetailsActivity extends Activity implements ApiHandler.IVoteToPoll,ApiHandler.IUndoVote {

    TextView txtViewContent,textViewName,txtViewOption1,txtViewOption2,txtViewOption3,txtViewOption4,txtViewTotalVotes;
    ImageView imgViewBack,imgViewMenuPopUp,imgViewVideoOverlay;
    RelativeLayout option1,option2,option3,option4,cardViewMedia,layoutShowPollResults;
    CardView layoutOption1,layoutOption2,layoutOption3,layoutOption4;
    LinearLayout layoutScreenShot;
    /**
     * The poll on screen. It is replaced by a fresh object after every successful re-fetch and is
     * read by the click handlers at click time, so they act on the latest fetched state.
     */
    FriendsPollResult current=null;
    public String TAG="ZWPollDetailsActivity";
    /**
     * Set once in onCreate from the intent's poll and used for every re-fetch URL, so it stays
     * fixed even when current is replaced.
     */
    String pollID ="";
    /**
     * Only ever hidden in this file; video playback is handed to ActivityVideoPlaying instead.
     */
    VideoView videoView;
    ViewPager viewPager;
    TabLayout indicator;
    Context context;

    /**
     * The order of steps matters. getPollByID is started before any view is looked up. This works
     * because AsyncTask.onPostExecute runs on the main thread, which cannot happen until onCreate
     * returns, and by then initWidgets has found every view bindData needs. bindData then draws
     * the intent's copy so the poll shows before the network answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwpoll_details);
        ApplicationContext.logApp(TAG,"onCreate()");
       // The full-screen flag hides the status bar and is applied only on KitKat and newer.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
       }
      // The activity itself is kept as the context for toasts, colors and dialogs. The application
      // context is used where no window is needed.
      context = ZWPollDetailsActivity.this;
        // The launching intent must carry a FriendsPollResult under "model". Its id becomes pollID,
        // which every later refresh uses.
        current = (FriendsPollResult) getIntent().getExtras().getSerializable("model");
        pollID = current.getId();
        ApplicationContext.logApp(TAG, "onCreate(), pollID- " + pollID);
        ApplicationContext.logApp(TAG, "onCreate(), current.getContent()- " + current.getContent());
        getPollByID();
        initWidgets();
        bindData();
        initWidgetsActions();
        setMediaData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
/**
 * Sets up the media slider from the intent's poll. The dot indicator shows only when there are at
 * least two items. With no media, both the media card and the indicator are hidden.
 */
public void setMediaData(){
    if (current.getMedia().size()>0) {
        if (current.getMedia().size()>1){
            indicator.setVisibility(View.VISIBLE);
        }else {
            indicator.setVisibility(View.GONE);
        }
        // The adapter gets the application context, which is why its full-screen image launch
        // needs FLAG_ACTIVITY_NEW_TASK.
        SliderAdapter sliderAdapter = new SliderAdapter(getApplicationContext(), current.getMedia());
        viewPager.setAdapter(sliderAdapter);
        // Passing true as autoRefresh makes the tabs follow later adapter changes.
        indicator.setupWithViewPager(viewPager, true);
        }
        else {
        indicator.setVisibility(View.GONE);
        cardViewMedia.setVisibility(View.GONE);
    }
}
    /**
     * Callback of VoteToPollAsyncTask with the raw server reply. JSONObject.getString turns a
     * boolean true into "true", so the check works whether success arrives as a string or a
     * boolean. On success the poll is re-fetched, so percentages and the highlight come from the
     * server. A parse failure is only printed.
     */
    @Override
    public void voteToPoll(String response) {

        try {
            JSONObject resp = new JSONObject(response);
            ApplicationContext.logApp(TAG, "voteToPoll() result-> " + response);
            if (resp.getString("success").equals("true")) {
                getPollByID();
            } else {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decides what a tap on an option means, using current.isVoted() and
     * current.getVotedOptionId(). With no vote yet, it votes straight away. Tapping the option
     * already voted for asks to undo. Tapping another option asks to change the vote, then sends a
     * normal vote for the new option. Every path ends in a server call whose callback re-fetches,
     * so nothing is changed locally here.
     */
    public void voteOpertionActions(int optionID){
        if (!current.isVoted()) {
            // This is the first time of click, just add vote
            ApiHandler.IVoteToPoll voteIns = this;
            ApiHandler.VoteToPollAsyncTask as = new ApiHandler.VoteToPollAsyncTask(getApplicationContext(),voteIns);
            try {
                // The query parameters are appended directly after VOTE_POLL_OPTION with no
                // separator added here. A new task object is built per tap because an AsyncTask
                // can be executed only once.
                as.execute(ApiHandler.VOTE_POLL_OPTION + "pollId=" + current.getId() + "&optionId=" + optionID);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else {
            // remove the vote, the user already voted to the same option
            if (current.getVotedOptionId() == optionID) {
                //show dialog
                final Dialog dialog = new Dialog(ZWPollDetailsActivity.this);
                // No title bar and a transparent window background, so only the custom layout's
                // own background shows. setCancelable(false) means back or an outside tap cannot
                // close the dialog; only the No and Yes buttons dismiss it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                textViewMessage.setText("Do you want to Undo vote?");
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("No");
                buttonConfirm.setText("Yes");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        ApiHandler.UndoVoteAsyncTask voteToPollAsyncTask=new ApiHandler.UndoVoteAsyncTask(getApplicationContext(),ZWPollDetailsActivity.this);
                        try{
                            // The undo request sends the option recorded as voted rather than the
                            // tapped id; in this branch the two are equal.
                            voteToPollAsyncTask.execute(ApiHandler.UNDO_VOTE + "pollId="+current.getId()+"&optionId="+current.getVotedOptionId());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                dialog.show();
            } else { // remove the vote and add vote to his selected option
                //show dialog
                final Dialog dialog = new Dialog(ZWPollDetailsActivity.this);
                // Same confirmation dialog as the undo case; only the message and the confirm
                // action differ.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_confirm_dialog);
                TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
                textViewMessage.setText("Do you want to change your vote?");
                Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                buttonCancel.setText("No");
                buttonConfirm.setText("Yes");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming sends a plain vote for the newly tapped option; no separate
                        // undo request is sent from this screen first.
                        ApiHandler.IVoteToPoll voteIns = ZWPollDetailsActivity.this;
                        ApiHandler.VoteToPollAsyncTask as = new ApiHandler.VoteToPollAsyncTask(getApplicationContext(),voteIns);
                        try {
                            as.execute(ApiHandler.VOTE_POLL_OPTION + "pollId=" + current.getId() + "&optionId=" + optionID);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        }
    }
    
    /**
     * Looks up every view, then sets visibility by ownership. The author (userId equal to
     * MainActivity.userId) sees the results entry only once the poll has at least one vote. Anyone
     * else loses both the results entry and the popup menu, so delete and the menu's share entry
     * are author-only.
     */
    public void initWidgets(){
        imgViewBack=(ImageView)findViewById(R.id.imageViewBack);
        textHeader=(TextView)findViewById(R.id.textHeader);
        txtViewContent=(TextView)findViewById(R.id.txtViewContent);
        textViewName=(TextView)findViewById(R.id.textViewName);
        txtViewOption1=(TextView)findViewById(R.id.txtViewOption1);
        txtViewOption2=(TextView)findViewById(R.id.txtViewOption2);
        txtViewOption3=(TextView)findViewById(R.id.txtViewOption3);
        txtViewOption4=(TextView)findViewById(R.id.txtViewOption4);
        imgViewMenuPopUp=(ImageView)findViewById(R.id.imgViewMenuPopUp);
        txtViewTotalVotes=(TextView)findViewById(R.id.txtViewTotalVotes);
        txtViewOption1Vote=(TextView)findViewById(R.id.txtViewOption1Vote);
        txtViewOption2Vote=(TextView)findViewById(R.id.txtViewOption2Vote);
        txtViewOption3Vote=(TextView)findViewById(R.id.txtViewOption3Vote);
        txtViewOption4Vote=(TextView)findViewById(R.id.txtViewOption4Vote);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        indicator=(TabLayout)findViewById(R.id.indicator);
        imgViewVideoOverlay=(ImageView)findViewById(R.id.imgViewVideoOverlay);
        videoView=(VideoView)findViewById(R.id.videoView);
        cardViewMedia=(RelativeLayout)findViewById(R.id.cardViewMedia);
        layoutShowPollResults=(RelativeLayout)findViewById(R.id.layoutShowPollResults);
        layoutScreenShot=(LinearLayout)findViewById(R.id.layoutScreenShot);
        layoutOption1=(CardView)findViewById(R.id.layoutOption1);
        layoutOption2=(CardView)findViewById(R.id.layoutOption2);
        layoutOption3=(CardView)findViewById(R.id.layoutOption3);
        layoutOption4=(CardView)findViewById(R.id.layoutOption4);
        option1=(RelativeLayout)findViewById(R.id.option1);
        option2=(RelativeLayout)findViewById(R.id.option2);
        option3=(RelativeLayout)findViewById(R.id.option3);
        option4=(RelativeLayout)findViewById(R.id.option4);

        // Turns on the drawing cache so sharePoll can take the layout's current bitmap with
        // getDrawingCache.
        layoutScreenShot.setDrawingCacheEnabled(true);
        if (current.getUserId().equals(MainActivity.userId))
        {
            if (current.getTotalVotes()>0){
                layoutShowPollResults.setVisibility(View.VISIBLE);
            }else
            {
                layoutShowPollResults.setVisibility(View.GONE);
            }
        }
        else
        {
            layoutShowPollResults.setVisibility(View.GONE);
            imgViewMenuPopUp.setVisibility(View.GONE);
        }
    }
    /**
     * Wires the click handlers. Each option text maps to the option at the same index in
     * current.getOptions(), read when clicked. After a re-fetch the handlers use the new option
     * ids without being attached again.
     */
    private void initWidgetsActions()
    {
        imgViewBack.setOnClickListener(v -> {
                finish();
        });
        // Tapping the header shares the poll, the same as the menu's share entry.
        textHeader.setOnClickListener(v -> {
                sharePoll();
            });
        txtViewOption1.setOnClickListener(v -> {
            voteOpertionActions(current.getOptions().get(0).getId());
        });
        txtViewOption2.setOnClickListener(v -> {
            voteOpertionActions(current.getOptions().get(1).getId());
        });
        txtViewOption3.setOnClickListener(v -> {
            voteOpertionActions(current.getOptions().get(2).getId());
        });
        txtViewOption4.setOnClickListener(v -> {
            voteOpertionActions(current.getOptions().get(3).getId());
        });
        // The results screen gets the current poll object as its model. It is started from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an
        // activity.
        layoutShowPollResults.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ZWPollResultsActivity.class);
            intent.putExtra("model", current);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        });
        imgViewMenuPopUp.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getApplicationContext(), imgViewMenuPopUp);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.poll_details_menu, popup.getMenu());
            // the edit entry belongs to the own-poll screen (ActivityPollDetails), not to ZW polls
            popup.getMenu().removeItem(R.id.menu_edit_poll);
            // Returning true marks the item as handled; any other menu id falls through to false.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_delete_poll:
                            deletePoll();
                            return true;
                        case R.id.menu_share_poll:
                            sharePoll();
                            return true;
                        default:
                            return false;
                    }
                }
            });
            popup.show();
        });
        // Plays the media item under the slider's current page; setPrimaryItem shows the overlay
        // only for pages with a video URL. A null or empty URL does nothing, and an out-of-range
        // index is caught and logged.
        imgViewVideoOverlay.setOnClickListener(v -> {
            try {
                String VideoPath = current.getMedia().get(viewPager.getCurrentItem()).getVideoUrl();
                if (VideoPath != null && !TextUtils.isEmpty(VideoPath)) {
                    Intent showVideoFullScreen = new Intent(context, ActivityVideoPlaying.class);
                    showVideoFullScreen.putExtra("videoPath", VideoPath);
                    context.startActivity(showVideoFullScreen);
                }
            }
            catch (Exception exception){
                ApplicationContext.logAppE(TAG, "imgViewVideoOverlay.setOnClick ERROR- " + exception.getMessage());
            }
        });
    }
    private void shareImageandText(Bitmap bitmap)
    {

        Uri uri = getUriOfScreenShot(bitmap);
        String shareBody = "";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Writes the bitmap as images/shared_image.png in the app cache and returns a FileProvider
     * content URI rather than a file path. The fixed file name means each share overwrites the
     * previous image. On any error it shows the message in a toast, logs it and returns null.
     */
    private Uri getUriOfScreenShot(Bitmap bitmap) {
        Uri uri=null;
        File imagefolder = new File(getCacheDir(), "images");
        try {
            imagefolder.mkdirs();
            File file = new File(imagefolder, "shared_image.png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
            }
            // The authority string must match the FileProvider authority declared in the app
            // manifest; otherwise getUriForFile throws and the method returns null.
            uri = FileProvider.getUriForFile(this, "org.velravo.securesms.fileprovider", file);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            ApplicationContext.logAppE(TAG,"getUriOfScreenShot() ERROR- "+e.getMessage());
        }
        return uri;
    }
    /**
     * Snapshots layoutScreenShot through the drawing cache enabled in initWidgets and hands it to
     * the share flow. Exceptions here are only logged.
     */
    final void sharePoll(){
        try{
            Bitmap bmpShareImage=layoutScreenShot.getDrawingCache();
            shareImageandText(bmpShareImage);
       }catch (Exception ex){
            ApplicationContext.logAppE(TAG,"sharePoll(),error-"+ex.getMessage());
        }
    }
    /**
     * Redraws the whole poll from current. It runs on first show and again after every re-fetch,
     * so it first resets all four options to a neutral state: dark tint, zero fill level, 0% text,
     * white text. Without that reset, a highlight or fill from the previous data would remain.
     */
    public void bindData()
    {
        //Set Content
        txtViewContent.setText(current.getContent());

        //Set Options
        txtViewOption1.setText(current.getOptions().get(0).getContent());
        // The first two options are read unconditionally, so the poll is expected to carry at
        // least two.
        txtViewOption2.setText(current.getOptions().get(1).getContent());
        option1.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60)));
        option2.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60)));
        option3.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60)));
        option4.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.color_black_60)));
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
        // Percentages are shown only to the author or to someone who has voted, and their option
        // text is left-aligned beside the percentage label. Everyone else sees centered option
        // text with the labels hidden.
        if (current.getUserId().equals(MainActivity.userId) || current.isVoted()) {
            txtViewOption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtViewOption2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtViewOption3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtViewOption4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            txtViewOption1.setGravity(Gravity.CENTER);
            txtViewOption1Vote.setVisibility(View.GONE);
            txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));
            txtViewOption2.setGravity(Gravity.CENTER);
            txtViewOption2Vote.setVisibility(View.GONE);
            txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));
            txtViewOption3.setGravity(Gravity.CENTER);
            txtViewOption3Vote.setVisibility(View.GONE);
            txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));
            txtViewOption4.setGravity(Gravity.CENTER);
            txtViewOption4Vote.setVisibility(View.GONE);
            txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));
            // The third and fourth cards are hidden here for non-voters and shown again just below
            // when the poll has that many options.
            layoutOption3.setVisibility(View.GONE);
            layoutOption4.setVisibility(View.GONE);
        }
        if (current.getOptions().size() > 2) {
            layoutOption3.setVisibility(View.VISIBLE);
            txtViewOption3.setText(current.getOptions().get(2).getContent().trim());
        }
        if (current.getOptions().size()> 3) {
            layoutOption4.setVisibility(View.VISIBLE);
            txtViewOption4.setText(current.getOptions().get(3).getContent().trim());
        }
        // The labels for options one and two are made visible again because an earlier pass,
        // before the user voted, may have hidden them.
        if (current.getUserId().equals(MainActivity.userId) || current.isVoted()){
            // With zero total votes the list is replaced by an empty one, so the loops below do
            // nothing and the division by getTotalVotes() is never reached.
            List<FriendsPollResult.PollResult> pollResults = current.getTotalVotes() > 0 ? current.getPollResults() : new ArrayList<FriendsPollResult.PollResult>();
            txtViewOption1Vote.setVisibility(View.VISIBLE);
            txtViewOption2Vote.setVisibility(View.VISIBLE);
            // Each loop searches the results for the entry whose optionId matches this option's
            // id, since results are not assumed to be in option order. An option without an entry
            // keeps the 0% set at the top.
            for (int i = 0; i < pollResults.size(); i++) {
                if (current.getOptions().get(0).getId() == current.getPollResults().get(i).getOptionId()) {
                    // Integer division truncates. For example, 3 votes out of 8 gives 300 / 8 =
                    // 37, shown as "37%".
                    txtViewOption1Vote.setText(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) + "%");
                    int votedOptionID = current.getVotedOptionId();
                    // The option the server reports as voted gets the orange tint. When the user
                    // has not voted, getVotedOptionId() is 0.
                    if (votedOptionID == current.getOptions().get(0).getId()) {
                        option1.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10)));
                    }
                    // The level is the percentage times 100, which maps 0–100% onto the drawable
                    // level range of 0 to 10000; 37% becomes level 3700.
                    txtViewOption1.getBackground().setLevel(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) * 100);
                    break;
                }
            }
            for (int i = 0; i < pollResults.size(); i++) {
                if (current.getOptions().get(1).getId() == current.getPollResults().get(i).getOptionId()) {
                    txtViewOption2Vote.setText(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) + "%");
                    int votedOptionID = current.getVotedOptionId();
                    if (votedOptionID == current.getOptions().get(1).getId()) {
                        option2.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10)));
                    }
                    txtViewOption2.getBackground().setLevel(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) * 100);
                    break;
                }
            }
            // The third and fourth labels become visible only when those options exist.
            if (current.getOptions().size() > 2) {
                txtViewOption3Vote.setVisibility(View.VISIBLE);
                for (int i = 0; i < pollResults.size(); i++) {
                    if (current.getOptions().get(2).getId() == current.getPollResults().get(i).getOptionId()) {
                        txtViewOption3Vote.setText(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) + "%");
                        int votedOptionID = current.getVotedOptionId();
                        if (votedOptionID == current.getOptions().get(2).getId()) {
                            option3.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10)));
                        }
                        txtViewOption3.getBackground().setLevel(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) * 100);
                        break;
                    }
                }
            }
            if (current.getOptions().size()> 3) {
                txtViewOption4Vote.setVisibility(View.VISIBLE);
                for (int i = 0; i < pollResults.size(); i++) {
                    if (current.getOptions().get(3).getId() == current.getPollResults().get(i).getOptionId()) {
                        txtViewOption4Vote.setText(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) + "%");
                        int votedOptionID = current.getVotedOptionId();
                        if (votedOptionID == current.getOptions().get(3).getId()) {
                            option4.setBackgroundTintList((ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10)));

                        }
                        txtViewOption4.getBackground().setLevel(((current.getPollResults().get(i).getVoteCount() * 100) / current.getTotalVotes()) * 100);
                        break;
                    }
                }
            }
            long expiryAt = current.getExpiryAt();
            // The footer joins the text from ApplicationContext.findDifferenceInHours for the
            // expiry timestamp with the total vote count.
            txtViewTotalVotes.setText(ApplicationContext.findDifferenceInHours(expiryAt)+ " | Votes: " + current.getTotalVotes());
        }
    }
    /**
     * Asks for confirmation, then sends a GET for the poll id in the background. The outcome is
     * shown through ApiHandler.showDialog, and on success the static
     * PostsFragment.isMyFeedToRefresh flag is set to true. Errors while building the dialog are
     * only logged.
     */
    public void deletePoll(){
        try {
            // Unlike the vote URLs, the question mark is added here, directly after DELETE_POLL.
            String deletePollUrl=ApiHandler.DELETE_POLL + "?pollId=" + current.getId();
            ApplicationContext.logApp(TAG,"DELETE URL- deletePollUrl "+deletePollUrl);
            final Dialog dialog = new Dialog(ZWPollDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.activity_confirm_dialog);
            TextView textViewMessage=(TextView)dialog.findViewById(R.id.textViewMessage);
            textViewMessage.setText("Do you want to remove the Poll ?");
            Button buttonCancel=(Button)dialog.findViewById(R.id.buttonCancel);
            Button buttonConfirm=(Button)dialog.findViewById(R.id.buttonConfirm);
            buttonCancel.setText("No");
            buttonConfirm.setText("Yes");
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    //DELETE POLL
                    new AsyncTask<Void, Void, String>() {
                        // Stays empty when the request fails, so onPostExecute finds no "true" and
                        // shows the error dialog.
                        String result = "";

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                HttpGet httpGet = new HttpGet(deletePollUrl);
                                HttpResponse response = ApiHandler.executeAPICall(httpGet, ZWPollDetailsActivity.this);
                                HttpEntity respEntity = response.getEntity();
                                result = EntityUtils.toString(respEntity, "UTF_8");
                            } catch (Exception error) {
                                ApplicationContext.logAppE(TAG,"DELETE-> "+error.getMessage());
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            ApplicationContext.logApp(TAG, " DELETE POLL result- " + result);
                            //Refresh current view controller feeds
                            try {
                                // Success is judged by a plain substring search for "true"
                                // anywhere in the reply, not by parsing JSON.
                                if (result.contains("true")) {
                                    PostsFragment.isMyFeedToRefresh=true;
                                    ApiHandler.showDialog(ZWPollDetailsActivity.this, "Successfully deleted the poll." , true);
                                } else {
                                   ApiHandler.showDialog(ZWPollDetailsActivity.this, "Sorry, Something went wrong.", false);
                                }
                                // postViewFlag is written as "true" in the "data" preferences
                                // whatever the outcome; commit writes synchronously on the main
                                // thread.
                                SharedPreferences sharedPrefs = getSharedPreferences("data", 0);
                                SharedPreferences.Editor ed = sharedPrefs.edit();
                                ed.putString("postViewFlag", "true");
                                ed.commit();
                            } catch (Exception ex) {
                                ApplicationContext.logAppE(TAG," DELETE POST EXCEPTION- " + ex.getMessage());
                            }

                        }
                    }.execute();

                }
            });
            dialog.show();
        }catch (Exception ex){
            ApplicationContext.logAppE(TAG,"deletePoll() ERROR- "+ex.getMessage());
        }
    }
   /**
    * Reads the poll again from the server, builds a fresh FriendsPollResult into current and
    * redraws it through bindData. The endpoint depends on the flag of the poll currently held. Any
    * failure (network, an unparsable reply, a missing key) is logged and leaves current and the
    * screen as they were. Replies whose feedType is not "poll" are ignored.
    */
   public void getPollByID()
    {
        new AsyncTask<Void, Void, String>()
        {
            String result="";
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String url=ApiHandler.GET_POLL_BY_ID + "pollId=" + pollID;
                    // Polls flagged isZlenWorld use GET_ZWPOLL_BY_ID and all others use
                    // GET_POLL_BY_ID; both take the id straight after the constant.
                    if(current.isZlenWorld()){
                        url=ApiHandler.GET_ZWPOLL_BY_ID + "pollId=" + pollID;
                    }
                    ApplicationContext.logApp(TAG,"getPollByID() URL- "+url);
                    Context ctx = getApplicationContext();
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse response = ApiHandler.executeAPICall(httpGet, ctx);
                    HttpEntity respEntity = response.getEntity();
                    result = EntityUtils.toString(respEntity, "UTF_8");
                } catch (Exception error) {
                    ApplicationContext.logAppE(TAG, "getPollByID() ERROR- " + error.getMessage());
                    // This text is not JSON, so parsing it in onPostExecute throws and the catch
                    // there logs it, leaving the screen unchanged.
                    result = "Unable to connect server.";
                }
                return result;
            }
            @Override
            protected void onPostExecute(String result)
            {
                ApplicationContext.logApp(TAG,"getPollByID() result-> "+result);
                try
                {
                    // The reply must hold a "data" object with a feedType; either one missing
                    // throws and the refresh is dropped.
                    JSONObject resObj=new JSONObject(result);
                    JSONObject data=resObj.getJSONObject("data");
                    String feedType=data.getString("feedType");
                    if(feedType.equals("poll")){
                        //1. parse
                        String id=data.getString("id");
                        String userId=data.getString("userId");
                        String content=data.getString("content");
                        // Defaults to false when the key is absent. The rebuilt poll then carries
                        // false, which sends later re-fetches to GET_POLL_BY_ID.
                        boolean isZlenWorld=false;
                        if (data.has("isZlenWorld")) {
                            isZlenWorld = data.getBoolean("isZlenWorld");
                        }
                        // read but not passed on; the rebuilt poll is never anonymous
                        if(data.has("isAnonymous")){
                            data.getBoolean("isAnonymous");
                        }
                        // Every option, media and result entry must carry all the keys read below.
                        // A single missing key throws and aborts the whole refresh, because
                        // current is replaced only at the end.
                        JSONArray options=data.getJSONArray("options");
                        List<FriendsPollResult.PollOptions> optionsList = new ArrayList<FriendsPollResult.PollOptions>();
                        for(int i=0;i<options.length();i++){
                            JSONObject pollOptionObj=options.getJSONObject(i);
                            optionsList.add(new FriendsPollResult.PollOptions(pollOptionObj.getInt("id"),pollOptionObj.getString("serialNo"),pollOptionObj.getString("content"),pollOptionObj.getBoolean("isDeleted")));
                        }
                        JSONArray media=data.getJSONArray("media");
                        List<FriendsPollResult.PollMedia> mediaList = new ArrayList<FriendsPollResult.PollMedia>();
                        for(int i=0;i<media.length();i++){
                            JSONObject pollMediaObj=media.getJSONObject(i);
                            String videoUrl="";
                            // A media entry counts as video only when it has a "videoType" key.
                            // Only then is videoUrl read; otherwise it stays empty, and the slider
                            // treats the item as an image.
                            if(pollMediaObj.has("videoType")){
                                videoUrl=pollMediaObj.getString("videoUrl");
                            }
                            mediaList.add(new FriendsPollResult.PollMedia(pollMediaObj.getString("id"),pollMediaObj.getString("mediaUrl"),pollMediaObj.getString("mediaType"),pollMediaObj.getBoolean("isDeleted"),videoUrl));
                        }
                        JSONArray resultArray=data.getJSONArray("result");
                        List<FriendsPollResult.PollResult> poolResultList = new ArrayList<FriendsPollResult.PollResult>();
                        for(int i=0;i<resultArray.length();i++){
                            JSONObject pollResultObj=resultArray.getJSONObject(i);
                            poolResultList.add(new FriendsPollResult.PollResult(pollResultObj.getInt("optionId"),pollResultObj.getInt("voteCount")));
                        }
                        boolean isVoted=data.getBoolean("isVoted");
                        // Read only when isVoted is true and left at 0 otherwise; bindData
                        // compares this value with real option ids.
                        int votedOptionId=0;
                        if(isVoted){
                            votedOptionId=data.getInt("votedOptionId");
                        }
                        int totalVotes=data.getInt("totalVotes");
                        long expiryAt=data.getLong("expiryAt");
                        // amount, askers and coinName are not taken from this reply and are passed
                        // as empty strings; the zwVotes object is kept as its JSON text.
                        String amount="";
                        String askers="";
                        JSONObject zwVotesObj=data.getJSONObject("zwVotes");
                        String coinName="";
                        // Rebuilding current also updates isVoted and votedOptionId, which
                        // voteOpertionActions reads on the next tap to choose between vote, undo
                        // and change.
                        current=new FriendsPollResult(id,userId,content,optionsList,mediaList,poolResultList,isVoted,totalVotes,amount,askers,coinName,votedOptionId,expiryAt,feedType,zwVotesObj.toString(),"",false,isZlenWorld);
                        // Only bindData runs here; setMediaData is not repeated, so the slider
                        // keeps the media list from the launching intent.
                        bindData();
                    }
                }
                catch (Exception ex){
                    ApplicationContext.logAppE(TAG,"getPollByID() ERROR- "+ex.getMessage());
                }
            }
        }.execute();
    }
    /**
     * Percentage labels beside each option, filled in and shown or hidden by bindData.
     */
    TextView txtViewOption1Vote,txtViewOption2Vote,txtViewOption3Vote,txtViewOption4Vote;
    /**
     * Header text; tapping it shares the poll.
     */
    TextView textHeader;
    /**
     * Callback of UndoVoteAsyncTask. On success it shows a toast and re-fetches, so the vote state
     * on screen comes from the server's next reply. On failure only a toast appears, and a parse
     * error is logged.
     */
    @Override
    public void undoVoteStatus(String response) {
        try {
            JSONObject jObjResult = new JSONObject(response);
            ApplicationContext.logApp(TAG,"undoVoteStatus() result- " + jObjResult.toString());
            if (jObjResult.getString("success").equals("true")) {
                Toast.makeText(context, "Vote Reversed successfully", Toast.LENGTH_LONG).show();
                getPollByID();
            } else {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "undoVoteStatus() ERROR- " + ex.getMessage());
        }
    }
    /**
     * Pager adapter for the poll media. It is an inner class so it can toggle the activity's
     * videoView and imgViewVideoOverlay as pages change.
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        /**
         * The page last handled by setPrimaryItem. It starts at -1, so the first call always runs.
         */
        private int lastPosition = -1;
        List<FriendsPollResult.PollMedia> data = new ArrayList<>();
        String TAG = "SliderAdapter";
        public SliderAdapter(Context context, List<FriendsPollResult.PollMedia> data) {
            this.context = context;
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as returned by instantiateItem, so an
            // identity comparison is enough.
            return view == object;
        }
        /**
         * Inflates one page without a parent, loads the image with Picasso when a media URL
         * exists, and adds the view to the pager. A tap opens the image full screen only when the
         * item has no video URL (null, empty or the literal text "null"). Video pages are played
         * through the activity's overlay instead.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_slider_front_post, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            try {
                if (!TextUtils.isEmpty(data.get(position).getMediaUrl())) {
                    Picasso.get().load(data.get(position).getMediaUrl()).into(imageView);
                }
                imageView.setOnClickListener(v -> {
                    try {
                        int currentItem = position;
                        String videoUrl=data.get(position).getVideoUrl();
                        ApplicationContext.logApp(TAG, "imageView.setOnClick(), " + currentItem + "-> " +videoUrl );
                        if (videoUrl == null || videoUrl.equals("null") || TextUtils.isEmpty(videoUrl)) {
                            Intent showImageFullScreen = new Intent(context, ActivityShowImageFullScreen.class);
                            showImageFullScreen.putExtra("imagePath", data.get(position).getMediaUrl().toString());
                            // This flag is required because context here is the application
                            // context passed in by setMediaData.
                            showImageFullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(showImageFullScreen);
                        }
                    }
                    catch (Exception ex){
                        ApplicationContext.logAppE(TAG, "imageView.setOnClickListener() ERROR- " + ex.getMessage());
                    }
                });
            }
            catch (Exception exception){
                ApplicationContext.logAppE(TAG, "instantiateItem() ERROR- " + exception.getMessage());
            }
            ViewPager mViewPager = (ViewPager) container;
            mViewPager.addView(view, 0);
            // The view itself is returned as the page key, matching the identity check in
            // isViewFromObject.
            return view;
        }
        /**
         * ViewPager may call this repeatedly for the same page, so lastPosition limits the overlay
         * update to real page changes. videoView is hidden on every call regardless.
         */
        @Override
        public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
            videoView.setVisibility(View.GONE);
            if (lastPosition != position) {
                lastPosition = position;
                try {
                    ApplicationContext.logApp(TAG, "setPrimaryItem(), VideoUrl- " +position+ "-> " + data.get(position).getVideoUrl());
                    if (!TextUtils.isEmpty(data.get(position).getVideoUrl())) {
                        imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    } else {
                        imgViewVideoOverlay.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                    }
                }
                catch (Exception ex){
                    ApplicationContext.logAppE(TAG, "setPrimaryItem() ERROR- " + ex.getMessage());
                }
            }
        }
        /**
         * Removes the page view that instantiateItem added once the pager no longer keeps that
         * position.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
