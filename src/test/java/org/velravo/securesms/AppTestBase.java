package org.velravo.securesms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against stubs/server: one server for the JVM, on a free port,
 * which ApiHandler reaches through the velravo.baseUrl setting, and its seed loaded again before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seed's sign-in user. */
    protected static final String ME = "101", MY_MOBILE = "9990000001";

    protected static BackendServer server;

    protected Context context;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("velravo.baseUrl", "http://127.0.0.1:" + server.getPort());
        } else {
            server.reset();
        }
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots statically, while each test has another data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class, "org.velravo.securesms.com.squareup.picasso");
    }

    /** Lets the tasks that a test leaves running end in it, so that no answer reaches the next test. */
    @After
    public void endLeftTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle());
    }

    /** Signs the seed user in as sign-in does: session in the "data" preferences, then the profile. */
    protected void signIn() {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("userId", ME).putString("authToken", "token-" + ME)
                .putString("userMobile", MY_MOBILE).commit();
        org.velravo.securesms.push.http.ApiHandler.getProfileDataByPhoneNo(context, MY_MOBILE);
    }

    /** Lets the main looper and the background tasks run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued work run for the given time of the fake clock, with real time for the tasks. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        return c.get();
    }

    protected static boolean shown(View v) {
        return v != null && v.isShown();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps Yes in the app's confirm dialog and lets its work run. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        settle(300);
    }

    /**
     * The body of the server's answer to a request with the given token: a GET, or a POST of a JSON
     * body or of a multipart form of parts "name=value" and "file:name=type". Throws unless it is 200.
     */
    protected static String http(String token, String path, String... body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
            c.setRequestProperty("authToken", token);
            if (body.length > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (body.length == 1 && body[0].startsWith("{")) {
                    c.setRequestProperty("Content-Type", "application/json");
                    out.write(body[0].getBytes(StandardCharsets.UTF_8));
                } else {
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
                    for (String p : body) {
                        String[] kv = p.split("=", 2);
                        boolean file = kv[0].startsWith("file:");
                        String name = file ? kv[0].substring(5) : kv[0];
                        out.write(("--BB\r\nContent-Disposition: form-data; name=\"" + name + "\""
                                + (file ? "; filename=\"" + name + "." + kv[1].split("/")[1] + "\"\r\nContent-Type: " + kv[1] : "")
                                + "\r\n\r\n" + (file ? "data" : kv[1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    out.write("--BB--\r\n".getBytes(StandardCharsets.UTF_8));
                }
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    out.writeTo(os);
                }
            }
            if (c.getResponseCode() != 200) throw new IOException(path + " answered " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's answer as JSON; see {@link #http}. */
    protected static JSONObject json(String token, String path, String... body) {
        try {
            return new JSONObject(http(token, path, body));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
