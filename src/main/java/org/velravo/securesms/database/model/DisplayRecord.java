package org.velravo.securesms.database.model;

import org.velravo.securesms.recipients.Recipient;

/**
 * One row of the conversation list: whom the thread is with.
 */
public class DisplayRecord {
    private final Recipient recipient;

    public DisplayRecord(Recipient recipient) {
        this.recipient = recipient;
    }

    public Recipient getRecipient() {
        return recipient;
    }
}
