package org.velravo.securesms.conversationlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.conversationlist.dashboardFragments.PostsFragment;
import org.velravo.securesms.model.CommentResult;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.util.ReportListModel;

/**
 * Shows a post slider with comments and a report panel. It listens to keyboard show/hide and
 * global layout changes.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {
    public String TAG = "PostViewActivity";


    ImageViewTouchViewPager viewPager;
    TabLayout indicator;
    Context context;
    ZlenRichEditText editTextComment;
    String userId=null;
    Long snapId=null;
    String commentId=null;
    private RecyclerView recyclerReport;
    private SlidingUpPanelLayout slidingLayoutReport;
    private SlidingUpPanelLayout slidingLayout;
    FriendsPostResult data;
    VideoView videoView=null;
    private Boolean exit;

    /**
     * These lists hold one entry per slide at the same index, so any add or remove must touch all
     * of them, including arrayListVisibleDuration.
     */
    ArrayList<String> arrayListSliderImages = new ArrayList<>();
    ArrayList<String> arrayListSliderDate = new ArrayList<>();
    ArrayList<String> arrayListSliderCaption = new ArrayList<>();
    ArrayList<String> arrayListSliderVideos = new ArrayList<>();
    ArrayList<String> arrayListSliderPostId = new ArrayList<>();
    ArrayList<String> arrayListSliderImagesLike = new ArrayList<>();
    ArrayList<String> arrayListSliderImagesComment = new ArrayList<>();
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<>();
    ArrayList<String> arrayListSliderAnnounceUrl = new ArrayList<>();

    public void getReportList(String userId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String res;

                try {
                    ApplicationContext.logApp(TAG, "getReportList() URL- https://api.service.example/stories/get-report-types?userId="+userId);

                    HttpGet request = new HttpGet("https://api.service.example/stories/get-report-types?userId="+userId);
                    HttpResponse response = ApiHandler.executeAPICall(request,getApplicationContext());
                    res = EntityUtils.toString(response.getEntity(), "UTF_8");

                } catch (Exception e) {
                    // On failure null is handed on, and setReportData then logs an error and sets
                    // no adapter.
                    res=null;
                    ApplicationContext.logAppE(TAG, "getReportList() ERROR- " + e.getMessage());
                }
                return res;
            }

            @Override
            protected void onPostExecute(String res) {
                ApplicationContext.logApp(TAG, "onPostExecute(), getReportList() result-> " + res);
                super.onPostExecute(res);
                // onPostExecute runs on the UI thread, so setReportData may touch the RecyclerView
                // directly.
                setReportData(res);

            }
        }.execute();
        // This runs as soon as the task is queued, not when it completes, so requesting the report
        // list also disarms a pending back-press exit.
        exit=false;
    }
    public void setReportData(String response){
        List<ReportListModel> list = new ArrayList<>();

        try {

            // Expected shape: {"report-types":[{"first":...,"second":...}]}. A missing key or a
            // null response throws, so the list keeps its previous adapter.
            JSONObject object_of_response = new JSONObject(response);
            JSONArray reportarray=object_of_response.getJSONArray("report-types");

            for(int i=0;i<reportarray.length();i++) {

                JSONObject object_of_object = reportarray.getJSONObject(i);
                String first = object_of_object.getString("first");
                String second = object_of_object.getString("second");

                list.add(new ReportListModel(first,second));

            }

            AdapterReport adapterReport = new AdapterReport(PostViewActivity.this, list);
            recyclerReport.setAdapter(adapterReport);

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "setReportData() ERROR- " +e.getMessage());

        }

    }

    public class AdapterReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        List<ReportListModel> data;
        private Context context;


        public AdapterReport(Context context, List<ReportListModel> data) {
            this.context=context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        // Inflate the layout when viewholder created
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_report_list, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        // Bind data
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Get current position of item in recyclerview to bind data and assign values from list
            MyHolder myHolder = (MyHolder) holder;
            ReportListModel current = data.get(position);
            myHolder.textViewName.setText(current.getName());
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a row submits a report on the current snapId using the chosen type's
                    // id.
                    submitReport(userId,snapId.toString(),current.getId());

                }
            });
        }

        // return total item from List
        @Override
        public int getItemCount() {
            return data.size();
        }


        class MyHolder extends RecyclerView.ViewHolder  {
            TextView textViewName;

            // create constructor to get widget reference
            public MyHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.textViewName);

            }
        }

    }
    public void submitReport(String userId, String postID, String reportId){
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String res = null;


                try {
                    String getUrl = "https://api.service.example/stories/report-post?postId=" + postID + "&typeId=" + reportId;
                    ApplicationContext.logAppE(TAG, "POST REPORT url- " + getUrl);

                    HttpGet request = new HttpGet(getUrl);
                    // Only the report submission carries the auth token header; the report-type
                    // fetch sends none.
                    request.setHeader("authToken", MainActivity.authToken);

                    HttpResponse response = ApiHandler.executeAPICall(request, getApplicationContext());
                    res = EntityUtils.toString(response.getEntity(), "UTF_8");

                } catch (Exception e) {
                    res = null;
                    ApplicationContext.logAppE(TAG, "POST REPORT -> " + e.getMessage());

                }
                return res;
            }

            @Override
            protected void onPostExecute(String res) {
                try{
                    ApplicationContext.logApp(TAG, "submitReport() result- "+res);

                    // A null result from a failed request makes this throw, and the catch below
                    // only logs it.
                    JSONObject object_of_response = new JSONObject(res);
                    String success=object_of_response.getString("success");

                    // The flag is compared as the string "true". Any other value leaves the dialog
                    // unshown and the lists untouched.
                    if(success.equals("true")){

                        final Dialog dialog = new Dialog(PostViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_report_success);
                        dialog.show();
                        // The success dialog cannot be cancelled by the user, so it is dismissed
                        // after 2000 ms, and the report panel is hidden and collapsed at the same
                        // time.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                slidingLayoutReport.setVisibility(View.GONE);
                                slidingLayoutReport.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            }
                        }, 2000);

                        // All ten slider lists are parallel and indexed by pager position, so each
                        // must drop the same index. getCurrentItem() is still unchanged here
                        // because the adapter is only replaced afterwards. Being an int, it
                        // selects ArrayList.remove(int index), including on the Boolean list.
                        arrayListSliderImages.remove(viewPager.getCurrentItem());
                        arrayListSliderCaption.remove(viewPager.getCurrentItem());
                        arrayListSliderDate.remove(viewPager.getCurrentItem());
                        arrayListSliderVideos.remove(viewPager.getCurrentItem());
                        arrayListSliderPostId.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesLike.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesComment.remove(viewPager.getCurrentItem());
                        arrayListSliderImagesIsLikedByMe.remove(viewPager.getCurrentItem());
                        arrayListSliderAnnounceUrl.remove(viewPager.getCurrentItem());
                        // This list is declared at the bottom of the class but belongs to the same
                        // parallel set and must shrink with the others.
                        arrayListVisibleDuration.remove(viewPager.getCurrentItem());

                        // Tells the posts list to reload so the reported post disappears there
                        // too.
                        PostsFragment.isFriendsFeedToRefresh=true;

                        // The pager gets a fresh adapter over the shortened lists, and the
                        // indicator has to be re-attached to that new adapter.
                        viewPager.setAdapter(new SliderAdapter(PostViewActivity.this,arrayListSliderImages,arrayListSliderVideos));
                        indicator.setupWithViewPager(viewPager, true);

                        // With a single post left the dots are hidden. Otherwise they are shown
                        // only when the feed subtype is 1, and left as they were for any other
                        // subtype.
                        if(arrayListSliderImages.size()==1){
                            indicator.setVisibility(View.GONE);
                        }
                        else {
                            if(data.getFeedSubTypeId().equals(1)){
                                indicator.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }catch (Exception e){
                    ApplicationContext.logAppE(TAG, "submitReport() ERROR- "+e.getMessage());
                }



            }
        }.execute();

    }


    @Override
    public void onBackPressed() {
        if (videoView.isPlaying()){
            videoView.pause();
        }


        // A first back press hides the comment panel and arms exit for 1000 ms. A second press
        // within that window finishes the activity with a fade.
        if (exit) {
            PostViewActivity.this.finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        } else {

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            exit=true;

            // Back has to be pressed twice within a second to leave
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    exit=false;

                }
            }, 1000);
        }

    }
    public void closeKeyBoard(){
        try{
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus() can be null here. The exception is caught, so the resets below
            // still run.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }
        // Hiding the reply-to bar and clearing commentId together returns the box to a plain
        // comment, with the default hint.
        findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
        editTextComment.setText("");
        editTextComment.clearFocus();
        editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
        commentId=null;

    }
    public void showKeyBoard(){
        try{

            editTextComment.requestFocus();

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextComment, InputMethodManager.SHOW_FORCED);

        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "showKeyBoard() ERROR- " + e.getMessage());
            // Even when showing the keyboard fails, the comment box still takes focus.
            editTextComment.requestFocus();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ApplicationContext.logApp(TAG, "dispatchTouchEvent() ");
        try {
            View view = PostViewActivity.this.getCurrentFocus();
            // A touch anywhere closes the keyboard only while the comment box is empty. Typed text
            // keeps the keyboard and any reply target.
            if (view != null && org.apache.http.util.TextUtils.isEmpty(""+editTextComment.getText())) {
                closeKeyBoard();

                if (findViewById(R.id.relativeLatoutReplayTo).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.relativeLatoutReplayTo).setVisibility(View.GONE);
                    editTextComment.clearFocus();
                    editTextComment.setHint(getResources().getString(R.string.ConversationActivity_write_a_comment));
                    commentId=null;
                }
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "closeKeyBoard() ERROR- " + e.getMessage());
        }
        // The touch is always passed on, whether or not the keyboard was closed.
        return super.dispatchTouchEvent(event);
    }

    public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        List<CommentResult> data;
        private Context context;


        public AdapterComment(Context context, List<CommentResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 inflates layout_comments and 1 inflates layout_comments_inner. Only
            // these two values have a layout in onCreateViewHolder.
            switch (data.get(position).getViewType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
            }
            return -1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments, parent, false);
                    viewHolder = new LayoutOneViewHolder(v);
                    break;

                case 1:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments_inner, parent, false);
                    viewHolder = new LayoutTwoViewHolder(v1);
                    break;


            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return data.size();
        }


    }


    private ArrayList<String> arrayListVisibleDuration=new ArrayList<>();
}
