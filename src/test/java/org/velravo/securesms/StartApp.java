/*
 * Runs the app outside the normal test suite. main starts the stub backend, publishes its address
 * in the system property velravo.baseUrl and runs run() through JUnit, so the Robolectric runner
 * and the class's graphics and screen config apply. run() can store the seed user's session, then
 * starts the launcher activity. It applies each tap or type argument in order, letting the screen
 * settle and following any activity it opens, and finally prints the visible texts and writes a
 * PNG of the screen. The process exits with 0 if the run passed and 1 if it failed.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: starts stubs/server on 127.0.0.1, then the manifest's launcher
 * activity under Robolectric, follows the activities it opens, prints the visible texts of the
 * screen and saves target/screen.png. Arguments (-Dstart.args="..."): "signin" starts with the
 * seed user's session; "tap:<id>" taps a view, "type:<id>=<text>" types into a field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    /**
     * The port comes from start.port, 0 if unset. The base URL property is set before the JUnit
     * run begins, so it is already in place when run() executes.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("velravo.baseUrl", "http://127.0.0.1:" + server.getPort());
        System.out.println("backend replacement on http://127.0.0.1:" + server.getPort());
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creates Picasso's content provider under the app's authority, so Picasso has a context
        // when screens load images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "org.velravo.securesms.com.squareup.picasso");
        // An unset property yields a single empty argument, so args[0] always exists and matches
        // nothing.
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        // "signin" stores the seed user's id, token and mobile number in the "data" preferences
        // and then requests that user's profile data.
        if (args[0].equals("signin")) {
            context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userId", "101")
                    .putString("authToken", "token-101").putString("userMobile", "9990000001").commit();
            org.velravo.securesms.push.http.ApiHandler.getProfileDataByPhoneNo(context, "9990000001");
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first activity that answers the launcher intent is started; if none answers, get(0)
        // throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = show(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launch.setClassName(context, info.activityInfo.name)).setup().get());
        // Arguments that are neither tap nor type, "signin" among them, skip the settle, so show
        // only runs after an action.
        for (String arg : args) {
            if (arg.startsWith("tap:")) {
                activity.findViewById(id(context, arg.substring(4))).performClick();
            } else if (arg.startsWith("type:")) {
                // The split stops at the first '=', so the typed text may itself contain '='.
                String[] kv = arg.substring(5).split("=", 2);
                ((TextView) activity.findViewById(id(context, kv[0]))).setText(kv[1]);
            } else continue;
            activity = show(activity);
        }
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The screenshot takes the size of the decor view after the last settle.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /** Lets the screen settle (tasks on real threads, the main looper on the fake clock), then follows what it opened. */
    private static Activity show(Activity activity) throws Exception {
        // Sixty rounds advance the looper's clock by 6 seconds in total and sleep about 1.5
        // seconds of real time, so work on real threads can post back to the main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Stops when nothing was started or the intent names no component, and keeps the current
        // screen.
        if (next == null || next.getComponent() == null) return activity;
        System.out.println("-> " + next.getComponent().getShortClassName());
        // Each screen that opens another is replaced by the new one, which is settled again, so a
        // chain of redirects is followed to its end.
        return show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static int id(Context context, String name) {
        // Resolves an id name given on the command line; getIdentifier returns 0 when no id has
        // that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Walks the view tree depth-first, skips hidden subtrees and prints each non-empty TextView
     * text in layout order.
     */
    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
