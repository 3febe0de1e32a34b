/*
 * Drives the home screen, switching between a pairing prompt and a paired view and keeping the
 * status bar and one card per probe in step with the shared BLE manager. onCreateView finds the
 * views and registers the fragment on the default EventBus, and onDestroyView unregisters it, so
 * the handlers are subscribed only between those two callbacks. Handlers run on the main thread
 * and read live values from the manager's status object. They update only cards whose view holders
 * are currently bound and leave the rest to onBindViewHolder. Alarm events open a dialog with
 * looping sound through shared dialog controllers, one dialog at a time per controller.
 */
package app.home.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.audio.dialog.AudioDialogController;
import app.audio.dialog.TimerAudioDialogController;
import app.audio.dialog.CloseAudioListener;
import app.audio.dialog.StopAudioListener;

import app.ble.manager.BleDeviceManager;
import app.ble.model.ProbeStatus;

import app.data.DeviceConnectEvent;
import app.data.StatusUpdateEvent;
import app.data.AdvertisementUpdateEvent;
import app.data.ProbeDataUpdateEvent;
import app.data.DevicePairingEvent;
import app.data.DeviceTimeUpEvent;
import app.data.DeviceRSSIEvent;
import app.data.UIFreshEvent;
import app.data.NxtAlarmCheckEvent;

import app.data2.PresetManager;
import app.data2.TimerManager;

import app.util.DeviceManager;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.home.views.NxtViewHomeCard;
import com.garvalia.bbq.module.home.views.NxtViewHomeTopStatus;
import com.garvalia.bbq.module.chart.NxtChartActivity;
import com.garvalia.bbq.module.preset.NxtPresetActivity;
import com.garvalia.bbq.module.timer.NxtTimerActivity;

import java.util.ArrayList;
import java.util.Formatter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment {
    /**
     * Paired device as stored by DeviceManager, reloaded on create and on resume. Null means
     * nothing is paired, and its name is the fallback title for the status bar.
     */
    public NxtDevice device;

    public ConstraintLayout contentPairing;
    public RelativeLayout btnAdd;
    public ImageView imgTapAddDevice;

    public ConstraintLayout contentPaired;
    public NxtViewHomeTopStatus topStatus;
    public RecyclerView recyclerView;
    public ProbeCardAdapter adapter;
    public TextView textViewRssi;

    public View rootView;
    /**
     * Cached reference to the BLE manager singleton, refreshed in onResume and setPairedState;
     * most handlers call getInstance directly instead.
     */
    public BleDeviceManager connectionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must stay balanced by the unregister in onDestroyView, because greenrobot EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_nxt_home, container, false);
        btnAdd = rootView.findViewById(R.id.btn_add);
        imgTapAddDevice = rootView.findViewById(R.id.img_tap_add_device);
        btnAdd.setOnClickListener(new AddDeviceClickListener(this));
        // Both add-device views get their own listener instance, and each instance is built with
        // this fragment.
        imgTapAddDevice.setOnClickListener(new AddDeviceClickListener(this));
        contentPairing = rootView.findViewById(R.id.content_pairing);
        contentPaired = rootView.findViewById(R.id.content_paired);
        textViewRssi = rootView.findViewById(R.id.text_view_rssi);
        topStatus = rootView.findViewById(R.id.view_home_top_status);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ArrayList<View> views = new ArrayList<>();
        adapter = new ProbeCardAdapter(views);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Tapping the status bar opens the connect or disconnect dialog.
        rootView.findViewById(R.id.view_home_top_status).setOnClickListener(new ConnectionStatusClickListener(this));

        device = DeviceManager.getPairedDevice();
        if (device != null) {
            // ensures the preset manager exists once a device is paired
            PresetManager.getInstance();
        }
        Log.d("NxtHomeFragment", "onCreateView: ");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        connectionManager = BleDeviceManager.getInstance();
        // A reconnect is requested only when the GATT helper's autoConnect flag is set. Otherwise
        // setPairedState shows the tap-to-connect state.
        if (connectionManager.bleFastGatt.autoConnect) {
            connectionManager.reconnect();
        }
        // Reloads the paired device so that a pairing made while the fragment was paused shows
        // here.
        device = DeviceManager.getPairedDevice();
        setPairedState(device != null);
    }

    /**
     * Ends by posting an AdvertisementUpdateEvent. Every caller runs on the main thread and this
     * fragment subscribes in MAIN mode, so onDeviceNameEvent runs before this method returns and
     * refreshes the title.
     */
    public void setPairedState(boolean paired) {
        if (paired) {
            contentPairing.setVisibility(View.GONE);
            contentPaired.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            textViewRssi.setVisibility(View.VISIBLE);

            connectionManager = BleDeviceManager.getInstance();
            // The disconnected icons and the click-to-connect hint appear only when no automatic
            // reconnect is pending and no link exists. Unlike a connect event with value 0, this
            // leaves the break-link text hidden. When autoConnect is on, the icons stay as they
            // were until connect events set them.
            if (!connectionManager.bleFastGatt.autoConnect && !connectionManager.isConnected()) {
                topStatus.bluetoothConnectedIcon.setVisibility(View.INVISIBLE);
                topStatus.bluetoothOnewayIcon.setVisibility(View.INVISIBLE);
                topStatus.bluetoothDisconnectedIcon.setVisibility(View.VISIBLE);
                topStatus.halfLinkIcon.setVisibility(View.INVISIBLE);
                topStatus.breakLinkIcon.setVisibility(View.VISIBLE);
                topStatus.halfLinkText.setVisibility(View.INVISIBLE);
                topStatus.breakLinkText.setVisibility(View.INVISIBLE);
                topStatus.clickToConnectText.setVisibility(View.VISIBLE);
                topStatus.setBatteryPercent(-1);
            }
        } else {
            contentPairing.setVisibility(View.VISIBLE);
            contentPaired.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            textViewRssi.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new AdvertisementUpdateEvent());
    }

    /**
     * Maps the event's value onto the status bar. Value 0 shows the disconnected icons and
     * break-link text, resets battery and RSSI, and disables the probe cards. Value 8 shows the
     * one-way and half-link icons with their text, and value 2 hands over to showConnected. Any
     * other value leaves the bar unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectEvent(DeviceConnectEvent connectEvent) {
        if (connectEvent.value == 0) {
            topStatus.bluetoothConnectedIcon.setVisibility(View.INVISIBLE);
            topStatus.bluetoothOnewayIcon.setVisibility(View.INVISIBLE);
            topStatus.bluetoothDisconnectedIcon.setVisibility(View.VISIBLE);
            topStatus.halfLinkIcon.setVisibility(View.INVISIBLE);
            topStatus.breakLinkIcon.setVisibility(View.VISIBLE);
            topStatus.halfLinkText.setVisibility(View.INVISIBLE);
            topStatus.breakLinkText.setVisibility(View.VISIBLE);
            topStatus.clickToConnectText.setVisibility(View.INVISIBLE);
            topStatus.setBatteryPercent(-1);
            topStatus.setRSSI(0);
            textViewRssi.setVisibility(View.INVISIBLE);
            int count = BleDeviceManager.getInstance().status.probeCount;
            Log.d("NxtHomeFragment", "setContentForDisconnected: probeCount" + count);
            // Only bound cards are disabled here, because findViewHolderForAdapterPosition returns
            // null for the others. Those get their state from onBindViewHolder once they are
            // bound.
            for (int i = 0; i < count; i++) {
                ProbeCardAdapter.ProbeCardViewHolder viewHolder = (ProbeCardAdapter.ProbeCardViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    viewHolder.homeCard.setEnable(false);
                    Log.d("NxtHomeFragment", "setContentForDisconnected: setEnable(false);");
                }
            }
        } else if (connectEvent.value == 8) {
            topStatus.bluetoothConnectedIcon.setVisibility(View.INVISIBLE);
            topStatus.bluetoothOnewayIcon.setVisibility(View.VISIBLE);
            topStatus.bluetoothDisconnectedIcon.setVisibility(View.INVISIBLE);
            topStatus.halfLinkIcon.setVisibility(View.VISIBLE);
            topStatus.breakLinkIcon.setVisibility(View.INVISIBLE);
            topStatus.halfLinkText.setVisibility(View.VISIBLE);
            topStatus.breakLinkText.setVisibility(View.INVISIBLE);
            topStatus.clickToConnectText.setVisibility(View.INVISIBLE);
            topStatus.setBatteryPercent(-1);
        } else if (connectEvent.value == 2) {
            topStatus.showConnected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceRSSIEvent(DeviceRSSIEvent rssiEvent) {
        textViewRssi.setVisibility(View.VISIBLE);
        if (rssiEvent.value == 0) {
            textViewRssi.setText("...");
        } else {
            textViewRssi.setText(rssiEvent.value + " dBm");
        }
        topStatus.setRSSI(rssiEvent.value);
        // Applies the connected look again on each reading while the manager reports a link.
        if (BleDeviceManager.getInstance().isConnected()) {
            topStatus.showConnected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceBatteryEvent(StatusUpdateEvent batteryEvent) {
        if (BleDeviceManager.getInstance().isConnected()) {
            topStatus.setBatteryPercent(BleDeviceManager.getInstance().status.batteryLevel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameEvent(AdvertisementUpdateEvent event) {
        String deviceName = BleDeviceManager.getInstance().status.deviceName;
        String name;
        // Falls back to the stored device's name when the live one is missing
        if (deviceName == null || deviceName.isEmpty()) {
            if (device == null) {
                return;
            }
            name = device.deviceName;
            if (name == null) {
                return;
            }
        } else {
            name = deviceName;
        }
        topStatus.setDeviceName(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeTempEvent(ProbeDataUpdateEvent event) {
        ProbeStatus probeStatus = BleDeviceManager.getInstance().status;
        int count = probeStatus.probeCount;
        for (int i = 0; i < count; i++) {
            ProbeCardAdapter.ProbeCardViewHolder viewHolder = (ProbeCardAdapter.ProbeCardViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                NxtViewHomeCard homeCard = viewHolder.homeCard;

                int probeNumber = i + 1;
                if (probeStatus.isProbePlugged(probeNumber)) {
                    homeCard.setEnable(true);
                    homeCard.setProbeNumber(probeNumber);
                    homeCard.setTempNumber(probeStatus.readTemp(probeNumber));
                    homeCard.setTempUnit(probeStatus.tempUnit);
                } else {
                    homeCard.setEnable(false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceTimeUpEvent(DeviceTimeUpEvent pair) {
        ProbeStatus probeStatus = BleDeviceManager.getInstance().status;
        if (pair.first > probeStatus.probeCount) {
            return;
        }
        ProbeCardAdapter.ProbeCardViewHolder viewHolder = (ProbeCardAdapter.ProbeCardViewHolder) recyclerView.findViewHolderForAdapterPosition(pair.first - 1);
        if (viewHolder != null) {
            viewHolder.homeCard.setTimeUp(pair.second);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNxtAlarmCheckEvent(NxtAlarmCheckEvent alarmCheckEvent) {

        if (!NxtMainApplication.instance.alarmEnabled) {
            return;
        }

        int index = alarmCheckEvent.index;
        if (index == 0) {
            ProbeStatus probeStatus = BleDeviceManager.getInstance().status;
            // alarmState is read as a bit mask. For example, a value of 6 has bits 1 and 2 set, so
            // the loop stops at i = 1 and raises the alarm for probe 2.
            char alarmState = probeStatus.alarmState;
            for (int i = 0; i < BleDeviceManager.getInstance().status.probeCount; i++) {
                // One bit per probe; the first probe with its bit set gets the dialog
                if (((1 << i) & alarmState) > 0) {
                    PresetManager presetManager = PresetManager.getInstance();
                    int position = i + 1;
                    // Loads the preset chosen for that probe; its type supplies the preset name
                    // shown in the dialog.
                    NxtPresetObject nxtPresetObject = presetManager.loadSelectedPreset(position);

                    if (AudioDialogController.instance == null) {
                        AudioDialogController.instance = new AudioDialogController();
                    }

                    AudioDialogController instance = AudioDialogController.instance;
                    FragmentActivity activity = getActivity();
                    String presetName = PresetManager.getInstance().getPresetName(nxtPresetObject.type);
                    Integer probeNumber = position;
                    final Float temperature = probeStatus.readTemp(position);

                    // While an earlier temperature dialog is still showing, a new check leaves it
                    // and its sound untouched, so only one such dialog is open at a time.
                    if (instance.dialog != null && instance.dialog.isShowing()){
                        return;
                    }

                    instance.dialog = new Dialog(activity, R.style.theme_dialog);
                    View contentView = View.inflate(activity, R.layout.nxt_dialog_alarm_temp, null);
                    TextView probeNumberText = contentView.findViewById(R.id.dialog_text_probe_number);
                    TextView presetNameText = contentView.findViewById(R.id.dialog_text_preset_name);
                    TextView temperatureNumText = contentView.findViewById(R.id.dialog_text_temp_num);

                    probeNumberText.setText(String.valueOf(probeNumber));
                    presetNameText.setText(presetName);
                    // Formats to one decimal place in the default locale, so 63.27 shows as 63.3,
                    // or with a comma in locales that use one.
                    temperatureNumText.setText(new Formatter().format("%.1f", temperature).toString());

                    // The background and the OK button each get a StopAudioListener built with the
                    // controller that owns this dialog and its player.
                    contentView.findViewById(R.id.dialog_background).setOnClickListener(new StopAudioListener(instance));
                    contentView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new StopAudioListener(instance));

                    instance.dialog.setContentView(contentView);
                    instance.dialog.show();
                    // The sound starts only after the dialog is shown, and it loops until the
                    // controller's player is stopped.
                    instance.player = MediaPlayer.create(activity,R.raw.alarm);
                    instance.player.setLooping(true);
                    instance.player.start();

                    // Returning here skips the dismiss call below, so only the first alarmed probe
                    // is handled in each check.
                    return;
                }
            }
            // Reached only when none of the first probeCount bits is set. The shared controller is
            // then created if needed and dismissAndStop is called on it.
            if (AudioDialogController.instance == null) {
                AudioDialogController.instance = new AudioDialogController();
            }
            AudioDialogController.instance.dismissAndStop();

        } else if (index == 1) {
            if (TimerAudioDialogController.instance == null) {
                TimerAudioDialogController.instance = new TimerAudioDialogController();
            }
            TimerAudioDialogController instance = TimerAudioDialogController.instance;
            FragmentActivity activity = getActivity();
            Integer probeNumber = alarmCheckEvent.tag;
            // The tag serves as the probe number for the temperature reading, the dialog text and
            // the timer remark.
            final Float temperature = BleDeviceManager.getInstance().status.readTemp(alarmCheckEvent.tag);

            // The same one-dialog guard applies to the timer controller.
            if (instance.dialog != null && instance.dialog.isShowing()){
                return;
            }

            instance.dialog = new Dialog(activity, R.style.theme_dialog);
            View contentView = View.inflate(activity, R.layout.nxt_dialog_alarm_timer, null);
            TextView probeNumberText = contentView.findViewById(R.id.dialog_text_probe_number);
            TextView temperatureNumText = contentView.findViewById(R.id.dialog_text_temp_num);
            TextView noticeText = contentView.findViewById(R.id.dialog_text_notice_msg);

            probeNumberText.setText(String.valueOf(probeNumber));
            temperatureNumText.setText(new Formatter().format("%.1f", temperature).toString());
            noticeText.setText(TimerManager.getInstance().getRemark(probeNumber));

            contentView.findViewById(R.id.dialog_background).setOnClickListener(new CloseAudioListener(instance));
            contentView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new CloseAudioListener(instance));

            instance.dialog.setContentView(contentView);
            instance.dialog.show();
            instance.player = MediaPlayer.create(activity,R.raw.alarm);
            instance.player.setLooping(true);
            instance.player.start();
        } else if ((index == 2 || index == 3) && NxtMainApplication.instance.isConnectionPromptEnabled()) {
            // Index 2 picks the connected message and index 3 the disconnected one.
            Toast.makeText(getActivity(), index == 2 ? R.string.toast_thermometer_connected : R.string.toast_thermometer_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIFreshEvent(UIFreshEvent event) {
        if (event.value == 7 || event.value == 8) {
            ProbeStatus probeStatus = BleDeviceManager.getInstance().status;
            int count = probeStatus.probeCount;
            for (int i = 0; i < count; i++) {
                ProbeCardAdapter.ProbeCardViewHolder viewHolder = (ProbeCardAdapter.ProbeCardViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    viewHolder.homeCard.setPreset(PresetManager.getInstance().loadSelectedPreset(i + 1));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevicePairing(DevicePairingEvent pairingEvent) {
        if (pairingEvent.value == 1) {
            setPairedState(true);
        } else if (pairingEvent.value == 0) {
            setPairedState(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so handlers stop receiving events once the
        // views they touch are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Creates one card per probe reported by the manager's status. It also acts as each card's
     * action listener, starting the timer, preset or chart activity with the card's probe id as
     * the "probeNumber" extra.
     */
    public class ProbeCardAdapter extends RecyclerView.Adapter<ProbeCardAdapter.ProbeCardViewHolder> implements NxtViewHomeCard.PresetActionListener {

        public ProbeCardAdapter(ArrayList<View> views) {
        }

        @Override
        public ProbeCardAdapter.ProbeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_home_card, parent, false);
            return new ProbeCardViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ProbeCardAdapter.ProbeCardViewHolder holder, int position) {
            holder.homeCard.setEnable(false);
            holder.homeCard.setProbeNumber(position + 1);

            ProbeStatus probeStatus = BleDeviceManager.getInstance().status;

            // The adapter itself receives this card's timer, preset and chart callbacks.
            holder.homeCard.listener = this;

            if (probeStatus.isProbePlugged(position + 1)) {
                holder.homeCard.setEnable(true);
                holder.homeCard.setProbeNumber(position + 1);
                holder.homeCard.setTempNumber(probeStatus.readTemp(position + 1));
                holder.homeCard.setTempUnit(probeStatus.tempUnit);
            } else {
                holder.homeCard.setEnable(false);
            }

            holder.homeCard.setPreset(PresetManager.getInstance().loadSelectedPreset(position + 1));

        }

        @Override
        public int getItemCount() {
            return BleDeviceManager.getInstance().status.probeCount;
        }

        @Override
        public void onTimerClick(int probeId) {
            startActivity(new Intent(getActivity(), NxtTimerActivity.class).putExtra("probeNumber", probeId));
        }

        @Override
        public void onPresetClick(int probeId) {
            startActivity(new Intent(getActivity(), NxtPresetActivity.class).putExtra("probeNumber", probeId));
        }

        @Override
        public void onChartClick(int probeId) {
            startActivity(new Intent(getActivity(), NxtChartActivity.class).putExtra("probeNumber", probeId));
        }

        /**
         * Holds the card view found inside each inflated item layout; the handlers above cast
         * bound holders to this type to reach it.
         */
        public class ProbeCardViewHolder extends RecyclerView.ViewHolder {
            public NxtViewHomeCard homeCard;

            public ProbeCardViewHolder(View itemView) {
                super(itemView);
                homeCard = itemView.findViewById(R.id.view_home_card);
            }
        }
    }
}
