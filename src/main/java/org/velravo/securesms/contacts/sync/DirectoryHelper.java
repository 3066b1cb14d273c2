/*
 * Looks up one recipient's phone number on the server, decides from the reply whether that number
 * uses the app, stores the verdict on the recipient's row and returns it. The request and the
 * parsing both run on the calling thread. Every failure surfaces as IOException, and in that case
 * setRegistered is not reached, so the stored state stays as it was.
 */
package org.velravo.securesms.contacts.sync;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.database.RecipientDatabase.RegisteredState;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.recipients.Recipient;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Asks the server whether a recipient's number is on the app, and keeps the answer. Runs the
 * request on the calling thread, so call it from a background task.
 */
public class DirectoryHelper {
    private static final String TAG = "DirectoryHelper";

    public static RegisteredState refreshDirectoryFor(Context context, Recipient recipient, boolean notifyOfNewUsers) throws IOException {
        // Precondition: the recipient must have a phone number, since get() on an absent Optional
        // throws.
        String phone = recipient.getE164().get();
        JSONArray phones = new JSONArray().put(phone);
        HttpPost request = new HttpPost(ApiHandler.GET_ZLEN_CONTACTS);
        // JSONArray's string form quotes and escapes the number, so the body comes out as
        // {"phones":["+1000"]}.
        request.setEntity(new StringEntity("{\"phones\":" + phones + "}", "UTF-8"));
        request.setHeader("Content-type", "application/json");
        HttpResponse response;
        try {
            response = ApiHandler.executeAPICall(request, context);
        } catch (GeneralSecurityException e) {
            // A security failure in the API call is wrapped, so callers handle a single exception
            // type.
            throw new IOException(e);
        }
        String result = EntityUtils.toString(response.getEntity(), "UTF_8");
        ApplicationContext.logApp(TAG, "refreshDirectoryFor() result- " + result);

        // A match with invitedStatus 1 or 2 is a user of the app.
        RegisteredState state = RegisteredState.NOT_REGISTERED;
        try {
            // A reply without a "data" array throws here and is turned into an IOException below.
            JSONArray data = new JSONObject(result).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject match = data.getJSONObject(i);
                // The status is read before the number is compared, so an entry that lacks
                // invitedStatus fails the whole reply, even if it is for another number.
                int status = match.getInt("invitedStatus");
                // The loop does not stop at a match and never resets the state. With phone
                // "+1000", entries {"+1000", 3} and {"+1000", 2} give REGISTERED.
                if (phone.equals(match.getString("phoneNumber")) && (status == 1 || status == 2)) {
                    state = RegisteredState.REGISTERED;
                }
            }
        } catch (Exception e) {
            // Any JSON error ends the method here, before anything is stored.
            throw new IOException("Bad directory response: " + e.getMessage());
        }
        // NOT_REGISTERED is stored as well, so an unmatched reply replaces an earlier REGISTERED.
        DatabaseFactory.getRecipientDatabase(context).setRegistered(recipient.getId(), state);
        return state;
    }
}
