/*
 * Requests Android runtime permissions through a builder that records what to ask, whether to skip
 * permissions already held, and what to run on the answer. execute() either finishes at once or
 * parks the builder in a shared static map under a fresh request code and asks the system through
 * the fragment or the activity. The forwarded answer takes that builder out of the map, which then
 * picks between the all-granted callback and the settings dialog before running the any-result
 * callback.
 */
package org.velravo.securesms.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests, built fluently:
 * Permissions.with(activity).request(perms...).ifNecessary().onAllGranted(r).execute().
 * The system's answer goes to the host's onRequestPermissionsResult, which must pass it on to
 * {@link #onRequestPermissionsResult(int, String[], int[])}.
 */
public class Permissions {
    /**
     * Builders still waiting for an answer, keyed by request code; both execute and the static
     * result handler lock on this map before touching it.
     */
    private static final Map<Integer, PermissionsBuilder> pending = new HashMap<>();
    // Kept within 16 bits, as fragment requests require.
    private static int nextRequestCode = 0x7000;

    public static PermissionsBuilder with(Activity activity) {
        return new PermissionsBuilder(activity, null);
    }

    /**
     * With a fragment, the request goes through fragment.requestPermissions, so the answer reaches
     * the fragment's onRequestPermissionsResult, which must forward it.
     */
    public static PermissionsBuilder with(Fragment fragment) {
        return new PermissionsBuilder(null, fragment);
    }

    /** Runs the callbacks of the request that the system has answered. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsBuilder request;
        synchronized (pending) {
            // Removing rather than reading makes each answer run its callbacks once; a code not
            // issued here finds nothing and is ignored.
            request = pending.remove(requestCode);
        }
        if (request != null) {
            request.onResult(permissions, grantResults);
        }
    }

    public static class PermissionsBuilder {
        private final Activity activity;
        private final Fragment fragment;
        /**
         * Starts empty, so execute() without request() asks for nothing and runs onAllGranted
         * straight away.
         */
        private String[] permissions = new String[0];
        private boolean ifNecessary;
        private String permanentDenialMessage;
        private Runnable allGranted;
        private Runnable anyResult;

        private PermissionsBuilder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public PermissionsBuilder request(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Asks only for permissions not granted yet, and not at all when all are granted. */
        public PermissionsBuilder ifNecessary() {
            this.ifNecessary = true;
            return this;
        }

        /** After a denial with "don't ask again", shows this message with a way to the app settings. */
        public PermissionsBuilder withPermanentDenialDialog(String message) {
            this.permanentDenialMessage = message;
            return this;
        }

        public PermissionsBuilder onAllGranted(Runnable runnable) {
            this.allGranted = runnable;
            return this;
        }

        /** Runs once the request is answered, whether granted or not. */
        public PermissionsBuilder onAnyResult(Runnable runnable) {
            this.anyResult = runnable;
            return this;
        }

        public void execute() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!ifNecessary || ContextCompat.checkSelfPermission(activity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // For example, with ifNecessary and CAMERA already granted, nothing is asked and the
            // callbacks run at once on the caller's thread.
            if (missing.isEmpty()) {
                finish(true, false);
                return;
            }
            int requestCode;
            synchronized (pending) {
                // Codes count up from 0x7000 (first 0x7000, next 0x7001), so successive requests
                // get distinct keys.
                requestCode = nextRequestCode++;
                pending.put(requestCode, this);
            }
            String[] asked = missing.toArray(new String[0]);
            if (fragment != null) {
                fragment.requestPermissions(asked, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, asked, requestCode);
            }
        }

        private Activity activity() {
            // requireActivity throws if the fragment is not attached, so checks and dialogs need
            // an attached fragment.
            return activity != null ? activity : fragment.requireActivity();
        }

        // An empty result means the request was cancelled, which counts as not granted.
        private void onResult(String[] asked, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            boolean permanentlyDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // After a denial, a false rationale answer means "don't ask again" was chosen,
                    // and one such permission marks the whole request. Example: CAMERA granted and
                    // RECORD_AUDIO denied leaves granted false, and only RECORD_AUDIO is checked.
                    permanentlyDenied |= !ActivityCompat.shouldShowRequestPermissionRationale(activity(), asked[i]);
                }
            }
            finish(granted, permanentlyDenied);
        }

        /**
         * anyResult runs after either outcome, including when nothing was asked; the dialog is
         * shown without waiting for the user's choice.
         */
        private void finish(boolean granted, boolean permanentlyDenied) {
            if (granted) {
                if (allGranted != null) allGranted.run();
            } else if (permanentlyDenied && permanentDenialMessage != null) {
                showPermanentDenialDialog();
            }
            if (anyResult != null) anyResult.run();
        }

        private void showPermanentDenialDialog() {
            Activity host = activity();
            new AlertDialog.Builder(host)
                    .setMessage(permanentDenialMessage)
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Settings", (dialog, which) -> {
                        // Opens this app's page in system settings, named by a package uri built
                        // from the host's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getPackageName(), null));
                        host.startActivity(intent);
                    })
                    .show();
        }
    }
}
