/*
 * Shows the signed-in user's friends, incoming friend invites and outgoing invites as three
 * sections, and lets the user accept, reject or withdraw invites, block, unfriend, ping or hide
 * their feed from a friend. User id, device id, auth token and zlenCode are read from the "data"
 * preferences in onCreate and kept in static fields that the request code reads. onViewCreated
 * wires the views, then getMyFriendList, getFriendRequests and getSentRequestsData each run a
 * background GET and rebuild their section in onPostExecute; onResume repeats the same three
 * calls. The friend list lives in the static MainActivity.myFriendLists, which setMyFriendsList
 * rebuilds, the search filter reads, and the dialogs and block callback index by position. Row
 * actions in the inner adapters post to ApiHandler endpoints and then call the fetch methods again
 * so the lists follow the server.
 */
package org.velravo.securesms.conversationlist.dashboardFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velravo.securesms.ActivityScanQRCodeToAddFriend;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.InviteContactsActivity;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.MyQRActivity;
import org.velravo.securesms.NewFriendRequestActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.SentFriendRequestActivity;
import org.velravo.securesms.SetEmptyImageHolder;
import org.velravo.securesms.conversation.AddFriendByCodeActivity;
import org.velravo.securesms.conversation.ConversationActivity;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.qr.QrCode;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FriendsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */


public class FriendsFragment extends Fragment  implements ApiHandler.IRestrictFeed,ApiHandler.INotifyPoke,ApiHandler.IBlockFriend {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = "FriendsFragment";
    /**
     * Static, so these values are shared by every instance of the fragment and stay until a later
     * onCreate overwrites them. recipientUserId carries the friend picked by a ping or feed-access
     * tap in a grid cell until the matching slide-up panel's confirm button hands it to an
     * ApiHandler task.
     */
    private static String authToken = "", userId = "", deviceId = "", zlenCode = "", recipientUserId = "";
    private RelativeLayout layoutScanQRToAdd,layoutAddByZlenCode,layoutInviteForAdd;
    RelativeLayout buttonShareWithAvailableFriend;


    LinearLayout linearLayoutFriendRequestRecieved, linearLayoutFriendRequestSent, linearLayoutAvailableFriend, linearLayoutEmptyAvailableFriend;
    private TextView textViewNoResult, txtViewMyQR,textViewSentCount, textViewRecivedCount;
    TextView textViewZlenCodeAvailableFriend;
    private ImageView imageViewRequestsRecivedCloseCollapse, imageViewRequestsSentCloseCollapse;
    ImageView imageViewQrAvailableFriend, imageViewHideSendRequestHolder;
    Button buttonAddFriend;
    private EditText editText_search_friends;
    private CardView cardViewRequestsSent, cardViewRequestsRecived;
    private RecyclerView recycleViewMyFriendList, recycleViewFriendRequestsSent, recycleViewFriendRequestsRecieved;
    private SlidingUpPanelLayout slidingLayoutPing, slidingLayoutFeedAccess;
    private Button buttonCancel, buttonConfirmPoke, buttonFeedAccessCancel, buttonFeedAccessConfirm;
    private TextView txtViewFeedAccessHeader, txtViewFeedAccessDescription;
    CheckBox checkBoxPoke;
    Switch checkboxIsDiscoverable;
    LinearLayout layoutSearchFriends;
    SharedPreferences preferencesReader;
    AdapterFriendRequests friendRequestsAdapter;
    AdapterFriendRequestsSent friendRequestsSentAdapter;
    /**
     * Both request lists are replaced by a new ArrayList on every fetch; the adapters built from
     * them hold that same list object, so the adapters' data.remove calls also shrink these
     * fields.
     */
    public List<FriendRequestResult> mySendFriendRequestLists = new ArrayList<>();
    public List<FriendRequestResult> myRecivedFriendRequestLists = new ArrayList<>();
    /**
     * Collects phone numbers with spaces and hyphens removed from friends, received invites and
     * sent invites; each parse appends to it without clearing it first, so a number can appear
     * more than once.
     */
    public List<String> contactsForInviteValidation = new ArrayList<>();
    SharedPreferences.Editor editor = null;
    /**
     * Set to true by the root view's touch listener when a move event reaches it; it starts false
     * for each instance.
     */
    boolean userInteract = false;
    Context context=null;
    /**
     * Count of pending sent invites from the last getSentRequestsData response; the hide button of
     * the sent-requests holder stores this value so later fetches can tell whether the count
     * changed since the user dismissed it.
     */
    int sendFriendRequestCount=0;

    public FriendsFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the two strings into the argument bundle under the param1 and param2 keys; the empty
     * public constructor above is still needed because the framework recreates fragments through
     * it.
     */
    public static FriendsFragment newInstance(String param1, String param2) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same SharedPreferences object later serves the friend-list cache, both invite
        // caches, the poke-panel flag and the dismissed sent-request count. Missing keys give
        // empty strings, so without a stored userId every request carries an empty userId
        // parameter.
        preferencesReader = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        context = getActivity();
        editor = preferencesReader.edit();
        userId = preferencesReader.getString("userId", "");
        // The platform's Settings.Secure.ANDROID_ID, sent with both invite queries as the deviceId
        // parameter.
        deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        authToken = preferencesReader.getString("authToken","");
        // zlenCode is later shown as text and drawn as a QR code in the empty-friends layout.
        zlenCode = preferencesReader.getString("zlenCode","");

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The discoverability switch starts from the stored isDiscoverable flag, which defaults to
        // on when the key was never written.
        checkboxIsDiscoverable = view.findViewById(R.id.checkboxIsDiscoverable);

        boolean isDiscoverable = preferencesReader.getBoolean("isDiscoverable",true);
        ApplicationContext.logApp(TAG,"isDiscoverable- "+isDiscoverable);
        checkboxIsDiscoverable.setChecked(isDiscoverable);

        txtViewMyQR = view.findViewById(R.id.txtViewMyQR);
        layoutSearchFriends = view.findViewById(R.id.layoutSearchFriends);
        textViewSentCount = view.findViewById(R.id.textViewSentCount);
        editText_search_friends = view.findViewById(R.id.editText_search_friends);
        layoutScanQRToAdd = view.findViewById(R.id.layoutScanQRToAdd);
        layoutAddByZlenCode = view.findViewById(R.id.layoutAddByZlenCode);
        layoutInviteForAdd = view.findViewById(R.id.layoutInviteForAdd);
        buttonAddFriend = view.findViewById(R.id.buttonAddFriend);

        linearLayoutFriendRequestRecieved = view.findViewById(R.id.linearLayoutFriendRequestRecieved);
        textViewRecivedCount = view.findViewById(R.id.textViewRecivedCount);
        imageViewRequestsRecivedCloseCollapse = view.findViewById(R.id.imageViewRequestsRecivedCloseCollapse);
        cardViewRequestsRecived = view.findViewById(R.id.cardViewRequestsRecived);
        // Both request sections start hidden; getFriendRequests and getSentRequestsData decide in
        // their onPostExecute whether to show them.
        linearLayoutFriendRequestRecieved.setVisibility(View.GONE);//initial value
        recycleViewFriendRequestsRecieved = view.findViewById(R.id.recycleViewFriendRequestsRecieved);
        recycleViewFriendRequestsRecieved.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        ViewCompat.setNestedScrollingEnabled(recycleViewFriendRequestsRecieved, true);
        recycleViewFriendRequestsRecieved.setHasFixedSize(false);
        imageViewRequestsSentCloseCollapse = view.findViewById(R.id.imageViewRequestsSentCloseCollapse);

        txtViewMyQR.setOnClickListener((v) ->{
            Intent intent = new Intent(getActivity(), MyQRActivity.class);
            getActivity().startActivity(intent);
        });
        // Tapping the collapsed received-invites card opens a separate screen for the requests
        // instead of expanding the list in place.
        cardViewRequestsRecived.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), NewFriendRequestActivity.class);
            getActivity().startActivity(intent);

        });
        // Restores the collapsed state: card shown, close icon and inline list hidden.
        // getFriendRequests switches the same three views and hides the close icon in both of its
        // branches.
        imageViewRequestsRecivedCloseCollapse.setOnClickListener((v) -> {

            cardViewRequestsRecived.setVisibility(View.VISIBLE);
            imageViewRequestsRecivedCloseCollapse.setVisibility(View.GONE);
            recycleViewFriendRequestsRecieved.setVisibility(View.GONE);

        });

        linearLayoutFriendRequestSent = view.findViewById(R.id.linearLayoutFriendRequestSent);
        linearLayoutFriendRequestSent.setVisibility(View.GONE);//first time visibilty
        recycleViewFriendRequestsSent = view.findViewById(R.id.recycleViewFriendRequestsSent);
        recycleViewFriendRequestsSent.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        ViewCompat.setNestedScrollingEnabled(recycleViewFriendRequestsSent, true);
        recycleViewFriendRequestsSent.setHasFixedSize(false);
        cardViewRequestsSent = view.findViewById(R.id.cardViewRequestsSent);
        // Opens the sent-requests screen; the collapse handler below mirrors the one for received
        // invites.
        cardViewRequestsSent.setOnClickListener((v) ->{
            startActivity(new Intent(getActivity(), SentFriendRequestActivity.class));
        });

        imageViewRequestsSentCloseCollapse.setOnClickListener((v)->{

                cardViewRequestsSent.setVisibility(View.VISIBLE);
                imageViewRequestsSentCloseCollapse.setVisibility(View.GONE);
                recycleViewFriendRequestsSent.setVisibility(View.GONE);

        });

        linearLayoutAvailableFriend = view.findViewById(R.id.linearLayoutAvailableFriend);
        recycleViewMyFriendList = view.findViewById(R.id.recycleViewMyFriendList);
        // Friends are laid out three per row; SpacesItemDecoration adds horizontal gaps only.
        recycleViewMyFriendList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_2);
        recycleViewMyFriendList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        ViewCompat.setNestedScrollingEnabled(recycleViewMyFriendList, true);
        recycleViewMyFriendList.setHasFixedSize(false);

        linearLayoutEmptyAvailableFriend = view.findViewById(R.id.linearLayoutEmptyAvailableFriend);
        textViewZlenCodeAvailableFriend = view.findViewById(R.id.textViewZlenCodeAvailableFriend);
        buttonShareWithAvailableFriend = view.findViewById(R.id.buttonShareWithAvailableFriend);
        imageViewQrAvailableFriend = view.findViewById(R.id.imageViewQrAvailableFriend);
        imageViewHideSendRequestHolder = view.findViewById(R.id.imageViewHideSendRequestHolder);

        textViewNoResult = view.findViewById(R.id.textViewNoResult);

        slidingLayoutFeedAccess = view.findViewById(R.id.slidingLayoutFeedAccess);
        txtViewFeedAccessHeader = view.findViewById(R.id.txtViewFeedAccessHeader);
        txtViewFeedAccessDescription = view.findViewById(R.id.txtViewFeedAccessDescription);
        buttonFeedAccessCancel = view.findViewById(R.id.buttonFeedAccessCancel);
        buttonFeedAccessConfirm = view.findViewById(R.id.buttonFeedAccessConfirm);

        // Collapsing the panel also makes it invisible, so confirm and cancel, which only collapse
        // it, both end with the panel hidden until a grid cell's feed-access tap makes it visible
        // and expands it again.
        slidingLayoutFeedAccess.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        slidingLayoutFeedAccess.setVisibility(View.INVISIBLE);

                    }
            }
        });
        slidingLayoutFeedAccess.setClipPanel(false);
        slidingLayoutFeedAccess.setNestedScrollingEnabled(true);


        // Confirm collapses the panel first, then starts the restrict-feed task for the friend
        // chosen in the grid; the task's reply comes back through restrictFeedStatus, which only
        // logs it.
        buttonFeedAccessConfirm.setOnClickListener((v) -> {
            slidingLayoutFeedAccess.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            AsyncTask<String, Void, String> task = new ApiHandler.RestrictFeedAsyncTask(getContext(), this, userId, recipientUserId);
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // recipientUserId can be cleared here because the task already got its value as a
            // constructor argument; the friend-list refresh is started at once rather than from
            // restrictFeedStatus.
            recipientUserId = "";
            getMyFriendList(userId);

        });
        buttonFeedAccessCancel.setOnClickListener((v) -> {
            slidingLayoutFeedAccess.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });

        slidingLayoutPing = view.findViewById(R.id.slidingLayoutPing);
        checkBoxPoke = view.findViewById(R.id.checkBoxPoke);
        buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonConfirmPoke = view.findViewById(R.id.buttonConfirmPoke);

        // Same collapse-to-invisible rule as the feed-access panel.
        slidingLayoutPing.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayoutPing.setVisibility(View.INVISIBLE);

                }
            }
        });
        slidingLayoutPing.setClipPanel(false);
        slidingLayoutPing.setNestedScrollingEnabled(true);
        // Sends the poke for recipientUserId and leaves the field set, unlike the feed-access
        // confirm; the reply arrives in notifyPoke.
        buttonConfirmPoke.setOnClickListener((v) -> {
            slidingLayoutPing.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            AsyncTask<String, Void, String> task = new ApiHandler.NotifyPokeAsyncTask(getContext(), this, userId, recipientUserId);
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ticking the checkbox stores isSkipPokeInfoDialog; the ping handler only checks that
            // the key exists, so from then on pings are sent straight away without this panel.
            if (checkBoxPoke.isChecked()) {
                editor.putString("isSkipPokeInfoDialog", "YES");
                editor.commit();
            }
        });
        buttonCancel.setOnClickListener((v) -> {
            slidingLayoutPing.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });


        textViewZlenCodeAvailableFriend.setText(zlenCode);
        // zlenCode is encoded with the platform default charset and the bytes are read back as
        // ISO-8859-1, one char per byte, before being drawn as a QR bitmap; for an ASCII code the
        // text is unchanged. An empty zlenCode from preferences still reaches QrCode.create.
        byte[] bytes = zlenCode.getBytes();
        Bitmap bitmap = QrCode.create(new String(bytes, Charset.forName("ISO-8859-1")));
        imageViewQrAvailableFriend.setImageBitmap(bitmap);

        try {

            // The three fetches run independently and each updates its own section when its task
            // finishes; this catch only covers errors thrown while starting them, since failures
            // inside the tasks are logged there. onResume, which follows on first display, starts
            // the same three again.
            getMyFriendList(userId);
            getFriendRequests(userId, deviceId);
            getSentRequestsData(userId, deviceId);

        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "onViewCreated(), ERROR- " + ex.getMessage());
        }

        // The root view consumes every touch that reaches it by returning true, and records that
        // the user dragged.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    userInteract = true;
                }

                return true;
            }

        });

        editText_search_friends.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ApplicationContext.logApp(TAG, "editText_search_friends.afterTextChanged()- s"+s.toString());


                // Non-empty text filters MainActivity.myFriendLists case-insensitively on display
                // name or user name; for example "an" keeps a friend shown as "Dana" and one whose
                // user name is "anita". The matches go to a new adapter and the shared list is
                // left untouched.
                if (s.length() > 0) {
                    List<FriendRequestResult> modelList = new ArrayList<>();
                    for (FriendRequestResult model : MainActivity.myFriendLists) {


                        if (model.getDisplayName().toLowerCase().contains(
                                s.toString().toLowerCase()) || model.getUserName().toLowerCase().contains(
                                s.toString().toLowerCase())) {
                            ApplicationContext.logApp("editText_search_friends.watcher() ","UserName- "+model.getUserName()+"\tDisplay Name- "+model.getDisplayName());
                            modelList.add(model);
                        }
                    }
                    // The filtered list is ordered by display name with a case-sensitive
                    // comparison, while setMyFriendsList orders the full list by user name
                    // ignoring case.
                    Collections.sort(modelList, Comparator.comparing(FriendRequestResult::getDisplayName));

                    // No matches hides the grid and shows textViewNoResult, but keeps the search
                    // box visible so the query can still be edited.
                    boolean isEmpty = modelList.size() <= 0;
                    AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(getActivity(), modelList);
                    recycleViewMyFriendList.setAdapter(adapterMyFriendList);
                    if (isEmpty) {
                        recycleViewMyFriendList.setVisibility(View.GONE);
                        linearLayoutAvailableFriend.setVisibility(View.GONE);
                        layoutSearchFriends.setVisibility(View.VISIBLE);
                        linearLayoutEmptyAvailableFriend.setVisibility(View.GONE);
                        textViewNoResult.setVisibility(View.VISIBLE);
                    } else {
                        recycleViewMyFriendList.setVisibility(View.VISIBLE);
                        linearLayoutAvailableFriend.setVisibility(View.VISIBLE);
                        layoutSearchFriends.setVisibility(View.VISIBLE);
                        linearLayoutEmptyAvailableFriend.setVisibility(View.GONE);
                        textViewNoResult.setVisibility(View.GONE);
                    }


                } else if (s.length() == 0) {
                    // Clearing the query restores the full list, or, when the user has no friends,
                    // the empty-friends layout with the search box hidden.
                    textViewNoResult.setVisibility(View.GONE);
                    if (MainActivity.myFriendLists.size() <= 0) {
                        recycleViewMyFriendList.setVisibility(View.GONE);
                        linearLayoutAvailableFriend.setVisibility(View.GONE);
                        layoutSearchFriends.setVisibility(View.GONE);
                        linearLayoutEmptyAvailableFriend.setVisibility(View.VISIBLE);
                    } else {
                        recycleViewMyFriendList.setVisibility(View.VISIBLE);
                        linearLayoutAvailableFriend.setVisibility(View.VISIBLE);
                        layoutSearchFriends.setVisibility(View.VISIBLE);
                        linearLayoutEmptyAvailableFriend.setVisibility(View.GONE);
                        AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(getActivity(), MainActivity.myFriendLists);
                        recycleViewMyFriendList.setAdapter(adapterMyFriendList);

                    }

                }
            }

        });

        // Dismissing the sent-requests holder saves the current count; getSentRequestsData keeps
        // the holder hidden while the server still reports exactly that count. Example: dismissed
        // at 2, a later fetch returning 3, or 1, shows it again.
        imageViewHideSendRequestHolder.setOnClickListener((v) -> {
        linearLayoutFriendRequestSent.setVisibility(View.GONE);
        editor.putInt("sendFriendRequestCount",sendFriendRequestCount);
        editor.commit();

    });
        // Opens the invite screen with isFromCreateActivity false under request code 100, unlike
        // the add-friend button, which starts the same screen without asking for a result.
        buttonShareWithAvailableFriend.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), InviteContactsActivity.class);
            intent.putExtra("isFromCreateActivity",false);
            startActivityForResult(intent,100);
        });

        layoutScanQRToAdd.setOnClickListener((v)->{

            // Each of the four add-friend entry points checks the same limit: with 150 or more
            // entries in MainActivity.myFriendLists the screen is not opened and a toast is shown
            // instead. The check reads the in-memory list, so it reflects the last parsed cache or
            // response.
            if(MainActivity.myFriendLists.size()<150) {
                startActivity(new Intent(getActivity(), ActivityScanQRCodeToAddFriend.class));

            }else{

                Toast.makeText(getContext(),"Sorry, You have exceeded the friend limit",Toast.LENGTH_LONG).show();
            }
        });

        layoutAddByZlenCode.setOnClickListener((v)->{

            if(MainActivity.myFriendLists.size()<150) {

                startActivity(new Intent(getActivity(), AddFriendByCodeActivity.class));
            }else{
                Toast.makeText(getContext(),"Sorry, You have exceeded the friend limit",Toast.LENGTH_LONG).show();
            }
        });

        layoutInviteForAdd.setOnClickListener((v)->{

            if(MainActivity.myFriendLists.size()<150) {

                startActivity(new Intent(getActivity(), InviteContactsActivity.class));
            }else{
                Toast.makeText(getContext(),"Sorry, You have exceeded the friend limit",Toast.LENGTH_LONG).show();
            }
        });
        buttonAddFriend.setOnClickListener((v)->{

            if(MainActivity.myFriendLists.size()<150) {

                Intent intent = new Intent(context, InviteContactsActivity.class);
                intent.putExtra("isBackPressedAllowed", true);
                startActivity(intent);

            }else{
                Toast.makeText(getContext(),"Sorry, You have exceeded the friend limit",Toast.LENGTH_LONG).show();
            }
        });

        // Sends the switch's new state with the user id as a one-space-indented JSON body; the
        // click does not write the isDiscoverable preference the switch was started from. JSON or
        // request errors are only logged, and the switch keeps its toggled state.
        checkboxIsDiscoverable.setOnClickListener((v) ->{
            try{
                Switch chk = (Switch)v;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId",userId);
                jsonObject.put("isDiscoverable",chk.isChecked());
                ApiHandler.updateProfileUpdate(jsonObject.toString(1),context);

            }catch (Exception ex){
                ApplicationContext.logAppE(TAG,"checkboxIsDiscoverable.setOnClickListener() ERROR- "+ex.getMessage());
            }
        });

    }

    @Override
    public void onResume() {
        ApplicationContext.logApp(TAG,"onResume()");
        super.onResume();

        try{

            getMyFriendList(userId);
            getFriendRequests(userId, deviceId);
            getSentRequestsData(userId, deviceId);

        }catch (Exception ex){

            ApplicationContext.logAppE(TAG, "onViewCreated(), ERROR- " + ex.getMessage());


        }

    }

    /**
     * position indexes MainActivity.myFriendLists. The verb comes from that entry's isBlocked:
     * "Block" when false, "Unblock" when true, and it appears in both the title and the message.
     */
    public void showDialogeForFriendBlock(int position) {


        String MsgPostFix = "Unblock";
        if (!MainActivity.myFriendLists.get(position).isBlocked())
            MsgPostFix = "Block";

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to " + MsgPostFix + " to " + MainActivity.myFriendLists.get(position).getDisplayName() + "?").setTitle(MsgPostFix + " " + MainActivity.myFriendLists.get(position).getDisplayName());
        builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The task gets the full URL with userId and friendId query parameters plus the
                // position, and hands its reply back through blockFriendStatus with that same
                // position.
                AsyncTask task = new ApiHandler.BlockFriendAsyncTask(getContext(), FriendsFragment.this, position);
                try {
                    task.execute(new String[]{ApiHandler.BLOCK_USER + "?userId=" + userId + "&friendId=" + MainActivity.myFriendLists.get(position).getUserId()});
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Choosing No rebinds the cell so it is redrawn from the unchanged model.
                recycleViewMyFriendList.getAdapter().notifyItemChanged(position);


            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks before removing the friend at position in MainActivity.myFriendLists; the outcome is
     * decided by ApiHandler.removeAsFriend, whose boolean result gates every local change.
     */
    public void showDialogeForUnFriend(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to remove the " + MainActivity.myFriendLists.get(position).getDisplayName() + " from your friend list?").setTitle("Remove");
        builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // removeAsFriend is called directly in the click handler with the friend's user id
                // and phone number.
                boolean isUnFriend = ApiHandler.removeAsFriend(userId, MainActivity.myFriendLists.get(position).getUserId(), MainActivity.myFriendLists.get(position).getPhoneNumber(), getActivity());
                if (isUnFriend) {
                    // getMyFriendList re-parses the cached JSON synchronously before starting its
                    // request, so MainActivity.myFriendLists is rebuilt from the cache before the
                    // entry at position is marked and removed below; the server response arrives
                    // later and rebuilds the list again.
                    getMyFriendList(userId);

                    MainActivity.myFriendLists.get(position).setAmIBlocked(true);
                    MainActivity.myFriendLists.remove(position);
                    recycleViewMyFriendList.getAdapter().notifyItemRemoved(position);

                }

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                recycleViewMyFriendList.getAdapter().notifyItemChanged(position);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Two-stage load: the cached JSON under MyFriendList is rendered at once without the
     * removed-friend cleanup, then a background GET fetches the current list. The userId parameter
     * shadows the static field of the same name.
     */
    public void getMyFriendList(String userId) {
        String MyFriendList = preferencesReader.getString("MyFriendList", "");

        // On first use the cache holds no JSON, so setMyFriendsList fails to parse it, logs the
        // exception and leaves the grid as it was until the response arrives.
        setMyFriendsList(MyFriendList, false);
        try {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    String result = null;
                    try {
                        // The scheme-less url is built only for the log line; the request itself
                        // uses the full GET_MY_FRIEND_LIST address.
                        String url = ApiHandler.GET_MY_FRIEND_LIST.replace("https://", "") + "?userId=" + userId;
                        ApplicationContext.logApp(TAG, "getMyFriendList() " + url);
                        HttpGet get = new HttpGet(ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);
                        // A failed call leaves result null, which is what onPostExecute then
                        // receives.
                        HttpResponse httpResponse = ApiHandler.executeAPICall(get, getContext());
                        HttpEntity httpEntity = httpResponse.getEntity();
                        result = EntityUtils.toString(httpEntity, "UTF_8");
                    } catch (Exception ex) {
                        ApplicationContext.logApp(TAG, "getMyFriendList() EXCEPTION- " + ex.getMessage());
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String s) {
                    ApplicationContext.logApp(TAG, "getMyFriendList(), onPostExecute: result- " + s);
                    try {

                        // With no cached list the response is applied and cached unconditionally;
                        // otherwise it is applied and cached only when its text differs, so an
                        // unchanged response skips the conversation cleanup and the rebuild. A
                        // null result fails on equals and is caught, keeping the old cache.
                        if (MyFriendList == null || MyFriendList == "") {

                            setMyFriendsList(s,true);
                            SharedPreferences.Editor editor = preferencesReader.edit();
                            editor.putString("MyFriendList", s);
                            editor.commit();

                        } else {
                            if (!s.equals(MyFriendList)) {
                                setMyFriendsList(s, true);
                                SharedPreferences.Editor editor = preferencesReader.edit();
                                editor.putString("MyFriendList", s);
                                editor.commit();
                            }

                        }
                    } catch (Exception ex) {
                        ApplicationContext.logAppE(TAG, "getMyFriendList() Exception- " + ex.getMessage());
                    }
                }

            }.execute();


        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "getMyFriendList() ERROR- " + ex.getMessage());
        }


    }

    @Override
    public void restrictFeedStatus(String s) {
        ApplicationContext.logAppE(TAG, "restrictFeedStatus apiResult- " + s);
    }

    @Override
    public void notifyPoke(String s) {
        ApplicationContext.logAppE(TAG, "notifyPoke apiResult- " + s);
        if (s.contains("Successfully notified")) {
            Toast.makeText(context, context.getResources().getString(R.string.successfully_poked), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void blockFriendStatus(String s, int position) {
        ApplicationContext.logApp(TAG, "blockFriendStatus apiResult- " + s);
        try {
            JSONObject jObj = new JSONObject(s);
            if (jObj.getBoolean("success")) {
                // The local variable is named like its class, which is why the call on the right
                // uses the fully qualified name.
                Recipient Recipient = org.velravo.securesms.recipients.Recipient.external(getActivity(), MainActivity.myFriendLists.get(position).getPhoneNumber());
                if (MainActivity.myFriendLists.get(position).isBlocked()) {
                    RecipientUtil.unblock(getActivity(), Recipient);
                } else {
                    RecipientUtil.block(getActivity(), Recipient);
                }
                MainActivity.myFriendLists.get(position).setBlocked(!MainActivity.myFriendLists.get(position).isBlocked());
                getMyFriendList(userId);
            }
            // The cell is rebound after any reply that parses, so a refused block still redraws
            // from the unchanged model; a JSON parse failure skips this rebind too.
            recycleViewMyFriendList.getAdapter().notifyItemChanged(position);


        } catch (JSONException e) {
            ApplicationContext.logApp(TAG, "blockFriendStatus JSONException- " + e.getMessage());
        }

    }

    /**
     * Parses a response of the form {"data":[...]} into MainActivity.myFriendLists and switches
     * the grid between the list and the empty layout. Any exception, such as a missing required
     * key in one entry, stops the method after the list may already have been cleared and partly
     * refilled, and is only logged.
     */
    public void setMyFriendsList(String s, boolean isCallFromApi) {

        try {
            JSONObject jObj = new JSONObject(s);
            JSONArray Jarray = jObj.getJSONArray("data");
            if (isCallFromApi ) {

                // Friends missing from the new list were removed: delete their conversations
                for (FriendRequestResult item : MainActivity.myFriendLists) {
                    // The test is a substring search in the raw response text, not a comparison
                    // per entry, so a number counts as present if it appears anywhere in the
                    // response. It runs before the clear below, which is what lets the old list
                    // stand for the previous friends.
                    if (!s.contains(item.getPhoneNumber())) {
                        Recipient oldRecipient;
                        oldRecipient = Recipient.external(getContext(), item.getPhoneNumber());

                        if (oldRecipient.getId() != null) {
                            Recipient rec = Recipient.resolved(oldRecipient.getId());
                            oldRecipient = rec;
                        }
                        Recipient recipient = org.velravo.securesms.recipients.Recipient.external(getContext(), item.getPhoneNumber());
                        // The conversation thread is looked up by a Recipient built from the phone
                        // number and deleted with the thread id returned.
                        long threadId = DatabaseFactory.getThreadDatabase(getContext()).getThreadIdIfExistsFor(recipient);
                        DatabaseFactory.getThreadDatabase(getContext()).deleteConversation(threadId);


                        ApplicationContext.logApp(TAG, "deleted chat conversation for UNFRIEND");

                    }

                }
            }

            // The shared list is rebuilt from scratch on each call, so positions held by adapters
            // and dialogs refer to the new entries afterwards.
            MainActivity.myFriendLists.clear();
            for (int i = 0; i < Jarray.length(); i++) {

                JSONObject object = Jarray.getJSONObject(i);
                String userProfileImagePath = object.getString("userProfileImagePath");
                String thumbnailUrl = object.getString("thumbnailUrl");
                // org.json's getString turns a JSON null into the text "null", so that case also
                // falls back to the full profile image path.
                if (thumbnailUrl == null || thumbnailUrl.equals("null")) {
                    thumbnailUrl = userProfileImagePath;
                }
                String displayName = object.getString("displayName");
                String userName = object.getString("userName");
                String userId = object.getString("userId");
                String phoneNumber = object.getString("userMobile");
                String statusMessage = object.getString("statusMessage");

                // isBlockedByMe and amIBlocked are required and a missing one throws; isRestricted
                // and amRestrictedBy default to false when absent.
                boolean isBlocked = object.getBoolean("isBlockedByMe");
                boolean isRestricted = false;

                if(object.has("isRestricted")){
                    isRestricted = object.getBoolean("isRestricted");
                }

                boolean amRestrictedBy = false;
                if(object.has("amRestrictedBy")){

                     amRestrictedBy = object.getBoolean("amRestrictedBy");
                }
                boolean amIBlocked = object.getBoolean("amIBlocked");

                FriendRequestResult f1 = new FriendRequestResult(userId, "", "friendUserId", userProfileImagePath, displayName, userName, phoneNumber, statusMessage, isBlocked, isRestricted, amRestrictedBy, amIBlocked, thumbnailUrl);
                MainActivity.myFriendLists.add(f1);
                // The number is stored for invite validation with spaces and hyphens removed, for
                // example "555 010-0199" becomes "5550100199"; the FriendRequestResult keeps the
                // number as received.
                String replacedNumber = phoneNumber;
                replacedNumber = replacedNumber.replaceAll(" ", "").trim();
                replacedNumber = replacedNumber.replaceAll("-", "").trim();
                contactsForInviteValidation.add(replacedNumber);


            }


            if (MainActivity.myFriendLists.size() <= 0) {
                recycleViewMyFriendList.setVisibility(View.GONE);
                linearLayoutAvailableFriend.setVisibility(View.GONE);
                layoutSearchFriends.setVisibility(View.GONE);
                linearLayoutEmptyAvailableFriend.setVisibility(View.VISIBLE);


            } else {
                // The full list is sorted by user name ignoring case before the adapter is built,
                // so grid positions and list indexes agree.
                Collections.sort(MainActivity.myFriendLists, new Comparator<FriendRequestResult>() {
                    @Override
                    public int compare(FriendRequestResult l, FriendRequestResult r) {
                        return l.getUserName().compareToIgnoreCase(r.getUserName());
                    }
                });
                recycleViewMyFriendList.setVisibility(View.VISIBLE);
                linearLayoutAvailableFriend.setVisibility(View.VISIBLE);
                layoutSearchFriends.setVisibility(View.VISIBLE);
                linearLayoutEmptyAvailableFriend.setVisibility(View.GONE);
                AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(getActivity(), MainActivity.myFriendLists);
                recycleViewMyFriendList.setAdapter(adapterMyFriendList);


            }

            // Hides the friends-tab view held statically by MainActivity after every parse that
            // gets this far.
            MainActivity.imageViewTabFriend.setVisibility(View.GONE);

        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "setMyFriendsList(), Exception- " + ex.getMessage());
        }
    }

    /**
     * Fetches invites received by the user and rebuilds the received-invites section; the raw
     * response is cached under IncomingRequestResponse only when it holds at least one invite.
     */
    public void getFriendRequests(String userId, String deviceId) {
      
            try {
                final String url = ApiHandler.GET_FRIENDS_INVITES + "userId=" + userId + "&deviceId=" + deviceId;
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        String result = null;
                        try {
                            ApplicationContext.logApp("getFriendRequests() url-->",url);
                            HttpGet get = new HttpGet(url);
                            HttpResponse httpResponse = ApiHandler.executeAPICall(get, getContext());
                            HttpEntity httpEntity = httpResponse.getEntity();
                            result = EntityUtils.toString(httpEntity, "UTF_8");
                        } catch (Exception ex) {
                            ApplicationContext.logAppE("getFriendRequests() doInBackground()", "Exception- " + ex.getMessage());
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {

                        // A fresh list is assigned before parsing, so a failed request or bad JSON
                        // leaves the field empty while the adapter on screen keeps showing the
                        // previous list.
                        myRecivedFriendRequestLists = new ArrayList<FriendRequestResult>();
                        try {
                            JSONObject jObj = new JSONObject(s);
                            JSONArray Jarray = jObj.getJSONArray("data");
                            Integer count = Jarray.length();

                            // textViewRecivedCount is updated only when there are invites, so with
                            // zero it keeps its old text; the section is hidden in that case
                            // anyway.
                            if (count > 0) {
                                SharedPreferences.Editor editor = preferencesReader.edit();
                                editor.putString("IncomingRequestResponse", s);
                                editor.commit();

                                textViewRecivedCount.setText(count + "");



                            }
                            Integer requestCount = Jarray.length();
                            // More than one invite shows the collapsed card; exactly one, or none,
                            // shows the list inline. Example: 3 invites give the card reading "3",
                            // while 1 invite shows that single row directly.
                            if (requestCount > 1) {
                                cardViewRequestsRecived.setVisibility(View.VISIBLE);
                                imageViewRequestsRecivedCloseCollapse.setVisibility(View.GONE);
                                recycleViewFriendRequestsRecieved.setVisibility(View.GONE);
                            } else {
                                cardViewRequestsRecived.setVisibility(View.GONE);
                                imageViewRequestsRecivedCloseCollapse.setVisibility(View.GONE);
                                recycleViewFriendRequestsRecieved.setVisibility(View.VISIBLE);
                            }


                            myRecivedFriendRequestLists.clear();
                            for (int i = 0; i < Jarray.length(); i++) {

                                JSONObject object = Jarray.getJSONObject(i);
                                String inviteId = object.getString("inviteId");
                                String friendUserId = object.getString("friendUserId");
                                String friendProfileUrl = object.getString("friendProfileUrl");
                                String displayName = object.getString("displayName");
                                String userName = object.getString("userName");
                                String phoneNumber = object.getString("phoneNumber");

                                // Normalised before it goes on the model, so accept and reject
                                // send the number without spaces or hyphens.
                                phoneNumber = phoneNumber.replaceAll(" ", "").trim();
                                phoneNumber = phoneNumber.replaceAll("-", "").trim();
                                contactsForInviteValidation.add(phoneNumber);

                                // The model's userId is the current user's id and the sender is
                                // friendUserId; accept and reject send this userId with the
                                // inviteId.
                                FriendRequestResult model = new FriendRequestResult();
                                model.setUserId(userId);
                                model.setInviteId(inviteId);
                                model.setFriendUserId(friendUserId);
                                model.setFriendProfileUrl(friendProfileUrl);
                                model.setDisplayName(displayName);
                                model.setUserName(userName);
                                model.setUserName(userName);
                                model.setPhoneNumber(phoneNumber);


                                myRecivedFriendRequestLists.add(model);


                            }
                            // A new adapter is set in both branches, so an empty response also
                            // clears rows left from an earlier fetch.
                            if (myRecivedFriendRequestLists.size() > 0) {
                                linearLayoutFriendRequestRecieved.setVisibility(View.VISIBLE);
                                friendRequestsAdapter = new AdapterFriendRequests(getActivity(), myRecivedFriendRequestLists);
                                recycleViewFriendRequestsRecieved.setAdapter(friendRequestsAdapter);

                            }
                            else{
                                linearLayoutFriendRequestRecieved.setVisibility(View.GONE);
                                friendRequestsAdapter = new AdapterFriendRequests(getActivity(), myRecivedFriendRequestLists);
                                recycleViewFriendRequestsRecieved.setAdapter(friendRequestsAdapter);


                            }



                        } catch (Exception ex) {
                            ApplicationContext.logApp("getFriendRequests() onPostExecute()","Exception- "+ex.getMessage());
                        }

                    }
                }.execute();

            } catch (Exception ex) {
            }
        }

    /**
     * Same pattern for invites the user has sent, cached under OutGoingRequestResponse when
     * non-empty. The section and card are hidden before parsing, so a failed request leaves the
     * section hidden.
     */
    public void getSentRequestsData(String userId, String deviceId) {

        final String SENT_REQUEST_URL = ApiHandler.GET_SEND_INVITES + "userId=" + userId + "&deviceId=" + deviceId;

        new AsyncTask<Void, Void, String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                try {
                    ApplicationContext.logApp(TAG, "getSentRequestsData(), url " + SENT_REQUEST_URL);
                    HttpGet get = new HttpGet(SENT_REQUEST_URL);
                    HttpResponse httpResponse = ApiHandler.executeAPICall(get, getContext());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    result = EntityUtils.toString(httpEntity, "UTF_8");
                } catch (Exception ex) {
                    ApplicationContext.logAppE("getSentRequestsData() doInBackground()", "Exception- " + ex.getMessage());
                }
                return result;
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            protected void onPostExecute(String s) {
                ApplicationContext.logApp(TAG, "getSentRequestsData() onPostExecute() result- " + s);


                linearLayoutFriendRequestSent.setVisibility(View.GONE);
                cardViewRequestsSent.setVisibility(View.GONE);
                mySendFriendRequestLists = new ArrayList<FriendRequestResult>();
                try {
                    JSONObject jObj = new JSONObject(s);
                    JSONArray Jarray = jObj.getJSONArray("data");
                    ApplicationContext.logApp("getSentRequestsData() onPostExecute()","Jarray.length()- "+Jarray.length());
                    Integer count = Jarray.length();
                    // Kept for the dismiss button, which saves it as the count the user has
                    // already seen.
                    sendFriendRequestCount = count;

                    if (count > 0) {
                        textViewSentCount.setText(count + "");
                        SharedPreferences.Editor editor = preferencesReader.edit();
                        editor.putString("OutGoingRequestResponse", s);
                        editor.commit();

                    }

                    mySendFriendRequestLists.clear();
                    for (int i = 0; i < Jarray.length(); i++) {

                        JSONObject object = Jarray.getJSONObject(i);
                        String inviteId = object.getString("inviteId");
                        String friendUserId = object.getString("friendUserId");
                        // Both display name and user name come from the zlenCode field, so rows
                        // show the invitee's zlenCode, or the phone number when that field is
                        // empty or "null".
                        String zlenCodeValue = object.getString("zlenCode");
                        String userName = object.getString("zlenCode");
                        String phoneNumber = object.getString("phoneNumber");


                        FriendRequestResult model = new FriendRequestResult();
                        model.setUserId(userId);
                        model.setUserName(userName);
                        model.setInviteId(inviteId);
                        model.setFriendUserId(friendUserId);
                        model.setFriendProfileUrl(null);
                        model.setDisplayName(zlenCodeValue);
                        model.setUserName(userName);
                        model.setPhoneNumber(phoneNumber);
                        String replacedNumber = phoneNumber;
                        replacedNumber = replacedNumber.replaceAll(" ", "").trim();
                        replacedNumber = replacedNumber.replaceAll("-", "").trim();
                        contactsForInviteValidation.add(replacedNumber);
                        mySendFriendRequestLists.add(model);


                    }
                    // As with received invites, more than one is collapsed behind the card and
                    // exactly one shows inline. Whether the whole section shows is decided last by
                    // the dismiss check below.
                    if(count>1){
                        cardViewRequestsSent.setVisibility(View.VISIBLE);
                        imageViewRequestsSentCloseCollapse.setVisibility(View.GONE);
                        recycleViewFriendRequestsSent.setVisibility(View.GONE);
                    }else{
                        cardViewRequestsSent.setVisibility(View.GONE);
                        imageViewRequestsSentCloseCollapse.setVisibility(View.GONE);
                        recycleViewFriendRequestsSent.setVisibility(View.VISIBLE);

                    }
                    // The adapter is replaced only when there are rows; with none, the previous
                    // adapter stays but the dismiss check below hides the section.
                    if (mySendFriendRequestLists!=null && mySendFriendRequestLists.size() > 0) {
                        linearLayoutFriendRequestSent.setVisibility(View.VISIBLE);
                        friendRequestsSentAdapter = new AdapterFriendRequestsSent(getActivity(), mySendFriendRequestLists);
                        recycleViewFriendRequestsSent.setAdapter(friendRequestsSentAdapter);
                    }

                    // Hide the sent-requests holder while the count equals the one the user dismissed
                    int request = preferencesReader.getInt("sendFriendRequestCount",0);
                    if(request == count || count == 0){

                        linearLayoutFriendRequestSent.setVisibility(View.GONE);

                    }else{
                        linearLayoutFriendRequestSent.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ApplicationContext.logAppE(TAG, "getSentRequestsData() onPostExecute() Exception- " + ex.getMessage());
                }

            }

        }.execute();
    }

    /**
     * Lists outgoing invites; each row has a photo, the invitee name and a withdraw button that
     * posts to REMOVE_SENT_REQUEST. The sent-request parser sets the profile URL to null, so rows
     * built from it show the placeholder image.
     */
    public class AdapterFriendRequestsSent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FriendRequestResult> data = Collections.emptyList();
        Context context;
        LayoutInflater inflater;
        public AdapterFriendRequestsSent(Context context, List<FriendRequestResult> data) {
            try {
                this.context = context;
                inflater = LayoutInflater.from(this.context);
                this.data = data;
            }catch (Exception ex){
                ApplicationContext.logAppE(TAG,"AdapterFriendRequestsSent() ERROR- "+ex.getMessage());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_pending_request, parent, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final MyHolder myHolder = (MyHolder) holder;
            FriendRequestResult current = data.get(position);

            // A URL is loaded only when it is non-null, non-empty and not the text "null" that
            // org.json yields for JSON null; otherwise SetEmptyImageHolder draws the placeholder.
            if (current.getFriendProfileUrl() != null && !current.getFriendProfileUrl().equals("null") && current.getFriendProfileUrl().length() > 0) {
                try {
                    Picasso.get().load(current.getFriendProfileUrl()).into(myHolder.imageViewFriend);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
            }
            if (current.getUserName() != null && !current.getUserName().equals("null") && current.getUserName().length() > 0) {
                myHolder.textViewName.setText(current.getUserName());
            } else {
                myHolder.textViewName.setText(current.getPhoneNumber());
            }
            // position is the value captured at bind time, and the click reads data at that index.
            myHolder.imageViewreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendRequestResult item1 = data.get(position);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("inviteId", item1.getInviteId());
                        object.put("userId", item1.getUserId());

                        final String json = object.toString(1);
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                String result = null;
                                try {

                                    // On any failure result becomes a fixed message string instead
                                    // of null.
                                    HttpPost post = new HttpPost(ApiHandler.REMOVE_SENT_REQUEST);
                                    StringEntity params = new StringEntity(json);
                                    post.setEntity(params);

                                    post.setHeader("Content-type", "application/json");
                                    HttpResponse httpResponse = ApiHandler.executeAPICall(post, getContext());
                                    HttpEntity httpEntity = httpResponse.getEntity();
                                    result = EntityUtils.toString(httpEntity, "UTF_8");
                                } catch (Exception ex) {
                                    result = "Unable to connect server.";
                                    ApplicationContext.logAppE(TAG, "RemoveSentRequest(), EXCEPTION- " + ex.getMessage());
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                ApplicationContext.logAppE(TAG, "RemoveSentRequest() onPostExecute(), result-> " + s);
                                try {
                                   // The reply is not inspected: the sent list is refetched
                                   // whether or not the withdrawal succeeded, and that fetch
                                   // builds a new adapter.
                                   getSentRequestsData(userId,deviceId);
                                } catch (Exception ex) {
                                    ApplicationContext.logAppE(TAG, "RemoveSentRequest(), IOException- " +ex.getMessage());
                                }


                            }
                        }.execute();
                    } catch (Exception ex) {
                        ApplicationContext.logAppE(TAG, "RemoveSentRequest(), JSONException- " + ex.getMessage());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView imageViewFriend;
            TextView textViewName;
            Button imageViewreject;

            public MyHolder(View itemView) {
                super(itemView);
                imageViewFriend = itemView.findViewById(R.id.imageViewFriend);
                textViewName = itemView.findViewById(R.id.textViewName);
                imageViewreject = itemView.findViewById(R.id.imageViewreject);
            }
        }

    }

    /**
     * Lists received invites with accept and reject buttons; both post the invite id, the current
     * user id, a status and the phone number to ACCEPT_CANCEL_INVITATION, then refresh invites and
     * friends.
     */
    public class AdapterFriendRequests extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FriendRequestResult> data = Collections.emptyList();
        int currentPos = 0;
        private LayoutInflater inflater;
        private Context context;

        public AdapterFriendRequests(Context context, List<FriendRequestResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        // Inflate the layout when view holder created
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_friend_request, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        // Bind data
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


            final MyHolder myHolder = (MyHolder) holder;
            FriendRequestResult current = data.get(position);


            // The contact label is the string ApplicationContext.isInContacts returns for the
            // invite's normalised phone number.
            String fromName = ApplicationContext.isInContacts(current.getPhoneNumber(),context);
            myHolder.textViewIsFromContact.setText(fromName);
            if (current.getFriendProfileUrl() != null && !current.getFriendProfileUrl().equals("null") && current.getFriendProfileUrl().length() > 0) {
                try {
                    Picasso.get().load(current.getFriendProfileUrl()).into(myHolder.imageViewFriend);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
            }
            if (current.getUserName() != null && !current.getUserName().equals("null") && current.getUserName().length() > 0) {
                myHolder.textViewName.setText(current.getUserName());
            } else {
                myHolder.textViewName.setText(current.getPhoneNumber());
            }
            myHolder.imageViewAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FriendRequestResult item = data.get(position);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("inviteId", item.getInviteId());
                        object.put("userId", item.getUserId());
                        // The status value, ACCEPTED here and REJECTED in the reject handler, is
                        // the only difference between the two request bodies.
                        object.put("status", "ACCEPTED");
                        object.put("phoneNumber", item.getPhoneNumber());

                        // toString(1) indents the JSON by one space; it is sent as the raw body
                        // with a JSON content type.
                        final String json = object.toString(1);
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                String result = null;
                                try {

                                    HttpPost post = new HttpPost(ApiHandler.ACCEPT_CANCEL_INVITATION);
                                    StringEntity params = new StringEntity(json);
                                    post.setEntity(params);

                                    post.setHeader("Content-type", "application/json");
                                    ApplicationContext.logApp(TAG, "imageViewAccept.setOnCli URL- https://api.friends-service.example/friends/update-invite");
                                    ApplicationContext.logApp(TAG, "imageViewAccept.setOnCli json- " + json);
                                    HttpResponse httpResponse = ApiHandler.executeAPICall(post, getContext());
                                    HttpEntity httpEntity = httpResponse.getEntity();
                                    result = EntityUtils.toString(httpEntity, "UTF_8");
                                } catch (Exception ex) {
                                    result = "Unable to connect server.";
                                    ApplicationContext.logAppE(TAG, "imageViewAccept.setOnCli() ERROR- " + ex.toString());
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                JSONObject jsonResult;
                                ApplicationContext.logApp(TAG, "Accept result->  " + s);

                                // The friends-tab view held by MainActivity is hidden as soon as a
                                // reply arrives, whatever it says.
                                MainActivity.imageViewTabFriend.setVisibility(View.GONE);


                                try {
                                    // The row is removed only if the reply parses as JSON; the
                                    // connection-failure message does not, so that row stays until
                                    // the refetch below replaces the adapter. When the last row
                                    // goes, the section is hidden instead of animating the
                                    // removal.
                                    jsonResult = new JSONObject(s);
                                    data.remove(position); // remove the item from list

                                    if (data.size() == 0) {
                                        linearLayoutFriendRequestRecieved.setVisibility(View.GONE);
                                    } else {
                                        friendRequestsAdapter.notifyItemRemoved(position);
                                    }
                                } catch (Exception ex) {
                                    ApplicationContext.logAppE(TAG, "imageViewAccept.setOnCli() ERROR- " + ex.toString());
                                }
                                // Both refreshes run on every outcome: invites because one was
                                // answered, friends because an accepted invite adds a friend.
                                getFriendRequests(userId, deviceId);
                                getMyFriendList(userId);
                            }
                        }.execute();

                    } catch (Exception ex) {
                        ApplicationContext.logAppE(TAG, "imageViewAccept.setOnCli() ERROR- " + ex.toString());
                    }
                }
            });

            myHolder.imageViewReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FriendRequestResult item1 = data.get(position);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("inviteId", item1.getInviteId());
                        object.put("userId", item1.getUserId());
                        object.put("status", "REJECTED");
                        object.put("phoneNumber", item1.getPhoneNumber());

                        final String json = object.toString(1);
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                String result = null;
                                try {

                                    HttpPost post = new HttpPost(ApiHandler.ACCEPT_CANCEL_INVITATION);
                                    StringEntity params = new StringEntity(json);
                                    post.setEntity(params);

                                    post.setHeader("Content-type", "application/json");
                                    HttpResponse httpResponse = ApiHandler.executeAPICall(post, getContext());
                                    HttpEntity httpEntity = httpResponse.getEntity();
                                    result = EntityUtils.toString(httpEntity, "UTF_8");


                                    ApplicationContext.logApp(TAG, "imageViewReject.setOnCli URL- https://api.friends-service.example/friends/update-invite");
                                    ApplicationContext.logApp(TAG, "imageViewReject.setOnCli json- " + json);
                                } catch (Exception ex) {
                                    result = "Unable to connect server.";
                                    ApplicationContext.logAppE(TAG, "imageViewReject.setOnCli() ERROR- " + ex.toString());
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                ApplicationContext.logApp(TAG, "Reject result-> " + s);
                                MainActivity.imageViewTabFriend.setVisibility(View.GONE);

                                try {
                                    // As with accept, the local removal depends only on the reply
                                    // parsing as JSON, not on its content.
                                    JSONObject jsonObject = new JSONObject(s);
                                    data.remove(position);

                                    if (data.size() == 0) {
                                        linearLayoutFriendRequestRecieved.setVisibility(View.GONE);
                                    } else {
                                        friendRequestsAdapter.notifyItemRemoved(position);
                                    }

                                } catch (Exception ex) {
                                    ApplicationContext.logAppE(TAG, "Reject onPostExecute() ERROR- " + ex.getMessage());
                                }
                                getFriendRequests(userId, deviceId);
                                getMyFriendList(userId);
                            }
                        }.execute();
                    } catch (Exception e) {
                        Log.d("JWP", e.toString());

                    }

                }
            });

        }

        // return total item from List
        @Override
        public int getItemCount() {
            return data.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {

            ImageView imageViewFriend;
            TextView textViewName, textViewIsFromContact;
            Button imageViewReject, imageViewAccept;

            // create constructor to get widget reference
            public MyHolder(View itemView) {
                super(itemView);
                imageViewFriend = itemView.findViewById(R.id.imageViewFriend);
                textViewName = itemView.findViewById(R.id.textViewName);
                imageViewReject = itemView.findViewById(R.id.imageViewReject);
                imageViewAccept = itemView.findViewById(R.id.imageViewAccept);
                textViewIsFromContact = itemView.findViewById(R.id.textViewIsFromContact);

            }

        }

    }

    /**
     * Adds space pixels to the left and right of every cell and nothing above or below, so two
     * neighbouring cells end up 2 × space apart and the outer cells are inset by space.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;

        }
    }

    /**
     * Grid adapter for friends, used both with the full MainActivity.myFriendLists and with search
     * results; each cell binds ping, feed-access, message, profile and long-press actions to the
     * friend it shows.
     */
    public class AdapterMyFriendList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FriendRequestResult> data = Collections.emptyList();
        private LayoutInflater inflater;
        private Context context;

        public AdapterMyFriendList(Context context, List<FriendRequestResult> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        // Inflate the layout when view holder created
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_my_friend_list_grid, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        // Bind data
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            MyHolder myHolder = (MyHolder) holder;
            FriendRequestResult current = data.get(position);
            // The display status is set first but is replaced or hidden by the checks below.
            // Example: amIBlocked false, isBlocked true, amRestrictedBy false: the label is
            // hidden, ping is shown, then the isBlocked branch hides ping and shows the block
            // label.
            myHolder.textViewFriendAction.setText(current.getDisplayStatus());
            myHolder.textViewName.setText(current.getUserName());
            // These checks run in sequence, and later ones overwrite the text and visibility set
            // by earlier ones; only the amIBlocked notice and its hidden ping are kept.
            if (current.getAmIBlocked()) {
                myHolder.textViewFriendAction.setText(context.getResources().getString(R.string.friend_action_block_notify));
                myHolder.textViewFriendAction.setVisibility(View.VISIBLE);
                myHolder.imgViewPing.setVisibility(View.GONE);
            } else {
                myHolder.textViewFriendAction.setVisibility(View.GONE);
            }
            // The feed icon reflects the user's own restriction of this friend: feeds_off when
            // restricted, feeds_on otherwise.
            if (current.isRestricted()) {

                myHolder.imageViewFeedAccess.setImageResource(R.drawable.feeds_off);

            } else {
                myHolder.imageViewFeedAccess.setImageResource(R.drawable.feeds_on);
            }
            if (current.isAmRestrictedBy()) {
                myHolder.imgViewPing.setVisibility(View.GONE);
            } else if (!current.getAmIBlocked()) {

                myHolder.imgViewPing.setVisibility(View.VISIBLE);
            }
            if (current.isBlocked()) {

                myHolder.imgViewPing.setVisibility(View.GONE);

                myHolder.textViewFriendAction.setText(context.getResources().getString(R.string.friend_action_block));
                myHolder.textViewFriendAction.setVisibility(View.VISIBLE);
            } else if (!current.getAmIBlocked()) {
                myHolder.textViewFriendAction.setVisibility(View.GONE);
            }
            // The photo and the profile tap are set up only when amIBlocked is false and a
            // thumbnail exists; otherwise the placeholder is shown and a recycled cell's tap is
            // cleared.
            myHolder.imageViewFriend.setOnClickListener(null);
            if (!current.getAmIBlocked()) {

                if (current.getThumbnailUrl() != null && !current.getThumbnailUrl().equals("null") && current.getThumbnailUrl().length() != 0) {
                    try {
                        Picasso.get().load(current.getThumbnailUrl()).into(myHolder.imageViewFriend);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.friends_pics_zoomin_zoomout);
                        myHolder.imageViewFriend.startAnimation(animation);

                        myHolder.imageViewFriend.setOnClickListener(v -> {
                            Intent intentViewProfile = new Intent(context, ActivityProfileFriends.class);
                            intentViewProfile.putExtra("model", current);
                            intentViewProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentViewProfile);
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
                }
            } else {
                SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
            }
            myHolder.imageViewFriend.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    ApplicationContext.logApp(TAG, "myHolder.imageViewFriend.setOnLongClick()");
                    // The position passed on indexes MainActivity.myFriendLists, not this adapter's
                    // (possibly filtered) list. The menu's label uses isBlocked, which
                    // showDialogFriendAction receives as amIBlocked.
                    showDialogFriendAction(getActivity(), current.isBlocked(), MainActivity.myFriendLists.indexOf(current));
                    return true;
                }
            });
            // Ping targets this cell's friend through recipientUserId. While isSkipPokeInfoDialog
            // is absent the explanation panel opens and its confirm sends the poke; once it exists
            // the poke is sent at once and its reply goes to notifyPoke.
            myHolder.imgViewPing.setOnClickListener((v) -> {
                ApplicationContext.logApp(TAG, "myHolder.txtViewPing.setOnClickListener()");

                recipientUserId = current.getUserId();
                if (!preferencesReader.contains("isSkipPokeInfoDialog")) {


                    slidingLayoutPing.setVisibility(View.VISIBLE);
                    slidingLayoutPing.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    AsyncTask<String, Void, String> task = new ApiHandler.NotifyPokeAsyncTask(getContext(), FriendsFragment.this, userId, recipientUserId);
                    try {
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            });
            // The panel's wording and confirm label follow the friend's current restriction: a
            // restricted friend is offered Allow, any other Hide my Feed. Either way the confirm
            // button starts the same RestrictFeedAsyncTask with recipientUserId.
            myHolder.imageViewFeedAccess.setOnClickListener((v) -> {
                ApplicationContext.logApp(TAG, " myHolder.imageViewFeedAccess.setOnClickListener()");
                recipientUserId = current.getUserId();
                if (current.isRestricted()) {

                    buttonFeedAccessConfirm.setText("Allow");
                    txtViewFeedAccessHeader.setText("Allow  \n" + current.getUserName() + " to see your feed?");
                    txtViewFeedAccessDescription.setText("Your posts & updates will now be visible to " + current.getUserName());

                    slidingLayoutFeedAccess.setVisibility(View.VISIBLE);
                    slidingLayoutFeedAccess.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {

                    buttonFeedAccessConfirm.setText("Hide my Feed");
                    txtViewFeedAccessHeader.setText("Hide your feeds media from \n" + current.getUserName() + "?");
                    txtViewFeedAccessDescription.setText(current.getUserName() + " will no long see your shared media in Feeds. You can make it visible again anytime.");
                    slidingLayoutFeedAccess.setVisibility(View.VISIBLE);
                    slidingLayoutFeedAccess.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            });
            // Messaging does nothing when either side has blocked the other.
            myHolder.imageMessage.setOnClickListener((v) -> {
                if (current.isBlocked() || current.getAmIBlocked()) {

                } else {
                    ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() getUserName()-" + current.getUserName());
                    ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() photo-" + current.getFriendProfileUrl());
                    Recipient oldRecipient = Recipient.external(getContext(), current.getPhoneNumber());
                    ApplicationContext.logApp(TAG, " myHolder.imageMessage.setOnClickListener() recipientID-" + oldRecipient.getId());

                    if (oldRecipient.getId() != null) {
                        Recipient rec = Recipient.resolved(oldRecipient.getId());
                        oldRecipient = rec;
                    } else {
                        oldRecipient = Recipient.external(getContext(), current.getPhoneNumber());
                    }
                    // The conversation is opened for a Recipient built from the friend's phone
                    // number; its id and any existing thread id go into the intent, and the host
                    // activity's draft_text, data and type are forwarded along with
                    // distribution_type 2.
                    Recipient recipient = org.velravo.securesms.recipients.Recipient.external(getContext(), current.getPhoneNumber());
                    Intent intent = new Intent(getActivity(), ConversationActivity.class);
                    intent.putExtra("recipient_id", recipient.getId());
                    intent.putExtra("draft_text", getActivity().getIntent().getStringExtra("draft_text"));
                    intent.setDataAndType(getActivity().getIntent().getData(), getActivity().getIntent().getType());
                    intent.putExtra("thread_id", DatabaseFactory.getThreadDatabase(getContext()).getThreadIdIfExistsFor(recipient));
                    intent.putExtra("distribution_type", 2);
                    startActivity(intent);

                }

            });
        }

        // return total item from List
        @Override
        public int getItemCount() {
            return data.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout_container;
            ImageView imageViewFriend, imageMessage, imgViewPing, imageViewFeedAccess;
            TextView textViewName, textViewFriendAction;

            // create constructor to get widget reference
            public MyHolder(View itemView) {
                super(itemView);
                layout_container = itemView.findViewById(R.id.layout_container);
                imageViewFriend = itemView.findViewById(R.id.imageViewFriend);
                textViewName = itemView.findViewById(R.id.textViewName);
                imageMessage = itemView.findViewById(R.id.imageMessage);
                textViewFriendAction = itemView.findViewById(R.id.textViewFriendAction);
                // The action label starts hidden for every new holder; onBindViewHolder shows it
                // when needed.
                textViewFriendAction.setVisibility(View.GONE);
                imgViewPing = itemView.findViewById(R.id.imgViewPing);
                imageViewFeedAccess = itemView.findViewById(R.id.imageViewFeedAccess);
            }


        }

    }
    /**
     * Custom dialog opened by long-pressing a friend; it offers block or unblock, unfriend and
     * cancel, and each action closes it before opening the matching confirmation dialog for the
     * same position.
     */
    public void showDialogFriendAction(Activity activity, boolean amIBlocked, int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_friend_action);

        Button btnBlockUnblock = dialog.findViewById(R.id.btnBlockUnblock);
        Button btnUnfriend = (Button) dialog.findViewById(R.id.btnUnfriend);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // Only the true case changes the label; otherwise the text from the dialog layout is kept.
        if(amIBlocked){
            btnBlockUnblock.setText(getResources().getString(R.string.ConversationActivity_unblock));
        }
        btnBlockUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDialogeForFriendBlock(position);
            }
        });
        btnUnfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDialogeForUnFriend(position);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
