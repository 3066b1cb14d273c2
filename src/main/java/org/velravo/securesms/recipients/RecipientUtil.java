/*
 * Both actions write the blocked flag by the recipient's id. Recipient fields are final, so the
 * passed object keeps its old isBlocked() until resolve() reads the row again.
 */
package org.velravo.securesms.recipients;

import android.content.Context;

import org.velravo.securesms.database.DatabaseFactory;

/**
 * Chat-side actions on a recipient.
 */
public class RecipientUtil {

    public static void block(Context context, Recipient recipient) {
        DatabaseFactory.getRecipientDatabase(context).setBlocked(recipient.getId(), true);
    }

    public static void unblock(Context context, Recipient recipient) {
        DatabaseFactory.getRecipientDatabase(context).setBlocked(recipient.getId(), false);
    }
}
