/*
 * Builds the list of people and groups a message can be shared with, and tracks which of them the
 * user taps. onActivityCreated starts getMyFriendList. Its background HTTP call fetches the user's
 * friends, and its UI-thread callback fills the static myGroupsFriendLists. It does this first
 * from recent conversation threads and then merges the API friends into that list by phone number.
 * The list is shown through AdapterMyFriendList, and setQueryFilter rebuilds the adapter from a
 * filtered copy of the same list. Tapping a row resolves a Recipient, makes sure a thread exists,
 * starts initializeSecurity, toggles a SelectedContact in selectedContacts and notifies the
 * optional listener.
 */
package org.velravo.securesms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.contacts.SelectedContact;
import org.velravo.securesms.contacts.sync.DirectoryHelper;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.RecipientDatabase;
import org.velravo.securesms.database.ThreadDatabase;
import org.velravo.securesms.database.model.DisplayRecord;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;
import org.velravo.securesms.util.TextSecurePreferences;
import org.velravo.securesms.util.Util;
import org.velravo.securesms.util.ViewUtil;
import org.velravo.securesms.util.concurrent.ListenableFuture;
import org.velravo.securesms.util.concurrent.SettableFuture;
import org.velravo.securesms.util.views.SimpleProgressDialog;

@SuppressWarnings({"ConstantConditions", "unchecked", "rawtypes"})
public final class SelectUserForShareMessageFragment extends Fragment {

  private static final String TAG = Log.tag(SelectUserForShareMessageFragment.class);
  // Holds the contacts toggled by row taps; getSelectedContacts reads it and reset clears it. A
  // HashSet decides membership by SelectedContact's equals and hashCode, so a second tap removes
  // the entry only if the newly built instance compares equal.
  private Set<SelectedContact> selectedContacts = new HashSet<>();
  private RecyclerView recyclerView;
  // Static, so it is shared by every instance and outlives the fragment. getMyFriendList replaces
  // it on each load, and both the full-list adapter and setQueryFilter read from it.
  public static List<FriendRequestResult> myGroupsFriendLists = new ArrayList<>();

  // When this is null, taps only update the selection and notify nobody.
  private OnUserSelectedListener onUserSelectedListener;

  public SelectUserForShareMessageFragment() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ApplicationContext.logApp(TAG , " onActivityCreated()");
    try {
      // The network and parse errors of the load are caught inside its AsyncTask. This catch only
      // covers the declared IOException. In the fragment lifecycle onCreateView has already run
      // here, so recyclerView is set before the load's callback uses it.
      getMyFriendList();
    } catch (IOException exception) {
      ApplicationContext.logAppE(TAG , "onActivityCreated() ERROR- " +exception.getMessage() );
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    ApplicationContext.logApp(TAG , " onStart()");
  }

  @Override
  public @Nullable
  View onCreateView(@NonNull LayoutInflater inflater,
                    @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_select_user_for_share_message, container, false);

    // The only place recyclerView is assigned; setQueryFilter and the load callback both
    // dereference it.
    recyclerView = ViewUtil.findById(view, R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    return view;
  }

  public List<SelectedContact> getSelectedContacts() {
    // Copies the set into a new list so callers cannot change the selection. The order follows
    // HashSet iteration, which is unspecified.
    List<SelectedContact> result = new LinkedList<>();

    if (selectedContacts != null) {
      result.addAll(selectedContacts);
    }

    return result;
  }

  // Keeps entries whose display name or user name contains the filter, ignoring case. For example
  // "ann" matches a display name of "Joanne". An empty filter keeps every entry, because every
  // string contains the empty string.
  public void setQueryFilter(String filterString) {

    ApplicationContext.logApp(TAG , " setQueryFilter() FilterString- "+filterString);
    final List<FriendRequestResult> searchedlist = new ArrayList<>();

    for (FriendRequestResult item : myGroupsFriendLists) {
      if (item.getDisplayName().toLowerCase().contains(filterString.toString().toLowerCase()) || item.getUserName().toLowerCase().contains(
          filterString.toString().toLowerCase())) {

        ApplicationContext.logApp("editText_search_friends.watcher() " , "UserName- "+item.getUserName()+"\t"+"Display Name- "+item.getDisplayName());
        searchedlist.add(item);
      }
    }

    // A new adapter over the filtered list, so the positions used by its row taps index the
    // filtered list rather than myGroupsFriendLists.
    AdapterMyFriendList adapterMyFriendList1 = new org.velravo.securesms.SelectUserForShareMessageFragment.AdapterMyFriendList(getActivity(), searchedlist);
    recyclerView.setAdapter(adapterMyFriendList1);
  }

  public void reset() {
    // Only the selection is cleared; the list entries and the adapter are left as they are.
    selectedContacts.clear();

    if (!isDetached() && !isRemoving() && getActivity() != null)
      getActivity().isFinishing();
  }

  public void getMyFriendList() throws IOException {
    // The user id comes from the "data" preferences and is an empty string when it was never
    // stored. The progress dialog is shown before the task starts and is dismissed in
    // onPostExecute.
    String userId = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", "");
    androidx.appcompat.app.AlertDialog myProgressDialog = SimpleProgressDialog.show(getContext());
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        try {

          ApplicationContext.logApp(TAG , "getMyFriendList() "+ ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);
          final HttpGet request = new HttpGet(ApiHandler.GET_MY_FRIEND_LIST + "?userId=" + userId);

          final String result;
          // Any exception makes doInBackground return null. Building a JSONObject from that null
          // in onPostExecute then throws, and the catch there handles it.
          final  org.apache.http.HttpResponse response = ApiHandler.executeAPICall(request, getContext());
          result = EntityUtils.toString(response.getEntity(), "UTF_8");
          return result;

        } catch (final Exception e) {
          myProgressDialog.dismiss();
          ApplicationContext.logAppE(TAG , "getMyFriendList() ERROR- "+e.getMessage());
        }
        return null;
      }

      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        myProgressDialog.dismiss();
        // The list is replaced before parsing starts. If the response is null or lacks "data", no
        // thread entries are added either, the list stays empty and the finally block hides the
        // view.
        myGroupsFriendLists = new ArrayList<FriendRequestResult>();

        ApplicationContext.logApp(TAG + " getMyFriendList(), onPostExecute:", "result-" + result);
        try {
          final JSONObject json = new JSONObject(result);

          final JSONArray fnds = json.getJSONArray("data");

          myGroupsFriendLists.clear();

          { // this is for getting contact name,member id, phone number
            ThreadDatabase threadDatabase = DatabaseFactory.getThreadDatabase(getContext());
            // Reads up to 200 recent conversations; each thread becomes one entry placed ahead of
            // any API-only friends.
            try (Cursor recentConversationList = threadDatabase.getRecentConversationList(200, true)) {
              ThreadDatabase.Reader reader = threadDatabase.readerFor(recentConversationList);
              for (DisplayRecord threadRecord; (threadRecord = reader.getNext()) != null; ) {
                final Recipient recipient = threadRecord.getRecipient();
                boolean recipientIsGroup = recipient.isGroup();

                if(recipientIsGroup == true){
                  recipient.requireGroupId();
                }
                else {
                  recipient.getE164().or(recipient.getEmail()).or("");
                }

                if(recipient.isGroup() == true) {
                  // For a group, the user id slot holds the recipient id and the phone number slot
                  // holds the group id. Row taps later use that phone number slot as the recipient
                  // address.
                  FriendRequestResult groupResult = new FriendRequestResult(recipient.getId().toString(), "", "friendUserId", "", recipient.getName(getContext()), recipient.getName(getContext()), recipient.getGroupId().get(), "displayStatus", false, false, false, false, "");
                  // A group gets its contact photo when one exists and the bundled groups icon
                  // otherwise; the adapter shows this bitmap when the entry has no profile URL.
                  if(recipient.getContactPhoto() !=null)
                  {
                    try (InputStream photoStream = recipient.getContactPhoto().openInputStream(getContext())) {
                      Bitmap groupIcon = BitmapFactory.decodeStream(photoStream);
                      groupResult.setIcon(groupIcon);
                    }
                  }
                  else {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),  R.drawable.groups_icon);
                    groupResult.setIcon(icon);
                  }
                  groupResult.setDisplayStatus("");
                  myGroupsFriendLists.add(groupResult);
                }
                else {
                  // this is for single user
                  myGroupsFriendLists.add(new FriendRequestResult(recipient.getId().toString(), "",  "friendUserId", "", recipient.getName(getContext()), recipient.getName(getContext()), recipient.getE164().or(recipient.getEmail()).or(""), "displayStatus", false, false, false, false, ""));
                }
              }
            }
          }

          // merge the friends returned by the API into the list, dropping blocked ones
          for (int i = 0; i < fnds.length(); i++) {
            JSONObject friend = fnds.getJSONObject(i);
            String profileImagePath = friend.getString("userProfileImagePath");
            String thumbnailUrl = friend.getString("thumbnailUrl");
            // getString turns a JSON null into the text "null", so that text is treated as missing
            // and the profile image path is used instead.
            if (thumbnailUrl == null || thumbnailUrl.equals("null")) {
              thumbnailUrl = profileImagePath;
            }
            String displayName = friend.getString("displayName");
            String userName = friend.getString("userName");
            String friendUserId = friend.getString("userId");
            String userMobile = friend.getString("userMobile");
            String statusMessage = friend.getString("statusMessage");
            boolean isBlockedByMe = friend.getBoolean("isBlockedByMe");
            boolean amIBlocked = friend.getBoolean("amIBlocked");
            // These two flags are optional in the response and default to false when absent.
            boolean isRestricted = friend.has("isRestricted") ? friend.getBoolean("isRestricted") : false;
            boolean amRestrictedBy = friend.has("amRestrictedBy") ? friend.getBoolean("amRestrictedBy") : false;

            // Only the first entry whose number matches is updated or removed.
            FriendRequestResult existing = findInListofFriends((ArrayList<FriendRequestResult>) myGroupsFriendLists, userMobile);
            if (!isBlockedByMe && !amIBlocked) {
              if (existing != null) {
                // the friend's own id replaces the local recipient id the thread entry was made with
                existing.setUserId(friendUserId);
                existing.setUserName(userName);
                existing.setDisplayName(displayName);
                existing.setDisplayStatus(statusMessage);
                existing.setFriendProfileUrl(profileImagePath);
                existing.setThumbnailUrl(thumbnailUrl);
              } else {
                myGroupsFriendLists.add(new FriendRequestResult(friendUserId, "", "friendUserId", profileImagePath, displayName, userName,
                    userMobile, statusMessage, isBlockedByMe, isRestricted, amRestrictedBy, amIBlocked, thumbnailUrl));
              }
            } else if (existing != null) {
              myGroupsFriendLists.remove(existing);
            }
          }
        } catch (Exception exception) {
          myProgressDialog.dismiss();
          ApplicationContext.logAppE(TAG + " getMyFriendList(), onPostExecute:", "Exception- " + exception.getMessage());
        }
        finally // the list is shown even if an exception occurred
        {
          // The task can finish after the fragment has been detached; in that case no view is
          // touched.
          if (getActivity() == null) {
            // the fragment is no longer attached, so there is no view to update
          }
          else if(myGroupsFriendLists.size() > 0){ // if there are no contacts then dont display the list
            recyclerView.setVisibility(View.VISIBLE);
            AdapterMyFriendList adapterMyFriendList = new AdapterMyFriendList(getActivity(), myGroupsFriendLists);
            recyclerView.setAdapter(adapterMyFriendList);
          }
          else {
            recyclerView.setVisibility(View.GONE);
          }
        }
      }
    }.execute();
  }

  // Compares after stripping all whitespace from both numbers and returns the first match, or null
  // when nothing matches.
  private FriendRequestResult findInListofFriends(ArrayList<FriendRequestResult> friendList, String phone_No) {
    for (FriendRequestResult f : friendList) {
      if(f.getPhoneNumber().replaceAll("\\s","").equals(phone_No.replaceAll("\\s",""))) {
        return f;
      }
    }
    return null;
  }

  // Keeps the list it is given by reference. For the full list this is myGroupsFriendLists itself,
  // so the selection flags set on taps are written into the shared entries.
  public class AdapterMyFriendList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<FriendRequestResult> data = Collections.emptyList();
    int currentPos = 0;
    private Context context;
    public AdapterMyFriendList(Context context, List<FriendRequestResult> data) {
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

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position)
    {
      // Get current position of item in RecyclerView to bind data and assign values from list
      final MyHolder myHolder = (MyHolder) holder;
      FriendRequestResult current = data.get(position);
      // Entries with no usable profile URL and no bitmap icon get the empty placeholder. Blocked
      // entries also get the placeholder. When a profile URL is present, Picasso loads the
      // thumbnail URL, which the load sets to the profile path when the API gives none. Failures
      // here are only printed.
      if ((current.getFriendProfileUrl() != null && !current.getFriendProfileUrl().equals("null") && current.getFriendProfileUrl().length() != 0) || (current.getIcon() != null)) {
        try {
          if (current.getAmIBlocked() == false) {
            if (current.getFriendProfileUrl() != "" && current.getFriendProfileUrl() != null) {
              Picasso.get().load(current.getThumbnailUrl()).into(myHolder.imageViewFriend);
            } else if (current.getIcon() != null) {
              myHolder.imageViewFriend.setImageBitmap(current.getIcon());
            } else {
              SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
            }
          }
          else {
            SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
          }
        }
        catch (Exception e){e.printStackTrace();}
      } else {
        SetEmptyImageHolder.setImage(context, myHolder.imageViewFriend);
      }

      // A display name that is null, empty or the text "null" is shown as "NA".
      if (current.getDisplayName() != null
          && !current.getDisplayName().equals("null")
          && current.getDisplayName().length() > 0) {
        myHolder.textViewName.setText(current.getDisplayName());
      } else {
        myHolder.textViewName.setText("NA");
      }
      myHolder.textViewFriendAction.setText(current.getDisplayStatus());

      myHolder.layout_container.setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Uses the position captured at bind time to read the row's entry.
          FriendRequestResult current = data.get(position);
          String chat_friendUserName = current.getDisplayName();
          // The phone number slot serves as the recipient address: a number or email for a person,
          // and the group id for a group.
          String chat_friendIdStr = current.getPhoneNumber();

          final Recipient recipient = Recipient.external(getContext(), chat_friendIdStr);

           recipient.external(getContext(), chat_friendIdStr);

          ApplicationContext.logApp(TAG ," layout_container.setOnClick(), Selected NO- "+chat_friendIdStr);
          ApplicationContext.logApp(TAG ," layout_container.setOnClick(), recipient.getId()- "+recipient.getId());
          Recipient   recipient1 ;
          // Resolves the recipient by its id when it has one; otherwise it looks it up again by
          // address.
          if(recipient.getId() != null) {
            recipient1 = Recipient.resolved(recipient.getId());
          }
          else{
            recipient1 =   Recipient.external(getContext(), chat_friendIdStr);
          }

          long threadId = DatabaseFactory.getThreadDatabase(context).getThreadIdFor(recipient1);
           threadId = DatabaseFactory.getThreadDatabase(getContext()).getThreadIdIfExistsFor(recipient1);
           threadId = DatabaseFactory.getThreadDatabase(getContext()).getThreadIdFor(recipient1, ThreadDatabase.DistributionTypes.DEFAULT);
           // A result of -1 means no thread exists for the recipient, so one is created with the
           // default distribution type.
           if (threadId == -1) threadId = DatabaseFactory.getThreadDatabase(getContext()).createThreadForRecipient(recipient1.getId(), recipient1.isGroup(), ThreadDatabase.DistributionTypes.DEFAULT);
          RecipientId id = recipient1.getId();
          // The returned future is not waited on; the selection below proceeds at once.
          ListenableFuture<Boolean> isSecurityUpdated = initializeSecurity(recipient1);

          // toggles the contact in the selection
          SelectedContact  selectedContact = new SelectedContact(id, chat_friendUserName, chat_friendIdStr);
          if (selectedContacts.contains(selectedContact)) {
            data.get(position).setGroupMemberSelected(false);
            ApplicationContext.logApp(TAG, "removing contact");
            myHolder.chkBob_select_member.setChecked(false);
            selectedContacts.remove(selectedContact);
          } else {
            ApplicationContext.logApp(TAG, "adding contact");
            data.get(position).setGroupMemberSelected(true);
            myHolder.chkBob_select_member.setChecked(true);
            selectedContacts.add(selectedContact);
          }

          // The listener receives the row's address string on both selection and deselection.
          if(onUserSelectedListener !=null)
            onUserSelectedListener.onUserSelected(chat_friendIdStr);
        }
      });
    }

    @Override
    public int getItemCount() {
      return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
      RelativeLayout layout_container;
      ImageView imageViewFriend, imageMessage;
      TextView textViewName, textViewFriendAction;
      CheckBox  chkBob_select_member;

      // create constructor to get widget reference
      public MyHolder(View itemView) {
        super(itemView);

        layout_container = (RelativeLayout) itemView.findViewById(R.id.layout_container);
        imageViewFriend = (ImageView) itemView.findViewById(R.id.imageViewFriend);
        textViewName = (TextView) itemView.findViewById(R.id.textViewName);
        imageMessage = (ImageView) itemView.findViewById(R.id.imageMessage);
        textViewFriendAction = (TextView) itemView.findViewById(R.id.textViewFriendAction);
        chkBob_select_member = (CheckBox)itemView.findViewById(R.id.chkBob_select_member);
        // The checkbox and the message icon are hidden for every row, so the row shows no visible
        // mark of selection.
        chkBob_select_member.setVisibility(View.GONE);
        imageMessage.setVisibility(View.GONE);
      }
    }
  }

  // Runs on the thread-pool executor. Push groups count as registered; other recipients use their
  // stored registered state. An UNKNOWN state triggers a directory refresh, and if that throws
  // IOException the state stays UNKNOWN. The result pairs "registered and this device
  // push-registered" with "this app is the default SMS provider".
  public ListenableFuture<Boolean> initializeSecurity(Recipient recipient) {
    SettableFuture<Boolean> future = new SettableFuture<>();

    new AsyncTask<Recipient, Void, boolean[]>() {
      @Override
      protected boolean[] doInBackground(Recipient... recipients) {
        Context context = getContext();
        Recipient recipie = recipients[0].resolve();

        ApplicationContext.logApp(TAG, "Resolving registered state...");
        RecipientDatabase.RegisteredState registeredState;

        if (recipie.isPushGroup()) {
          ApplicationContext.logApp(TAG, "Push group recipient...");
          registeredState = RecipientDatabase.RegisteredState.REGISTERED;
        } else {
          ApplicationContext.logApp(TAG, "Checking through resolved recipient");
          registeredState = recipie.resolve().getRegistered();
        }

        ApplicationContext.logApp(TAG, "Resolved registered state: " + registeredState);
        boolean isPushDestination = TextSecurePreferences.isPushRegistered(context);

        if (registeredState == RecipientDatabase.RegisteredState.UNKNOWN) {
          try {
            ApplicationContext.logApp(TAG, "Refreshing directory for user: " + recipie.getId().serialize());
            registeredState = DirectoryHelper.refreshDirectoryFor(context, recipie, false);
          } catch (IOException e) {
            Log.w(TAG, e);
          }
        }

        ApplicationContext.logApp(TAG, "Returning registered state...");
        return new boolean[]{registeredState == RecipientDatabase.RegisteredState.REGISTERED && isPushDestination, Util.isDefaultSmsProvider(context)};
      }

      @Override
      protected void onPostExecute(boolean[] result) {
        ApplicationContext.logApp(TAG, "onPostExecute() handleSecurityChange: " + result[0] + " , " + result[1]);
        // The two booleans only reach the log. The future is completed with true whatever they
        // hold.
        future.set(true);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recipient);

    return future;
  }

  // Implemented by the host to learn which address was tapped.
  public interface OnUserSelectedListener {
    void onUserSelected(String userNumber);
  }


  public void setOnUserSelectedListener(OnUserSelectedListener onUserSelectedListener) {
    // Replaces any previously set listener; passing null stops notifications.
    this.onUserSelectedListener = onUserSelectedListener;
  }
}
