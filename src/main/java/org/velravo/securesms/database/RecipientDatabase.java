/*
 * Stores recipients in one table: people keyed by phone number, groups keyed by group id. Each row
 * also carries a name, a blocked flag and a registered state. getOrInsertFromE164 looks up a row
 * or creates one, getRecipient builds a Recipient from a row, and the setters each update one
 * column by row id. The helper is the shared one from DatabaseFactory.
 */
package org.velravo.securesms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;

/**
 * Recipients known to the chat side: people by phone number, groups by group id.
 */
public class RecipientDatabase {
    /**
     * The UNIQUE constraints stop two rows sharing a phone or a group id. SQLite lets several rows
     * hold NULL in a UNIQUE column, so groups without phones and people without group ids can
     * coexist.
     */
    static final String CREATE_TABLE = "CREATE TABLE recipient (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "phone TEXT UNIQUE, group_id TEXT UNIQUE, name TEXT, blocked INTEGER DEFAULT 0, registered INTEGER DEFAULT 0)";

    /** Whether the recipient uses the app; stored by ordinal. */
    public enum RegisteredState {
        /**
         * The ordinal is the stored value: UNKNOWN is 0, which is the column default, then
         * REGISTERED is 1 and NOT_REGISTERED is 2. Reordering the constants would change the
         * meaning of rows already stored.
         */
        UNKNOWN, REGISTERED, NOT_REGISTERED
    }

    private final SQLiteOpenHelper helper;

    RecipientDatabase(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The recipient of a phone number, or of a group id (lists hold a group's id in place of a number). */
    public RecipientId getOrInsertFromE164(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The same text is checked against both columns, so one argument finds either a person or
        // a group.
        try (Cursor cursor = db.query("recipient", new String[]{"_id"}, "phone = ? OR group_id = ?", new String[]{phone, phone}, null, null, null)) {
            if (cursor.moveToFirst()) return RecipientId.from(cursor.getLong(0));
        }
        ContentValues values = new ContentValues();
        // On a miss, a new row is inserted with only the phone column set. The rowid that insert
        // returns becomes the new RecipientId.
        values.put("phone", phone);
        return RecipientId.from(db.insert("recipient", null, values));
    }

    public Recipient getRecipient(RecipientId id) {
        try (Cursor cursor = helper.getReadableDatabase().query("recipient", new String[]{"phone", "group_id", "name", "blocked", "registered"},
                "_id = ?", new String[]{id.serialize()}, null, null, null)) {
            // Returns null when no row has this id, and callers must handle that.
            if (!cursor.moveToFirst()) return null;
            // A blocked value of 1 means true. The registered integer indexes the enum's values,
            // so 2 gives NOT_REGISTERED.
            return new Recipient(id, cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3) == 1, RegisteredState.values()[cursor.getInt(4)]);
        }
    }

    public void setBlocked(RecipientId id, boolean blocked) {
        update(id, "blocked", blocked ? 1 : 0);
    }

    public void setRegistered(RecipientId id, RegisteredState state) {
        update(id, "registered", state.ordinal());
    }

    public void setName(RecipientId id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().update("recipient", values, "_id = ?", new String[]{id.serialize()});
    }

    /**
     * The flag setters share this helper, which writes one integer column of the row with the
     * given id.
     */
    private void update(RecipientId id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        helper.getWritableDatabase().update("recipient", values, "_id = ?", new String[]{id.serialize()});
    }
}
