/*
 * Lists the presets for one probe and lets the user pick, edit, remove or add one. reloadPresets
 * reads the default presets and the customized presets from two SnappyDB stores keyed by the
 * paired device's address, parses each JSON value with Gson, sorts only the defaults, and feeds
 * the combined list to PresetAdapter. That adapter adds an extra "add" row at the end. Choosing
 * Set or Remove writes the selection store, posts UIFreshEvent 7 and, when BLE is connected, sends
 * presets and waits for event 6 before finishing. Event 9 triggers a reload after a preset is
 * created.
 */
package com.garvalia.bbq.module.preset;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.manager.BleDeviceManager;
import app.data.UIFreshEvent;
import app.data2.PresetManager;
import app.data2.PresetSortComparator;
import app.base.BaseActivity;
import app.util.DeviceManager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.preset.views.NxtViewPresetRow;
import com.garvalia.bbq.module.preset.views.NxtViewPresetRowAdd;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NxtPresetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The list shown by the adapter. reloadPresets replaces it, so the adapter always reads the
     * field, never a copy.
     */
    public List<NxtPresetObject> presets = new ArrayList<>();
    public RecyclerView presetList;
    public PresetAdapter presetAdapter;

    /**
     * The preset whose row is shown as checked and which Set saves. Rows are matched to it by
     * type.
     */
    public NxtPresetObject selectedPreset = null;

    /**
     * The probe taken from the "probeNumber" extra. 0 (also the value when the extra is absent)
     * stops reloadPresets before anything is loaded.
     */
    public int probeNumber;

    public Dialog typeDialog;
    public Dialog tasteDialog;
    /**
     * Created on the main thread, so the delayed finish in reloadPresets runs on the UI thread.
     */
    public Handler handler = new Handler();


    public SpinKitView loadingView;

    /**
     * Collects every preset row view that the adapter inflates.
     */
    public ArrayList<NxtViewPresetRow> presetRows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_nxt_preset);

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.button_remove).setOnClickListener(this);
        findViewById(R.id.button_set).setOnClickListener(this);

        presetList = findViewById(R.id.recyclerView);
        presets = new ArrayList<>();
        presetAdapter = new PresetAdapter();
        presetList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        presetList.setAdapter(presetAdapter);

        probeNumber = getIntent().getIntExtra("probeNumber", 0);
        // The presets are loaded after the adapter is attached, so notifyDataSetChanged at the end
        // of reloadPresets refreshes the list that is already set up.
        reloadPresets();

        loadingView = findViewById(R.id.spin_kit);
    }

    /**
     * Rebuilds presets from storage and makes sure a selection exists for this probe. If no
     * presets are stored at all, it asks PresetManager to initialise them and closes the screen
     * after 500 ms.
     */
    public final void reloadPresets() {
        if(probeNumber == 0) {
            return;
        }

        PresetManager presetManager = PresetManager.getInstance();
        ArrayList<NxtPresetObject> defaultPresets = new ArrayList<>();
        NxtDevice device = DeviceManager.getPairedDevice();
        // With a paired device the name is, for example, "NxtPreset_<address>_preset_default".
        // Without one it falls back to the plain "NxtPreset" store.
        String defaultDbName = device != null
                ? "NxtPreset_" + device.deviceAddress + "_preset_default" : "NxtPreset";
        DB db = null;
        try {
            db = DBFactory.open(NxtMainApplication.instance.appContext, defaultDbName);
            KeyIterator iterator = db.allKeysIterator();
            while (iterator.hasNext()) {
                // Keys are fetched one at a time, and each value is looked up and parsed as JSON.
                String json = db.get(iterator.next(1)[0]);
                NxtPresetObject preset = new Gson().fromJson(json, NxtPresetObject.class);
                // Each preset is converted with convertTemperatureUnit as it is read, before any
                // sorting.
                preset.convertTemperatureUnit();
                defaultPresets.add(preset);
            }
            iterator.close();
        } catch (Exception e) {
            // presets read so far are kept
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the defaults go through PresetSortComparator. The customized presets keep the order
        // in which the store's keys come back.
        Collections.sort(defaultPresets, new PresetSortComparator(presetManager));
        // presets and defaultPresets are the same list object, so the addAll below also puts the
        // customized presets into presets.
        presets = defaultPresets;

        // customized presets are appended after the sorted defaults
        ArrayList<NxtPresetObject> customPresets = new ArrayList<>();
        NxtDevice customDevice = DeviceManager.getPairedDevice();
        String customDbName = customDevice != null
                ? "NxtPreset_" + customDevice.deviceAddress + "_preset_customize" : "NxtPreset";
        DB customDb = null;
        try {
            customDb = DBFactory.open(NxtMainApplication.instance.appContext, customDbName);
            KeyIterator iterator = customDb.allKeysIterator();
            while (iterator.hasNext()) {
                String json = customDb.get(iterator.next(1)[0]);
                NxtPresetObject preset = new Gson().fromJson(json, NxtPresetObject.class);
                preset.convertTemperatureUnit();
                customPresets.add(preset);
            }
            iterator.close();
        } catch (Exception e) {
            // presets read so far are kept
        } finally {
            if (customDb != null) {
                try {
                    customDb.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
        defaultPresets.addAll(customPresets);

        // The stored selection is per probe. When none exists, the first entry (after sorting)
        // becomes the selection and is saved at once, so later screens find a selection.
        selectedPreset = PresetManager.getInstance().loadSelectedPreset(probeNumber);
        if(selectedPreset == null) {
            if(presets.size() > 0) {
                selectedPreset = presets.get(0);
                PresetManager.getInstance().saveSelectedPreset(selectedPreset, probeNumber);
            } else {
                // With an empty list there is nothing to select. The presets are initialised, and
                // the screen closes after 500 ms instead of showing an empty list.
                PresetManager.getInstance().initPresets();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NxtPresetActivity.this.finish();
                    }
                }, 500);
            }
        }

        presetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering from the bus first means no further UIFreshEvents reach this activity
        // while it is being torn down.
        EventBus.getDefault().unregister(this);

        if(typeDialog != null) {
            typeDialog.dismiss();
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIFreshEvent(UIFreshEvent event) {
        // Event 6 ends the wait started by Set or Remove while connected. Event 9 comes from
        // NxtPresetCreateActivity after a new preset is saved.
        if(event.value == 6) {
            loadingView.setVisibility(View.GONE);
            NxtPresetActivity.this.finish();
        } else if (event.value == 9) {
            reloadPresets();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_return) {
            NxtPresetActivity.this.finish();
        } else if(v.getId() == R.id.button_set) {
            // The selection is saved before event 7 is posted, so subscribers to that event see
            // the new choice.
            PresetManager.getInstance().saveSelectedPreset(this.selectedPreset, probeNumber);
            EventBus.getDefault().post(new UIFreshEvent(7));
            // When connected, the spinner stays up and the screen finishes later on event 6. When
            // not connected, it finishes at once.
            if(BleDeviceManager.getInstance().isConnected()) {
                loadingView.setVisibility(View.VISIBLE);
                BleDeviceManager.getInstance().sendPresets();
            } else {
                NxtPresetActivity.this.finish();
            }
        } else if(v.getId() == R.id.button_remove) {
            NxtDevice device = DeviceManager.getPairedDevice();
            String dbName = "NxtPreset";
            if(device != null) {
                dbName = "NxtPreset_" + device.deviceAddress + "_preset_selected";
            }
            // The selection store is keyed by the probe number as text, so probe 2 deletes key
            // "2".
            String key = String.valueOf(probeNumber);
            DB db = null;
            try {
                db = DBFactory.open(NxtMainApplication.instance.appContext, dbName);
                db.del(key);
            } catch (Exception e) {
                // a failed removal is ignored
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                }
            }
            EventBus.getDefault().post(new UIFreshEvent(7));
            if(BleDeviceManager.getInstance().isConnected()) {
                loadingView.setVisibility(View.VISIBLE);
                BleDeviceManager.getInstance().sendPresets();
            } else {
                NxtPresetActivity.this.finish();
            }
        } else if(v.getId() == R.id.btn_edit) {
            Intent intent;
            // A preset with no taste opens the plain editor, and one with a taste opens the extra
            // editor. Both get the probe and the preset's type as "presetKey". selectedPreset must
            // be set by this point.
            if(selectedPreset.taste == null) {
                intent = new Intent(getApplicationContext(), NxtPresetEditActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), NxtPresetEditExtraActivity.class);
            }

            intent.putExtra("probeNumber", probeNumber);
            intent.putExtra("presetKey", selectedPreset.type);
            startActivity(intent);
        } else if(v.getId() == R.id.dialog_btn_cancel) {
            typeDialog.dismiss();
        } else if(v.getId() == R.id.dialog_btn_peak || v.getId() == R.id.dialog_btn_range) {
            String type = "";
            if(v.getId() == R.id.dialog_btn_peak) {
                type = "Peak";
            } else if (v.getId() == R.id.dialog_btn_range) {
                type = "Range";
            }
            Intent intent = new Intent(getApplicationContext(), NxtPresetCreateActivity.class);
            intent.putExtra("probeNumber", probeNumber);
            intent.putExtra("type", type);
            startActivity(intent);
            typeDialog.dismiss();
        }
    }

    /**
     * Adapts presets plus one trailing "add" row. The adapter itself is set as the listener of
     * every row.
     */
    public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NxtViewPresetRow.PresetRowListener, NxtViewPresetRowAdd.AddRowListener {

        public NxtPresetActivity presetActivity = NxtPresetActivity.this;

        @Override
        public int getItemCount() {
            // One extra item for the add row. For example, 3 presets give 4 items.
            return presets.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 presets, positions 0 to 2 are type 0 (preset rows) and position 3 is type 1
            // (the add row).
            if(position < presets.size()) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if(holder.getItemViewType() == 0) {
                NxtPresetObject preset = presets.get(position);
                PresetRowViewHolder presetRowViewHolder = (PresetRowViewHolder) holder;

                // Row views are recycled, so the listener, the preset and the checked state are
                // all set again on every bind.
                presetRowViewHolder.row.presetListener = this;
                presetRowViewHolder.row.setPreset(preset);
                // Rows are matched to the selection by type, so every row with the selected
                // preset's type shows as checked.
                if(selectedPreset != null
                    && selectedPreset.type.equals(preset.type)) {
                    presetRowViewHolder.row.setChecked(true);
                } else {
                    presetRowViewHolder.row.setChecked(false);
                }
            } else {
                PresetAddViewHolder presetAddViewHolder = (PresetAddViewHolder) holder;
                presetAddViewHolder.addRow.addListener = this;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == 0) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_preset_row, parent, false);
                return new PresetRowViewHolder(row);
            } else {
                View addRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_preset_row_add, parent, false);
                return new PresetAddViewHolder(addRow);
            }

        }

        public class PresetRowViewHolder extends RecyclerView.ViewHolder {
            public NxtViewPresetRow row;

            public PresetRowViewHolder(@NonNull View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.view_preset_row);
                // Each preset row view that is created is also added to the activity's presetRows
                // list.
                presetRows.add(row);
            }
        }

        public class PresetAddViewHolder extends RecyclerView.ViewHolder {
            public NxtViewPresetRowAdd addRow;

            public PresetAddViewHolder(@NonNull View itemView) {
                super(itemView);
                addRow = itemView.findViewById(R.id.view_preset_row_add);
            }
        }

    }
}
