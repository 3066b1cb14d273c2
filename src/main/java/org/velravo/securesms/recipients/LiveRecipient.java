package org.velravo.securesms.recipients;

/**
 * A recipient read again from the local store on every get(), so it shows later changes.
 */
public class LiveRecipient {
    private final RecipientId id;

    LiveRecipient(RecipientId id) {
        this.id = id;
    }

    public Recipient get() {
        return Recipient.resolved(id);
    }
}
