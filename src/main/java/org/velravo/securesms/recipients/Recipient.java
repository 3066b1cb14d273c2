package org.velravo.securesms.recipients;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.webrtc.ContextUtils;
import org.whispersystems.libsignal.util.guava.Optional;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.RecipientDatabase;

/**
 * A chat partner, a person by phone number or a group by group id, as kept in the local
 * recipient table. Instances are snapshots; resolve() reads the row again.
 */
public class Recipient {
    private final RecipientId id;
    private final String e164;
    private final String groupId;
    private final String name;
    private final boolean blocked;
    private final RecipientDatabase.RegisteredState registered;

    public Recipient(RecipientId id, String e164, String groupId, String name, boolean blocked, RecipientDatabase.RegisteredState registered) {
        this.id = id;
        this.e164 = e164;
        this.groupId = groupId;
        this.name = name;
        this.blocked = blocked;
        this.registered = registered;
    }

    /** The recipient for a phone number, added to the local table the first time it is seen. */
    public static Recipient external(Context context, String phoneNumber) {
        RecipientDatabase db = DatabaseFactory.getRecipientDatabase(context);
        return db.getRecipient(db.getOrInsertFromE164(phoneNumber));
    }

    public static Recipient resolved(RecipientId id) {
        return DatabaseFactory.getRecipientDatabase(ContextUtils.getApplicationContext()).getRecipient(id);
    }

    public static LiveRecipient live(RecipientId id) {
        return new LiveRecipient(id);
    }

    public Recipient resolve() {
        return resolved(id);
    }

    public RecipientId getId() {
        return id;
    }

    public boolean isGroup() {
        return groupId != null;
    }

    /** Groups here are all server-side groups, reached through the server like people. */
    public boolean isPushGroup() {
        return isGroup();
    }

    public String requireGroupId() {
        if (groupId == null) throw new IllegalStateException("Not a group: " + id);
        return groupId;
    }

    public Optional<String> getGroupId() {
        return groupId != null ? Optional.of(groupId) : Optional.absent();
    }

    public Optional<String> getE164() {
        return e164 != null ? Optional.of(e164) : Optional.absent();
    }

    /** No e-mail addresses are kept for recipients. */
    public Optional<String> getEmail() {
        return Optional.absent();
    }

    public boolean isBlocked() {
        return blocked;
    }

    public RecipientDatabase.RegisteredState getRegistered() {
        return registered;
    }

    /** True for the signed-in user's own number. */
    public boolean isLocalNumber() {
        String own = ContextUtils.getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("userMobile", "");
        return e164 != null && !TextUtils.isEmpty(own) && e164.replace(" ", "").equals(own.replace(" ", ""));
    }

    /** Group title, or the phone-contact name, or the stored name, or the number. */
    public String getName(Context context) {
        if (isGroup()) return name != null ? name : groupId;
        String contactName = ApplicationContext.isInContacts(e164, context);
        if (!TextUtils.isEmpty(contactName)) return contactName;
        return !TextUtils.isEmpty(name) ? name : e164;
    }

    /** The photo of the matching phone contact, or null when there is none. */
    public ContactPhoto getContactPhoto() {
        if (e164 == null) return null;
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(e164));
        try (Cursor cursor = ContextUtils.getApplicationContext().getContentResolver().query(lookup, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new ContactPhoto(Uri.parse(cursor.getString(0)));
            }
        } catch (Exception e) {
            ApplicationContext.logAppE("Recipient", "getContactPhoto() ERROR- " + e.getMessage());
        }
        return null;
    }

    public static class ContactPhoto {
        private final Uri uri;

        ContactPhoto(Uri uri) {
            this.uri = uri;
        }

        public InputStream openInputStream(Context context) throws IOException {
            return context.getContentResolver().openInputStream(uri);
        }
    }
}
