package org.velravo.securesms.contacts;

import java.util.Objects;

import org.velravo.securesms.recipients.RecipientId;

/**
 * A person or group picked in a share list. Two picks are the same when recipient and number
 * match, so a set of picks can be toggled.
 */
public class SelectedContact {
    private final RecipientId recipientId;
    private final String name;
    private final String number;

    public SelectedContact(RecipientId recipientId, String name, String number) {
        this.recipientId = recipientId;
        this.name = name;
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedContact)) return false;
        SelectedContact other = (SelectedContact) o;
        return Objects.equals(recipientId, other.recipientId) && Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(recipientId, number);
    }
}
