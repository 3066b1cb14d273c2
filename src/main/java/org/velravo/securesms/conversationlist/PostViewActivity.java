package org.velravo.securesms.conversationlist;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.velravo.securesms.ImageViewTouchViewPager;
import org.velravo.securesms.components.InputAwareLayout;
import org.velravo.securesms.components.KeyboardAwareLinearLayout;
import org.velravo.securesms.components.emoji.parsing.ZlenRichEditText;
import org.velravo.securesms.likeanim.SmallBangView;
import org.velravo.securesms.mediasend.ListTagFriend;
import org.velravo.securesms.model.FriendsPostResult;
import org.velravo.securesms.model.FriendsPostResultBeforeRendered;

/**
 * As well as being an Activity, this class receives keyboard shown and hidden callbacks from
 * KeyboardAwareLinearLayout. It is also a ViewTreeObserver global layout listener, so
 * onGlobalLayout runs after each layout pass or visibility change in any view tree it is
 * registered on.
 */
public class PostViewActivity extends Activity implements KeyboardAwareLinearLayout.OnKeyboardShownListener, KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ViewTreeObserver.OnGlobalLayoutListener {
    public String TAG = "PostViewActivity";
    ImageViewTouchViewPager viewPager;
    Context context;
    FriendsPostResult data;
    public String MyFriendList = "";
    TextView txtViewCaption;

    TabLayout indicator;
    SlidingUpPanelLayout slidingLayoutCaption;
    private SlidingUpPanelLayout slidingLayout;
    private RelativeLayout layoutCloseSlide;
    private LinearLayout layoutDataDetails;
    private LinearLayout layoutMain;
    private TextView txtViewCaptionViewMore;
    private TextView textViewUpdatedStatus;
    private ImageView imageViewIsZW;
    private ImageView imageviewZlen;
    private TextView txtViewVisibleForHours;
    private RelativeLayout layoutBackgroundUpdatesDP;
    private RelativeLayout layoutUpdateHolder;
    private TextView textViewCancel;
    private TextView textViewFullCaption;
    private RelativeLayout relativeLayoutUpdatedStatusSymbol;
    private SlidingUpPanelLayout slidingLayoutReport;
    private RelativeLayout layoutCloseCaptionSlide;
    private ImageView imageViewDismissLikeSection;
    private InputAwareLayout hud;
    private RelativeLayout layoutChat;
    private int visibleHeight;

    ArrayList<String> arrayListSliderImages = new ArrayList<String>();
    ArrayList<String> arrayListSliderDate = new ArrayList<String>();
    ArrayList<String> arrayListSliderCaption = new ArrayList<String>();
    ArrayList<String> arrayListSliderVideos = new ArrayList<String>();
    ArrayList<String> arrayListSliderPostId = new ArrayList<String>();
    ArrayList<String> arrayListSliderImagesLike = new ArrayList<String>();
    ArrayList<String> arrayListSliderImagesComment = new ArrayList<String>();
    ArrayList<Boolean> arrayListSliderImagesIsLikedByMe = new ArrayList<Boolean>();
    ArrayList<String> arrayListSliderAnnounceUrl = new ArrayList<String>();
    private ArrayList<String> arrayListVisibleDuration = new ArrayList<String>();
    private ArrayList<Boolean> arrayListSliderIsZlenWorld = new ArrayList<>();
    private ArrayList<Boolean> arrayListSliderIsAnonymous = new ArrayList<>();
    /**
     * Hashtable is synchronized and throws NullPointerException on a null key or a null value, so
     * every entry needs a non-null key and a non-null list.
     */
    private Hashtable<String, ArrayList<ListTagFriend>> arrayListTagMap = new Hashtable<>();


    private RelativeLayout layoutCommentaMain, layoutLikeMain;
    ZlenRichEditText editTextComment;

    String userId = null, m_deviceId;
    private String userMobile = null;
    /**
     * This is boxed and stays null until it is assigned, so unboxing it to a long before then
     * throws NullPointerException.
     */
    Long snapId = null;
    private TextView txtViewTime;
    private ImageView imgViewReaction;
    private RelativeLayout layoutLike;
    private RelativeLayout layoutComment;
    private boolean isPostLikedByMe = false;
    String commentId = null;
    private ImageView imgViewVideoOverlay;
    private RecyclerView recyclerReport;
    private TextView commentCount, count;
    private RecyclerView commentRecycler;
    private RecyclerView likeRecycler;
    private TextView txtViewReactionCounts;
    private TextView txtViewProfileName;
    private ImageView sendComment;
    private RelativeLayout emptyComment, emptylike;
    ProgressDialog pDialog;
    private RelativeLayout deletePost;
    private String POST_ID_TO_BE_OPEN = null, AUTO_OPEN_COMMENT_VIEW = null;
    private ImageView imageViewClose;
    private RelativeLayout layoutClose;

    /**
     * This flag is held as the text "FALSE", not as a boolean, so checks on it must compare string
     * contents with equals rather than ==.
     */
    private String ZLEN_MASTER_SELECTED = "FALSE";

    private TextView textViewUpdatedDN, textViewUpdatedAction;
    private RelativeLayout layoutBackgroundUpdates;
    private LinearLayout layoutReportOptions, layoutReportData;
    private ImageView imageViewReport, imageViewReportWindowClose;
    private ImageView imageViewUpdatedDP;
    private TextView textViewIsAnonymous, textViewReportThisPost;
    private SmallBangView imageViewBangView;

    FriendsPostResultBeforeRendered stackModel = null;
    String feedTypeClicked = "";
    private List<Long> postId = new ArrayList<Long>();

    /**
     * Both of these are boxed Booleans that start as TRUE. Assigning null to either one would make
     * unboxing it in a condition throw NullPointerException.
     */
    private Boolean exit = Boolean.TRUE;
    private Boolean isOnlyFirstVideoAutoPlay = Boolean.TRUE;
    VideoView videoView = null;
    SharedPreferences preferencesReader = null;

    private TextView txtViewAnnouncementURL;


}
