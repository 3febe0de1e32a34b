package com.garvalia.bbq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvalia.bbq.module.base.NxtMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric the way a user does: launcher first, then whatever it opens. */
public class AppDriver {

    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static NxtMainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(splashClass(launcher), launcher).setup().get();
        return (NxtMainActivity) follow(splash);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> splashClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Opens the activity that the given one started last, as Android would
    public static Activity follow(Activity from) {
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(splashClass(next), next).setup().get();
        settle();
        return opened;
    }

    // Lets the main looper and the app's background work (EventBus, GATT handler) run to rest
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
