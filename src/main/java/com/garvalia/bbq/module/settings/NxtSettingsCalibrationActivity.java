/*
 * A screen for per-probe temperature calibration offsets, with one row for each probe counted in
 * BleDeviceManager's ProbeStatus. Rows show whether the probe is plugged in, its current reading
 * and its offset, decoded from the manager's rawConfig bytes. A row's adjustment calls
 * adjustCalibration, which edits those bytes in place and schedules a CalibrationWriteRunnable for
 * 500 ms later. While the activity is registered on EventBus, between onCreate and onDestroy,
 * ProbeDataUpdateEvent posts refresh the visible rows on the main thread.
 */
package com.garvalia.bbq.module.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ProbeDataUpdateEvent;
import app.ble.manager.BleDeviceManager;
import app.ble.model.ByteCodec;
import app.ble.model.ProbeStatus;
import app.base.BaseActivity;
import app.settings.ui.CalibrationWriteRunnable;
import app.util.StringUtils;

import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRowCalibration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.util.DeviceManager;

public class NxtSettingsCalibrationActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public RelativeLayout returnButton;
    public RelativeLayout saveButton;
    public CalibrationAdapter adapter;
    /**
     * Created with no arguments while the activity is being constructed, so it posts to the main
     * thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * The write that is currently scheduled; it is replaced on each adjustment so the previous one
     * can be cancelled.
     */
    public Runnable writeTask;

    @Override
    public void onClick(View v) {
        if (v.getId() == returnButton.getId()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_settings_calibration);
        EventBus.getDefault().register(this);
        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        // Save is hidden, and onClick only handles return.
        saveButton.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CalibrationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeTempEvent(ProbeDataUpdateEvent event) {
        ProbeStatus status = BleDeviceManager.getInstance().status;
        int probeCount = status.probeCount;
        // Only rows that are laid out have a holder; off-screen rows are skipped and get current
        // values when they are bound again.
        for (int i = 0; i < probeCount; i++) {
            CalibrationAdapter.CalibrationViewHolder holder
                    = (CalibrationAdapter.CalibrationViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            NxtViewSettingsRowCalibration row = holder.rowView;
            // Adapter position i shows probe i+1.
            int probeNumber = i+1;
            if (status.isProbePlugged(probeNumber)) {
                row.setRowEnable(true);
                row.setRowTemperature(status.readTemp(probeNumber));
            } else {
                row.setRowEnable(false);
            }
        }
    }

    public class CalibrationAdapter extends RecyclerView.Adapter<CalibrationAdapter.CalibrationViewHolder> implements NxtViewSettingsRowCalibration.CalibrationListener {
        @NonNull
        @Override
        public CalibrationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = StringUtils.inflate(parent, R.layout.recycler_item_settings_row_calibration, parent, false);
            return new CalibrationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CalibrationViewHolder holder, int position) {
            NxtViewSettingsRowCalibration row = holder.rowView;
            int probeNumber = position+1;
            row.setRowProbeNumber(probeNumber);
            holder.rowView.setRowEnable(BleDeviceManager.getInstance().status.isProbePlugged(probeNumber));
            holder.rowView.setRowTemperature(BleDeviceManager.getInstance().status.readTemp(probeNumber));
            // Each probe offset takes two bytes, stored in tenths of a degree
            ByteCodec calibration = BleDeviceManager.getInstance().rawConfig;
            // Probe n's offset is the short at bytes 2(n−1) and 2(n−1)+1; for example probe 3 uses
            // bytes 4 and 5, and a stored 25 shows as 2.5.
            float offset = calibration.readShort(calibration.data, (probeNumber - 1) * 2) / 10.0f;
            holder.rowView.setRowValue(offset);
            holder.rowView.setListener(this);

        }

        /**
         * Any negative direction lowers the offset by 0.1 and any other value raises it by 0.1,
         * re-encoded as tenths; the (short) cast truncates toward zero. For example, a stored 25
         * (2.5) with direction −1 becomes 2.4, which is written back as 24.
         */
        public void adjustCalibration(int probeNumber, int direction) {
            ByteCodec calibration = BleDeviceManager.getInstance().rawConfig;
            double offset = calibration.readShort(calibration.data, (probeNumber - 1) * 2) / 10.0F;
            float adjusted = (float) (direction < 0 ? offset - 0.1 : offset + 0.1);
            int byteIndex = (probeNumber - 1) * 2;
            byte[] encoded = calibration.toBytes((short) (adjusted * 10.0F));
            // Writes into the manager's own data array, so later binds and the scheduled write
            // both see the new bytes without copying.
            byte[] bytes = calibration.data;
            bytes[byteIndex] = encoded[0];
            bytes[byteIndex + 1] = encoded[1];

            scheduleWrite();
        }

        @Override
        public int getItemCount() {
            // The row count follows probeCount each time RecyclerView asks for it.
            return BleDeviceManager.getInstance().status.probeCount;
        }

        public class CalibrationViewHolder extends RecyclerView.ViewHolder {

            public NxtViewSettingsRowCalibration rowView;
            public CalibrationViewHolder(@NonNull View itemView) {
                super(itemView);
                rowView = itemView.findViewById(R.id.view_settings_row_calibration);
            }

        }
    }

    public void scheduleWrite() {
        // Cancelling the pending write first means a run of quick adjustments produces only one
        // write, 500 ms after the last adjustment.
        handler.removeCallbacks(writeTask);
        writeTask = new CalibrationWriteRunnable(this);
        handler.postDelayed(writeTask, 500L);
    }

}
