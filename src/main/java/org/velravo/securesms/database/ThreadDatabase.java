package org.velravo.securesms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.velravo.securesms.database.model.DisplayRecord;
import org.velravo.securesms.recipients.Recipient;
import org.velravo.securesms.recipients.RecipientId;

/**
 * Conversation threads, one per recipient, newest first by their date.
 */
public class ThreadDatabase {
    static final String CREATE_TABLE = "CREATE TABLE thread (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "recipient_id INTEGER UNIQUE, distribution_type INTEGER, date INTEGER)";

    public static class DistributionTypes {
        public static final int DEFAULT = 2;
    }

    private final SQLiteOpenHelper helper;
    private final RecipientDatabase recipientDatabase;

    ThreadDatabase(SQLiteOpenHelper helper, RecipientDatabase recipientDatabase) {
        this.helper = helper;
        this.recipientDatabase = recipientDatabase;
    }

    /** The latest threads, at most limit. Groups here are never left, so all are included. */
    public Cursor getRecentConversationList(int limit, boolean includeInactiveGroups) {
        return helper.getReadableDatabase().query("thread", null, null, null, null, null, "date DESC", String.valueOf(limit));
    }

    public Reader readerFor(Cursor cursor) {
        return new Reader(cursor);
    }

    /** The thread id for the recipient, or -1 when there is no thread yet. */
    public long getThreadIdIfExistsFor(Recipient recipient) {
        return threadIdOf(recipient.getId());
    }

    private long threadIdOf(RecipientId recipientId) {
        try (Cursor cursor = helper.getReadableDatabase().query("thread", new String[]{"_id"}, "recipient_id = ?",
                new String[]{recipientId.serialize()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public long getThreadIdFor(Recipient recipient) {
        return getThreadIdFor(recipient, DistributionTypes.DEFAULT);
    }

    /** The recipient's thread, made now if there is none. */
    public long getThreadIdFor(Recipient recipient, int distributionType) {
        long threadId = getThreadIdIfExistsFor(recipient);
        return threadId != -1 ? threadId : createThreadForRecipient(recipient.getId(), recipient.isGroup(), distributionType);
    }

    /** Makes the recipient's thread; a recipient has one thread, so an existing one is returned. */
    public long createThreadForRecipient(RecipientId recipientId, boolean group, int distributionType) {
        ContentValues values = new ContentValues();
        values.put("recipient_id", recipientId.toLong());
        values.put("distribution_type", distributionType);
        values.put("date", System.currentTimeMillis());
        long threadId = helper.getWritableDatabase().insertWithOnConflict("thread", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return threadId != -1 ? threadId : threadIdOf(recipientId);
    }

    public void deleteConversation(long threadId) {
        helper.getWritableDatabase().delete("thread", "_id = ?", new String[]{String.valueOf(threadId)});
    }

    public class Reader {
        private final Cursor cursor;

        Reader(Cursor cursor) {
            this.cursor = cursor;
        }

        /** The next thread of the cursor, or null after the last. */
        public DisplayRecord getNext() {
            if (!cursor.moveToNext()) return null;
            long recipientId = cursor.getLong(cursor.getColumnIndexOrThrow("recipient_id"));
            return new DisplayRecord(recipientDatabase.getRecipient(RecipientId.from(recipientId)));
        }
    }
}
