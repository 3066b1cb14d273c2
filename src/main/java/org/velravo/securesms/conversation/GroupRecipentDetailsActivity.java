/*
 * Resolves the recipient passed in the intent and shows a short toast saying whether it is the
 * local user ("personal") or a group; any other recipient gets no toast. It also reads the
 * can_have_safety_number flag, which is false when the extra is absent.
 */
package org.velravo.securesms.conversation;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.velravo.securesms.R;
import org.velravo.securesms.recipients.LiveRecipient;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;

public class GroupRecipentDetailsActivity extends AppCompatActivity {

    public static final String RECIPIENT_ID   = "recipient_address";

    private LiveRecipient     recipient;
    Recipient recipientData;
    private RecipientId  recipientId;
    private boolean      canHaveSafetyNumber;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recipientId = getIntent().getParcelableExtra(RECIPIENT_ID);
        recipient = Recipient.live(recipientId);
        setContentView(R.layout.activity_group_recipent_details);

        canHaveSafetyNumber = getIntent().getBooleanExtra("can_have_safety_number", false);
        recipientData = recipient.get();

        // The local number is checked first, so a recipient matching both cases shows only
        // "personal".
        if (recipientData.isLocalNumber()) {
            Toast.makeText(this, "personal", Toast.LENGTH_SHORT).show();
        } else if (recipientData.isGroup()) {
            Toast.makeText(this, "Group", Toast.LENGTH_SHORT).show();
        }
    }

}
