/*
 * Tests the invite-contacts screen reached from the Friends tab, with phone contacts supplied by a
 * stub ContentProvider registered under the contacts authority. openInvite registers that
 * provider, grants READ_CONTACTS, opens the tab, waits for the cached received-invites response,
 * then opens the screen and answers its upload dialog. contact scrolls the list one position at a
 * time so that every row is bound before it is read, and status asks the server which
 * invitedStatus each number now has. The tests check which contacts are listed and under what
 * labels, then the server state after a single request, an SMS invite and a batch of ticked
 * contacts.
 */
package org.velravo.securesms;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Inviting phone contacts from the Friends tab: matching, one invite, and the ticked ones. */
public class InviteContactsTest extends FriendsTestBase {

    /** The phone's contacts, as the contacts provider gives their numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor always has both columns, so a query for any other URI gets an empty
            // cursor instead of null.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return c;
            // The numbers use different formats, with spaces, dots, a country code and brackets,
            // so the screen must normalize them; "(912) 345-6780" is later asked about as "+91
            // 9123456780".
            c.addRow(new Object[]{"Zoya", "99900 00005"});     // on the app, asked already
            c.addRow(new Object[]{"Dev", "999.000.0006"});     // on the app
            c.addRow(new Object[]{"Ravi", "9990000002"});      // a friend
            c.addRow(new Object[]{"Kabir", "+919990000004"});  // asked me
            c.addRow(new Object[]{"Sam", "(912) 345-6780"});
            c.addRow(new Object[]{"Mom", "9876543210"});
            return c;
        }

        /**
         * Only query is used by the screen; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens the screen and answers its upload question with Yes or No. */
    private InviteContactsActivity openInvite(boolean upload) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity m = openFriendsTab();
        // Received invites must be cached before the screen opens, because the tests expect Kabir,
        // who sent one, to be left out.
        waitFor(() -> context.getSharedPreferences("data", 0).contains("IncomingRequestResponse"));
        m.findViewById(R.id.layoutInviteForAdd).performClick();
        InviteContactsActivity a = follow(m, InviteContactsActivity.class);
        // Confirm uploads the numbers for matching on the server, while cancel keeps the list
        // local.
        ShadowDialog.getLatestDialog().findViewById(upload ? R.id.buttonConfirm : R.id.buttonCancel).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerViewContactsOnZlen);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return a;
    }

    /** The view with the given id in the row of the named contact. */
    private static View contact(InviteContactsActivity a, int id, String name) {
        RecyclerView list = a.findViewById(R.id.recyclerViewContactsOnZlen);
        // The loop runs to the adapter's item count, not the child count, and scrolls each
        // position into view so that rows off screen also get a view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle(50);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h.itemView.findViewById(R.id.txtViewName);
            // Header rows have no name view, so t is null for them; contact rows show the name
            // followed by a newline and the number.
            if (t != null && t.getText().toString().startsWith(name + "\n")) return h.itemView.findViewById(id);
        }
        // Returning null lets tests assert that a contact is missing from the list.
        return null;
    }

    private static String label(InviteContactsActivity a, String name) {
        return ((TextView) contact(a, R.id.textViewInvite, name)).getText().toString();
    }

    /** The invitedStatus the server now gives each number (0 when it lists none). */
    private static List<Integer> status(String... phones) throws Exception {
        JSONArray a = json("token-" + ME, "/user/get-zlen-matches", new JSONObject().put("phones", new JSONArray(Arrays.asList(phones))).toString())
                .getJSONArray("data");
        List<Integer> out = new ArrayList<>();
        for (String p : phones) {
            // A number the server does not list counts as 0.
            int s = 0;
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("phoneNumber").equals(p)) s = a.getJSONObject(i).getInt("invitedStatus");
            out.add(s);
        }
        return out;
    }

    @Test
    public void contactsAreMatchedAndOneIsAskedOrInvited() throws Exception {
        InviteContactsActivity a = openInvite(true);
        RecyclerView list = a.findViewById(R.id.recyclerViewContactsOnZlen);
        // two headers, Dev and Zoya on the app, Mom and Sam to invite; the friend and Kabir left out
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Request sent", label(a, "Zoya"));
        assertEquals("Send request", label(a, "Dev"));
        assertEquals(null, contact(a, R.id.textViewInvite, "Ravi"));
        assertEquals(null, contact(a, R.id.textViewInvite, "Kabir"));

        // Dev is on the app, so his button sends a friend request to 106 instead of an SMS.
        contact(a, R.id.textViewInvite, "Dev").performClick();
        waitFor(() -> label(a, "Dev").equals("Request sent"));
        waitFor(() -> {
            try {
                return ids("/friends/list-sent-invites?userId=" + ME, "friendUserId").contains("106");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Mom is not on the app, so her button starts an SMS intent.
        contact(a, R.id.textViewInvite, "Mom").performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "9876543210" gets the +91 country code, giving "sms:+91 9876543210".
        assertEquals("sms:+91 9876543210", sms.getData().toString());
        assertEquals("Invited", label(a, "Mom"));
        settle(500);
        // Mom's number now reports 3, while Sam, who was left alone, stays at the default 0.
        assertEquals(Arrays.asList(3, 0), status("+91 9876543210", "+91 9123456780"));
    }

    @Test
    public void theTickedContactsAreInvitedTogether() throws Exception {
        InviteContactsActivity a = openInvite(true);
        a.findViewById(R.id.btnInviteContacts).performClick();
        // With nothing ticked, the button only shows this toast.
        assertEquals(a.getString(R.string.select_atleast_5_contacts), ShadowToast.getTextOfLatestToast());
        contact(a, R.id.chkBox_select_member, "Mom").performClick();
        contact(a, R.id.chkBox_select_member, "Sam").performClick();
        contact(a, R.id.chkBox_select_member, "Dev").performClick();
        // A second tap unticks Dev, so only Mom and Sam are sent.
        contact(a, R.id.chkBox_select_member, "Dev").performClick();
        a.findViewById(R.id.btnInviteContacts).performClick();
        waitFor(() -> {
            try {
                return status("+91 9876543210", "+91 9123456780").equals(Arrays.asList(3, 3));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The sent invites still hold only the earlier one to 105; no request went to Dev (106).
        assertEquals(Arrays.asList("105"), ids("/friends/list-sent-invites?userId=" + ME, "friendUserId"));
        // the sent ones are done and untickable, so a second tap sends nothing again
        assertEquals("Invited", label(a, "Mom"));
        // Sent contacts lose their check box, so they cannot be ticked again.
        assertEquals(View.GONE, contact(a, R.id.chkBox_select_member, "Sam").getVisibility());
        ShadowToast.reset();
        a.findViewById(R.id.btnInviteContacts).performClick();
        // With nothing tickable left ticked, the button falls back to the same toast.
        assertEquals(a.getString(R.string.select_atleast_5_contacts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutUploadTheLocalContactsAreListed() throws Exception {
        InviteContactsActivity a = openInvite(false);
        RecyclerView list = a.findViewById(R.id.recyclerViewContactsOnZlen);
        // one header and Dev, Mom, Sam, Zoya, none matched on the server
        assertEquals(5, list.getAdapter().getItemCount());
        // Without matching, every contact, including those on the app, gets the plain "Invite"
        // label.
        assertEquals("Invite", label(a, "Dev"));
        assertEquals("Invite", label(a, "Zoya"));
    }
}
