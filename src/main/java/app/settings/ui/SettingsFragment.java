/*
 * Settings screen that shows and edits the device settings held by the BleDeviceManager singleton.
 * Taps on toggle images change one field of that shared settings object and push the whole object
 * with sendSettings, while taps on rows open a separate settings activity. Each tap shows a
 * loading spinner, which refreshViews hides; refreshViews runs on onStart, on a UIFreshEvent with
 * value 2, and from updatePairedState. EventBus connection and pairing events switch between the
 * connected and the disconnected layout. A temperature unit change also resends presets when the
 * next refresh event arrives.
 */
package app.settings.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.NxtSettingsAboutActivity;
import com.garvalia.bbq.module.settings.NxtSettingsAlarmIntervalActivity;
import com.garvalia.bbq.module.settings.NxtSettingsBacklightDurationActivity;
import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;
import com.garvalia.bbq.module.settings.NxtSettingsDeviceNameActivity;
import com.garvalia.bbq.module.settings.NxtSettingsLanguageActivity;
import com.garvalia.bbq.module.settings.NxtSettingsProbeDurationActivity;

import app.ble.manager.BleFastGatt;
import app.ble.manager.BleDeviceManager;
import app.ble.model.DeviceSettings;
import app.data.DeviceConnectEvent;
import app.data.DevicePairingEvent;
import app.data.UIFreshEvent;
import app.util.DeviceManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsFragment extends Fragment implements View.OnClickListener {


    public View rootView;

    public Button removeButton;
    public Button removeDisconnectedButton;

    /**
     * These two layouts are alternatives: showConnectedContent and updatePairedState always make
     * one visible and set the other to GONE.
     */
    public ConstraintLayout disconnectedContent;
    public ConstraintLayout connectedContent;

    /**
     * Shown at the start of every onClick and hidden by refreshViews or directly by branches that
     * send nothing to the device.
     */
    public SpinKitView loadingView;

    public TextView firmwareText;
    public TextView deviceNameText;
    /**
     * Only one of the pair is visible, matching the current unit, and tapping the visible image
     * switches to the other unit.
     */
    public ImageView tempUnitCImage;
    public ImageView tempUnitFImage;
    public TextView alarmIntervalText;
    /**
     * muteOnImage is visible while the alarm is enabled. Tapping whichever image is visible flips
     * alarmEnabled.
     */
    public ImageView muteOffImage;
    public ImageView muteOnImage;
    public TextView backlightDurationText;
    public TextView probeDurationText;

    public ImageView connectionNotifyOnImage;
    public ImageView connectionNotifyOffImage;

    /**
     * Set once a unit change has been sent. onUIFreshEvent clears it and then calls sendPresets
     * once.
     */
    public boolean unitChangePending = false;

    // Forgets the paired device and notifies subscribers that it is no longer paired
    public static void removePairedDevice(SettingsFragment fragment) {
        // autoConnect is cleared before disconnecting. The stored pairing is then overwritten with
        // an empty JSON object. The posted DevicePairingEvent with value 0 reaches
        // onDevicePairing, which switches this screen to the unpaired layout.
        BleFastGatt connector = BleDeviceManager.getInstance().bleFastGatt;
        connector.autoConnect = false;
        connector.disconnect();
        DeviceManager.saveSetting("device-paired", "{}");
        EventBus.getDefault().post(new DevicePairingEvent(0));
    }

    // Stops receiving bus events
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Runs again whenever the screen returns from one of the settings activities opened in
        // onClick. This reloads values they may have changed and hides the spinner left visible by
        // the tap.
        super.onStart();
        refreshViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nxt_settings, container, false);
        // Paired with the unregister in onDestroyView, so the bus handlers only run while these
        // views exist. Registering twice without unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
        disconnectedContent = rootView.findViewById(R.id.content_disconnected);
        connectedContent = rootView.findViewById(R.id.content_connected);
        loadingView = rootView.findViewById(R.id.spin_kit);
        removeButton = rootView.findViewById(R.id.btn_remove);
        // Both remove buttons use separate listener instances bound to this fragment.
        removeButton.setOnClickListener(new RemoveDeviceClickListener(this));
        removeDisconnectedButton = rootView.findViewById(R.id.btn_remove_disconnected);
        removeDisconnectedButton.setOnClickListener(new RemoveDeviceClickListener(this));

        firmwareText = rootView.findViewById(R.id.text_view_firmware);
        deviceNameText = rootView.findViewById(R.id.text_device_name);
        tempUnitCImage = rootView.findViewById(R.id.switch_temp_unit_c);
        tempUnitFImage = rootView.findViewById(R.id.switch_temp_unit_f);
        tempUnitCImage.setOnClickListener(this);
        tempUnitFImage.setOnClickListener(this);

        alarmIntervalText = rootView.findViewById(R.id.text_view_alarm_interval);
        muteOffImage = rootView.findViewById(R.id.btn_settings_mute_off);
        muteOnImage = rootView.findViewById(R.id.btn_settings_mute_on);
        muteOffImage.setOnClickListener(this);
        muteOnImage.setOnClickListener(this);
        backlightDurationText = rootView.findViewById(R.id.text_view_backlight_duration);
        probeDurationText = rootView.findViewById(R.id.text_view_probe_duration);
        rootView.findViewById(R.id.row_device_name).setOnClickListener(this);
        rootView.findViewById(R.id.row_calibration).setOnClickListener(this);

        rootView.findViewById(R.id.row_about_disconected).setOnClickListener(this);
        rootView.findViewById(R.id.row_about_conected).setOnClickListener(this);

        rootView.findViewById(R.id.row_feedback_connected).setOnClickListener(this);
        rootView.findViewById(R.id.row_feedback_disconnected).setOnClickListener(this);

        rootView.findViewById(R.id.row_language_disconnected).setOnClickListener(this);
        rootView.findViewById(R.id.row_language_connected).setOnClickListener(this);

        rootView.findViewById(R.id.row_alarm_interval).setOnClickListener(this);
        rootView.findViewById(R.id.row_backlight_duration).setOnClickListener(this);
        rootView.findViewById(R.id.row_probe_duration).setOnClickListener(this);

        rootView.findViewById(R.id.btn_setting_connection_notification_on).setOnClickListener(this);
        rootView.findViewById(R.id.btn_setting_connection_notification_off).setOnClickListener(this);
        connectionNotifyOnImage = rootView.findViewById(R.id.btn_setting_connection_notification_on);
        connectionNotifyOffImage = rootView.findViewById(R.id.btn_setting_connection_notification_off);
        // The notification toggle is set up here from the stored preference rather than in
        // refreshViews, so it does not depend on the device settings.
        if(NxtMainApplication.instance.isConnectionPromptEnabled()){
            connectionNotifyOnImage.setVisibility(View.VISIBLE);
            connectionNotifyOffImage.setVisibility(View.GONE);
        }else{
            connectionNotifyOnImage.setVisibility(View.GONE);
            connectionNotifyOffImage.setVisibility(View.VISIBLE);
        }

        // This must come after every findViewById above, because updatePairedState(true) calls
        // refreshViews, which writes to all of those views.
        if (DeviceManager.getPairedDevice() != null) {
            updatePairedState(true);
        } else {
            updatePairedState(false);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Left visible for branches that open an activity; onStart's refreshViews hides it when
        // the screen returns.
        loadingView.setVisibility(View.VISIBLE);
        Intent intent;
        // Each image sets the unit it does not display. For example, tapping the visible C image
        // selects "F", so the visible image flips after the next refresh.
        if (v.getId() == tempUnitFImage.getId() || v.getId() == tempUnitCImage.getId()) {
            if (v.getId() == tempUnitFImage.getId()) {
                NxtMainApplication.instance.setTempUnit("C");
            } else if (v.getId() == tempUnitCImage.getId()) {
                NxtMainApplication.instance.setTempUnit("F");
            }

            // This reads the application's temperatureUnit after setTempUnit has run and copies it
            // into the shared settings before the whole settings object is sent.
            BleDeviceManager.getInstance().settings.tempUnit = NxtMainApplication.instance.temperatureUnit;
            BleDeviceManager.getInstance().sendSettings(BleDeviceManager.getInstance().settings);
            // Presets are not sent here. They are sent in onUIFreshEvent after the device reports
            // back.
            unitChangePending = true;
        } else if (v.getId() == muteOffImage.getId()) {
            // muteOffImage is visible only while alarms are off, so tapping it enables them; the
            // branch below does the reverse.
            BleDeviceManager.getInstance().settings.alarmEnabled = true;
            BleDeviceManager.getInstance().sendSettings(BleDeviceManager.getInstance().settings);
        } else if (v.getId() == muteOnImage.getId()) {
            BleDeviceManager.getInstance().settings.alarmEnabled = false;
            BleDeviceManager.getInstance().sendSettings(BleDeviceManager.getInstance().settings);
        } else if (v.getId() == R.id.row_device_name) {
            // The current name is passed under the key "deviceName" so the editing activity can
            // start from it.
            intent = new Intent(getActivity(), NxtSettingsDeviceNameActivity.class);
            intent.putExtra("deviceName", BleDeviceManager.getInstance().settings.name);
            startActivity(intent);
        } else if (v.getId() == R.id.row_about_conected || v.getId() == R.id.row_about_disconected) {
            startActivity(new Intent(getActivity(), NxtSettingsAboutActivity.class));
        } else if (v.getId() == R.id.row_feedback_connected) {
            // The spinner is hidden immediately because this branch sends nothing to the device
            // and so no refresh event will follow.
            sendFeedbackEmail();
            loadingView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.row_feedback_disconnected) {
            sendFeedbackEmail();
            loadingView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.row_language_disconnected) {
            startActivity(new Intent(getActivity(), NxtSettingsLanguageActivity.class));
        } else if (v.getId() == R.id.row_language_connected) {
            startActivity(new Intent(getActivity(), NxtSettingsLanguageActivity.class));
        } else if (v.getId() == R.id.row_alarm_interval) {
            startActivity(new Intent(getActivity(), NxtSettingsAlarmIntervalActivity.class));
        } else if (v.getId() == R.id.row_backlight_duration) {
            startActivity(new Intent(getActivity(), NxtSettingsBacklightDurationActivity.class));
        } else if (v.getId() == R.id.row_probe_duration) {
            startActivity(new Intent(getActivity(), NxtSettingsProbeDurationActivity.class));
        } else if (v.getId() == R.id.row_calibration) {
            startActivity(new Intent(getActivity(), NxtSettingsCalibrationActivity.class));
        } else if (v.getId() == R.id.btn_setting_connection_notification_on) {
            connectionNotifyOnImage.setVisibility(View.GONE);
            connectionNotifyOffImage.setVisibility(View.VISIBLE);
            DeviceManager.saveSetting("connection_prompt_enable", "0");
            loadingView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_setting_connection_notification_off) {
            // Reverse of the branch above: prompts are enabled and "1" is saved.
            connectionNotifyOnImage.setVisibility(View.VISIBLE);
            connectionNotifyOffImage.setVisibility(View.GONE);
            DeviceManager.saveSetting("connection_prompt_enable", "1");
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A paired device shows the connected layout only if BLE is currently connected; otherwise it
     * shows the disconnected layout with the remove button. Without a pairing, the disconnected
     * layout hides that button, which is the only visible difference between the two disconnected
     * states.
     */
    public void updatePairedState(final boolean paired) {
        if (paired) {
            if (BleDeviceManager.getInstance().isConnected()) {
                showConnectedContent(true);
            } else {
                showConnectedContent(false);
            }
            removeDisconnectedButton.setVisibility(View.VISIBLE);
            refreshViews();
        } else {
            connectedContent.setVisibility(View.GONE);
            disconnectedContent.setVisibility(View.VISIBLE);
            removeDisconnectedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the two layouts and leaves the remove button and field values unchanged.
     */
    public void showConnectedContent(boolean show) {
        if (show) {
            connectedContent.setVisibility(View.VISIBLE);
            disconnectedContent.setVisibility(View.GONE);
        } else {
            connectedContent.setVisibility(View.GONE);
            disconnectedContent.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectEvent(DeviceConnectEvent event) {
        // Value 2 shows the connected layout, values 0 and 8 show the disconnected one, and any
        // other value leaves the screen as it is.
        switch (event.value) {
            case 2:
                showConnectedContent(true);
                break;

            case 0:
            case 8:
                showConnectedContent(false);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevicePairing(DevicePairingEvent event) {
        // Value 1 comes from a new pairing and value 0 comes from removePairedDevice. Other values
        // are ignored.
        switch (event.value) {
            case 1:
                updatePairedState(true);
                break;
            case 0:
                updatePairedState(false);
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIFreshEvent(UIFreshEvent event) {
        // Only value 2 triggers a refresh. The pending flag makes a unit change resend presets
        // exactly once, after which later refreshes skip it.
        if (event.value == 2) {
            refreshViews();
            if (unitChangePending) {
                unitChangePending = false;
                BleDeviceManager.getInstance().sendPresets();
            }
        }
    }

    /**
     * Opens an email composer addressed by a mailto URI, with a subject that describes the app and
     * the phone.
     */
    public void sendFeedbackEmail() {
        String appName = "BBQ";
        String versionName;
        try {
            // This reads the app's label resource and version from the package manager. Any
            // exception here, including a null activity, falls to the catch block.
            PackageInfo packageInfo = this.getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            appName = this.getActivity().getApplicationContext().getResources().getString(packageInfo.applicationInfo.labelRes);
            versionName = "v" + packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure happens before the label is read, appName keeps "BBQ", so the subject
            // still has every part, for example
            // "Feedback:BBQ,v*.*,Android:<release>,Brand:<maker>(<model>)".
            versionName = "v*.*";
        }

        String subject = "Feedback:" + appName + "," + versionName + ",Android:" + Build.VERSION.RELEASE + ",Brand:" + Build.MANUFACTURER + "(" + Build.MODEL + ")";
        Uri uri = Uri.parse("mailto:feedback@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(intent);
    }


    /**
     * Copies every device-backed field from the shared settings and status into the views and then
     * hides the spinner. It assumes onCreateView has already found all the views.
     */
    public final void refreshViews() {
        DeviceSettings s = BleDeviceManager.getInstance().settings;
        deviceNameText.setText(s.name);
        firmwareText.setText(BleDeviceManager.getInstance().status.firmwareVersion);

        // Any unit other than exactly "C" is shown as Fahrenheit.
        if (s.tempUnit.equals("C")) {
            tempUnitCImage.setVisibility(View.VISIBLE);
            tempUnitFImage.setVisibility(View.GONE);
        } else {
            tempUnitCImage.setVisibility(View.GONE);
            tempUnitFImage.setVisibility(View.VISIBLE);
        }

        // The cast prints the number. If the field is a char, as the char assignment in the probe
        // duration listener suggests for probeDuration, concatenating it without a cast would
        // append the character with that code instead; for example, a value of 5 prints "5 min"
        // only with the cast.
        alarmIntervalText.setText((int) s.alarmInterval + " min");
        if (s.alarmEnabled) {
            muteOnImage.setVisibility(View.VISIBLE);
            muteOffImage.setVisibility(View.GONE);
        } else {
            muteOnImage.setVisibility(View.GONE);
            muteOffImage.setVisibility(View.VISIBLE);
        }
        backlightDurationText.setText(s.backlightDuration + " s");
        probeDurationText.setText((int) s.probeDuration + " s");
        // This is the normal place where the spinner shown by onClick is hidden.
        loadingView.setVisibility(View.GONE);
    }
}
