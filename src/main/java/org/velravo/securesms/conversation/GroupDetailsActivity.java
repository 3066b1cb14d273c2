/*
 * Shows a group's details screen, full screen from API 21 on, with a back image that closes it and
 * an edit text that opens GroupCreateActivity for the group. The recipient is resolved in onCreate
 * from the RecipientId passed under RECIPIENT_ID, so the intent must carry that extra before the
 * edit handler can read the group id.
 */
package org.velravo.securesms.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.velravo.securesms.GroupCreateActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.recipients.LiveRecipient;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;

public class GroupDetailsActivity extends Activity {
    /**
     * Request code passed when starting the group edit screen.
     */
    private static final int GROUP_EDIT = 6;
    private ImageView imageViewBack;
    private TextView textViewEdit;

    private LiveRecipient recipient;
    Recipient recipientData;
    private RecipientId recipientId;

    /**
     * Intent extra key; its value is the same key GroupRecipentDetailsActivity reads.
     */
    public static final String RECIPIENT_ID   = "recipient_address";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        textViewEdit = findViewById(R.id.textViewEdit);
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleEditPushGroup();
            }
        });

        recipientId = getIntent().getParcelableExtra(RECIPIENT_ID);
        recipient = Recipient.live(recipientId);
        recipientData = recipient.get();
    }

    private void handleEditPushGroup() {
        Intent intent = new Intent(this, GroupCreateActivity.class);
        // Reads the group id from the live recipient at click time rather than from the snapshot
        // taken in onCreate.
        intent.putExtra("group_id", recipient.get().requireGroupId());
        startActivityForResult(intent, GROUP_EDIT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
