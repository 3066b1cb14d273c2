/*
 * Shows one conversation and lets the user add messages to it, keeping those messages in a
 * separate local SQLite file (MessageStore) keyed by the thread id of ThreadDatabase. onCreate
 * reads the recipient and thread id from the intent, and loadMessages fills the list from
 * MessageStore. sendMessage creates the thread on first use, inserts the row and reloads the whole
 * list. The recipient can be null when no row matches the id, so the header click, the name and
 * send all check for it. MessageStore stays open for the activity's lifetime and is closed in
 * onDestroy.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.ThreadDatabase;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;

/**
 * The chat with a friend or a group: the recipient's name (a group's opens its details), the
 * messages of the thread kept on the device, and an input that stores a new message. Started
 * with "recipient_id" (RecipientId), "thread_id" (-1 when there is no thread yet, which the first
 * message then creates), "distribution_type" and an optional "draft_text" for the input.
 */
public class ConversationActivity extends Activity {
    String TAG = "ConversationActivity";
    private Recipient recipient;
    /**
     * Stays -1 until sendMessage creates or finds the thread. After that it sticks for the
     * activity's lifetime.
     */
    private long threadId;
    private int distributionType;
    private MessageStore messageStore;
    /**
     * Each entry is {body, date}, with the date as milliseconds in decimal text, in the order
     * getMessages returns them.
     */
    private final List<String[]> messages = new ArrayList<>();
    private RecyclerView recycleViewMessages;
    private EditText edtTextMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        RecipientId recipientId = getIntent().getParcelableExtra("recipient_id");
        threadId = getIntent().getLongExtra("thread_id", -1);
        distributionType = getIntent().getIntExtra("distribution_type", ThreadDatabase.DistributionTypes.DEFAULT);
        // Null when no recipient row has this id. Every later use of recipient guards against
        // that.
        recipient = DatabaseFactory.getRecipientDatabase(this).getRecipient(recipientId);
        messageStore = new MessageStore(this);
        ApplicationContext.logApp(TAG, "onCreate() recipientId- " + recipientId + ", threadId- " + threadId);

        // The header opens the details: a group's, or the recipient's.
        findViewById(R.id.textViewRecipientName).setOnClickListener(v -> {
            if (recipient != null)
                startActivity(new Intent(this, recipient.isGroup() ? GroupDetailsActivity.class : GroupRecipentDetailsActivity.class)
                        .putExtra(GroupDetailsActivity.RECIPIENT_ID, recipient.getId()));
        });
        edtTextMessage = findViewById(R.id.edtTextMessage);
        edtTextMessage.setText(getIntent().getStringExtra("draft_text"));
        recycleViewMessages = findViewById(R.id.recycleViewMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Anchors the content at the bottom, so a short thread sits just above the input, as in a
        // chat.
        layoutManager.setStackFromEnd(true);
        recycleViewMessages.setLayoutManager(layoutManager);
        recycleViewMessages.setAdapter(new AdapterMessages());

        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imageViewSend).setOnClickListener(v -> sendMessage());
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again, so a group renamed in its details shows the new name
        if (recipient != null) recipient = recipient.resolve();
        ((TextView) findViewById(R.id.textViewRecipientName)).setText(recipient != null ? nameOf(recipient) : "");
    }

    /** A friend's display name from the friend list, else the recipient's own name. */
    private String nameOf(Recipient recipient) {
        // Whitespace is stripped on both sides of the comparison, so "+1 000" and "+1000" match.
        // An absent number becomes "" and matches only a friend whose number is blank.
        String number = recipient.getE164().or("").replaceAll("\\s", "");
        // Groups skip the friend list and go straight to their stored name.
        if (!recipient.isGroup()) for (FriendRequestResult friend : MainActivity.myFriendLists)
            if (friend.getPhoneNumber().replaceAll("\\s", "").equals(number)) return friend.getDisplayName();
        return recipient.getName(this);
    }

    private void loadMessages() {
        messages.clear();
        // A thread id of -1 means nothing can be stored yet, so the query is skipped and the list
        // stays empty.
        if (threadId != -1) messages.addAll(messageStore.getMessages(threadId));
        recycleViewMessages.getAdapter().notifyDataSetChanged();
        // Jumps to the newest message, which is last because getMessages sorts by date ascending.
        if (!messages.isEmpty()) recycleViewMessages.scrollToPosition(messages.size() - 1);
    }

    private void sendMessage() {
        String body = edtTextMessage.getText().toString().trim();
        // The body is trimmed, so input that is only whitespace sends nothing. The input also
        // keeps its text when the recipient is null.
        if (TextUtils.isEmpty(body) || recipient == null) return;
        // getThreadIdFor returns the existing thread or inserts one with this distribution type.
        // Later sends reuse the stored id.
        if (threadId == -1) threadId = DatabaseFactory.getThreadDatabase(this).getThreadIdFor(recipient, distributionType);
        messageStore.insert(threadId, body, System.currentTimeMillis());
        ApplicationContext.logApp(TAG, "sendMessage() threadId- " + threadId);
        edtTextMessage.setText("");
        // Reloads everything from the store rather than appending, so the list always matches the
        // table.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Closes the store's database connections. The store must not be used after this.
        messageStore.close();
        super.onDestroy();
    }

    class AdapterMessages extends RecyclerView.Adapter<AdapterMessages.MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            String[] message = messages.get(position);
            holder.textViewMessage.setText(message[0]);
            // Parses the stored date text back into milliseconds, for example "1700000000000", and
            // formats it as day, month, hour and minute.
            holder.textViewTime.setText(DateFormat.format("dd MMM, HH:mm", Long.parseLong(message[1])));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView textViewMessage, textViewTime;

            MyHolder(View itemView) {
                super(itemView);
                textViewMessage = itemView.findViewById(R.id.textViewMessage);
                textViewTime = itemView.findViewById(R.id.textViewTime);
            }
        }
    }

    /** The messages sent from this device, per thread id of ThreadDatabase. */
    static class MessageStore extends SQLiteOpenHelper {
        MessageStore(Context context) {
            // Uses its own file, "messages.db", apart from the chats.db of DatabaseFactory, at
            // schema version 1. thread_id here refers to ThreadDatabase ids only by value.
            super(context, "messages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created. The thread_id column has no index or
            // foreign key.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, body TEXT, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void insert(long threadId, String body, long date) {
            ContentValues values = new ContentValues();
            values.put("thread_id", threadId);
            values.put("body", body);
            values.put("date", date);
            getWritableDatabase().insert("message", null, values);
        }

        /** {body, date} pairs, oldest first. */
        List<String[]> getMessages(long threadId) {
            List<String[]> result = new ArrayList<>();
            // The thread id is bound as a string argument. SQLite's type affinity still compares
            // it with the INTEGER column as a number.
            try (Cursor cursor = getReadableDatabase().query("message", new String[]{"body", "date"}, "thread_id = ?",
                    new String[]{String.valueOf(threadId)}, null, null, "date ASC")) {
                while (cursor.moveToNext()) result.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
            return result;
        }
    }
}
