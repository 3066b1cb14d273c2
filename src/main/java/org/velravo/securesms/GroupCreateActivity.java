/*
 * Finds the group once in onCreate by searching the local conversation threads for the intent's
 * id, and keeps it in a field for the save click. Save writes the trimmed name through the
 * recipient database and then finishes.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.ThreadDatabase;
import org.velravo.securesms.database.model.DisplayRecord;
import org.velravo.securesms.recipients.Recipient;

/**
 * Editing a group chat opened from GroupDetailsActivity with its "group_id": the group's name,
 * saved to the local recipient store. Returns RESULT_OK after a save.
 */
public class GroupCreateActivity extends Activity {
    String TAG = "GroupCreateActivity";
    private Recipient group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        String groupId = getIntent().getStringExtra("group_id");
        // This is null when no scanned thread has this group id. The screen still opens, but every
        // save is refused.
        group = findGroup(groupId);
        ApplicationContext.logApp(TAG, "onCreate() groupId- " + groupId + ", found- " + (group != null));

        EditText edtTextGroupName = findViewById(R.id.edtTextGroupName);
        ((TextView) findViewById(R.id.textViewGroupId)).setText(groupId);
        if (group != null) edtTextGroupName.setText(group.getName(this));
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.textViewSave).setOnClickListener(v -> {
            String name = edtTextGroupName.getText().toString().trim();
            // A group that was not found and a name that is empty or only spaces both stop the
            // save here.
            if (group == null || TextUtils.isEmpty(name)) {
                Toast.makeText(this, "Please enter a group name", Toast.LENGTH_SHORT).show();
                return;
            }
            DatabaseFactory.getRecipientDatabase(this).setName(group.getId(), name);
            // The result is set only after the name is written, so a back press reports
            // RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }

    /** The group is the recipient of one of the local threads. */
    private Recipient findGroup(String groupId) {
        ThreadDatabase threadDatabase = DatabaseFactory.getThreadDatabase(this);
        // Only the 500 most recent conversations are read, so a group whose thread is older is not
        // found. The try block closes the cursor.
        try (Cursor cursor = threadDatabase.getRecentConversationList(500, true)) {
            ThreadDatabase.Reader reader = threadDatabase.readerFor(cursor);
            for (DisplayRecord record; (record = reader.getNext()) != null; ) {
                Recipient recipient = record.getRecipient();
                // Non-group recipients are skipped before requireGroupId is called, and the first
                // matching group is returned.
                if (recipient != null && recipient.isGroup() && recipient.requireGroupId().equals(groupId)) return recipient;
            }
        }
        return null;
    }
}
