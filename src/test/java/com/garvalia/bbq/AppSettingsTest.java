/*
 * Runs the settings tab the way a user would under Robolectric. It covers switching the language,
 * removing the paired thermometer, the about and feedback rows, the connection-notification switch
 * and its toasts, and the startup permission dialog. Each test launches through AppDriver, taps
 * views that are actually on screen, and then lets loopers and timers run with settle. The asserts
 * check screen state, stored settings and the BleFastGatt singleton.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.manager.BleFastGatt;
import app.home.ui.HomeFragment;
import app.util.DeviceManager;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.settings.NxtSettingsAboutActivity;
import com.garvalia.bbq.module.settings.NxtSettingsLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab: language, removing the paired device, and the main screen's permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Row 1 of the language list is the one these asserts expect to give "fr".
     */
    @Test
    public void savingALanguageRestartsTheMainScreenInIt() {
        NxtMainActivity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        AppDriver.tap(main.findViewById(R.id.row_language_disconnected));
        // follow opens whatever main started last, here the language screen.
        NxtSettingsLanguageActivity language = (NxtSettingsLanguageActivity) AppDriver.follow(main);

        RecyclerView rows = language.findViewById(R.id.recyclerView);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_settings_row));
        AppDriver.tap(language.findViewById(R.id.btn_save));
        AppDriver.settle();

        // Saving finishes both screens rather than updating main in place.
        assertTrue(language.isFinishing());
        assertTrue(main.isFinishing());
        // Following main again picks up the fresh main that was started in the new language.
        NxtMainActivity restarted = (NxtMainActivity) AppDriver.follow(main);
        // The new locale has to show in the restarted activity's configuration and also in the
        // stored "current_language".
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", DeviceManager.getString("current_language", "en"));
    }

    /**
     * Starts paired, so home first shows its paired content.
     */
    @Test
    public void removingTheDeviceLeavesHomeAndSettingsUnpaired() {
        NxtMainActivity main = AppDriver.launchPaired();
        HomeFragment home = (HomeFragment) main.homeFragment;
        assertEquals(View.VISIBLE, home.contentPaired.getVisibility());

        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        View remove = main.findViewById(R.id.btn_remove_disconnected);
        assertEquals(View.VISIBLE, remove.getVisibility());
        AppDriver.tap(remove);
        AppDriver.settle();

        assertNull(DeviceManager.getPairedDevice());
        // Removing must clear autoConnect as well as drop the link, or a scheduled reconnect could
        // bring the device back.
        assertFalse(BleFastGatt.instance.autoConnect || BleFastGatt.instance.isConnected());
        assertEquals(View.VISIBLE, home.contentPairing.getVisibility());
        assertEquals(View.GONE, home.contentPaired.getVisibility());
        assertEquals(View.GONE, remove.getVisibility());
    }

    /**
     * start skips launch's permission grant, so main opens with its permission dialog showing.
     */
    @Test
    public void permissionDialogOkAsksForThemAndARefusedLocationClosesTheApp() {
        NxtMainActivity main = AppDriver.start();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.settle();

        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The results are given in the order asked; only the first, fine location, is refused, and
        // that alone is enough to finish main.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutAndFeedbackNameTheAppAndItsVersion() {
        // The version text asserted below is "1.0.0"; the feedback subject uses it with a "v" in
        // front.
        NxtMainActivity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();

        AppDriver.tap(main.findViewById(R.id.row_about_disconected));
        NxtSettingsAboutActivity about = (NxtSettingsAboutActivity) AppDriver.follow(main);
        assertEquals(main.getString(R.string.app_name), about.appNameText.getText().toString());
        assertEquals("1.0.0", about.appVersionText.getText().toString());

        // The about screen sits above main, but main's own row is tapped for feedback.
        AppDriver.tap(main.findViewById(R.id.row_feedback_disconnected));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For example: "Feedback:<app name>,v1.0.0,Android:<release>,Brand:<maker>(<model>)".
        assertEquals("Feedback:" + main.getString(R.string.app_name) + ",v1.0.0,Android:" + Build.VERSION.RELEASE
                + ",Brand:" + Build.MANUFACTURER + "(" + Build.MODEL + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void connectionNotificationSwitchIsKeptForTheNextSettingsTab() {
        NxtMainActivity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        // The "on" button is what shows while the prompt is enabled, so tapping it switches the
        // prompt off.
        AppDriver.tap(main.findViewById(R.id.btn_setting_connection_notification_on));
        assertFalse(NxtMainApplication.instance.isConnectionPromptEnabled());

        // A fresh launch resets every singleton, so the off state seen next can only come from
        // stored settings.
        NxtMainActivity again = AppDriver.launch();
        AppDriver.tap(again.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_setting_connection_notification_off).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_setting_connection_notification_on).getVisibility());
    }

    @Test
    public void theConnectionNotificationSwitchTellsWhenTheThermometerConnectsOrDrops() {
        Thermometer thermometer = new Thermometer();
        NxtMainActivity main = AppDriver.launchPaired();
        // With the prompt enabled by default, connecting shows the connected toast.
        thermometer.acceptConnection();
        assertEquals(main.getString(R.string.toast_thermometer_connected), ShadowToast.getTextOfLatestToast());
        thermometer.drop();
        AppDriver.settle();
        assertEquals(main.getString(R.string.toast_thermometer_disconnected), ShadowToast.getTextOfLatestToast());

        // the phone reconnects after the link's timeout; switched off, a drop says nothing
        AppDriver.settle(1500);
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        // The switch sits low in the settings tab, so it is scrolled into view before the tap that
        // turns it off.
        AppDriver.tap(AppDriver.scrollTo(main.findViewById(R.id.btn_setting_connection_notification_on)));
        thermometer.acceptConnection();
        // Cleared after the reconnect so that only toasts from the coming drop are counted.
        ShadowToast.reset();
        thermometer.drop();
        AppDriver.settle(1500);
        // None over 1500 ms, a span that covers both the drop and the reconnect that follows.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
