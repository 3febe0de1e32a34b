/*
 * Lets the user change a preset's high and low temperatures and then save, reset or delete it.
 * onCreate loads the preset named by the "presetKey" intent extra into the shared preset field,
 * and onClick's steppers change that object directly. OK checks and parses the typed text, saves
 * the preset as a default, and also saves it as the probe's selected preset when the types match.
 * The reset/delete button restores an unnamed preset from findPreset, or deletes a named one from
 * a SnappyDB store chosen by the paired device.
 */
package com.garvalia.bbq.module.preset;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import app.data.UIFreshEvent;
import app.data2.PresetManager;

import app.util.DeviceManager;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import org.greenrobot.eventbus.EventBus;

public class NxtPresetEditActivity extends BaseActivity implements View.OnClickListener {
    public TextView messageText;
    public TextView resetOrDelButton;
    /**
     * Set once in onCreate; stepper clicks change it in memory, and nothing is saved until OK.
     */
    public NxtPresetObject preset = null;
    public String presetKey;
    public int probeNumber;
    public EditText highTempEdit;
    public EditText lowTempEdit;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            this.finish();
        } else if (v.getId() == R.id.btn_decrease_high) {
            // A null tempH means the preset has no high value, so its steppers do nothing.
            if (preset.tempH == null) {
                return;
            }
            preset.tempH--;
            // Steppers start from the stored value, not the typed text: if tempH is 140 and the
            // field shows 150, minus gives 139 and overwrites the field.
            highTempEdit.setText(preset.tempH.toString());
        } else if (v.getId() == R.id.btn_increase_high) {
            if (preset.tempH == null) {
                return;
            }
            preset.tempH++;
            highTempEdit.setText(preset.tempH.toString());
        } else if (v.getId() == R.id.btn_decrease_low) {
            if (preset.tempL == null) {
                return;
            }
            preset.tempL--;
            lowTempEdit.setText(preset.tempL.toString());
        } else if (v.getId() == R.id.btn_increase_low) {
            if (preset.tempL == null) {
                return;
            }
            preset.tempL++;
            lowTempEdit.setText(preset.tempL.toString());
        } else if (v.getId() == R.id.btn_ok) {
            if (preset.tempH != null) {
                // Only values the preset actually has are checked, so a hidden low field can be
                // blank without blocking the save.
                if (highTempEdit.getText().toString().trim().isEmpty()) {
                    messageText.setText(getResources().getString(R.string.preset_msg_value_hightest));
                    return;
                }
                // The trimmed text is parsed with Integer.valueOf, which throws
                // NumberFormatException for text that is not a whole number.
                preset.tempH = Integer.valueOf(highTempEdit.getText().toString().trim());
            }
            if (preset.tempL != null) {
                if (lowTempEdit.getText().toString().trim().isEmpty()) {
                    messageText.setText(getResources().getString(R.string.preset_msg_value_lowest));
                    return;
                }
                preset.tempL = Integer.valueOf(lowTempEdit.getText().toString().trim());
            }

            // Checked only when both bounds exist; equal values pass, while high 120 with low 130
            // shows a message and saves nothing.
            if (preset.tempH != null && preset.tempL != null) {
                if (preset.tempH < preset.tempL) {
                    messageText.setText(getResources().getString(R.string.preset_msg_value_check));
                    return;
                }
            }

            //save to DefaultPreset
            PresetManager.getInstance().saveDefaultPreset(preset);


            //当前选用
            if (PresetManager.getInstance().loadSelectedPreset(probeNumber).type.equals(preset.type)){
                // The copy held as the probe's selection is updated only when it has the same type
                // as this preset, so editing another preset leaves the probe's choice alone.
                PresetManager.getInstance().saveSelectedPreset(preset, probeNumber);
            }

            // The same event code is also posted after a delete, so EventBus subscribers hear of
            // either change before the screen closes.
            EventBus.getDefault().post(new UIFreshEvent(9));
            this.finish();
        } else if (v.getId() == R.id.btn_reset_or_del) {
            // A null name sends the preset to reset; a named preset goes to the delete branch
            // instead.
            if (preset.name == null) {
                //restore to the current default value
                NxtPresetObject defaultPreset = PresetManager.getInstance().findPreset(preset);

                // Both values are copied even when null, but a field is rewritten only for a
                // non-null default, so its old text stays otherwise.
                preset.tempH = defaultPreset.tempH;
                preset.tempL = defaultPreset.tempL;
                if (defaultPreset.tempH != null) {
                    highTempEdit.setText(preset.tempH.toString());
                }
                if (defaultPreset.tempL != null) {
                    lowTempEdit.setText(preset.tempL.toString());
                }
            } else {
                //删除
                String type = preset.type;
                NxtDevice device = DeviceManager.getPairedDevice();
                // custom presets are stored per device address
                String dbName = "NxtPreset";
                if (device != null) {
                    // Without a paired device the plain "NxtPreset" database is used.
                    dbName = "NxtPreset" + "_" + device.deviceAddress + "_preset_customize";
                }
                DB db = null;
                try {
                    db = DBFactory.open(NxtMainApplication.instance.appContext, dbName);
                    // The entry is removed under the preset's type, which serves as its key.
                    db.del(type);
                } catch (Exception e) {
                    // a preset that could not be deleted stays, and so does this screen
                    return;
                } finally {
                    // Runs on success and failure alike; a failed close is only logged.
                    if (db != null) {
                        try {
                            db.close();
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached only when the delete succeeded.
                EventBus.getDefault().post(new UIFreshEvent(9));
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_preset_edit);

        // Defaults to probe 0 when the extra is absent.
        probeNumber = getIntent().getIntExtra("probeNumber", 0);

        presetKey = getIntent().getStringExtra("presetKey");

        // Later code uses preset without a null check, so the key must resolve to a stored preset.
        preset = PresetManager.getInstance().loadPreset(presetKey);


        messageText = findViewById(R.id.text_msg);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
        resetOrDelButton = findViewById(R.id.btn_reset_or_del);
        resetOrDelButton.setOnClickListener(this);

        highTempEdit = findViewById(R.id.edit_text_preset_high);
        findViewById(R.id.btn_decrease_high).setOnClickListener(this);
        findViewById(R.id.btn_increase_high).setOnClickListener(this);

        lowTempEdit = findViewById(R.id.edit_text_preset_low);
        findViewById(R.id.btn_decrease_low).setOnClickListener(this);
        findViewById(R.id.btn_increase_low).setOnClickListener(this);

        // Only presets without a taste fill these fields, and the low row is hidden when there is
        // no low value.
        if (preset.taste == null) {
            if (preset.tempH != null) {
                highTempEdit.setText(preset.tempH.toString());
            }
            if (preset.tempL != null) {
                lowTempEdit.setText(preset.tempL.toString());
            } else {
                findViewById(R.id.content_low).setVisibility(View.GONE);
            }
        }

        // Named presets relabel the button as delete, matching the branch onClick takes.
        if (preset.name != null) {
            resetOrDelButton.setText(getResources().getString(R.string.button_delete));
        }
    }
}
