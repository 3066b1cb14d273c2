package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.util.ArrayList;
import java.util.List;
import org.velravo.securesms.ActivityShowImageFullScreen;
import org.velravo.securesms.ActivityVideoPlaying;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWUserProfileActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.ZWPollResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.push.http.GetTimeAgo;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

/**
 * This is the RecyclerView adapter for the feed. Poll rows are bound by LayoutPollViewHolder,
 * which calls the vote, undo and report actions.
 */
public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG="AdapterZWFeeds";
    /**
     * This holds the last page index reported by a pager listener. It lives on the adapter, so
     * every row writes to the same field.
     */
    private int positionViewPager=0;
    final Context context;
    /**
     * This is copied from MainActivity.userId when the adapter is created. The bind code compares
     * against MainActivity.userId directly.
     */
    private String userId= MainActivity.userId;
    /**
     * These are the avatars for posts without a profile picture or display name. The index is
     * drawn at random from 0 to length-1.
     */
    private int[] randomImagesAnonymous={R.drawable.zw_user_profile_1,R.drawable.zw_user_profile_2,
            R.drawable.zw_user_profile_3,R.drawable.zw_user_profile_4,R.drawable.zw_user_profile_5};

    /**
     * This is the row holder for a poll: a header, an author, optional media pages, and two to
     * four options. Cards 3 and 4 are shown only when the poll has that many options.
     */
    class LayoutPollViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageViewFriendPhoto, imgViewVideoOverlay;
        private final TextView textViewName, textViewTime,txtViewContent,txtViewNumberOfVotes;
        private final TextView txtViewOption1,txtViewOption1Vote;
        private final TextView txtViewOption2,txtViewOption2Vote;
        private final TextView txtViewOption3,txtViewOption3Vote;
        private final TextView txtViewOption4,txtViewOption4Vote;
        private final LinearLayout layoutHolder,layoutHeader;
        private final RelativeLayout layoutReport;
        private final ViewPager viewPager;
        private final TabLayout indicator;
        private final VideoView videoView;
        private final CardView cardViewMedia,layoutOption3,layoutOption4;
        private final RelativeLayout option1,option2,option3,option4;

        public LayoutPollViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewFriendPhoto=itemView.findViewById(R.id.imageview_beside_textView);
            textViewName=itemView.findViewById(R.id.textview_friend_name);
            textViewTime=itemView.findViewById(R.id.textView_time);
            viewPager = itemView.findViewById(R.id.viewPagerF);
            videoView=itemView.findViewById(R.id.videoViewNew);
            imgViewVideoOverlay=itemView.findViewById(R.id.playButtonOverlayF);
            indicator =  itemView.findViewById(R.id.indicator);
            cardViewMedia=itemView.findViewById(R.id.cardViewMedia);
            layoutHolder=itemView.findViewById(R.id.layoutHolder);
            layoutHeader=itemView.findViewById(R.id.layoutHeader);
            layoutReport=itemView.findViewById(R.id.layoutReport);

            txtViewContent=itemView.findViewById(R.id.txtViewContent);
            txtViewNumberOfVotes=itemView.findViewById(R.id.txtViewNumberOfVotes);

            option1=itemView.findViewById(R.id.option1);
            txtViewOption1=itemView.findViewById(R.id.txtViewOption1);
            txtViewOption1Vote=itemView.findViewById(R.id.txtViewOption1Vote);

            option2=itemView.findViewById(R.id.option2);
            txtViewOption2=itemView.findViewById(R.id.txtViewOption2);
            txtViewOption2Vote=itemView.findViewById(R.id.txtViewOption2Vote);

            layoutOption3=itemView.findViewById(R.id.layoutOption3);
            option3=itemView.findViewById(R.id.option3);
            txtViewOption3=itemView.findViewById(R.id.txtViewOption3);
            txtViewOption3Vote=itemView.findViewById(R.id.txtViewOption3Vote);

            layoutOption4=itemView.findViewById(R.id.layoutOption4);
            option4=itemView.findViewById(R.id.option4);
            txtViewOption4=itemView.findViewById(R.id.txtViewOption4);
            txtViewOption4Vote=itemView.findViewById(R.id.txtViewOption4Vote);
        }

        @SuppressLint("SetTextI18n")
        public void setViewPoll(final int position, final ZWFeedsBeforeRendered model){

            // The header appears only above the first row.
            if (position==0){
                layoutHeader.setVisibility(View.VISIBLE);
            }else {
                layoutHeader.setVisibility(View.GONE);
            }
            final ZWPollResult current= model.getZwPollResult();

            // A display name counts as present only when it is non-null, not the literal text
            // "null", and not empty. Otherwise the post shows under a fixed anonymous name with a
            // random avatar.
            if (current.getDisplayName()!=null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())){
                textViewName.setText(current.getDisplayName());
                // This highlights the first case-insensitive match of the current search text. The
                // matched piece is cut from the name itself, so replace() finds it in its original
                // casing. replace() swaps every occurrence of that exact piece. Example: name
                // "Maria" with search "ar" gives index 1 and matchedStr "ar", shown as M, a
                // highlighted "ar", then "ia".
                if (ZWActivity.searchString.length()>0){
                    if (current.getDisplayName().toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                        int index=current.getDisplayName().toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                        String matchedStr=current.getDisplayName().substring(index,index+ZWActivity.searchString.length());

                        ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                        textViewName.setText(Html.fromHtml(current.getDisplayName().replace(matchedStr,"<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                    }
                }
                if (current.getProfilePicture() != null && !current.getProfilePicture().equals("null") &&current.getProfilePicture().length()>0){
                    try {
                        // Picasso loads the image asynchronously into the view. Exceptions thrown
                        // while building the request are only printed.
                        RequestCreator requestCreator=Picasso.get().load(current.getProfilePicture());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageViewFriendPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // This picks one of the five bundled avatars at random. It is drawn again on
                    // every bind, so the same row may change avatar after notifyItemChanged or
                    // after scrolling back.
                    int randomInt = (int) (Math.random() * randomImagesAnonymous.length);
                    imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomInt]);
                }
            }else {
                String shortName = "Someone on Zlen";
                textViewName.setText(shortName);
                // The fixed anonymous name is highlighted the same way, so searches can match
                // anonymous posts too.
                if (ZWActivity.searchString.length()>0){
                    if (shortName.toLowerCase().contains(ZWActivity.searchString.toLowerCase())){
                        int index=shortName.toLowerCase().indexOf(ZWActivity.searchString.toLowerCase());
                        String matchedStr=shortName.substring(index,index+ZWActivity.searchString.length());

                        ApplicationContext.logApp(TAG,"setViewPostHalf() matchedStr-"+matchedStr+", searchString- "+ZWActivity.searchString);
                        textViewName.setText(Html.fromHtml(shortName.replace(matchedStr,"<font color=\"#e8cb3a\">"+matchedStr+"</font>")));
                    }
                }

                int randomInt = (int) (Math.random() * randomImagesAnonymous.length);
                imageViewFriendPhoto.setImageResource(randomImagesAnonymous[randomInt]);
            }

            // Own posts cannot be reported, so the report control is hidden when the poll's user
            // id matches the signed-in user. getUserId() must not be null.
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

            // Holders are recycled, so each option is first reset to the unvoted look: centered
            // text, hidden percent set to "0%", and zero fill. Without this, a previous poll's
            // results would show on this one.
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

            // Options 3 and 4 are hidden by default. They are shown below only when the poll has
            // that many options.
            layoutOption3.setVisibility(View.GONE);
            layoutOption4.setVisibility(View.GONE);

            // A poll must have at least two options, or get(0) and get(1) throw
            // IndexOutOfBoundsException. This runs outside the try block below.
            txtViewOption1.setText(current.getOptions().get(0).getContent().trim());
            txtViewOption2.setText(current.getOptions().get(1).getContent().trim());

            // getLastUpdated() must hold a decimal number, or Long.parseLong throws
            // NumberFormatException, which is not caught here.
            long lastUpdated=Long.parseLong(current.getLastUpdated());
            String timeAgo= GetTimeAgo.getTimeAgo(lastUpdated,context);
            textViewTime.setText(timeAgo);

            if (current.getOptions().size()>2){
                layoutOption3.setVisibility(View.VISIBLE);
                txtViewOption3.setText(current.getOptions().get(2).getContent().trim());
            }
            if (current.getOptions().size()>3){
                layoutOption4.setVisibility(View.VISIBLE);
                txtViewOption4.setText(current.getOptions().get(3).getContent().trim());
            }

            // The report target is passed through static fields on ZWActivity, and they are set
            // before reportPost() is called. context must be a ZWActivity here, or the cast throws
            // ClassCastException.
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

            try {
                // The media card is shown only when the poll has media. Page dots appear only for
                // two or more items.
                if (current.getMedia().size() > 0){
                    cardViewMedia.setVisibility(View.VISIBLE);
                    if (current.getMedia().size()>1){
                        indicator.setVisibility(View.VISIBLE);
                    }else {
                        indicator.setVisibility(View.GONE);
                    }
                    // A new adapter is set on every bind, so the pager starts again on its first
                    // page. That is why the play overlay is decided from media item 0.
                    viewPager.setAdapter(new SliderAdapter(context,current.getMedia()));

                    // true lets the tab dots follow changes to the adapter's data.
                    indicator.setupWithViewPager( viewPager, true);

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
                txtViewNumberOfVotes.setText("Votes: "+current.getTotalVotes());

                // Percents and fills are shown only after the user has voted. Option text then
                // moves left to make room for the percent, and the option the user voted for gets
                // the orange tint.
                if (current.isVoted()){
                    int votedOptionId=current.getVotedOptionId();
                    List<ZWPollResult.PollResult> pollResults= current.getPollResults();

                    txtViewOption1.setGravity(Gravity.LEFT);
                    txtViewOption1Vote.setVisibility(View.VISIBLE);
                    txtViewOption2.setGravity(Gravity.LEFT);
                    txtViewOption2Vote.setVisibility(View.VISIBLE);

                    // Results are matched by option id, not by list position, because the vote
                    // handlers below reorder pollResults. An option with no result entry keeps the
                    // "0%" text and zero level set in the reset block above.
                    for (int i=0;i<pollResults.size();i++){
                        if (current.getOptions().get(0).getId()==current.getPollResults().get(i).getOptionId()){
                            // The percent is voteCount*100 divided by getTotalVotes(), so it
                            // rounds down. The options' percents can add up to less than 100:
                            // three options with one vote each show 33% apiece. getTotalVotes() is
                            // the divisor here and must be above zero whenever isVoted() is true.
                            int intPer=current.getPollResults().get(i).getVoteCount()*100;
                            txtViewOption1Vote.setText(intPer/current.getTotalVotes()+"%");

                            if (votedOptionId==current.getOptions().get(0).getId()){
                                option1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange_B10));
                            }
                            // The level is the integer percent times 100, on the 0..10000 scale of
                            // the background drawable. For example, 3 of 7 votes gives intPer 300,
                            // and 300/7 = 42 by integer division. That shows "42%" with level
                            // 4200. The percent is truncated before scaling, so the fill moves in
                            // whole-percent steps.
                            txtViewOption1.getBackground().setLevel(intPer/current.getTotalVotes()*100);
                            break;
                        }
                    }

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

                // onPageSelected shows the play overlay only for pages with a video URL, and hides
                // the inline VideoView otherwise. Any change in scroll state pauses the video if
                // it can be paused. positionViewPager only records the last page reported.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        positionViewPager=position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        positionViewPager=position;

                        ApplicationContext.logApp(TAG,"LayoutPollViewHolder() onPageSelected(), positionVPager- "+position);

                        try {
                            // Errors here, such as an index past the media list, are logged and
                            // leave the overlay unchanged.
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
                        if (videoView.canPause()){
                            videoView.pause();
                        }
                    }
                });

            } catch (Exception e) {
                ApplicationContext.logAppE(TAG,"setViewPoll() onBindViewHolder() ERROR- "+e.getMessage());
            }

            // The profile, play and vote handlers are attached only when ZWActivity.zwName is set.
            // Without it, tapping the row only opens ZWProfileActivity.
            if (ZWActivity.zwName != null && !ZWActivity.zwName.equals("null") && !ZWActivity.zwName.isEmpty()){
                if (current.getDisplayName()!=null && !current.getDisplayName().equals("null") && !TextUtils.isEmpty(current.getDisplayName())){
                    // The name and avatar are tappable only for posts with a display name, so
                    // anonymous posts lead to no profile. Own posts open ZWProfileActivity. Other
                    // posts open ZWUserProfileActivity with the poll model and feed type "poll" as
                    // extras. context must be an Activity for overridePendingTransition.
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

                imgViewVideoOverlay.setOnClickListener(view -> {
                    try {
                        // This uses the page currently shown rather than item 0, so the video
                        // played matches the visible page.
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

                txtViewOption1.setOnClickListener(v -> {
                    // getAdapterPosition() is NO_POSITION while the row is being removed or is not
                    // yet laid out, and the tap is ignored then. The position read at tap time,
                    // not the one captured at bind time, is what gets refreshed.
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(0).getId();
                        List<ZWPollResult.PollResult> pollResults= current.getPollResults();

                        if (!current.isVoted()){
                            // The vote request returns its outcome directly. The local model
                            // changes only when it reports success; otherwise nothing changes and
                            // the row is not redrawn.
                            boolean isVoted= ApiHandler.voteThePollOption(current.getId(),optionId,context);
                            if (isVoted){
                                current.setVoted(true);
                                current.setVotedOptionId(optionId);
                                current.setTotalVotes(current.getTotalVotes()+1);
                                int tempVoteCount=0;
                                for (int i=0;i<pollResults.size();i++){
                                    if (optionId==current.getPollResults().get(i).getOptionId()){
                                        tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                        // The entry is removed and a new one appended instead of
                                        // being edited, which moves this option to the end of
                                        // pollResults. Display code matches by option id, so the
                                        // order carries no meaning.
                                        pollResults.remove(i);
                                        pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                // tempVoteCount stays 0 only when no entry for this option was
                                // found, since a found entry yields its count plus one. In that
                                // case the option's first vote is added as a new entry with count
                                // 1.
                                if (tempVoteCount==0){
                                    pollResults.add(new ZWPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                // Rebinding this row recomputes the percents, fills and tint from
                                // the updated model.
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
                            // Tapping the option already voted for offers to undo the vote.
                            // Tapping any other option offers to move the vote there.
                            if (current.getVotedOptionId()==optionId){
                                Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // The dialog is not cancelable, so only No and Yes close it. On
                                // Yes it is dismissed only when the request succeeds, so a failed
                                // request leaves it open.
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        // 0 marks "no vote" in votedOptionId. The total drops by
                                        // one because the vote is withdrawn.
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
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
                                    // Moving a vote takes two requests: the old vote is undone
                                    // first, then the new option is voted. The local model changes
                                    // only when both report success.
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),current.getVotedOptionId(),context);
                                    if (isUndo){
                                        boolean isVoted=ApiHandler.voteThePollOption(current.getId(),optionId,context);
                                        if (isVoted){
                                            // This is read before setVotedOptionId overwrites it,
                                            // and names the option losing a vote. The total stays
                                            // the same because one vote moves between options.
                                            int tempVotedOptionId=current.getVotedOptionId();
                                            int tempVoteCount=0;
                                            current.setVoted(true);
                                            current.setVotedOptionId(optionId);

                                            // The old option loses one vote.
                                            for (int i=0;i<pollResults.size();i++){
                                                if (tempVotedOptionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new ZWPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            // The new option gains one vote.
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }

                                            model.setZwPollResult(current);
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

                // This is the same flow as option 1, for the option at index 1.
                txtViewOption2.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(1).getId();
                        List<ZWPollResult.PollResult> pollResults= current.getPollResults();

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
                                        pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new ZWPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),current.getVotedOptionId(),context);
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
                                                    pollResults.add(new ZWPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }

                                            model.setZwPollResult(current);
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

                // This is the same flow as option 1, for the option at index 2. It can only be
                // tapped when the poll has a third option, because its card is hidden otherwise.
                txtViewOption3.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(2).getId();
                        List<ZWPollResult.PollResult> pollResults= current.getPollResults();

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
                                        pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new ZWPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),current.getVotedOptionId(),context);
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
                                                    pollResults.add(new ZWPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }

                                            model.setZwPollResult(current);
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

                // This is the same flow as option 1, for the option at index 3. It can only be
                // tapped when the poll has a fourth option.
                txtViewOption4.setOnClickListener(v -> {
                    int adapterPosition=getAdapterPosition();
                    if (adapterPosition!=RecyclerView.NO_POSITION) {
                        int optionId=current.getOptions().get(3).getId();
                        List<ZWPollResult.PollResult> pollResults= current.getPollResults();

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
                                        pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                        current.setPollResults(pollResults);
                                        break;
                                    }
                                }
                                if (tempVoteCount==0){
                                    pollResults.add(new ZWPollResult.PollResult(optionId,1));
                                    current.setPollResults(pollResults);

                                }

                                model.setZwPollResult(current);
                                notifyItemChanged(adapterPosition);
                            }

                        }else {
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),optionId,context);
                                    if (isUndo){
                                        current.setVoted(false);
                                        current.setVotedOptionId(0);
                                        current.setTotalVotes(current.getTotalVotes()-1);
                                        int tempVoteCount=0;
                                        for (int i=0;i<pollResults.size();i++){
                                            if (optionId==current.getPollResults().get(i).getOptionId()){
                                                tempVoteCount=current.getPollResults().get(i).getVoteCount()-1;

                                                pollResults.remove(i);
                                                pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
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
                                    boolean isUndo= ApiHandler.undoPollVote(current.getId(),current.getVotedOptionId(),context);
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
                                                    pollResults.add(new ZWPollResult.PollResult(tempVotedOptionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }
                                            for (int i=0;i<pollResults.size();i++){
                                                if (optionId==current.getPollResults().get(i).getOptionId()){
                                                    tempVoteCount=current.getPollResults().get(i).getVoteCount()+1;

                                                    pollResults.remove(i);
                                                    pollResults.add(new ZWPollResult.PollResult(optionId,tempVoteCount));
                                                    current.setPollResults(pollResults);

                                                    break;
                                                }
                                            }

                                            model.setZwPollResult(current);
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
         * This is the pager adapter for one poll's media list. Each page is inflated from
         * item_slider_front_post and doubles as the key object ViewPager tracks.
         */
        class SliderAdapter extends PagerAdapter {

            private Context context;
            List<ZWPollResult.PollMedia> data=new ArrayList<>();

            public SliderAdapter(Context context, List<ZWPollResult.PollMedia> data) {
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
                    // TextUtils.isEmpty is true for null as well, so a page with no media URL
                    // keeps an empty ImageView.
                    if (!TextUtils.isEmpty(data.get(position).getMediaUrl())){
                        RequestCreator requestCreator=Picasso.get().load(data.get(position).getMediaUrl());
                        requestCreator.priority(Picasso.Priority.HIGH);
                        requestCreator.into(imageView);
                    }

                    imageView.setOnClickListener(view1 -> {
                        // String.valueOf turns a null URL into the text "null", which is why that
                        // text is checked. Only pages without a video open the full-screen image;
                        // video pages play through the overlay button.
                        String url=String.valueOf(data.get(position).getVideoUrl());
                        if (url==null || url.equals("null") || TextUtils.isEmpty(url)){
                            Intent intent=new Intent(context, ActivityShowImageFullScreen.class);
                            intent.putExtra("imagePath",data.get(position).getMediaUrl().toString());
                            // NEW_TASK lets the start succeed even when the context passed in is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    });

                }catch (Exception e){
                    ApplicationContext.logAppE(TAG,"instantiateItem() ERROR- "+e.getMessage());
                }

                ((ViewPager) container).addView(view, 0);

                // The inflated page is added at index 0 of the container and returned as its own
                // key object.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public void setPrimaryItem(View container, int position, Object object) {
            }
        }
    }
}
