/*
 * Drives the Friends tab of MainActivity under Robolectric against the test server and checks both
 * the dialogs shown and the server's resulting state. send types a code, taps send, waits for a
 * new dialog and returns its message. Each test then asserts on that text and on the sent-invites
 * list read back over HTTP. Codes and user ids refer to the server's seed, which is reloaded
 * before each test, so requests from one test are not seen in another.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velravo.securesms.conversation.AddFriendAfterScanActivity;
import org.velravo.securesms.conversation.AddFriendByCodeActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a friend from the Friends tab: by code, by a scanned QR code; my own QR code. */
public class AddFriendTest extends FriendsTestBase {

    /**
     * follow starts the activity that the tap launched, as the system would.
     */
    private AddFriendByCodeActivity openAddByCode() {
        MainActivity m = openFriendsTab();
        m.findViewById(R.id.layoutAddByZlenCode).performClick();
        return follow(m, AddFriendByCodeActivity.class);
    }

    /** Types the code, sends it and returns the message of the dialog that answers. */
    private static String send(Activity a, String code) {
        // Taken before the tap so the wait below needs a new dialog; otherwise the dialog from an
        // earlier send would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) a.findViewById(R.id.edtStatusCode)).setText(code);
        a.findViewById(R.id.buttonShareWithFriend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString();
    }

    @Test
    public void aCodeSendsAFriendRequest() throws Exception {
        AddFriendByCodeActivity a = openAddByCode();
        // ZCDEV006 belongs to seed user 106.
        assertEquals("Friend request sent to Dev Malhotra.", send(a, "ZCDEV006"));
        assertTrue(ids("/friends/list-sent-invites?userId=" + ME, "friendUserId").contains("106"));
        // OK on the success dialog closes the add-by-code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongOwnAndRepeatedCodesAreRefused() throws Exception {
        AddFriendByCodeActivity a = openAddByCode();
        // Three refusals in a row on the same screen: an unknown code, the user's own code, and a
        // code they have already sent a request to.
        assertEquals("Invalid Zlen Code.\nPlease enter valid Zlen code.", send(a, "ZCNOBODY"));
        assertEquals("Entered Zlen Code is your own Zlen Code.", send(a, "ZCASHA01"));
        assertEquals("You have already sent a request to Zoya Khan.", send(a, "ZCZOYA05"));
        // None of the refusals added an invite; 105 is the request that already existed.
        assertEquals(Arrays.asList("105"), ids("/friends/list-sent-invites?userId=" + ME, "friendUserId"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // OK on a refusal keeps the screen open for another try.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void theCodeKeepsItsPrefix() {
        AddFriendByCodeActivity a = openAddByCode();
        TextView code = a.findViewById(R.id.edtStatusCode);
        // The field starts with the prefix, and text typed without it gets it back, as the next
        // lines check.
        assertEquals("ZC", code.getText().toString());
        code.setText("DEV006");
        assertEquals("ZCDEV006", code.getText().toString());
    }

    @Test
    public void aCodeSentToMeIsAccepted() throws Exception {
        AddFriendByCodeActivity a = openAddByCode();
        // User 104 had already sent a request to this user, so their code makes them friends
        // instead of sending a request.
        assertEquals("You are now friends with Kabir Shah.", send(a, "ZCKABIR4"));
        assertTrue(friend("104") != null);
    }

    @Test
    public void myQrShowsMyCode() {
        MainActivity m = openFriendsTab();
        m.findViewById(R.id.txtViewMyQR).performClick();
        MyQRActivity qr = follow(m, MyQRActivity.class);
        // The signed-in user's own code, the same one refused as "own" above.
        assertEquals("ZCASHA01", ((TextView) qr.findViewById(R.id.textViewZlenCode)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.imageViewQRCode)).getDrawable() != null);
    }

    @Test
    public void aScannedCodeSendsAFriendRequest() throws Exception {
        MainActivity m = openFriendsTab();
        m.findViewById(R.id.layoutScanQRToAdd).performClick();
        ActivityScanQRCodeToAddFriend scan = follow(m, ActivityScanQRCodeToAddFriend.class);
        // With the field still empty, Continue only shows a toast and starts nothing.
        scan.findViewById(R.id.buttonContinue).performClick();
        assertEquals("Please enter the scanned code.", ShadowToast.getTextOfLatestToast());
        ((TextView) scan.findViewById(R.id.edtScannedCode)).setText("ZCDEV006");
        scan.findViewById(R.id.buttonContinue).performClick();
        AddFriendAfterScanActivity after = follow(scan, AddFriendAfterScanActivity.class);
        assertEquals("ZCDEV006", ((TextView) after.findViewById(R.id.textViewCode)).getText().toString());
        after.findViewById(R.id.buttonShareWithFriend).performClick();
        // Any dialog counts here, because none was shown before in this test.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Friend request sent to Dev Malhotra.", ((TextView) d.findViewById(R.id.textViewMessage)).getText().toString());
        assertTrue(ids("/friends/list-sent-invites?userId=" + ME, "friendUserId").contains("106"));
    }
}
