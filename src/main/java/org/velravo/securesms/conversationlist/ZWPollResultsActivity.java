/*
 * Shows the results of one poll passed in through the launching intent. For each option it shows a
 * percentage, a background bar filled in proportion, an orange tint on the option the user voted
 * for, and a list of who voted for it. onCreate reads the shared FriendsPollResult into current,
 * finds the views, wires the back button, then runs bindData for the percentages and
 * bindRecyclerViewData for the voter lists. Both binding methods read current and the views found
 * by initWidgets, so that lookup has to run first. At most four options get views; any later
 * option is parsed but never shown.
 */
package org.velravo.securesms.conversationlist;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.FriendsPollResult;

public class ZWPollResultsActivity extends Activity {

    Context context;
    ImageView imgViewBack;
    /**
     * Poll being displayed, set once in onCreate and read by both binding methods; it stays null
     * until the intent extra is read.
     */
    FriendsPollResult current = null;
    public String TAG = "ZWPollResultsActivity";
    /**
     * Copied from current only so it can be logged; nothing else in this class reads it.
     */
    String pollID = "";

    TextView txtViewOption1Vote,txtViewOption2Vote,txtViewOption3Vote,txtViewOption4Vote;
    TextView txtViewOption3,txtViewOption2,txtViewOption1,txtViewOption4;
    RecyclerView recyclerViewOption1, recyclerViewOption2, recyclerViewOption3, recyclerViewOption4;

    /**
     * Cards for the third and fourth options, made visible in bindData only when the poll has that
     * many options.
     */
    CardView layoutOption3, layoutOption4;

    /**
     * Per-option rows whose background is tinted orange when that option is the one the user voted
     * for.
     */
    RelativeLayout option1, option2, option3, option4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwpoll_results);
        // The fullscreen flag is applied only from KitKat upward; older devices keep the normal
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ApplicationContext.logApp(TAG, "onCreate()");
        context = this;
        getSharedPreferences("data", 0);
        // The launching intent must carry a FriendsPollResult under "model". Without it, getExtras() or
        // the cast target is null and onCreate fails.
        current = (FriendsPollResult) getIntent().getExtras().getSerializable("model");
        pollID = current.getId();

        ApplicationContext.logApp(TAG, "onCreate(), pollID- "+pollID);
        ApplicationContext.logApp(TAG, "onCreate(), current.getContent()- "+current.getContent());

        // Order matters: the views must be looked up before bindData and bindRecyclerViewData
        // touch them, or those calls hit null references.
        initWidgets();
        initWidgetsActions();
        bindData();
        bindRecyclerViewData();
    }

    /**
     * Builds one voter list per option from the votes JSON and attaches it to that option's
     * RecyclerView. The JSON is an object keyed by option id, each value an array of voter
     * objects. Any parse or lookup failure is caught at the end, so lists bound before the failure
     * stay on screen and later options get none.
     */
    public void bindRecyclerViewData(){
        try {
            String votes = current.getVotes();
            ApplicationContext.logApp(TAG, "bindRecyclerViewData() votes- "+votes);
            ApplicationContext.logApp(TAG, "bindRecyclerViewData() getOptions()- "+current.getOptions().toString());
            // If votes is null or not a JSON object, the constructor throws and no voter list is
            // shown at all.
            JSONObject rJSON = new JSONObject(votes);
            for (int j = 0; j < current.getOptions().size(); j++) {
                List<FriendRequestResult> galleryList = new ArrayList<>();
                // Option ids are turned into strings to match the JSON keys; an option with no key
                // simply gets no list.
                if(rJSON.has(current.getOptions().get(j).getId() + "")){
                    JSONArray rArray = rJSON.getJSONArray(current.getOptions().get(j).getId() + "");
                    ApplicationContext.logApp(TAG, "bindRecyclerViewData() rArray- "+rArray.toString());
                    for (int i = 0; i < rArray.length(); i++) {
                        JSONObject dataJSON = rArray.getJSONObject(i);
                        FriendRequestResult groupMember = new FriendRequestResult();
                        // getString throws when voter, zwName or zwThumbnail is missing, which
                        // aborts the whole method through the outer catch. zwName fills both the
                        // display name and the user name.
                        groupMember.setUserId(dataJSON.getString("voter"));
                        groupMember.setDisplayName(dataJSON.getString("zwName"));
                        groupMember.setUserName(dataJSON.getString("zwName"));
                        groupMember.setFriendProfileUrl(dataJSON.getString("zwThumbnail"));
                        galleryList.add(groupMember);
                    }
                    // An empty array creates no adapter, so that option's RecyclerView is left
                    // exactly as the layout defines it.
                    if(galleryList.size() > 0){
                        AdapterVoterList adapter = new AdapterVoterList(context, galleryList);
                        // The option's position j chooses the view: 0 to 3 map to the four
                        // RecyclerViews, and a list built for j of 4 or more is dropped.
                        if(j == 0){
                            recyclerViewOption1.setVisibility(View.VISIBLE);
                            recyclerViewOption1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            ViewCompat.setNestedScrollingEnabled(recyclerViewOption1, true);
                            recyclerViewOption1.getLayoutManager().smoothScrollToPosition(recyclerViewOption1, new RecyclerView.State(), 5);
                            recyclerViewOption1.setNestedScrollingEnabled(true);
                            recyclerViewOption1.setHasFixedSize(false);
                            recyclerViewOption1.setAdapter(adapter);
                        }

                        if(j == 1){
                            recyclerViewOption2.setVisibility(View.VISIBLE);
                            recyclerViewOption2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            ViewCompat.setNestedScrollingEnabled(recyclerViewOption2, true);
                            recyclerViewOption2.getLayoutManager().smoothScrollToPosition(recyclerViewOption2, new RecyclerView.State(), 5);
                            recyclerViewOption2.setNestedScrollingEnabled(true);
                            recyclerViewOption2.setHasFixedSize(false);
                            recyclerViewOption2.setAdapter(adapter);
                        }

                        if(j == 2){
                            recyclerViewOption3.setVisibility(View.VISIBLE);
                            recyclerViewOption3.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            ViewCompat.setNestedScrollingEnabled(recyclerViewOption2, true);
                            recyclerViewOption3.getLayoutManager().smoothScrollToPosition(recyclerViewOption3, new RecyclerView.State(), 5);
                            recyclerViewOption3.setNestedScrollingEnabled(true);
                            recyclerViewOption3.setHasFixedSize(false);
                            recyclerViewOption3.setAdapter(adapter);
                        }

                        if(j == 3){
                            recyclerViewOption4.setVisibility(View.VISIBLE);
                            recyclerViewOption4.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            ViewCompat.setNestedScrollingEnabled(recyclerViewOption2, true);
                            recyclerViewOption4.getLayoutManager().smoothScrollToPosition(recyclerViewOption4, new RecyclerView.State(), 5);
                            recyclerViewOption4.setNestedScrollingEnabled(true);
                            recyclerViewOption4.setHasFixedSize(false);
                            recyclerViewOption4.setAdapter(adapter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged; the screen stays open with whatever was bound so far.
            ApplicationContext.logAppE(TAG, "bindRecyclerViewData() ERROR- "+e.getMessage());
        }
    }

    /**
     * Fills option texts, percentages, bar levels and the voted-option tint. It reads options 0
     * and 1 unconditionally, so the poll must have at least two options or an
     * IndexOutOfBoundsException ends onCreate.
     */
    public void bindData(){
        // Every bar and percentage starts at zero so that an option with no matching poll result,
        // or a poll with no votes, still shows 0%.
        txtViewOption1.getBackground().setLevel(0);
        txtViewOption2.getBackground().setLevel(0);
        txtViewOption3.getBackground().setLevel(0);
        txtViewOption4.getBackground().setLevel(0);
        txtViewOption1Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption2Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption3Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption4Vote.setText(context.getResources().getString(R.string.zero_percent));
        txtViewOption1.setText(current.getOptions().get(0).getContent());
        txtViewOption2.setText(current.getOptions().get(1).getContent());
        txtViewOption1.setTextColor(context.getColor(R.color.white));
        txtViewOption1Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption2.setTextColor(context.getColor(R.color.white));
        txtViewOption2Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption3.setTextColor(context.getColor(R.color.white));
        txtViewOption3Vote.setTextColor(context.getColor(R.color.white));
        txtViewOption4.setTextColor(context.getColor(R.color.white));
        txtViewOption4Vote.setTextColor(context.getColor(R.color.white));

        // Third and fourth options are revealed only when the poll has them; otherwise their cards
        // keep the visibility set in the layout.
        if (current.getOptions().size() > 2) {
            layoutOption3.setVisibility(View.VISIBLE);
            txtViewOption3.setText(current.getOptions().get(2).getContent());
        }
        if (current.getOptions().size() > 3) {
            layoutOption4.setVisibility(View.VISIBLE);
            txtViewOption4.setText(current.getOptions().get(3).getContent());
        }

        // The totalVotes check sits in the loop condition, so with zero votes the loop never runs
        // and nothing is divided by zero.
        for (int i = 0; current.getTotalVotes() != 0 && i < current.getPollResults().size(); i++) {

            // Results are matched to options by id, not by position, and the break means only the
            // first matching result counts. For example, 5 of 20 votes shows 25% and sets level
            // 2500.
            if (current.getOptions().get(0).getId() == current.getPollResults().get(i).getOptionId()) {
                txtViewOption1Vote.setText((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) + "%");
                // The tint is applied only inside a match, so a voted option with no result entry
                // is not highlighted.
                if(current.getVotedOptionId() == current.getOptions().get(0).getId()) {
                    option1.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                }
                // Drawable levels run from 0 to 10000, so the whole percent is multiplied by 100
                // to fill the bar in proportion. For example, 3 of 8 votes gives 300 / 8 = 37 by
                // integer division, so the level is 3700. A total of zero never reaches this
                // point, and because the division truncates, the shown percents
                // can add up to less than 100.
                txtViewOption1.getBackground().setLevel((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) * 100);
                break;
            }
        }

        // Same matching, percentage, tint and bar fill as the first option, applied to the second
        // option's views.
        for (int i = 0; current.getTotalVotes() != 0 && i < current.getPollResults().size(); i++) {

            if (current.getOptions().get(1).getId() == current.getPollResults().get(i).getOptionId()) {
                txtViewOption2Vote.setText((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) + "%");
                if(current.getVotedOptionId() == current.getOptions().get(1).getId()) {
                    option2.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                }
                txtViewOption2.getBackground().setLevel((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) * 100);
                break;
            }
        }

        if (current.getOptions().size() > 2) {
            // The vote text is made visible here, while the percentage itself comes from the
            // matching loop below.
            txtViewOption3Vote.setVisibility(View.VISIBLE);
            for (int i = 0; current.getTotalVotes() != 0 && i < current.getPollResults().size(); i++) {

                if (current.getOptions().get(2).getId() == current.getPollResults().get(i).getOptionId()) {
                    txtViewOption3Vote.setText((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) + "%");
                    if(current.getVotedOptionId() == current.getOptions().get(2).getId()) {
                        option3.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                    }
                    txtViewOption3.getBackground().setLevel((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) * 100);
                    break;
                }
            }
        }
        if (current.getOptions().size() > 3) {
            // Fourth option follows the same steps as the third, only when the poll has at least
            // four options.
            txtViewOption4Vote.setVisibility(View.VISIBLE);
            for (int i = 0; current.getTotalVotes() != 0 && i < current.getPollResults().size(); i++) {

                if (current.getOptions().get(3).getId() == current.getPollResults().get(i).getOptionId()) {
                    txtViewOption4Vote.setText((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) + "%");
                    if(current.getVotedOptionId() == current.getOptions().get(3).getId()) {
                        option4.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.orange_B10));
                    }
                    txtViewOption4.getBackground().setLevel((current.getPollResults().get(i).getVoteCount() * 100 / current.getTotalVotes()) * 100);
                    break;
                }
            }
        }
    }

    /**
     * Looks up every view bindData and bindRecyclerViewData use; the layout must contain each id,
     * or later calls fail on a null view.
     */
    public void initWidgets() {
        imgViewBack = (ImageView) findViewById(R.id.imageViewBack);
        
        txtViewOption1 = findViewById(R.id.txtViewOption1);
        txtViewOption2 = findViewById(R.id.txtViewOption2);
        txtViewOption3 = findViewById(R.id.txtViewOption3);
        txtViewOption4 = findViewById(R.id.txtViewOption4);

        txtViewOption1Vote = findViewById(R.id.txtViewOption1Vote);
        txtViewOption2Vote = findViewById(R.id.txtViewOption2Vote);
        txtViewOption3Vote = findViewById(R.id.txtViewOption3Vote);
        txtViewOption4Vote = findViewById(R.id.txtViewOption4Vote);


        recyclerViewOption1 = findViewById(R.id.recyclerViewOption1);
        recyclerViewOption2 = findViewById(R.id.recyclerViewOption2);
        recyclerViewOption3 = findViewById(R.id.recyclerViewOption3);
        recyclerViewOption4 = findViewById(R.id.recyclerViewOption4);

        layoutOption3 = findViewById(R.id.layoutOption3);
        layoutOption4 = findViewById(R.id.layoutOption4);

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);
    }

    private void initWidgetsActions() {
        // The back image goes through onBackPressed so that both ways out end the screen the same
        // way.
        imgViewBack.setOnClickListener((view) -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        // finish() after the default back handling makes sure this activity closes and does not
        // stay on the back stack.
        super.onBackPressed();
        finish();
    }


    /**
     * Lists the voters of one option, one row per voter, with their name and picture. It is an
     * inner class so it can use the activity's TAG for logging.
     */
    public class AdapterVoterList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * Starts as an empty list so getItemCount is defined before the constructor replaces it
         * with the given list.
         */
        List<FriendRequestResult> data = Collections.emptyList();
        private Context context;
        /**
         * Placeholder pictures for voters without a thumbnail URL; one is picked at random each
         * time a row is bound.
         */
        public int[] randomImagesAnonymous = {R.drawable.zw_user_profile_1, R.drawable.zw_user_profile_2, R.drawable.zw_user_profile_3, R.drawable.zw_user_profile_4, R.drawable.zw_user_profile_5};

        public AdapterVoterList(Context context, List<FriendRequestResult> data) {
            ApplicationContext.logApp(TAG, "AdapterVoterList() data.size()- "+data.size());
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_my_friend_list, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // This local current is the voter for the row and hides the activity's poll field of
            // the same name.
            FriendRequestResult current = data.get(position);
            myHolder.textViewName.setText(current.getUserName());

            try {

                String picUrl = current.getFriendProfileUrl();
                // A null URL, an empty one or the literal text null all count as no picture.
                if (picUrl == null || picUrl.equals("null") || picUrl.isEmpty()) {
                    // Math.random() is below 1, so the index stays between 0 and 4; for example
                    // 0.73 times 5 is 3.65, which truncates to 3. A recycled row can show a
                    // different placeholder each time it is bound.
                    int randomIndex = (int) (Math.random() * randomImagesAnonymous.length);
                    myHolder.imageViewFriend.setImageResource(randomImagesAnonymous[randomIndex]);
                } else Picasso.get().load(picUrl).into(myHolder.imageViewFriend);

            } catch (Exception e) {
                // A failure while setting the picture is only logged; the name set above stays in
                // place.
                ApplicationContext.logAppE(TAG, "onBindViewHolder(), PIC SET ERROR "+e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the views of one row of the shared friend-list layout. Only the name and picture
         * are used here; the message icon, footer and action text are hidden once when the holder
         * is created.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout_container;
            TextView textViewName;
            TextView textViewFriendAction;
            ImageView imageViewFriend;
            ImageView imageMessage;
            LinearLayout footer;

            // create constructor to get widget reference
            public MyHolder(View itemView) {
                super(itemView);
                layout_container = itemView.findViewById(R.id.layout_container);
                imageViewFriend = (ImageView) itemView.findViewById(R.id.imageViewFriend);
                textViewName = (TextView) itemView.findViewById(R.id.textViewName);
                imageMessage = (ImageView) itemView.findViewById(R.id.imageMessage);
                footer = (LinearLayout) itemView.findViewById(R.id.footer);
                // These views belong to the friend-list layout and have no role in a voter row, so
                // they are hidden before any binding.
                imageMessage.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                textViewFriendAction = itemView.findViewById(R.id.textViewFriendAction);
                textViewFriendAction.setVisibility(View.GONE);
            }

        }
    }

}
