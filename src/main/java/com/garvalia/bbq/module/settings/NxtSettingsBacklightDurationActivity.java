/*
 * A screen that lists twelve backlight-duration choices and highlights the one equal to
 * backlightDuration in BleDeviceManager's shared settings. Each row's click goes to a
 * SettingsBacklightDurationListener, built with this adapter, the holder and the row's seconds.
 * Save sends the manager's settings object to the device and closes the screen; return closes it
 * without sending.
 */
package com.garvalia.bbq.module.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.manager.BleDeviceManager;
import app.base.BaseActivity;
import app.settings.ui.SettingsBacklightDurationListener;
import app.util.StringUtils;

import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import java.util.ArrayList;
import app.util.DeviceManager;

public class NxtSettingsBacklightDurationActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public RelativeLayout returnButton;
    public RelativeLayout saveButton;
    public DurationAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == returnButton.getId()) {
            finish();
        }
        else if (v.getId() == saveButton.getId()) {
            BleDeviceManager manager = BleDeviceManager.getInstance();
            // The whole shared settings object is sent, so any change made to it on this screen
            // goes out together in one call.
            manager.sendSettings(manager.settings);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_settings_backlight_duration);

        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DurationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.DurationViewHolder> {
        /**
         * Each holder's row view is added once, when the holder is created. Recycled holders are
         * not added again, and rows are never removed.
         */
        public ArrayList<NxtViewSettingsRow> rows = new ArrayList<>();
        @NonNull
        @Override
        public DurationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = StringUtils.inflate(parent, R.layout.recycler_item_settings_row, parent, false);
            return new DurationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DurationViewHolder holder, int position) {
            String rowText;
            int seconds;
            // Rows are steps of 5 seconds, starting at 5
            seconds = ((position+1)*5);
            rowText = (seconds)+" s";
            holder.rowView.setRowText(rowText);
            // The selection needs an exact match, so a stored duration that is not a multiple of 5
            // between 5 and 60 leaves every row unselected.
            if (BleDeviceManager.getInstance().settings.backlightDuration == seconds) {
                holder.rowView.setRowSelect(true);
            } else {
                holder.rowView.setRowSelect(false);
            }

            // A new listener is made on each bind because a recycled holder may now show a
            // different duration.
            holder.rowView.setOnClickListener(new SettingsBacklightDurationListener(this, holder, seconds));
        }

        @Override
        public int getItemCount() {
            // Twelve rows at 5-second steps make 60 seconds the longest choice.
            return 12;
        }

        public class DurationViewHolder extends RecyclerView.ViewHolder {

            public NxtViewSettingsRow rowView;
            public DurationViewHolder(@NonNull View itemView) {
                super(itemView);
                rowView = itemView.findViewById(R.id.view_settings_row);
                rows.add(rowView);
            }

        }
    }

}
