/*
 * Wraps the app's REST backend for an Android client: endpoint URLs built from one base address,
 * one shared request routine, and many call-specific helpers. Every HTTP request except the two
 * multipart uploads goes through executeAPICall, which adds the auth token stored in the "data"
 * SharedPreferences and runs the request with short timeouts. The static helpers start an
 * AsyncTask and block on get() for its body, then parse the JSON and update preferences, the
 * friend list held in MainActivity, or the thread database. The nested AsyncTask classes do not
 * block: they hand the raw body to a one-method callback interface in onPostExecute. The profile
 * image uploads build a rotated, compressed thumbnail and send it with the original through the
 * background upload service.
 */
package org.velravo.securesms.push.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.ContextUtils;
import org.whispersystems.signalservice.internal.util.ZlenTrustManager;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.database.DatabaseFactory;
import org.velravo.securesms.model.FriendRequestResult;
import org.velravo.securesms.model.MyContacts;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.recipients.Recipient;

public class ApiHandler {
	public static String TAG = "ApiHandler ";
	// The backend; the velravo.baseUrl setting points runs and tests at stubs/server on this machine.
	public static final String baseUrl=System.getProperty("velravo.baseUrl", "https://api.messenger.example");
	/**
	 * Each endpoint is fixed once, when the class loads, by concatenating baseUrl, so a
	 * velravo.baseUrl value set after that point changes none of them.
	 */
	public static final String AUTHENTICATE = baseUrl + "/authenticate";
	public static final String LOGIN_VALIDATE_PATH = baseUrl + "/validateLogin";
	public static final String REGISTRATION_PATH = baseUrl + "/userRegistration";
	public static final String DOC_UPLOAD_PATH = baseUrl + "/DocumentUpload";
	public static final String GET_MY_FRIEND_LIST = baseUrl + "/friends/get-friends";
	/**
	 * Constants that end in "?" take "name=value" pairs appended directly, as voteThePollOption
	 * and getUserNotificationSetting do. Those without one need the caller to add the "?", as
	 * removeAsFriend does.
	 */
	public static final String GET_FRIENDS_INVITES = baseUrl + "/friends/get-my-invites?";
	public static final String GET_FRIENDS_POSTS = baseUrl + "/stories/get-friend-stories?";
	public static final String GET_LIVE_VERSION = baseUrl + "/version";
	public static final String NOTIFY_SEND_MESSAGE = baseUrl + "/notify/chat";
	public static final String BLOCK_USER = baseUrl + "/friends/block-user";
	public static final String UNFRIEND_USER = baseUrl + "/friends/unfriend";
	public static final String REMOVE_SENT_REQUEST = baseUrl + "/friends/delete-invite";
	public static final String GET_POLL_BY_ID=baseUrl+"/poll/get?";
	public static final String GET_STORIES=baseUrl+"/stories/get-stories";
	public static final String GET_SEND_INVITES=baseUrl+"/friends/list-sent-invites?";
	/**
	 * Ends in "/", so a code or id is appended as the last path segment; SHARE_ZW_FEED follows the
	 * same rule.
	 */
	public static final String SHAREZLENCODE=baseUrl+"/meta/u/";
	public static final String GET_UPDATES=baseUrl+"/user/updates";
	public static final String GET_PROFILE=baseUrl+"/user/get-profile";
	public static final String GET_NOTIFICATION_SETTING=baseUrl+"/user/get-notify-settings?";
	public static final String GET_UPDATES_ZC=baseUrl+"/user/update-zc";
	public static final String UPDATE_NOTIFICATION_SETTING=baseUrl+"/user/notify-settings";
	public static final String UNDO_VOTE=baseUrl+"/poll/vote/undo?";
	public static final String VOTE_POLL_OPTION=baseUrl+"/poll/vote?";
	public static final String DELETE_POST=baseUrl+"/stories/delete";
	public static final String POST_REPORT=baseUrl+"/stories/report-post";
	public static final String REPORTLIST=baseUrl+"/stories/get-report-types";
	public static final String REMOVE_ACCOUNT=baseUrl+"/deactivateuser/remove";
	public static final String GROUP_MEMBERS_INFO=baseUrl+"/friends/get-group-friends";
	public static final String REMOVE_DP=baseUrl+"/user/remove-dp";
	public static final String REMOVE_ZW_DP=baseUrl+"/user/remove-zw-dp";
	public static final String NOTIFY_CALL=baseUrl+"/notify/call";
	public static final String UPDATE_USER=baseUrl+"/user/update";
	public static final String SET_DETOX=baseUrl+"/user/set-detoxing";
	public static final String POKE=baseUrl+"/notify/ping";
	public static final String SEND_INVITATION=baseUrl+"/friends/send-invite";
	public static final String RESTRICTFEED=baseUrl+"/user/toggle-restricted";
	public static final String EVENT_LOG=baseUrl+"/event/log";
	public static final String UPDATE_FOLLOW=baseUrl+"/zw/follow";
	public static final String UPDATE_UNFOLLOW=baseUrl+"/zw/unfollow";
	public static final String GET_FOLLOWERS=baseUrl+"/zw/get-followers";
	public static final String GET_FOLLOWING=baseUrl+"/zw/get-following";
	public static final String BLOCK_ZW_USER=baseUrl+"/feed/report-user";
	public static final String POLL_REPORT=baseUrl+"/feed/report-poll";
	public static final String POLL_UPLOAD_PATH = baseUrl + "/poll/media/upload";
	public static final String DOC_ZW_UPLOAD_PATH = baseUrl + "/zw-media/user";
	public static final String POST_UPLOAD_PATH = baseUrl + "/stories/upload";
	public static final String GET_MY_POLLS = baseUrl + "/poll/my-polls";
	public static final String GET_FRIENDS_POLLS = baseUrl + "/poll/friends-polls";
	public static final String GET_ZWPOLL_BY_ID = baseUrl + "/poll/get-zw?";
	public static final String GET_TRENDS = baseUrl + "/feed/get-trends";
	public static final String GET_ZW_FEEDS = baseUrl + "/feed/get-zw-feeds";
	public static final String GET_ZW_FEEDS_SEARCH = baseUrl + "/search/feed";
	public static final String GET_ZW_OWNER_FEEDS = baseUrl + "/feed/get-zw-feeds-owner?";
	public static final String DELETE_POLL = baseUrl + "/poll/delete";
	public static final String CREATE_NEW_POLL = baseUrl + "/poll/save";
	public static final String GET_ZW_COMMENTS = baseUrl + "/comment/zw-list";
	public static final String GET_LIKES = baseUrl + "/meta/get-all-likes";
	public static final String GET_ZW_LIKES = baseUrl + "/feed/get-likes";
	public static final String COMMENT_LIKE = baseUrl + "/meta/add-comment-like";
	public static final String POST_LIKE = baseUrl + "/meta/add-post-like";
	public static final String GET_LIKESLIST_ONCOMMENT = baseUrl + "/meta/comment/get-likes";
	public static final String GET_COMMENTS = baseUrl + "/comment/list";
	public static final String POST_COMMENT = baseUrl + "/comment/post";
	public static final String POST_COMMENT_GIF = baseUrl + "/comment/giff/upload";
	public static final String GET_FORTUNE_COOKIES = baseUrl + "/meta/cookies/get-all";
	public static final String DELETE_COMMENT = baseUrl + "/comment/remove";
	public static final String UPLOAD_FEEDBACK = baseUrl + "/feedback/media/upload";
	public static final String POST_NOTIFY_TAG = baseUrl + "/notify/tagged";
	public static final String SHARE_ZW_FEED = baseUrl + "/meta/zw-extern/";
	public static final String ACCEPT_CANCEL_INVITATION = baseUrl + "/friends/update-invite";
	public static final String GET_ZLEN_CONTACTS = baseUrl + "/user/get-zlen-matches";
	public static final String SEND_CONTACT_INVITATION = baseUrl + "/friends/send-invite-contacts";
	public static final String GET_FOLLOW_COUNT = baseUrl + "/feed/get-follow-counts";
	public static final String TOGGLE_PIN = baseUrl + "/feed/toggle-pin";
	public static final String GET_TAB_NOTIFICATION = baseUrl + "/notify/get-tab-notifications";

	/**
	 * Runs one request synchronously on the calling thread and returns the raw response, whose
	 * body callers read with EntityUtils. The token is read fresh from the "data" preferences on
	 * every call, so a token stored after login is used by the next request; with none stored, the
	 * header is sent with an empty value. Exceptions from socket factory setup or the request
	 * propagate, and each caller here catches them and returns null, false or "" instead.
	 */
	public static HttpResponse executeAPICall(HttpUriRequest request,Context context) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		SharedPreferences preferences  = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String authToken= preferences.getString("authToken", "");
		// setHeader replaces any authToken header already on the request rather than adding a
		// second one.
		request.setHeader("authToken",authToken);
		ApplicationContext.logApp(TAG, "executeAPICall(), request.getURI()- "+request.getURI());
		// Replaces the process-wide default factory for HttpsURLConnection with a new one on every
		// call. The two upload methods set the same default before they start their uploads.
		HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory(context));
		BasicHttpParams params = new BasicHttpParams();

		// 2000 ms to connect and 2000 ms at most between reads, so that a caller waiting on the
		// main thread, as voteThePollOption's do, is not held by a server that stops answering.
		int timeoutConnection = 2000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutConnection);

		// A new client is built for each call, so no connections or cookies carry over between
		// requests.
		org.apache.http.impl.client.DefaultHttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient(params);
		return httpclient.execute(request);
	}

	/**
	 * Builds a TLS SSLContext whose only trust manager is a ZlenTrustManager; the null key-manager
	 * and random-source arguments make init use the platform defaults. A new context and factory
	 * are created on each call.
	 */
	public static SSLSocketFactory getSocketFactory(final Context context) throws CertificateException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException {

		TrustManager[] wrapped = new TrustManager[] { new ZlenTrustManager() };

		final SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, wrapped, null);
		SSLSocketFactory sf = sslContext.getSocketFactory();
		return sf;
	}

	/**
	 * Posts the mobile number and one-time code as JSON to AUTHENTICATE and returns the response
	 * body. The request runs in an AsyncTask, but get() blocks the caller until it ends, so the
	 * method is synchronous in effect. A failed request makes the task return null, while an
	 * interruption or failure of get() itself gives "".
	 */
	public static String authenticate(Context activity,String userMobileNo,String otp) {
		JSONObject root = new JSONObject();
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// root belongs to the enclosing method and is filled here inside the task.
					// These two puts are the only values it ever holds.
					root.put("userMobile",userMobileNo);
					root.put("otp",otp);
					String jsonSocket = root.toString(1);
					HttpPost request = new HttpPost(AUTHENTICATE);
					StringEntity stringEntity = new StringEntity(jsonSocket);
					request.setEntity(stringEntity);
					request.setHeader("Content-type", "application/json");
					HttpResponse responseSocket = executeAPICall(request,activity);
					ApplicationContext.logApp(TAG, "authenticate() URL- " + AUTHENTICATE);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception ae) {
					ApplicationContext.logAppE(TAG, "BLOCK-> " + ae.getMessage());
				}
				return result;
			}

			// Only logs the body. The caller takes its value from get(), not from this callback,
			// and does not wait for it to run.
			protected void onPostExecute(String result) {
				ApplicationContext.logApp(TAG, "autheticate result- " + result);
				super.onPostExecute(result);
			}
		};
		String result;
		try {
			result = asyncTask.execute().get();
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "authenticate() ERROR "+e.getMessage());
			result = "";
		}
		return result;
	}


    /** The profile object of a "data" value: the object itself, or an array's first element. */
    private static JSONObject profileObject(String data) throws JSONException {
        // nextValue gives a JSONObject for "{...}" and a JSONArray for "[...]". Any other value,
        // such as a plain string, fails the cast with ClassCastException, and an empty array makes
        // getJSONObject(0) throw JSONException; both callers catch these.
        Object parsed = new JSONTokener(data).nextValue();
        return parsed instanceof JSONArray ? ((JSONArray) parsed).getJSONObject(0) : (JSONObject) parsed;
    }

    /**
     * Shows a modal message with a single OK button, and isFinishActivity decides whether OK also
     * finishes the activity. If building or showing the dialog throws, the catch dismisses it and
     * still finishes the activity when asked, so the caller ends in the same state as after
     * pressing OK.
     */
    public static void showDialog(Activity activity, String msg,boolean isFinishActivity) {
		Dialog dialog = new Dialog(activity);
		try {

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is not cancelable, so the back key and taps outside do nothing; OK is the
			// only way to close it.
			dialog.setCancelable(false);
			// A transparent window background lets the background of the activity_alert_dialog
			// layout show instead of the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.activity_alert_dialog);
			TextView text = dialog.findViewById(R.id.textViewMessage);
			text.setText(msg);
			Button dialogButton = dialog.findViewById(R.id.buttonOk);
			dialogButton.setOnClickListener(view -> {
				dialog.dismiss();
				if(isFinishActivity)
				activity.finish();
			});
			dialog.show();
		}catch (Exception e){
			dialog.dismiss();
			if(isFinishActivity)
				activity.finish();
			ApplicationContext.logAppE(TAG, "showDialog(),  ERROR- "+e.getMessage());
		}

	}
	/**
	 * Returns a value in 10000..29999: nextInt(20000) yields 0..19999 and 10000 is added, so a
	 * draw of 5 gives 10005. The generator is reseeded from the clock on every call, so calls made
	 * within the same millisecond return the same value.
	 */
	public static int genRandom(){
		Random r = new Random( System.currentTimeMillis() );
		int id=r.nextInt(20000) + 10000;
		return id;
	}

	/**
	 * Parses the text with the legacy Date(String) constructor, which follows the rules of
	 * Date.parse and throws IllegalArgumentException on text it cannot read. It then formats the
	 * date as two-digit day, two-digit month and four-digit year, separated by slashes, in the
	 * default time zone. A null argument throws as well.
	 */
	public static String dateConversion(String date){
		String newDateStr;
		Date parsed = new Date(date);

		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		newDateStr= format.format(parsed);

		return newDateStr;
	}

	/**
	 * Returns str with ch inserted before index position: "abc", 'X', 1 gives "aXbc". position may
	 * range from 0, which prepends, to str.length(), which appends. Any other value makes getChars
	 * throw StringIndexOutOfBoundsException, and a null str throws NullPointerException.
	 */
	public static String addChar(String str, char ch, int position) {
		int len = str.length();
		char[] updatedArr = new char[len + 1];
		str.getChars(0, position, updatedArr, 0);
		updatedArr[position] = ch;
		str.getChars(position, len, updatedArr, position + 1);
		return new String(updatedArr);
	}

	/**
	 * Asks the server to end the friendship and waits for its answer. Only when the answer reports
	 * success does it delete the local conversation with that number. It returns the "success"
	 * flag, and any failure returns false, including a null body from a failed request, which
	 * makes new JSONObject throw before any local data is touched.
	 */
	public static boolean removeAsFriend(String userId,String friendId,String recipientUserMobile,Context context){
		AsyncTask<Void,Void,String> unfriendUserTask=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result=null;
				try {
					// UNFRIEND_USER has no "?" of its own, so the query starts here. Both ids are
					// inserted as given, with no URL encoding.
					String url=UNFRIEND_USER+"?userId="+userId+"&friendId="+friendId;
					ApplicationContext.logApp(TAG,"removeAsFriend() URL- "+url);

					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception ae) {
					ApplicationContext.logAppE(TAG, "removeAsFriend-> " + ae.getMessage());
				}
				return result;
			}
		};
		try {
			String result = unfriendUserTask.execute().get();
			JSONObject jsonObject=new JSONObject(result);
			ApplicationContext.logApp(TAG,"removeAsFriend() result- "+jsonObject.toString());


			if(jsonObject.getBoolean("success")){


				// Resolves the recipient for the number first. A second external lookup for the
				// same number then feeds the thread search below.
				Recipient recipient=Recipient.external(context,recipientUserMobile);
				if(recipient.getId()!=null){
					Recipient.resolved(recipient.getId());
				}

				Recipient recipient1=Recipient.external(context,recipientUserMobile);
				// The thread lookup and deletion run on the calling thread after the network call.
				// If either throws, the catch returns false even though the server has already
				// removed the friend.
				Long threadId=DatabaseFactory.getThreadDatabase(context).getThreadIdIfExistsFor(recipient1);
				DatabaseFactory.getThreadDatabase(context).deleteConversation(threadId);
				ApplicationContext.logApp(TAG,"removeAsFriend() deleted chat conversations as well");
			}
			return jsonObject.getBoolean("success");
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "removeAsFriend() ERROR- " + e.getMessage());
		}
		return false;
	}

	/**
	 * Casts a vote with a blocking GET. It returns true only when "success" reads "true", after
	 * showing the server's "message" in a long toast. getString turns a JSON boolean true into the
	 * text "true", so both forms pass. The toast needs a thread that can show one, normally the
	 * main thread, and that thread is held for the length of the request.
	 */
	public static boolean voteThePollOption(String pollId,int optionId,Context context){
		AsyncTask<Void,Void,String> votePollTask=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result=null;
				try{
					// VOTE_POLL_OPTION already ends in "?", so pollId "p7" and optionId 2 give
					// ".../poll/vote?pollId=p7&optionId=2".
					String url=VOTE_POLL_OPTION+"pollId="+pollId+"&optionId="+optionId;
					ApplicationContext.logApp(TAG,"voteThePollOption() URL- "+url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				}catch (Exception e){
					ApplicationContext.logAppE(TAG, "voteThePollOption() ERROR- " + e.getMessage());
				}
				return result;
			}
		};
		try {
			String result = votePollTask.execute().get();
			JSONObject jsonObject=new JSONObject(result);
			ApplicationContext.logApp(TAG,"voteThePollOption() result-> "+jsonObject);

			// If "message" is missing, getString throws after success is known. The catch then
			// returns false and no toast appears.
			if(jsonObject.getString("success").equals("true")){
				Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				return true;
			}



		}catch (Exception e){
			ApplicationContext.logAppE(TAG, "voteThePollOption() ERROR- " + e.getMessage());
		}
		return false;
	}

	/**
	 * Sends a call notification for recipientUserId, from MainActivity.userId, without waiting for
	 * it. The method returns as soon as the task starts, so neither success nor failure reaches
	 * the caller, only the log. The JSON body is built on the calling thread, and only the POST
	 * runs in the task.
	 */
	public static void notifyZlenCall(String recipientUserId,boolean isVideo){
		try {
			JSONObject root = new JSONObject();
			ApplicationContext.logApp(TAG, "notifyZlenCall(), recipientUserId- " + recipientUserId + ", isVideo- " + isVideo);
			// putOpt skips a null value instead of storing it, so a null MainActivity.userId or
			// recipientUserId leaves that key out of the body.
			root.putOpt("userId", MainActivity.userId);
			root.putOpt("recipientUserId", recipientUserId);
			// 42 marks a video call, 41 a voice call
			root.putOpt("type", isVideo ? 42 : 41);
			String notifyJson = root.toString(1);
			ApplicationContext.logApp(TAG, "notifyZlenCall() notifyJson- " + notifyJson);
			AsyncTask<Void, Void, String> notifyCallTask = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						HttpPost request = new HttpPost(NOTIFY_CALL);
						StringEntity stringEntity = new StringEntity(notifyJson, "UTF-8");
						request.setEntity(stringEntity);
						request.setHeader("Content-type", "application/json");
						// The method takes no Context, so the request uses the application context
						// kept by the WebRTC ContextUtils. If that context has not been set,
						// executeAPICall fails and the error is only logged.
						HttpResponse responseSocket = executeAPICall(request, ContextUtils.getApplicationContext());
						ApplicationContext.logApp(TAG, "notifyZlenCall URL- " + NOTIFY_CALL);
						ApplicationContext.logApp(TAG, "notifyZlenCall() root- " + root.toString());
						result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
					} catch (Exception e) {
						ApplicationContext.logAppE(TAG, "notifyZlenCall() NOTIFY_SEND_MESSAGE-> " + e.getMessage());
					}
					return result;
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					ApplicationContext.logApp(TAG, "notifyZlenCall result- " + result);
				}
			};
			notifyCallTask.execute();
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "notifyZlenCall-> " + e.getMessage());
		}
	}

	/**
	 * Builds the friend list from the JSON cached under "MyFriendList" in the "data" preferences,
	 * without any network call. Each element of the cached "data" array becomes one
	 * FriendRequestResult. A missing required key stops the loop, and the friends parsed before it
	 * are still returned. An absent or empty cache makes the first parse throw, so the method
	 * returns an empty list.
	 */
	public static List<FriendRequestResult> getFriendsListForBackGround(Context context){
		List<FriendRequestResult> friendList = new ArrayList<>();
		try {
			SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			String friendListJson = preferences.getString("MyFriendList", "");
			JSONArray friends = new JSONObject(friendListJson).getJSONArray("data");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject friend = friends.getJSONObject(i);
				String profileImagePath = friend.getString("userProfileImagePath");
				String thumbnailUrl = friend.getString("thumbnailUrl");
				// getString returns the text "null" for a JSON null, so a null thumbnailUrl falls
				// back to the full profile image path.
				String thumbnail = (thumbnailUrl != null && !thumbnailUrl.equals("null")) ? thumbnailUrl : profileImagePath;
				String displayName = friend.getString("displayName");
				String userName = friend.getString("userName");
				String friendUserId = friend.getString("userId");
				String userMobile = friend.getString("userMobile");
				String statusMessage = friend.getString("statusMessage");
				boolean isBlockedByMe = friend.getBoolean("isBlockedByMe");
				// isRestricted and amRestrictedBy are optional and default to false; every other
				// key read in this loop is required.
				boolean isRestricted = friend.has("isRestricted") ? friend.getBoolean("isRestricted") : false;
				boolean amRestrictedBy = friend.has("amRestrictedBy") ? friend.getBoolean("amRestrictedBy") : false;
				boolean amIBlocked = friend.getBoolean("amIBlocked");
				friendList.add(new FriendRequestResult(friendUserId, "", "friendUserId", profileImagePath, displayName, userName,
						userMobile, statusMessage, isBlockedByMe, isRestricted, amRestrictedBy, amIBlocked, thumbnail));
			}
			// Fills the shared MainActivity.myFriendLists only when it is empty, so a list already
			// loaded elsewhere is never replaced by this cached copy. A parse error jumps past
			// this step, leaving the shared list untouched.
			if (MainActivity.myFriendLists.size() <= 0) {
				MainActivity.myFriendLists = new ArrayList<>();
				MainActivity.myFriendLists.addAll(friendList);
			}
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "getFriendsListForBackGround() ERROR- " + e.getMessage());
		}
		return friendList;
	}

	/**
	 * Fetches the profile for a phone number with a blocking GET and copies its fields into the
	 * "data" preferences. It returns true in every case. If the request fails, or the profile
	 * lacks any of the twelve fields read below, nothing from it is stored and the catch sets the
	 * chat, post, friends and updates flags to true instead.
	 */
	public static boolean getProfileDataByPhoneNo(Context context,String userMobile){
		String profileJson = null;
		try {
			AsyncTask<Void, Void, String> profileTask = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						// Only "+" and space are percent-encoded, so "+1 555" becomes
						// "%2B1%20555"; other reserved characters are sent as they are. A null
						// userMobile throws here, and the task returns null.
						String url = GET_PROFILE + "?phoneNo=" + userMobile.replace("+", "%2B").replace(" ", "%20");
						ApplicationContext.logApp(TAG, "getProfileDataByPhoneNo(), url-->" + url);
						HttpGet request = new HttpGet(url);
						HttpResponse responseSocket = executeAPICall(request, context);
						result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
					} catch (Exception e) {
						ApplicationContext.logAppE("getProfileDataByPhoneNo() ", e.getMessage());
					}
					return result;
				}
			};
			profileJson = profileTask.execute().get();
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "getProfileDataByPhoneNo() ERROR- " + e.getMessage());
		}
		try {
			// When "data" is an array, its first element is read as the profile object. For
			// example, [{"userId":"u1"}] gives {"userId":"u1"}.
			String data = new JSONObject(profileJson).getString("data");
			JSONObject jsonData = profileObject(data);
			String userId = jsonData.getString("userId");
			String userName = jsonData.getString("userName");
			String displayName = jsonData.getString("displayName");
			String statusMessage = jsonData.getString("statusMessage");
			String mobile = jsonData.getString("userMobile");
			String imagePath = jsonData.getString("userProfileImagePath");
			String zlenCode = jsonData.getString("zlenCode");
			String qrCodePath = jsonData.getString("qrcodePath");
			String zwName = jsonData.getString("zwName");
			String zwDp = jsonData.getString("zwDp");
			String zwThumbnail = jsonData.getString("zwThumbnail");
			String zwBio = jsonData.getString("zwBio");
			ApplicationContext.logApp(TAG, "getProfileDataByPhoneNo() onPostExecute(), userID-> " + userId);
			// Every field is read before the editor opens, so one missing key stops all the writes
			// below.
			SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			editor.putString("userId", userId);
			editor.putString("userMobile", mobile);
			editor.putString("userName", userName);
			editor.putString("displayName", displayName);
			editor.putString("statusMessage", statusMessage);
			editor.putString("imagepath", imagePath);
			editor.putString("zlenCode", zlenCode);
			editor.putString("qrCodePath", qrCodePath);
			editor.putString("zwName", zwName);
			editor.putString("zwDp", zwDp);
			editor.putString("zwThumbnail", zwThumbnail);
			editor.putString("zwBio", zwBio);
			// isProfileAlreadyExists is written only for a non-empty userId and is never cleared
			// here, so an earlier "TRUE" stays in place.
			if (!TextUtils.isEmpty(userId)) {
				editor.putString("isProfileAlreadyExists", "TRUE");
			}
			editor.commit();
		} catch (Exception e) {
			SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			editor.putBoolean("chat", true);
			editor.putBoolean("post", true);
			editor.putBoolean("friends", true);
			editor.putBoolean("updates", true);
			editor.commit();
			ApplicationContext.logAppE(TAG, "onPostExecute() getProfileDataByPhoneNo() ERROR- " + e.getMessage());
		}
		return true;
	}

	/**
	 * Fetches the user's notification settings with a blocking GET and, when "success" reads
	 * "true", stores only the "chat" flag. The caller receives the body as text: null when the
	 * request failed, "" when get() itself failed, and the body otherwise, even if parsing it
	 * failed.
	 */
	public static String getUserNotificationSetting(Context context,String userId){
		SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		String result = "";
		AsyncTask<Void, Void, String> settingTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				try {
					String url = GET_NOTIFICATION_SETTING + "userId=" + userId;
					ApplicationContext.logApp(TAG, "getUserNotificationSetting() " + url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request, context);
					response = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG, "getUserNotificationSetting() ERROR- " + e.getMessage());
				}
				return response;
			}
		};
		try {
			result = settingTask.execute().get();
			ApplicationContext.logApp(TAG, "getUserNotificationSetting() response- " + result);
			JSONObject jsonObject = new JSONObject(result);
			// "data" is read before the success check, so a reply without a "data" object stores
			// nothing, even when success is true.
			JSONObject data = jsonObject.getJSONObject("data");
			if (jsonObject.getString("success").equals("true")) {
				editor.putBoolean("chat", data.getBoolean("chat"));
				editor.commit();
			}
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "getUserNotificationSetting() ERROR " + e.getMessage());
		}
		return result;
	}

	/**
	 * Sends a ZW profile update through updateProfileUpdate without waiting for it. A null zwName
	 * or zwBio leaves that field out. The stored zwDp and zwThumbnail are added only when the
	 * stored zwDp is longer than five characters, so "a.jpg" is left out and "ab.jpg" is sent.
	 * updateZWProfileImageUpload calls this with both texts null, so only the user id and the new
	 * image names go out.
	 */
	public static void updateZWProfile(Context context,String userId,String zwName,String zwBio){
		SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("userId", userId);
			if (zwName != null)
				jsonData.put("zwName", zwName);
			if (zwBio != null)
				jsonData.put("zwBio", zwBio);
			String zwImageName = preferences.getString("zwDp", "");
			if (zwImageName != null) {
				if (zwImageName.length() > 5) {
					jsonData.put("zwDp", zwImageName);
					jsonData.put("zwThumbnail", preferences.getString("zwThumbnail", ""));
				}
			}
			String postDataParams = jsonData.toString(1);
			updateProfileUpdate(postDataParams, context);
		}catch (Exception e){ApplicationContext.logAppE(TAG,"excuteUpdateDisplayNameStatus() Exception-> "+e.getMessage());}
	}
	/**
	 * Sends userId plus only the fields that differ from the copies stored in preferences. With
	 * "displayName" stored as "Ann" and displayName "Ann", that key is omitted, while a changed
	 * userName is included. A null argument never equals the stored text, but putting null removes
	 * the key, so it is omitted as well. The request goes through updateProfileUpdate, which
	 * stores whatever the server echoes back.
	 */
	public static void excuteUpdateDisplayNameStatus(Context context,String userId,String displayName,String statusMessage,String userName){
		ApplicationContext.logApp(TAG,"excuteUpdateDisplayNameStatus(), userId- "+userId);
		SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String displayName1 = preferences.getString("displayName", "");
		String status1 = preferences.getString("statusMessage", "");
		String userName1 = preferences.getString("userName", "");

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("userId", userId);
		if(!displayName1.equals(displayName))
			jsonData.put("displayName", displayName);
		if(!status1.equals(statusMessage))
			jsonData.put("statusMessage", statusMessage);
		if(!userName1.equals(userName)) {
			jsonData.put("userName", userName);
		}




		String postDataParams = jsonData.toString(1);
		updateProfileUpdate(postDataParams,context);
		}catch (Exception e){ApplicationContext.logAppE(TAG,"excuteUpdateDisplayNameStatus() Exception-> "+e.getMessage());}
	}

	/**
	 * Posts the JSON to UPDATE_USER in the background and returns at once. When the reply arrives,
	 * onPostExecute on the main thread copies the server's profile values into the "data"
	 * preferences, so stored values change some time after this method has returned.
	 */
	public static void updateProfileUpdate(String json,Context context) {
		AsyncTask<Void, Void, String> updateUserTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try{
					HttpPost request = new HttpPost(UPDATE_USER);
					StringEntity stringEntity = new StringEntity(json, "UTF-8");
					request.setEntity(stringEntity);
					request.setHeader("Content-type", "application/json");
					HttpResponse responseSocket = executeAPICall(request, context);
					ApplicationContext.logApp(TAG, "updateProfileUpdate() json-> " + json);
					ApplicationContext.logApp(TAG, "updateProfileUpdate() URL-> " + UPDATE_USER);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				}catch (Exception e){
					ApplicationContext.logAppE(TAG, "updateProfileUpdate() Exception-> "+e.getMessage());
				}
				return result;
			}
			protected void onPostExecute(String result) {
				SharedPreferences preferences1 = context.getSharedPreferences("data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				ApplicationContext.logApp(TAG,"updateProfileUpdate() onPostExecute() result-> "+result);

				try {
					// A null body from a failed request makes this parse throw. The catch logs it,
					// and the commit below then has nothing to write.
					JSONObject data = new JSONObject(result);
					String data1 = data.getString("data");
					// As with the profile fetch, when data is an array its first element is read
					// as a single object.
					JSONObject jsonData = profileObject(data1);
					// All eight values are read before any put, so one missing key, including
					// isDiscoverable, leaves every stored value as it was.
					String newDisplayName = jsonData.getString("displayName");
					String newStatusMessage = jsonData.getString("statusMessage");
					String newUsername = jsonData.getString("userName");
					String newZwDp = jsonData.getString("zwDp");
					String newZwThumbnail = jsonData.getString("zwThumbnail");
					String newZwName = jsonData.getString("zwName");
					String newZwBio = jsonData.getString("zwBio");
					boolean isDiscoverable = jsonData.getBoolean("isDiscoverable");


					editor.putString("displayName", newDisplayName);
					editor.putString("statusMessage", newStatusMessage);
					editor.putString("userName", newUsername);
					editor.putString("zwDp", newZwDp);
					editor.putString("zwThumbnail", newZwThumbnail);
					editor.putString("zwName", newZwName);
					editor.putString("zwBio", newZwBio);
					editor.putBoolean("isDiscoverable", isDiscoverable);

				} catch (Exception je) {
					ApplicationContext.logAppE(TAG, "updateProfileUpdate() Exception-> " + je.getMessage());
				}
				editor.commit();
				editor.apply();
			}
		};updateUserTask.execute();
	}
	/**
	 * Uploads the chosen image and a compressed thumbnail of it to DOC_UPLOAD_PATH through the
	 * background upload service. Path resolution, decoding, thumbnail writing and building the
	 * request all happen on the calling thread. The upload itself runs later, and its delegate
	 * stores the returned paths.
	 */
	public static String excuteProfileImageUpload(Context context, String userId, Uri imageUri) {
		// A one-element array is used so the anonymous delegate can write to it, since captured
		// locals must be effectively final. onCompleted writes "true" only after its parse
		// succeeds, which comes after this method has returned: callers get "false" and only log
		// it.
		String[] returnResponse= new String[]{"false"};
		ApplicationContext.logApp(TAG, "excuteProfileImageUpload() userId- "+userId+",  imageUri- "+imageUri);
		SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String path = FilePath.getPath(context, imageUri);// common convert file path to real path

		String uploadId = UUID.randomUUID().toString();
		Bitmap bitmap;
		// A random double followed by "T.jpeg", for example "0.42T.jpeg". It becomes a full path
		// only once the thumbnail file has been written; if that step fails, the upload is still
		// started with this bare name.
		String thumbnailPath=Math.random()+"T.jpeg";
		String docPath=path;
		try {
			// decodeFile returns null when the file cannot be decoded. The getHeight call below
			// then throws inside the inner try, which skips the thumbnail but still lets the
			// original be uploaded.
			bitmap = BitmapFactory.decodeFile(path);
			try {
				ExifInterface ei = new ExifInterface(path);
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);

				Matrix matrix = new Matrix();
				// An image with either side above 3000 pixels is scaled to a quarter of each side
				// before rotation, with fractions dropped: 4000x3000 becomes 1000x750, while
				// 3000x3000 is kept as it is.
				if(bitmap.getHeight() > 3000 || bitmap.getWidth() > 3000) {
					Double imageHeight=Double.valueOf(bitmap.getHeight()*0.25);
					int compressedHeight=imageHeight.intValue();
					Double imageWidth=Double.valueOf(bitmap.getWidth()*0.25);
					int compressedWidth=imageWidth.intValue();
					bitmap = Bitmap.createScaledBitmap(bitmap,compressedWidth ,compressedHeight, false);
				}

				// EXIF orientation values 6, 3 and 8 mean the picture must be turned 90, 180 and
				// 270 degrees clockwise to appear upright. Any other value, including the
				// UNDEFINED default, leaves the matrix as the identity.
				if (orientation == 6) {
					matrix.postRotate(90);
				} else if (orientation == 3) {
					matrix.postRotate(180);
				} else if (orientation == 8) {
					matrix.postRotate(270);
				}

				// Applies the rotation to the whole bitmap, which swaps width and height for the
				// 90 and 270 degree cases.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				// The thumbnail goes under the app's external Movies directory.
				// getExternalFilesDir returns null when external storage is unavailable, which
				// makes this step throw and leaves no thumbnail.
				File thumbNailsDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
				thumbNailsDir.mkdir();
				File mediaFile = new File(thumbNailsDir, thumbnailPath);
				mediaFile.createNewFile();
				FileOutputStream ostream = new FileOutputStream(mediaFile);
				try {
					// JPEG quality 30 keeps the thumbnail small, and the finally closes the stream
					// even if compress throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, ostream);
				} finally {
					ostream.close();
				}
				thumbnailPath=mediaFile.getAbsolutePath();
				ApplicationContext.logApp(TAG,"excuteProfileImageUpload(), thumbnail compression DONE- "+thumbnailPath);
			}catch (Exception e){
				ApplicationContext.logAppE(TAG,"excuteProfileImageUpload(), thumbnail ERROR- "+e.getMessage());
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory(context));
			// The multipart parts are the original file as "file" and the thumbnail as
			// "thumbnail", plus a userID form field and the same authToken header that
			// executeAPICall sends.
			MultipartUploadRequest multpartUpload = new MultipartUploadRequest(context, uploadId, DOC_UPLOAD_PATH)
					.addFileToUpload(docPath, "file")
					.addFileToUpload(thumbnailPath, "thumbnail")         //Adding file
					.addParameter("userID",userId)
					.addHeader("authToken", preferences.getString("authToken", ""));

			// The upload service retries a failed upload up to five times.
			multpartUpload = multpartUpload.setMaxRetries(5);
			multpartUpload.setDelegate(new UploadStatusDelegate() {
				@Override
				public void onProgress(Context context, UploadInfo uploadInfo) {
					//Invoke when upload progress changes.
				}

				@Override
				public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
					ApplicationContext.logAppE(TAG, "excuteProfileImageUpload() onError()- "+exception.getMessage());

				}

				@Override
				public void onCompleted(Context context1, UploadInfo uploadInfo, ServerResponse serverResponse) {
					ApplicationContext.logApp(TAG, "excuteProfileImageUpload() result-> "+serverResponse.getBodyAsString());
					try {
						// Expects "data" to be an array whose element 0 holds the uploaded image's
						// "imagepath" and element 1 the thumbnail's. Fewer elements or a missing
						// key throws, and nothing is stored.
						JSONObject data = new JSONObject(serverResponse.getBodyAsString());
						JSONArray jsonArray = data.getJSONArray("data");

						JSONObject jsonData1=jsonArray.getJSONObject(0);
						String path1 = jsonData1.getString("imagepath");
						JSONObject jsonThumbnail = jsonArray.getJSONObject(1);
						String path2=jsonThumbnail.getString("imagepath");

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("imagepath",path1);
						editor.putString("thumbnailPath",path2);
						editor.commit();
						returnResponse[0] = "true";
					} catch (Exception e) {
						ApplicationContext.logAppE(TAG, "excuteProfileImageUpload()  ERROR- " + e.getMessage());
					}
				}

				@Override
				public void onCancelled(Context context, UploadInfo uploadInfo) {
					ApplicationContext.logAppE(TAG, "excuteProfileImageUpload()  onCancelled()");

				}
			});

			multpartUpload.startUpload();
		}catch (Exception e){
			ApplicationContext.logAppE(TAG, "excuteProfileImageUpload()  Exception() ERROR- "+e.getMessage());
		}
		return returnResponse[0];
	}

	/**
	 * Follows the same flow as excuteProfileImageUpload for the ZW picture, with the same
	 * thumbnail steps. It uploads to DOC_ZW_UPLOAD_PATH as parts "zwDp" and "zwThumbnail", and on
	 * completion stores the two names from the reply and pushes them to the profile. It returns
	 * "false" for the same reason as the profile upload.
	 */
	public static String updateZWProfileImageUpload(Context context, String userId, Uri imageUri) {
		String[] returnResponse= new String[]{"false"};
		ApplicationContext.logApp(TAG, "updateZWProfileImageUpload() userId- "+userId+",  imageUri- "+imageUri);
		SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String path = FilePath.getPath(context, imageUri);// common convert file path to real path

		String uploadId = UUID.randomUUID().toString();
		Bitmap bitmap;
		String thumbnailPath=Math.random()+"T.jpeg";
		String docPath=path;
		try {
			bitmap = BitmapFactory.decodeFile(path);
			try {
				ExifInterface ei = new ExifInterface(path);
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);

				Matrix matrix = new Matrix();
				if(bitmap.getHeight() > 3000 || bitmap.getWidth() > 3000) {
					Double imageHeight=Double.valueOf(bitmap.getHeight()*0.25);
					int compressedHeight=imageHeight.intValue();
					Double imageWidth=Double.valueOf(bitmap.getWidth()*0.25);
					int compressedWidth=imageWidth.intValue();
					bitmap = Bitmap.createScaledBitmap(bitmap,compressedWidth ,compressedHeight, false);
				}

				if (orientation == 6) {
					matrix.postRotate(90);
				} else if (orientation == 3) {
					matrix.postRotate(180);
				} else if (orientation == 8) {
					matrix.postRotate(270);
				}

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				File thumbNailsDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
				thumbNailsDir.mkdir();
				File mediaFile = new File(thumbNailsDir, thumbnailPath);
				mediaFile.createNewFile();
				FileOutputStream ostream = new FileOutputStream(mediaFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, ostream);
				} finally {
					ostream.close();
				}
				thumbnailPath=mediaFile.getAbsolutePath();
				ApplicationContext.logApp(TAG,"updateZWProfileImageUpload(), thumbnail compression DONE- "+thumbnailPath);
			}catch (Exception e){
				ApplicationContext.logAppE(TAG,"updateZWProfileImageUpload(), thumbnail ERROR- "+e.getMessage());
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory(context));
			MultipartUploadRequest multpartUpload = new MultipartUploadRequest(context, uploadId, DOC_ZW_UPLOAD_PATH)
					.addFileToUpload(docPath, "zwDp")
					.addFileToUpload(thumbnailPath, "zwThumbnail")         //Adding file
					.addParameter("userID",userId)
					.addHeader("authToken", preferences.getString("authToken", ""));

			multpartUpload = multpartUpload.setMaxRetries(5);
			multpartUpload.setDelegate(new UploadStatusDelegate() {
				@Override
				public void onProgress(Context context, UploadInfo uploadInfo) {
					//Invoke when upload progress changes.
				}

				@Override
				public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
					ApplicationContext.logAppE(TAG, "updateZWProfileImageUpload() onError()- "+exception.getMessage());

				}

				@Override
				public void onCompleted(Context context1, UploadInfo uploadInfo, ServerResponse serverResponse) {
					ApplicationContext.logApp(TAG, "updateZWProfileImageUpload() result-> "+serverResponse.getBodyAsString());
					try {
						JSONObject data = new JSONObject(serverResponse.getBodyAsString());
						// Unlike the profile upload, "data" here must be a single object holding
						// zwDp and zwThumbnail.
						data = data.getJSONObject("data");


						String zwDp1 = data.getString("zwDp");

						String zwDp2=data.getString("zwThumbnail");

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("zwDp",zwDp1);
						editor.putString("zwThumbnail",zwDp2);
						// The new names are committed before updateZWProfile runs, because that
						// method reads zwDp and zwThumbnail back from preferences. Calling it
						// first would send the old names.
						editor.commit();
						updateZWProfile(context1,MainActivity.userId,null,null);
						// The static fields on ZWActivity are set as well, so code reading
						// ZWActivity.zwDp and zwThumbnail sees the new names.
						ZWActivity.zwThumbnail=zwDp2;
						ZWActivity.zwDp=zwDp1;
						returnResponse[0] = "true";
					} catch (Exception e) {
						ApplicationContext.logAppE(TAG, "updateZWProfileImageUpload()  ERROR- " + e.getMessage());
					}
				}

				@Override
				public void onCancelled(Context context, UploadInfo uploadInfo) {
					ApplicationContext.logAppE(TAG, "updateZWProfileImageUpload()  onCancelled()");

				}
			});

			multpartUpload.startUpload();
		}catch (Exception e){
			ApplicationContext.logAppE(TAG, "updateZWProfileImageUpload()  Exception() ERROR- "+e.getMessage());
		}
		return returnResponse[0];
	}

	/**
	 * Sends the block request for the friend whose stored number matches mobileNo and waits for
	 * the reply. It returns the reply's "success" flag, or false on any failure. The friend lookup
	 * runs inside the background task, over the shared MainActivity.myFriendLists.
	 */
	public static boolean blockUnblockUser(Context activity,String mobileNo){
		ApplicationContext.logApp(TAG,"blockUnblockUser(), mobileNo- "+mobileNo);
		AsyncTask<Void,Void,String> blockUserTask=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result=null;
				try {
					String friendUserId="";
					if(MainActivity.myFriendLists.size()>0){
						for(FriendRequestResult friends:MainActivity.myFriendLists){
							// A friend matches when its number with spaces removed is a substring
							// of mobileNo, so a stored "+1 555 0100" matches "+15550100". A stored
							// empty number matches any mobileNo. The first match wins; with no
							// match friendId stays "" and the request is still sent.
							if(mobileNo.contains(friends.getPhoneNumber().replaceAll(" ", ""))){
								friendUserId=friends.getUserId();
								ApplicationContext.logApp(TAG,"blockUnblockUser(), BEFORE EXECECUTION- "+friendUserId);
								ApplicationContext.logApp(TAG,"blockUnblockUser(), FRIEND- "+friends.getDisplayName()+", isBlocked- "+friends.isBlocked());
								break;
							}
						}
					}
					SharedPreferences preferences=activity.getSharedPreferences("data",Context.MODE_PRIVATE);
					String userId=preferences.getString("userId","");
					String url = BLOCK_USER+"?userId="+userId+"&friendId="+friendUserId;
					HttpGet httpGet = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(httpGet,activity);
					ApplicationContext.logApp(TAG,"blockUnblockUser() URL- "+url);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception ae) {
					ApplicationContext.logAppE(TAG, "blockUnblockUser-> " + ae.getMessage());
				}
				return result;
			}
		};
		try {
			String result = blockUserTask.execute().get();
			JSONObject jsonObject=new JSONObject(result);
			ApplicationContext.logApp(TAG,"blockUnblockUser() result- "+jsonObject.toString());

			return jsonObject.getBoolean("success");
		} catch (Exception e) {
			ApplicationContext.logAppE(TAG, "blockUnblockUser() ERROR- " + e.getMessage());
		}
		return false;
	}

	/**
	 * Sends the undo-vote GET, waits for it, and returns true with a fixed toast when "success"
	 * reads "true". The URL is built on the calling thread, in the same pollId/optionId form as
	 * voteThePollOption.
	 */
	public static boolean undoVote(String pollId,int optionId,Context context){
		String undo_vote_url=UNDO_VOTE+"pollId="+pollId+"&optionId="+optionId;
		ApplicationContext.logApp(TAG,"undoVote() - undoVoteUrl "+undo_vote_url);
		AsyncTask<Void,Void,String> voteTask=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Starts as "" rather than null, so a failed request reaches new JSONObject("")
				// below, which throws and makes the method return false.
				String result = "";
				try {
					HttpGet request = new HttpGet(undo_vote_url);
					HttpResponse responseSocket = executeAPICall(request,context);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception ae) {
					ApplicationContext.logAppE(TAG, "undoVote() EXCEPTION-> " + ae.getMessage());
				}
				return result;
			}
		};
		try {
			String result = voteTask.execute().get();
			JSONObject jsonObject1 =new JSONObject(result);
			ApplicationContext.logApp(TAG,"undoVote() result- "+jsonObject1.toString());
			if(jsonObject1.getString("success").equals("true")){
				Toast.makeText(context, "Vote Reversed successfully", Toast.LENGTH_LONG).show();
				return true;
			}

		}catch (Exception e){
			ApplicationContext.logAppE(TAG, "undoVote() ERROR- " + e.getMessage());
		}
		return false;
	}

	/**
	 * Reports whether any ZW story posted by the current user, or any ZW poll, has an id in the
	 * "RED_DOT_IDS_ARRAY" set kept in preferences. The URL is passed to execute(). onPostExecute
	 * parses the stories and polls from the reply and gives the result to the callback.
	 */
	public static class CheckNotificationAsyncTask extends AsyncTask<String, Void, String>{

		protected ICheckNotificationPostAction callback;
		protected Context context;
		ArrayList<String> redDotArrayList=new ArrayList<>();
		/**
		 * Starts false and only ever becomes true, so a single match anywhere yields true.
		 */
		boolean isNewPost=false;

		public CheckNotificationAsyncTask(Context context, ICheckNotificationPostAction callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			// Without a URL, the literal "Invalid URL" is returned; onPostExecute cannot parse it
			// and only logs. A failed request returns null, which skips both the parse and the
			// callback.
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"CheckNewNotiFication url- "+url);

				try {
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"checkNewNotificationZwPost() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			SharedPreferences preferences=context.getSharedPreferences("data",Context.MODE_PRIVATE);
			// The stored set is read on the main thread on every run. With no set stored, the list
			// stays empty and nothing can match.
			Set<String> redDotSet=preferences.getStringSet("RED_DOT_IDS_ARRAY",null);
			if(redDotSet!=null){
				ArrayList<String> tempRedDotArray=new ArrayList<String>(redDotSet);
				redDotArrayList=tempRedDotArray;
			}
			if(json!=null&& !json.equals("null")) {
				try {
					JSONObject result=new JSONObject(json);
					JSONArray stories=result.getJSONArray("stories");
					for(int i=0;i<stories.length();i++) {
						JSONObject story=stories.getJSONObject(i);
						String feedType=story.getString("feedType");
						// Only image, video and announcement stories count. Of those, a story sets
						// the flag only if it is flagged zlenWorld, was posted by
						// MainActivity.userId and has a postId in the red-dot list. A missing
						// zlenWorld key counts as false.
						if(feedType.equals("image")||feedType.equals("video")||feedType.equals("announcement")){
							boolean isZlenWorld = false;
							if(story.has("zlenWorld"))
								isZlenWorld=story.getBoolean("zlenWorld");
						if(isZlenWorld) {
							String userId=story.getString("userId");
							if(userId.equals(MainActivity.userId))
							if (redDotArrayList.contains(story.getString("postId"))) {
								isNewPost=true;

							}
						}
						}
					}
					// A poll counts when isZlenWorld is true and its "id" is in the list; unlike
					// stories, no owner or type check is made. The callback runs only after both
					// arrays parse, so a reply without "stories" or "polls" never reaches it.
					try {
						JSONArray polls=result.getJSONArray("polls");
						for(int i=0;i<polls.length();i++) {
							JSONObject poll=polls.getJSONObject(i);
							boolean isZlen=false;
							if(poll.has("isZlenWorld"))
							 isZlen=poll.getBoolean("isZlenWorld");
							if(isZlen)
								if (redDotArrayList.contains(poll.getString("id")))
								{
									isNewPost = true;
								}
						}
						callback.doCheckNotificationPostAction(isNewPost);
					}catch (Exception e){ApplicationContext.logAppE(TAG,"checkNewNotificationZwPost() POLL - "+e.getMessage());}
				}catch (Exception e){
					ApplicationContext.logAppE(TAG,"checkNewNotificationZwPost PARSE ERROR- "+e.getMessage());
				}
			}
		}
	}
	/**
	 * Implemented by the caller; it receives the red-dot result on the main thread, once per task.
	 */
	public interface ICheckNotificationPostAction {
		public void doCheckNotificationPostAction(boolean isNewPost);
	}

	/**
	 * Fetches the URL given to execute() and passes the raw body to IGetProfileData on the main
	 * thread. The callback receives the body, null after a failed request, or "Invalid URL" when
	 * execute() had no argument, so it must handle all three. The URL must already carry its full
	 * query.
	 */
	public static class GetProfileDataAsyncTask extends AsyncTask<String, Void, String>{
		protected IGetProfileData callback;
		protected Context context;

		public GetProfileDataAsyncTask(Context context, IGetProfileData callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"GetProfileDataAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"GetProfileDataAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"GetProfileDataAsyncTask() APIresult- "+json);
				// The callback is called without a null check, so the constructor must always
				// receive one.
				callback.profileData(json);
		}
	}
	public interface IGetProfileData {
		public void profileData(String json);
	}


	/**
	 * Uses the same GET-and-forward flow as GetProfileDataAsyncTask, with the body going to
	 * IFollowerFollowingCount. Its log lines carry the GetProfileDataAsyncTask label, so its
	 * entries appear under that name.
	 */
	public static class GetFollowerFollowingCountAsyncTask extends AsyncTask<String, Void, String>{
		protected IFollowerFollowingCount callback;
		protected Context context;

		public GetFollowerFollowingCountAsyncTask(Context context, IFollowerFollowingCount callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"GetProfileDataAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"GetProfileDataAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"GetProfileDataAsyncTask() APIresult- "+json);
			callback.followerFollowingCount(json);
		}
	}
	public interface IFollowerFollowingCount {
		public void followerFollowingCount(String json);
	}

	/**
	 * Another GET-and-forward task, whose body goes to IPinPost. The caller builds the whole
	 * request into the URL, since nothing else is sent.
	 */
	public static class PinPostAsyncTask extends AsyncTask<String, Void, String>{
		protected IPinPost callback;
		protected Context context;

		public PinPostAsyncTask(Context context, IPinPost callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"PinPostAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"PinPostAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"PinPostAsyncTask() APIresult- "+json);
			callback.pinPost(json);
		}
	}
	public interface IPinPost {
		public void pinPost(String json);
	}

	/**
	 * Callback counterpart of voteThePollOption. It does not block the caller, shows no toast, and
	 * leaves reading "success" to IVoteToPoll.
	 */
	public static class VoteToPollAsyncTask extends AsyncTask<String, Void, String>{
		protected IVoteToPoll callback;
		protected Context context;

		public VoteToPollAsyncTask(Context context, IVoteToPoll callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"VoteToPollAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"VoteToPollAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"VoteToPollAsyncTask() APIresult- "+json);
			callback.voteToPoll(json);
		}
	}
	public interface IVoteToPoll {
		public void voteToPoll(String json);
	}

	/**
	 * Another GET-and-forward task. IFortuneCookies receives the body, null, or "Invalid URL", as
	 * with GetProfileDataAsyncTask.
	 */
	public static class FortuneCookiesAsyncTask extends AsyncTask<String, Void, String>{
		protected IFortuneCookies callback;
		protected Context context;

		public FortuneCookiesAsyncTask(Context context, IFortuneCookies callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"FortuneCookiesAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"FortuneCookiesAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"FortuneCookiesAsyncTask() APIresult- "+json);
			callback.getFortuneCookies(json);
		}
	}
	public interface IFortuneCookies {
		public void getFortuneCookies(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to ITrends with the same three possible values.
	 */
	public static class TrendsAsyncTask extends AsyncTask<String, Void, String>{
		protected ITrends callback;
		protected Context context;

		public TrendsAsyncTask(Context context, ITrends callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"TrendsAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"TrendsAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"TrendsAsyncTask() APIresult- "+json);
			callback.getTrends(json);
		}
	}
	public interface ITrends {
		public void getTrends(String json);
	}

	/**
	 * Loads ZW feeds or search results; any arguments passed to execute() are ignored. A non-empty
	 * search POSTs {"q": search} to the search endpoint. An empty search GETs the feed, adding
	 * "?call=1" only when the list of already-rendered feeds is empty. A null search or list
	 * throws inside the try, and the callback gets null.
	 */
	public static class ZWFeedsAsyncTask extends AsyncTask<String, Void, String>{
		protected IZWFeeds callback;
		protected List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds;
		protected Context context;
		protected String search;
		public ZWFeedsAsyncTask(Context context, IZWFeeds callback,String search,List<ZWFeedsBeforeRendered> zwFeedsBeforeRendereds) {
			this.callback = callback;
			this.context=context;
			this.search=search;
			this.zwFeedsBeforeRendereds=zwFeedsBeforeRendereds;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				if (search.length() > 0) {
					HttpPost request = new HttpPost(GET_ZW_FEEDS_SEARCH);
					JSONObject jsonData = new JSONObject();
					jsonData.put("q", search);
					String jsonF = jsonData.toString(1);
					ApplicationContext.logApp(TAG, "ZWFeedsAsyncTask URL SEARCH- " + GET_ZW_FEEDS_SEARCH);
					ApplicationContext.logApp(TAG,"ZWFeedsAsyncTask json- "+jsonF);
					StringEntity stringEntity = new StringEntity(jsonF);
					request.setEntity(stringEntity);
					request.setHeader("Content-type", "application/json");
					HttpResponse responseSocket = executeAPICall(request, context);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} else {
					String url = GET_ZW_FEEDS;
					if(zwFeedsBeforeRendereds.size()<=0)
						url=url+"?call=1";
					ApplicationContext.logApp(TAG, "ZWFeedsAsyncTask URL - " + url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request, context);
					result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				}
			}catch (Exception e){ApplicationContext.logAppE(TAG,"ZWFeedsAsyncTask() Exception- "+e.getMessage());}
				return result;
		}

		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG, "ZWFeedsAsyncTask() APIresult- " + json);
			// search is passed back together with the body, which lets the callback tell search
			// results apart from the plain feed.
			callback.getZWFeeds(json,search);
		}
	}
	public interface IZWFeeds {
		public void getZWFeeds(String json,String searchKey);
	}

	/**
	 * A GET-and-forward task that also carries the caller's ZWFeedsBeforeRendered list through to
	 * the callback with the body. The list is not modified; only its size is logged.
	 */
	public static class GetStoriesWithinTwoMinuteAsyncTask extends AsyncTask<String, Void, String>{
		protected IGetStoriesWithinTwoMinute callback;
		protected Context context;
		List<ZWFeedsBeforeRendered> zwFeedsBeforeRenderedTemp=new ArrayList<>();
		public GetStoriesWithinTwoMinuteAsyncTask(Context context, IGetStoriesWithinTwoMinute callback,List<ZWFeedsBeforeRendered> zwFeedsBeforeRenderedTemp) {
			this.callback = callback;
			this.context=context;
			this.zwFeedsBeforeRenderedTemp=zwFeedsBeforeRenderedTemp;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"GetStoriesWithinTwoMinuteAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"GetStoriesWithinTwoMinuteAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"GetStoriesWithinTwoMinuteAsyncTask() APIresult- "+json);
			ApplicationContext.logApp(TAG,"GetStoriesWithinTwoMinuteAsyncTask() zwFeedsBeforeRenderedTemp.size()- "+zwFeedsBeforeRenderedTemp.size());
			callback.getStoriesWithinTwoMinute(json,zwFeedsBeforeRenderedTemp);
		}
	}
	public interface IGetStoriesWithinTwoMinute {
		public void getStoriesWithinTwoMinute(String json,List<ZWFeedsBeforeRendered> zwFeedsBeforeRenderedTemp);
	}

	/**
	 * Another GET-and-forward task, whose body goes to IReportPostList.
	 */
	public static class ReportPostListAsyncTask extends AsyncTask<String, Void, String>{
		protected IReportPostList callback;
		protected Context context;

		public ReportPostListAsyncTask(Context context, IReportPostList callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"ReportPostListAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"ReportPostListAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"ReportPostListAsyncTask() APIresult- "+json);
			callback.reportPostList(json);
		}
	}
	public interface IReportPostList {
		public void reportPostList(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to ITabNotification, whose method name starts with
	 * a capital letter.
	 */
	public static class CheckTabNotificationAsyncTask extends AsyncTask<String, Void, String>{
		protected ITabNotification callback;
		protected Context context;

		public CheckTabNotificationAsyncTask(Context context, ITabNotification callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"CheckTabNotificationAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"CheckTabNotificationAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"CheckTabNotificationAsyncTask() APIresult- "+json);
			callback.CheckTabNotification(json);
		}
	}
	public interface ITabNotification {
		public void CheckTabNotification(String json);
	}

	/**
	 * POSTs {"followerUserId": userId} to UPDATE_FOLLOW and hands the body, or null on failure, to
	 * the callback. Arguments to execute() are ignored; the constructor's userId is the only
	 * input.
	 */
	public static class UpdateFollowStatusAsyncTask extends AsyncTask<String, Void, String>{
		protected IUpdateFollowStatus callback;
		protected Context context;
		String userId;

		public UpdateFollowStatusAsyncTask(Context context, IUpdateFollowStatus callback,String userId) {
			this.callback = callback;
			this.context=context;
			this.userId=userId;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(UPDATE_FOLLOW);
				JSONObject postJson = new JSONObject();
				postJson.put("followerUserId",userId);
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "UpdateFollowStatusAsyncTask() URL- " + UPDATE_FOLLOW);
				ApplicationContext.logApp(TAG, "UpdateFollowStatusAsyncTask() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"UpdateFollowStatusAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"UpdateFollowStatusAsyncTask() APIresult- "+json);
			callback.updateFollowStatus(json);
		}
	}
	public interface IUpdateFollowStatus {
		public void updateFollowStatus(String json);
	}

	/**
	 * Mirror of UpdateFollowStatusAsyncTask that sends the same body to UPDATE_UNFOLLOW.
	 */
	public static class UpdateUnfollowStatusAsyncTask extends AsyncTask<String, Void, String>{
		protected IUpdateUnfollowStatus callback;
		protected Context context;
		String userId;

		public UpdateUnfollowStatusAsyncTask(Context context, IUpdateUnfollowStatus callback,String userId) {
			this.callback = callback;
			this.context=context;
			this.userId=userId;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(UPDATE_UNFOLLOW);
				JSONObject postJson = new JSONObject();
				postJson.put("followerUserId",userId);
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "UpdateUnfollowStatusAsyncTask() URL- " + UPDATE_UNFOLLOW);
				ApplicationContext.logApp(TAG, "UpdateUnfollowStatusAsyncTask() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"UpdateUnfollowStatusAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"UpdateUnfollowStatusAsyncTask() APIresult- "+json);
			callback.updateUnfollowStatus(json);
		}
	}
	public interface IUpdateUnfollowStatus {
		public void updateUnfollowStatus(String json);
	}

	/**
	 * POSTs the caller's userId and recipientUserId, the latter under the key restrictedUserId, to
	 * RESTRICTFEED. The body, or null on failure, reaches IRestrictFeed.
	 */
	public static class RestrictFeedAsyncTask extends AsyncTask<String, Void, String>{
		protected IRestrictFeed callback;
		protected Context context;
		String userId;
		String recipientUserId;

		public RestrictFeedAsyncTask(Context context, IRestrictFeed callback,String userId,String recipientUserId) {
			this.callback = callback;
			this.context=context;
			this.userId=userId;
			this.recipientUserId=recipientUserId;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(RESTRICTFEED);
				JSONObject postJson = new JSONObject();
				postJson.put("userId",userId);
				postJson.put("restrictedUserId",recipientUserId);
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "restrictFeed() URL- " + RESTRICTFEED);
				ApplicationContext.logApp(TAG, "restrictFeed() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"RestrictFeedAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"RestrictFeedAsyncTask() APIresult- "+json);
			callback.restrictFeedStatus(json);
		}
	}
	public interface IRestrictFeed {
		public void restrictFeedStatus(String json);
	}

	/**
	 * POSTs a tag notification for ownerId with the fixed string codes "1" for alertType and "4"
	 * for eventType. recipients is nested as a real JSON array, not as text.
	 */
	public static class NotifyTagAsyncTask extends AsyncTask<String, Void, String>{
		protected INotifyTag callback;
		protected Context context;
		JSONArray recipients=new JSONArray();
		String ownerId;
		public NotifyTagAsyncTask(Context context, INotifyTag callback,JSONArray recipients,String ownerId) {
			this.callback = callback;
			this.context=context;
			this.recipients=recipients;
			this.ownerId=ownerId;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(POST_NOTIFY_TAG);
				JSONObject postJson = new JSONObject();
				postJson.put("ownerId",ownerId);
				postJson.put("alertType","1");
				postJson.put("eventType","4");
				postJson.put("recipients",recipients);
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "notifyTag() URL- " + POST_NOTIFY_TAG);
				ApplicationContext.logApp(TAG, "notifyTag() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"NotifyTagAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"NotifyTagAsyncTask() APIresult- "+json);
			callback.notifyTag(json);
		}
	}
	public interface INotifyTag {
		public void notifyTag(String json);
	}

	/**
	 * POSTs a ping from userId to recipientUserId with type "7" and an empty payload. Its log
	 * lines are labelled updateUnFollow.
	 */
	public static class NotifyPokeAsyncTask extends AsyncTask<String, Void, String>{
		protected INotifyPoke callback;
		protected Context context;
		String userId;
		String recipientUserId;

		public NotifyPokeAsyncTask(Context context, INotifyPoke callback,String userId,String recipientUserId) {
			this.callback = callback;
			this.context=context;
			this.userId=userId;
			this.recipientUserId=recipientUserId;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(POKE);
				JSONObject postJson = new JSONObject();
				postJson.put("userId",userId);
				postJson.put("recipientUserId",recipientUserId);
				postJson.put("type","7");
				postJson.put("payload","");
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "updateUnFollow() URL- " + POKE);
				ApplicationContext.logApp(TAG, "updateUnFollow() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"NotifyPokeAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"NotifyPokeAsyncTask() APIresult- "+json);
			callback.notifyPoke(json);
		}
	}
	public interface INotifyPoke {
		public void notifyPoke(String json);
	}

	/**
	 * POSTs the numbers in myContactsList as {"phones": [...]} to GET_ZLEN_CONTACTS and passes the
	 * body to the callback. The numbers are inserted without escaping, so each must contain no
	 * quote or backslash.
	 */
	public static class ContactsListOnZlenAsyncTask extends AsyncTask<String, Void, String>{
		protected IContactsListOnZlen callback;
		protected Context context;
		List<MyContacts> myContactsList=new ArrayList<>();

		public ContactsListOnZlenAsyncTask(Context context, IContactsListOnZlen callback,List<MyContacts> myContactsList) {
			this.callback = callback;
			this.context=context;
			this.myContactsList=myContactsList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String inputData="{ \"phones\": [";
				for(int i=0;i<myContactsList.size();i++){
					String phoneNo=myContactsList.get(i).getContactNo();
					inputData=inputData+"\""+ phoneNo +"\", ";
				}
				// Each number was added with a trailing ", ", and replacing ", ]}" drops the last
				// one. For example, { "phones": ["a", "b", ]} becomes { "phones": ["a", "b"]}, and
				// an empty list gives { "phones": []} directly.
				inputData=inputData+"]}";
				inputData=inputData.replace(", ]}","]}");
				ApplicationContext.logApp(TAG, "ContactsListOnZlenAsyncTask() inputData- " + inputData);
				HttpPost request = new HttpPost(GET_ZLEN_CONTACTS);
				ApplicationContext.logApp(TAG, "ContactsListOnZlenAsyncTask() URL- " + GET_ZLEN_CONTACTS);
				StringEntity stringEntity = new StringEntity(inputData);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"ContactsListOnZlenAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"ContactsListOnZlenAsyncTask() APIresult- "+json);
			callback.getContactsListOnZlen(json);
		}
	}
	public interface IContactsListOnZlen {
		public void getContactsListOnZlen(String json);
	}

	/**
	 * POSTs the selected numbers, normalised toward the "+91 " form, as {"contacts": [...]}, and
	 * reports a boolean to the callback. Every element of selectedContacts must be a String; any
	 * other type throws, which reports false.
	 */
	public static class SendContactsInvitationAsyncTask extends AsyncTask<String, Void, String>{
		protected ISendContactsInvitation callback;
		protected Context context;
		List selectedContacts=new ArrayList<>();

		public SendContactsInvitationAsyncTask(Context context, ISendContactsInvitation callback,List selectedContacts) {
			this.callback = callback;
			this.context=context;
			this.selectedContacts=selectedContacts;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String inputData="{ \"contacts\": [";
				for(int i=0;i<selectedContacts.size();i++){
					String phoneNo=(String) selectedContacts.get(i);
					ApplicationContext.logApp(TAG, "SendContactsInvitationAsyncTask() number before- " + phoneNo);

					// Removes each run of non-digit characters that is followed by a space, so
					// "Tel: 5550100123" becomes "5550100123". Characters not followed by a space,
					// such as a "-" inside a number, stay.
					phoneNo=phoneNo.replaceAll("[^0-9]+ ","");

					// bare 10-digit numbers get the +91 country prefix
					if(phoneNo.length()==10){
						if(!phoneNo.startsWith("+")){
							phoneNo="+91 "+phoneNo;
							ApplicationContext.logApp(TAG, "SendContactsInvitationAsyncTask() number after if 10 digit- " + phoneNo);
						}
					}
					// Adds a space after a "+91" that lacks one, so "+915550100123" becomes "+91
					// 5550100123". A ten-digit number prefixed in the step above already has "+91
					// " and is left unchanged.
					if(phoneNo.startsWith("+91")){
						if(!phoneNo.startsWith("+91 ")){
							phoneNo=phoneNo.replace("+91","+91 ");
						}
					}
					ApplicationContext.logApp(TAG, "SendContactsInvitationAsyncTask() number after- " + phoneNo);
					inputData=inputData+"\""+ phoneNo +"\", ";
				}
				inputData=inputData+"]}";
				inputData=inputData.replace(", ]}","]}");
				ApplicationContext.logApp(TAG, "SendContactsInvitationAsyncTask() inputData- " + inputData);
				HttpPost request = new HttpPost(SEND_CONTACT_INVITATION);
				ApplicationContext.logApp(TAG, "SendContactsInvitationAsyncTask() URL- " + SEND_CONTACT_INVITATION);
				StringEntity stringEntity = new StringEntity(inputData);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				// The body is discarded, so any request that completes counts as "true" whatever
				// the server answered; only an exception gives "false".
				result="true";
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"SendContactsInvitationAsyncTask() Exception- "+e.getMessage());
				result="false";
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"SendContactsInvitationAsyncTask() APIresult- "+json);

			// json is never null here, because both paths in doInBackground assign it, and
			// contains("true") matches the value set there.
			if(json.contains("true")){
				callback.sendContactsInvitation(true);
			}else{
				callback.sendContactsInvitation(false);
			}
		}
	}
	public interface ISendContactsInvitation {
		public void sendContactsInvitation(boolean isValid);
	}

	/**
	 * Another GET-and-forward task; the logged event is whatever the caller encodes in the URL,
	 * since nothing else is sent.
	 */
	public static class SendEventLogAsyncTask extends AsyncTask<String, Void, String>{
		protected ISendEventLog callback;
		protected Context context;

		public SendEventLogAsyncTask(Context context, ISendEventLog callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"SendEventLogAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"SendEventLogAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"SendEventLogAsyncTask() APIresult- "+json);
			callback.sendEventLog(json);
		}
	}
	public interface ISendEventLog {
		public void sendEventLog(String json);
	}

	/**
	 * Another GET-and-forward task. ICheckLiveVersion receives the body, null, or "Invalid URL".
	 */
	public static class CheckLiveVersionAsyncTask extends AsyncTask<String, Void, String>{
		protected ICheckLiveVersion callback;
		protected Context context;

		public CheckLiveVersionAsyncTask(Context context, ICheckLiveVersion callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"CheckLiveVersionAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"CheckLiveVersionAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"CheckLiveVersionAsyncTask() APIresult- "+json);
			callback.checkLiveVersion(json);
		}
	}
	public interface ICheckLiveVersion {
		public void checkLiveVersion(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to IFriendFeeds.
	 */
	public static class FriendFeedsAsyncTask extends AsyncTask<String, Void, String>{
		protected IFriendFeeds callback;
		protected Context context;

		public FriendFeedsAsyncTask(Context context, IFriendFeeds callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"FriendFeedsAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"FriendFeedsAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"FriendFeedsAsyncTask() APIresult- "+json);
			callback.getFriendFeeds(json);
		}
	}
	public interface IFriendFeeds {
		public void getFriendFeeds(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to IMyFeeds.
	 */
	public static class MyFeedsAsyncTask extends AsyncTask<String, Void, String>{
		protected IMyFeeds callback;
		protected Context context;

		public MyFeedsAsyncTask(Context context, IMyFeeds callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"MyFeedsAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"MyFeedsAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"MyFeedsAsyncTask() APIresult- "+json);
			callback.getMyFeeds(json);
		}
	}
	public interface IMyFeeds {
		public void getMyFeeds(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to IRemoveDp.
	 */
	public static class RemoveDpAsyncTask extends AsyncTask<String, Void, String>{
		protected IRemoveDp callback;
		protected Context context;

		public RemoveDpAsyncTask(Context context, IRemoveDp callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"RemoveDpAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"RemoveDpAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"RemoveDpAsyncTask() APIresult- "+json);
			callback.removeDpStatus(json);
		}
	}
	public interface IRemoveDp {
		public void removeDpStatus(String json);
	}

	/**
	 * POSTs {"userMobile": phoneNumber} to REMOVE_ACCOUNT and passes the body, or null, to
	 * IRemoveAccount. Arguments to execute() are ignored.
	 */
	public static class RemoveAccountAsyncTask extends AsyncTask<String, Void, String>{
		protected IRemoveAccount callback;
		protected Context context;
		protected String phoneNumber;

		public RemoveAccountAsyncTask(Context context, IRemoveAccount callback,String phoneNumber) {
			this.callback = callback;
			this.context=context;
			this.phoneNumber=phoneNumber;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost request = new HttpPost(REMOVE_ACCOUNT);
				JSONObject postJson = new JSONObject();
				postJson.put("userMobile",phoneNumber);
				String json = postJson.toString(1);
				ApplicationContext.logApp(TAG, "removeAccount() URL- " + REMOVE_ACCOUNT);
				ApplicationContext.logApp(TAG, "removeAccount() json- " + json);
				StringEntity stringEntity = new StringEntity(json);
				request.setEntity(stringEntity);
				request.setHeader("Content-type", "application/json");
				HttpResponse responseSocket = executeAPICall(request, context);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"RemoveAccountAsyncTask() Exception- "+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"RemoveAccountAsyncTask() APIresult- "+json);
			callback.removeAccountStatus(json);
		}

	}
	public interface IRemoveAccount {
		public void removeAccountStatus(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to IBlockZWUser.
	 */
	public static class BlockZWUserAsyncTask extends AsyncTask<String, Void, String>{
		protected IBlockZWUser callback;
		protected Context context;

		public BlockZWUserAsyncTask(Context context, IBlockZWUser callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"BlockZWUserAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"BlockZWUserAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"BlockZWUserAsyncTask APIresult- "+json);
			callback.blockZWUseStatus(json);
		}
	}
	public interface IBlockZWUser {
		public void blockZWUseStatus(String json);
	}

	/**
	 * Carries position through unchanged, so the callback can apply the result to that item; the
	 * task itself does not use it.
	 */
	public static class BlockFriendAsyncTask extends AsyncTask<String, Void, String>{
		protected IBlockFriend callback;
		protected Context context;
		protected int position;

		public BlockFriendAsyncTask(Context context, IBlockFriend callback,int position) {
			this.callback = callback;
			this.context=context;
			this.position=position;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"BlockFriendAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"BlockFriendAsyncTask Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"BlockFriendAsyncTask APIresult- "+json);
			callback.blockFriendStatus(json,position);
		}
	}
	public interface IBlockFriend {
		public void blockFriendStatus(String json,int position);
	}

	/**
	 * Non-blocking form of blockUnblockUser. It performs the same friend match on mobileNo and the
	 * same BLOCK_USER request, but the body goes to IBlockUnblockUser on the main thread instead
	 * of being turned into a boolean.
	 */
	public static class BlockUnblockUserAsyncTask extends AsyncTask<String, Void, String>{
		protected IBlockUnblockUser callback;
		protected Context context;
		protected String mobileNo;

		public BlockUnblockUserAsyncTask(Context context, IBlockUnblockUser callback,String mobileNo) {
			this.callback = callback;
			this.context=context;
			this.mobileNo=mobileNo;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String friendUserId="";
				if(MainActivity.myFriendLists.size()>0){
					for(FriendRequestResult friends:MainActivity.myFriendLists){
						if(mobileNo.contains(friends.getPhoneNumber().replaceAll(" ", ""))){
							friendUserId=friends.getUserId();
							ApplicationContext.logApp(TAG,"BlockUnblockUserAsyncTask, BEFORE EXECECUTION- "+friendUserId);
							ApplicationContext.logApp(TAG,"BlockUnblockUserAsyncTask, FRIEND- "+friends.getDisplayName()+", isBlocked- "+friends.isBlocked());
							break;
						}
					}
				}
				SharedPreferences preferences=context.getSharedPreferences("data",Context.MODE_PRIVATE);
				String userId=preferences.getString("userId","");
				String url = BLOCK_USER+"?userId="+userId+"&friendId="+friendUserId;
				HttpGet httpGet = new HttpGet(url);
				HttpResponse responseSocket = executeAPICall(httpGet,context);
				ApplicationContext.logApp(TAG,"BlockUnblockUserAsyncTask URL- "+url);
				result = EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
			} catch (Exception e) {
				ApplicationContext.logAppE(TAG,"BlockUnblockUserAsyncTask  Exception-"+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"BlockUnblockUserAsyncTask APIresult- "+json);
		callback.blockUnblockUserStatus(json);
		}
	}
	public interface IBlockUnblockUser {
		public void blockUnblockUserStatus(String json);
	}

	/**
	 * Callback counterpart of undoVote. It shows no toast and leaves reading "success" to
	 * IUndoVote.
	 */
	public static class UndoVoteAsyncTask extends AsyncTask<String, Void, String>{
		protected IUndoVote callback;
		protected Context context;

		public UndoVoteAsyncTask(Context context, IUndoVote callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"UndoVoteAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"UndoVoteAsyncTask Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"UndoVoteAsyncTask APIresult- "+json);
			callback.undoVoteStatus(json);
		}
	}
	public interface IUndoVote {
		public void undoVoteStatus(String json);
	}

	/**
	 * Another GET-and-forward task, delivering to IUpdateZC.
	 */
	public static class UpdateZCAsyncTask extends AsyncTask<String, Void, String>{
		protected IUpdateZC callback;
		protected Context context;

		public UpdateZCAsyncTask(Context context, IUpdateZC callback) {
			this.callback = callback;
			this.context=context;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				ApplicationContext.logApp(TAG,"UpdateZCAsyncTask url- "+url);

				try {
					ApplicationContext.logApp(TAG,url);
					HttpGet request = new HttpGet(url);
					HttpResponse responseSocket = executeAPICall(request,context);
					return EntityUtils.toString(responseSocket.getEntity(), "UTF_8");
				} catch (Exception e) {
					ApplicationContext.logAppE(TAG,"UpdateZCAsyncTask() Exception- "+e.getMessage());
				}
			} else
				return "Invalid URL";
			return null;
		}
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ApplicationContext.logApp(TAG,"UpdateZCAsyncTask() APIresult- "+json);
			callback.getUpdatedZC(json);
		}
	}
	public interface IUpdateZC {
		public void getUpdatedZC(String json);
	}
}
