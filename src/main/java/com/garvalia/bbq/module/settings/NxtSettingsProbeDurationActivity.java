/*
 * Lists probe durations of 1 to 10 seconds, checks the one matching the shared BLE settings, and
 * on save sends those settings. The adapter reads BleDeviceManager's settings.probeDuration for
 * display but does not change it. Row taps go to ProbeDurationRowClickListener with the duration
 * value. The save button sends manager.settings as it stands when pressed, so any change must
 * already be in that object.
 */
package com.garvalia.bbq.module.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.ble.manager.BleDeviceManager;
import app.settings.ui.ProbeDurationRowClickListener;

import app.util.StringUtils;

import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import java.util.ArrayList;

public class NxtSettingsProbeDurationActivity extends BaseActivity implements View.OnClickListener {

    
    public RelativeLayout returnButton;
    public RelativeLayout saveButton;

    public RecyclerView recyclerView;
    
    public DurationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_settings_probe_duration);

        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DurationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                break;
            case R.id.btn_save:
                BleDeviceManager manager = BleDeviceManager.getInstance();
                // Sends the whole settings object, not just the duration.
                manager.sendSettings(manager.settings);
                break;
            // Other views return without closing; the return button closes without sending
            // anything.
            default:
                return;
        }

        finish();
    }

    public class DurationAdapter extends RecyclerView.Adapter {

        public ArrayList<NxtViewSettingsRow> rowViews = new ArrayList<>();

        public class DurationViewHolder extends RecyclerView.ViewHolder {

            public NxtViewSettingsRow row;

            public DurationViewHolder(@NonNull View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.view_settings_row);
                rowViews.add(row);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = StringUtils.inflate(parent, R.layout.recycler_item_settings_row, parent, false);
            DurationViewHolder holder = new DurationViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DurationViewHolder myHolder = (DurationViewHolder) holder;

            // Position p stands for p+1 seconds, so position 0 reads "1 s" and position 9 reads
            // "10 s".
            myHolder.row.setRowText((position+1) + " s");
            // With probeDuration 3, only position 2 is checked; a duration outside 1 to 10 leaves
            // every row unchecked.
            if (BleDeviceManager.getInstance().settings.probeDuration == (position+1)) {
                myHolder.row.setRowSelect(true);
            } else {
                myHolder.row.setRowSelect(false);
            }
            // Passes the one-based duration in seconds rather than the row position.
            myHolder.row.setOnClickListener(new ProbeDurationRowClickListener(this, myHolder, position+1));
        }

        @Override
        public int getItemCount() {
            // Fixed at ten rows, matching the 1 to 10 second range used in binding.
            return 10;
        }

    }

}
