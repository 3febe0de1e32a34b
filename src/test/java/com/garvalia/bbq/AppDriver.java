package com.garvalia.bbq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import app.audio.dialog.AudioDialogController;
import app.audio.dialog.TimerAudioDialogController;
import app.audio.dialog.ConnectionDialogHolder;
import app.ble.manager.BleDeviceManager;
import app.ble.manager.BleFastGatt;
import app.ble.manager.PairingManager;
import app.data2.HistoryStore;
import app.data2.PresetManager;
import app.data2.TimerManager;
import app.util.DeviceManager;

import com.clj.fastble.BleManager;
import com.garvalia.bbq.module.base.NxtMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric the way a user does: launcher first, then whatever it opens. */
public class AppDriver {

    /**
     * launch() grants these up front, so the main screen's permission dialog stays hidden. start()
     * grants none, so the dialog shows.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The screens that are open, until they finish
    static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    public static NxtMainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return start();
    }

    // The launcher's activity, as Android starts it, then the screen it opens
    public static NxtMainActivity start() {
        reset();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity must open the main screen, otherwise this cast fails.
        return (NxtMainActivity) follow(open(launcher));
    }

    // The app as its user finds it with the stand-in thermometer paired
    public static NxtMainActivity launchPaired() {
        // The pairing is stored before launch, so the main screen starts in the paired state.
        DeviceManager.saveSetting("device-paired", "{\"deviceAddress\":\"" + Thermometer.ADDRESS + "\",\"deviceName\":\"BBQ\"}");
        return launch();
    }

    // The app's singletons outlive a test's application: start each test with none
    public static void reset() {
        if (TimerManager.instance != null) {
            // The timer is cancelled and not just dropped, so it cannot fire into the next test.
            TimerManager.instance.timer.cancel();
        }
        TimerManager.instance = null;
        SCREENS.clear();
        BleDeviceManager.instance = null;
        BleFastGatt.instance = null;
        PairingManager.instance = null;
        PresetManager.instance = null;
        HistoryStore.instance = null;
        AudioDialogController.instance = null;
        TimerAudioDialogController.instance = null;
        ConnectionDialogHolder.instance = null;
        // Cleared by field, so the next EventBus.getDefault() builds a new bus that holds none of
        // the last test's subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getField(BleManager.getInstance().getMultipleBluetoothController(), "links")).clear();
        // MediaPlayer.create(context, R.raw.alarm) under Robolectric needs to know the resource's media
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> splashClass(Intent intent) {
        try {
            // Loads the class named by the intent's component. A missing class fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Opens the activity that the given one started last, as Android would
    public static Activity follow(Activity from) {
        settle();
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // started screen.
        Activity opened = open(shadowOf(from).getNextStartedActivity());
        settle();
        return opened;
    }

    static Activity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as opening a
        // screen does on a device.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(splashClass(intent), intent).setup();
        // Kept in the list so that settle() can close the screen once it finishes.
        SCREENS.add(screen);
        return screen.get();
    }

    // A user's tap: only on a view that is shown, with a width and a height, on the test's screen
    public static void tap(View view) {
        // Runs pending layout first, so that sizes and visibility are current when checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown with a size on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    // The user scrolls until the view is on the screen
    public static View scrollTo(View view) {
        // Passing true means no animation, and the idle below completes the scroll.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    // Lets the main looper and the app's background work (EventBus, GATT handler) run to rest
    public static void settle() {
        settle(150);
    }

    // The same for the given time, real and the looper clock's alike, for the app's own delays and timers
    public static void settle(long millis) {
        // Steps of 30 ms on both the looper clock and real time. For example, settle(1500) runs 50
        // steps. A remainder under 30 is dropped, so settle(20) only runs the final idle.
        for (long i = 0; i < millis / 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                // The real sleep lets work on other threads run, which advancing the looper clock
                // alone would not do.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // a screen that finished is destroyed, as Android does
        for (ActivityController<? extends Activity> screen : new ArrayList<>(SCREENS)) {
            if (screen.get().isFinishing()) {
                SCREENS.remove(screen);
                screen.close();
            }
        }
        // Runs whatever closing the screens has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
