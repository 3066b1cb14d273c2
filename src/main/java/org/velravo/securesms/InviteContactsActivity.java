/*
 * Builds a screen that lists the phone's contacts so the user can send friend requests or
 * invitations to them. After READ_CONTACTS is granted, a consent dialog decides whether
 * getContacts only reads the address book or also uploads it for matching. The upload's reply
 * arrives in getContactsListOnZlen, which splits contacts into server-matched and local lists, and
 * both paths end in showContacts. The two lists, with null header markers between them, feed
 * AdapterMyZlenContact. Its rows either send one invitation at once or add their number to
 * selectedContacts for a batch send from btnInviteContacts, and the search box rebuilds the
 * adapter from the same two lists on every edit.
 */
package org.velravo.securesms;

import static android.Manifest.permission.READ_CONTACTS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.conversation.AddFriendByCodeActivity;
import org.velravo.securesms.model.MyContacts;
import org.velravo.securesms.push.http.ApiHandler;

/**
 * Acts as the listener for both ApiHandler tasks it starts: matching results come back through
 * getContactsListOnZlen and invitation results through sendContactsInvitation.
 */
public class InviteContactsActivity extends Activity implements ApiHandler.IContactsListOnZlen, ApiHandler.ISendContactsInvitation {

    /**
     * Request code shared by requestPermission and onRequestPermissionsResult, including the
     * direct call that onCreate makes when the permission is already held.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * Blocking progress dialog, created in onCreate before the permission step because getContacts
     * shows it and showContacts dismisses it.
     */
    ProgressDialog pDialog;
    Context context;

    private ImageView imageViewBack;

    EditText edtContactFilter;
    RecyclerView recyclerViewContactsOnZlen;
    RelativeLayout layoutAddWithZlenCode;
    Button btnInviteContacts;

    /**
     * Address-book contacts that are not already friends or incoming requests, sorted by display
     * name; getContactsListOnZlen removes server-matched entries from it.
     */
    List<MyContacts> myContactsList = new ArrayList<>();
    /**
     * Scratch list for server results whose status is neither 1 nor 2; cleared at the start and
     * end of getContactsListOnZlen.
     */
    List<MyContacts> dummyMyContactsList = new ArrayList<>();
    /**
     * Server-matched contacts with status 1 or 2; they fill the first section of the list.
     */
    List<MyContacts> contactsOnZlenList = new ArrayList<>();
    /**
     * Backing list for the adapter built in showContacts: a null header, the matched contacts, a
     * null header, then the local contacts, with empty sections left out.
     */
    List<MyContacts> finalMixedList = new ArrayList<>();
    /**
     * Phone numbers ticked in the rows that wait for the batch invite; the list is cleared after
     * each send.
     */
    List<String> selectedContacts = new ArrayList<>();

    TextView textViewSkip;

    private String userId = null;

    String TAG = "InviteContactsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_contacts);

        context = this;
        pDialog = new ProgressDialog(context);
        String msg = context.getResources().getString(R.string.processing_contacts_please_wait);
        pDialog.setMessage(msg);
        pDialog.setCancelable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageViewBack = findViewById(R.id.imageViewBack);
        textViewSkip = findViewById(R.id.textViewSkip);

        btnInviteContacts = findViewById(R.id.btnInviteContacts);

        layoutAddWithZlenCode = findViewById(R.id.layoutAddWithZlenCode);

        // Opens the add-by-code screen only while MainActivity.myFriendLists holds fewer than 150
        // entries; at 150 or more a toast is shown instead.
        layoutAddWithZlenCode.setOnClickListener(v -> {
            if (MainActivity.myFriendLists.size()<150) {
                startActivity(new Intent(this, AddFriendByCodeActivity.class));
            }else {
                Toast.makeText(this, "Sorry, You have exceeded the friend limit", Toast.LENGTH_LONG).show();
            }
        });

        // Back and Skip both go through onBackPressed, which restarts MainActivity instead of just
        // closing this screen.
        imageViewBack.setOnClickListener(v -> onBackPressed());

        textViewSkip.setOnClickListener(v -> onBackPressed());

        // When the permission is already granted, the consent dialog is shown straight away.
        // Otherwise it appears after a fresh grant.
        if (checkPermission()){
            onRequestPermissionsResult(RequestPermissionCode, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        else{
            requestPermission();
        }

        // Skip is shown only when the caller passed isFromCreateActivity as true; a missing key or
        // false leaves the visibility set by the layout.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isFromCreateActivity") && getIntent().getExtras().getBoolean("isFromCreateActivity",false)){
            textViewSkip.setVisibility(View.VISIBLE);
        }

        // init must run before showContacts touches the RecyclerView. That order holds because
        // getContacts only starts from a button in the consent dialog, which is pressed after
        // onCreate has returned.
        init();
        initActionListner();
    }

    /**
     * Returns true only when READ_CONTACTS is already granted to this app.
     */
    private boolean checkPermission()
    {
        int PermissionResult = ContextCompat.checkSelfPermission(this, READ_CONTACTS);
        return PermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{READ_CONTACTS}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only RequestPermissionCode is handled; any other code does nothing.
        switch (requestCode)
        {
            case RequestPermissionCode:
                // A denial, or an empty result array, sends the user back to MainActivity through
                // onBackPressed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog can't be cancelled, so the user must pick Yes or No, and both
                    // choices go on to load contacts.
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.activity_confirm_dialog);

                    TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
                    textViewMessage.setText("Zlen wants to read and upload your Phone Contacts to our service to try and match if any of your Contacts are already on Zlen and help you add them as friends easily. We do not store your contacts or use them for any purpose without your explicit consent. Do you agree and allow?");
                    Button cancel_button = dialog.findViewById(R.id.buttonCancel);
                    Button confirm_button = dialog.findViewById(R.id.buttonConfirm);

                    cancel_button.setText("No");
                    confirm_button.setText("Yes");

                    cancel_button.setOnClickListener(v -> {
                        dialog.dismiss();
                        // Without the upload, getContactsListOnZlen never runs; onPostExecute then
                        // shows the local contacts.
                        getContacts(false);
                    });
                    confirm_button.setOnClickListener(v -> {
                        dialog.dismiss();
                        // Yes reads the contacts and also uploads them for matching, so the list
                        // is then built by getContactsListOnZlen.
                        getContacts(true);
                    });
                    dialog.show();
                }else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Sets up a vertical list; the adapter itself is attached later by showContacts or by the
     * search filter.
     */
    public void init(){

        edtContactFilter = findViewById(R.id.contact_filter);
        recyclerViewContactsOnZlen = findViewById(R.id.recyclerViewContactsOnZlen);

        recyclerViewContactsOnZlen.setItemAnimator(new DefaultItemAnimator());
        recyclerViewContactsOnZlen.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setNestedScrollingEnabled(recyclerViewContactsOnZlen, true);
        recyclerViewContactsOnZlen.setHasFixedSize(false);

    }

    public void initActionListner(){
        // Filters on each change of the text: a contact stays when its number contains the typed
        // text or its display name contains it, ignoring case. Because display names are built as
        // name, newline, number, typed digits can match either field; for example "an" keeps
        // "Anna" and drops "Bob".
        edtContactFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                final List<MyContacts> filteredListOnZlen = new ArrayList<>();
                final List<MyContacts> filteredListContact = new ArrayList<>();

                final List<MyContacts> finalFilteredListMixed = new ArrayList<>();

                // The two source lists are filtered separately so that each section keeps its own
                // header.
                for (MyContacts contacts: contactsOnZlenList) {
                    if (contacts.getContactNo().contains(s.toString()) || contacts.getDisplayName().toLowerCase().contains(s.toString().toLowerCase())){
                        filteredListOnZlen.add(contacts);
                    }
                }

                for (MyContacts contacts: myContactsList) {
                    if (contacts.getContactNo().contains(s.toString()) || contacts.getDisplayName().toLowerCase().contains(s.toString().toLowerCase())){
                        filteredListContact.add(contacts);
                    }
                }

                // a null entry marks the header of each section
                if (filteredListOnZlen.size()>0){
                    finalFilteredListMixed.add(null);
                    finalFilteredListMixed.addAll(filteredListOnZlen);
                }
                if (filteredListContact.size()>0){
                    finalFilteredListMixed.add(null);
                    finalFilteredListMixed.addAll(filteredListContact);
                }

                // When nothing matches, an empty list is shown.
                AdapterMyZlenContact adapter = new AdapterMyZlenContact(getApplicationContext(), finalFilteredListMixed);
                recyclerViewContactsOnZlen.setAdapter(adapter);
            }
        });

        btnInviteContacts.setOnClickListener(v -> {
            // With nothing ticked no request is sent and only a toast is shown.
            if (selectedContacts.size()>0){
                // The task gets a copy of selectedContacts because the original list is cleared a
                // few steps later.
                AsyncTask<String, Void, String> task =  new ApiHandler.SendContactsInvitationAsyncTask(getApplicationContext(), this, new ArrayList<>(selectedContacts));
                try {task.execute();} catch (Exception e){e.printStackTrace();}
                // Matching rows in both lists are marked selected so that, after the refresh, they
                // show the sent or invited label and hide their checkbox.
                for (MyContacts c : contactsOnZlenList) {
                    if (selectedContacts.contains(c.getContactNo())) c.setSelected(true);
                }
                for (MyContacts c : myContactsList) {
                    if (selectedContacts.contains(c.getContactNo())) c.setSelected(true);
                }
                selectedContacts.clear();
                recyclerViewContactsOnZlen.getAdapter().notifyDataSetChanged();
            }else {
                Toast.makeText(this, getResources().getString(R.string.select_atleast_5_contacts), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Shows a mixed list where every null entry is a section header and every other entry is a
     * contact row whose look comes from getInvitedStatus and isSelected.
     */
    public class AdapterMyZlenContact extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<MyContacts> data = Collections.emptyList();

        /**
         * View type codes: two header kinds and the contact row.
         */
        public final int SEND_REQUEST_MESSAGE_VIEW_TYPE = 0;
        public final int INVITE_MESSAGE_VIEW_TYPE = 1;
        public final int DATA_VIEW_TYPE = 2;

        private LayoutInflater inflater;
        private Context context;
        int currentPos = 0;

        public AdapterMyZlenContact(Context context, List<MyContacts> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
            ApplicationContext.logApp(TAG, "AdapterMyZlenContact(), data.size()- "+this.data.size());
        }

        @Override
        public int getItemViewType(int position) {
            // a null entry is a header; its kind depends on the item that follows it
            if(data.get(position)==null && position < data.size()){
                // Matched contacts get the server code as userId in getContactsListOnZlen, so a
                // following item whose userId is longer than 4 characters marks the matched
                // section; anything else marks the local invite section.
                if(data.get(position+1).getUserId()!=null && data.get(position+1).getUserId().length()>4){
                    return SEND_REQUEST_MESSAGE_VIEW_TYPE;
                }else {
                    return INVITE_MESSAGE_VIEW_TYPE;
                }
            }else {
                return DATA_VIEW_TYPE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder itemViewHolder = null;
            switch (viewType){
                // Each header kind inflates its own layout, and both use LayoutHeaderData, which
                // binds no data.
                case SEND_REQUEST_MESSAGE_VIEW_TYPE:{
                    View view = inflater.inflate(R.layout.adapter_header_send_request, viewGroup,false);
                    itemViewHolder = new LayoutHeaderData(view);
                    break;
                }
                case INVITE_MESSAGE_VIEW_TYPE:{
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_header_send_invitation, viewGroup,false);
                    itemViewHolder = new LayoutHeaderData(view);
                    break;
                }
                case DATA_VIEW_TYPE: {
                    View view = inflater.inflate(R.layout.adapter_send_request_to_zlen, viewGroup, false);
                    itemViewHolder = new LayoutDataCard(view);
                    break;
                }
            }

            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Headers carry no data, so both header branches make the same empty bind.
            if (getItemViewType(position) == DATA_VIEW_TYPE) {
                ((LayoutDataCard)holder).setDATA_VIEW_TYPE(position, data.get(position));
            }else if(getItemViewType(position) == SEND_REQUEST_MESSAGE_VIEW_TYPE){
                ((LayoutHeaderData)holder).setHeaderData(position);
            }else {
                ((LayoutHeaderData)holder).setHeaderData(position);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class LayoutDataCard extends RecyclerView.ViewHolder {
            TextView txtViewName;
            TextView textViewInvite;
            CheckBox chkBox_select_member;
            LinearLayout layoutRoot;
            ImageView contact_photo_image;

            public LayoutDataCard(View view) {
                super(view);
                this.txtViewName = view.findViewById(R.id.txtViewName);
                this.textViewInvite = view.findViewById(R.id.textViewInvite);
                this.layoutRoot = view.findViewById(R.id.layoutRoot);
                this.chkBox_select_member = view.findViewById(R.id.chkBox_select_member);
            }

            /**
             * Status 1 shows a sent request and marks the contact selected, status 2 offers Send
             * Request, status 0 offers Invite, and status 3 shows Invited and marks it selected.
             * In each group a selected contact then overrides the label with the sent or invited
             * state, which is how a tapped or batch-sent row changes its look on rebind. The
             * branches set text, background and icon together because holders are recycled between
             * rows.
             */
            public void setDATA_VIEW_TYPE(int position, MyContacts contacts) {

                this.txtViewName.setText(contacts.getDisplayName());
                if(contacts.getInvitedStatus() == 1 || contacts.getInvitedStatus() == 2){
                    if(contacts.getInvitedStatus() == 1){
                        textViewInvite.setClickable(false);
                        contacts.setSelected(true);
                        this.textViewInvite.setBackgroundResource(R.color.transparent);
                        this.textViewInvite.setText(getResources().getString(R.string.request_sent));
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delivery_status_delivered, 0, 0, 0);
                    }
                    if(contacts.getInvitedStatus() == 2){
                        this.textViewInvite.setText(getResources().getString(R.string.SendRequest));
                        this.textViewInvite.setBackgroundResource(R.drawable.button_red_radious_10);
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    if(contacts.isSelected()) {
                        textViewInvite.setClickable(false);
                        this.textViewInvite.setBackgroundResource(R.color.transparent);
                        this.textViewInvite.setText(getResources().getString(R.string.request_sent));
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delivery_status_delivered, 0, 0, 0);
                    }
                }else {
                    if(contacts.getInvitedStatus() == 0){
                        this.textViewInvite.setText(getResources().getString(R.string.contact_selection_activity__invite));
                        this.textViewInvite.setBackgroundResource(R.drawable.button_red_radious_10);
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    if(contacts.getInvitedStatus() == 3){
                        textViewInvite.setClickable(false);
                        contacts.setSelected(true);
                        this.textViewInvite.setBackgroundResource(R.color.transparent);
                        this.textViewInvite.setText(getResources().getString(R.string.invited));
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delivery_status_delivered, 0, 0, 0);
                    }

                    if(contacts.isSelected()) {
                        textViewInvite.setClickable(false);
                        this.textViewInvite.setBackgroundResource(R.color.transparent);
                        this.textViewInvite.setText(getResources().getString(R.string.invited));
                        this.textViewInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delivery_status_delivered, 0, 0, 0);
                    }
                }

                // Ticking a row puts its number in the batch that btnInviteContacts sends; rows
                // already requested or invited can't be ticked.
                chkBox_select_member.setOnCheckedChangeListener(null);
                chkBox_select_member.setChecked(selectedContacts.contains(contacts.getContactNo()));
                // Selected contacts hide the checkbox, which keeps already sent numbers out of the
                // next batch.
                chkBox_select_member.setVisibility(contacts.isSelected() ? View.GONE : View.VISIBLE);
                chkBox_select_member.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) selectedContacts.add(contacts.getContactNo());
                    else selectedContacts.remove(contacts.getContactNo());
                });

                textViewInvite.setOnClickListener(v -> {

                    ApplicationContext.logApp(TAG, "textViewInvite.setOnClick -"+contacts.getContactNo());

                    // Taps on a contact that is already selected do nothing.
                    if(!contacts.isSelected()){
                        List<String> contactNoList = new ArrayList<>();
                        contactNoList.add(contacts.getContactNo());
                        // Sends an invitation for this single number at once, separate from the
                        // batch held in selectedContacts.
                        AsyncTask<String, Void, String> task =  new ApiHandler.SendContactsInvitationAsyncTask(getApplicationContext(), InviteContactsActivity.this, contactNoList);
                        try {task.execute();} catch (Exception e){e.printStackTrace();}

                        // Rows labelled Send Request are matched users and get only the server
                        // call; every other row also opens the SMS composer addressed to the
                        // number, prefilled with the app's invite text.
                        if(!textViewInvite.getText().equals(getResources().getString(R.string.SendRequest))){
                            String inviteMessage = ApplicationContext.getInviteText(context);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                            smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra("sms_body", inviteMessage);
                            smsIntent.setData(Uri.parse("sms:" + contacts.getContactNo()));
                            startActivity(smsIntent);
                        }

                        // The row is marked selected without waiting for a reply;
                        // sendContactsInvitation only logs the outcome.
                        textViewInvite.setClickable(false);
                        contacts.setSelected(true);
                        // position is the one captured when the row was bound; notifyItemChanged
                        // rebinds that row so the new label appears.
                        AdapterMyZlenContact.this.data.get(position).setSelected(true);
                        AdapterMyZlenContact.this.notifyItemChanged(position);
                    }

                });

            }
        }

        class LayoutHeaderData extends RecyclerView.ViewHolder {
            public LayoutHeaderData(View view) {
                super(view);
            }

            public void setHeaderData(int position){}
        }
    }

    /**
     * Shows the progress dialog, then reads the address book on a background thread; in
     * onPostExecute isReadUploadAllowed chooses between uploading for matching and showing the
     * local list straight away.
     */
    public void getContacts(boolean isReadUploadAllowed){
        pDialog.setCancelable(false);
        pDialog.show();
        try {
            AsyncTask<Void, Void, String> asyncTask1 = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    String contactsListFromLocalStorage = "", incomingInvitationsFromLocalStorage = "";

                    // The saved friend list and incoming requests are read as raw strings; a
                    // number is skipped when either string contains it as a substring.
                    SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
                    contactsListFromLocalStorage = prefs.getString("MyFriendList", "");
                    prefs.getString("OutGoingRequestResponse", "");
                    incomingInvitationsFromLocalStorage = prefs.getString("IncomingRequestResponse", "");

                    // Each phone row is read on its own, so a contact with several numbers gives
                    // several entries.
                    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                    while (cursor.moveToNext()) {
                        String contactNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        try {

                            // Normalizes the number: spaces, dashes and brackets go, then anything
                            // but digits and plus. A bare 10-digit number gets the "+91 " prefix
                            // and one starting "+91" gets a space after it, so "(987) 654-3210"
                            // and "+919876543210" both become "+91 9876543210". Server results are
                            // later matched against this exact form.
                            contactNo = contactNo.replaceAll(" ", "").trim();
                            contactNo = contactNo.replaceAll("-", "").trim();
                            contactNo = contactNo.replaceAll("\\(", "");
                            contactNo = contactNo.replaceAll("\\)", "");
                            contactNo = contactNo.replaceAll("[^0-9+]", "");

                            if (contactNo.length() == 10 && !contactNo.startsWith("+")){
                                contactNo = "+91 "+contactNo;
                            }else if (contactNo.startsWith("+91") && !contactNo.startsWith("+91 ")){
                                contactNo =  contactNo.replace("+91", "+91 ");
                            }

                            if (!contactsListFromLocalStorage.contains(contactNo) && !incomingInvitationsFromLocalStorage.contains(contactNo)) {
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                // The display name is built as the contact name, a newline, then
                                // the normalized number.
                                MyContacts contacts = new MyContacts("", name + "\n"+contactNo, "", contactNo, false);
                                contacts.setInvitedStatus(0);
                                contacts.setSelected(false);
                                // List.contains decides duplicates, so an entry is skipped only
                                // when MyContacts.equals finds it equal to one already added.
                                if (!myContactsList.contains(contacts)) {
                                    myContactsList.add(contacts);
                                }
                            }
                        }catch (Exception e){
                            ApplicationContext.logAppE(TAG, "get Contacts() ERROR- "+e.getMessage());
                        }
                    }

                    cursor.close();

                    ApplicationContext.logApp(TAG, "get Contacts(), myContactsList.size() - " + myContactsList.size());

                    // Below API level N the comparator stays null, so Collections.sort uses
                    // natural ordering; any exception thrown while sorting is swallowed.
                    Comparator<? super MyContacts> comparator = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            comparator = Comparator.comparing(MyContacts::getDisplayName);
                        }
                        Collections.sort(myContactsList, comparator);
                    }catch (Exception e){}
                    return "Unable to connect server.";
                }

                @SuppressLint("StaticFieldLeak")
                @Override
                protected void onPostExecute(String result) {
                    // onPostExecute runs on the main thread, so both the upload task and
                    // showContacts start from there; the activity is passed as listener and
                    // getContactsListOnZlen takes the reply.
                    if(isReadUploadAllowed) {
                        AsyncTask<String, Void, String> task = new ApiHandler.ContactsListOnZlenAsyncTask(getApplicationContext(), InviteContactsActivity.this, myContactsList);
                        try {
                            task.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showContacts();
                    }
                }
            };

            asyncTask1.execute();

        }catch (Exception e){
            pDialog.dismiss();
            ApplicationContext.logAppE(TAG, "get Contacts(), ERROR- "+e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void getContactsListOnZlen(String matchResponse) {


        ApplicationContext.logApp(TAG, "getContactsListOnZlen matchResponse- "+matchResponse);

        dummyMyContactsList.clear();
        String contactNo = "";
        String zlenCode = "";

        int invitedStatus = 2;
        try {
            JSONObject jsonResponse = new JSONObject(matchResponse);
            JSONArray jsonArray = jsonResponse.getJSONArray("data");

            ApplicationContext.logApp(TAG, "get Contacts(), jsonArray.jsonArray() - " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                contactNo = jsonObject.getString("phoneNumber");
                zlenCode = jsonObject.getString("zlenCode");
                invitedStatus = jsonObject.getInt("invitedStatus");

                for (int j = 0; j < myContactsList.size(); j++) {
                    if (contactNo.equals(myContactsList.get(j).getContactNo())) {
                        MyContacts myZlenContact = new MyContacts();
                        myZlenContact.setContactNo(myContactsList.get(j).getContactNo());
                        myZlenContact.setDisplayName(myContactsList.get(j).getDisplayName());
                        myZlenContact.setInvitedStatus(invitedStatus);
                        myZlenContact.setUserId(zlenCode);
                        if(invitedStatus == 1 || invitedStatus == 3) {
                            myZlenContact.setSelected(true);
                        }
                        if(invitedStatus == 1 || invitedStatus == 2){
                            contactsOnZlenList.add(myZlenContact);
                        }else {
                            dummyMyContactsList.add(myZlenContact);
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
            ApplicationContext.logAppE(TAG, "getContactsListOnZlen(), onPostExecute() ERROR-> "+e.getMessage());
        }
        // Matched contacts are removed from the local list so that each appears only once, in the
        // first section; only the first equal number is removed per matched entry.
        for (int i = 0; i < contactsOnZlenList.size(); i++) {
            for (int j = 0; j < myContactsList.size(); j++) {
                if (myContactsList.get(j).getContactNo().equals(contactsOnZlenList.get(i).getContactNo())){
                    myContactsList.remove(j);
                    break;
                }
            }
        }

        // Other statuses replace the local entry at the same index, keeping name order while
        // carrying the server status, unless that number is already matched. Example: local [A, B,
        // C] with reply B=2 and C=3 gives matched [B] and local [A, C'], where C' shows Invited
        // and has no checkbox.
        for (int i = 0; i < dummyMyContactsList.size(); i++) {
            for (int j = 0; j < myContactsList.size(); j++) {
                if (myContactsList.get(j).getContactNo().equals(dummyMyContactsList.get(i).getContactNo())){
                    myContactsList.remove(j);

                    boolean isContactAvilable = false;
                    for (int k=0; k<contactsOnZlenList.size(); k++){
                        if (contactsOnZlenList.get(k).getContactNo().equals(dummyMyContactsList.get(i).getContactNo())){
                            isContactAvilable = true;
                            break;
                        }
                    }
                    if (!isContactAvilable)
                        myContactsList.add(j, dummyMyContactsList.get(i));
                    break;
                }
            }
        }
        dummyMyContactsList.clear();

        ApplicationContext.logApp(TAG, "get Contacts(), contactsOnZlenList.size() - " + contactsOnZlenList.size());
        ApplicationContext.logApp(TAG, "get Contacts(), After Removing contactsOnZlenList->  myContactsList.size() - " + myContactsList.size());

        showContacts();
    }

    /** Lists the server-matched and the local contacts, then closes the dialog opened in getContacts. */
    private void showContacts() {
        finalMixedList.clear();

        // A null goes before each non-empty section as the header marker that getItemViewType
        // reads.
        if (contactsOnZlenList.size()>0) {
            finalMixedList.add(null);
            finalMixedList.addAll(contactsOnZlenList);
        }
        if (myContactsList.size()>0) {
            finalMixedList.add(null);
            finalMixedList.addAll(myContactsList);
        }

        ApplicationContext.logApp(TAG, "get Contacts(), AFTER-> finalMixedList.size() - " + finalMixedList.size());

        // When both lists are empty the list view is hidden.
        if (finalMixedList.size()>0) {
            recyclerViewContactsOnZlen.setVisibility(View.VISIBLE);
            AdapterMyZlenContact adapter = new AdapterMyZlenContact(getApplicationContext(), finalMixedList);
            recyclerViewContactsOnZlen.setAdapter(adapter);
        }else {
            recyclerViewContactsOnZlen.setVisibility(View.GONE);
        }

        pDialog.dismiss();
    }

    @Override
    public void sendContactsInvitation(boolean apiResult) {
        ApplicationContext.logApp(TAG, "sendContactsInvitation apiResult- "+apiResult);
    }
}
