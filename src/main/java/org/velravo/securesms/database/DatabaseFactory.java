/*
 * Keeps a single process-wide instance that owns one SQLiteOpenHelper on "chats.db". The recipient
 * and thread tables are created together on the first open. The static getters hand out the two
 * table classes, and both share that helper and therefore the same connection. The instance is
 * rebuilt only when it is asked for with a different application context.
 */
package org.velravo.securesms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local chat store (one SQLite file): recipients and their conversation threads.
 */
public class DatabaseFactory {
    private static final String NAME = "chats.db";
    private static DatabaseFactory instance;

    private final Context context;
    private final ThreadDatabase threadDatabase;
    private final RecipientDatabase recipientDatabase;

    private DatabaseFactory(Context context) {
        this.context = context;
        // Both table classes receive this one helper, so they share one database and one
        // connection.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The recipient table is created before the thread table, whose recipient_id
                // values refer to recipient rows.
                db.execSQL(RecipientDatabase.CREATE_TABLE);
                db.execSQL(ThreadDatabase.CREATE_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        recipientDatabase = new RecipientDatabase(helper);
        // ThreadDatabase's Reader turns recipient ids into Recipient objects through this
        // RecipientDatabase.
        threadDatabase = new ThreadDatabase(helper, recipientDatabase);
    }

    // One store per application context.
    private static synchronized DatabaseFactory getInstance(Context context) {
        // Any Context is reduced to the application context. This keeps an activity from being
        // held by the static instance and makes the identity check below stable.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseFactory(app);
        }
        return instance;
    }

    public static ThreadDatabase getThreadDatabase(Context context) {
        return getInstance(context).threadDatabase;
    }

    public static RecipientDatabase getRecipientDatabase(Context context) {
        return getInstance(context).recipientDatabase;
    }
}
