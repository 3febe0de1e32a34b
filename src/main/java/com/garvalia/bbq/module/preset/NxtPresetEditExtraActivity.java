/*
 * Lets the user change the five doneness temperatures of a preset's taste (rare to well done) and
 * save or reset them. onCreate loads the preset for the "presetKey" extra and shows its taste
 * values, and each stepper changes preset.taste in memory and rewrites its field. OK saves only
 * the values held in preset, which the steppers alone change; text typed into the fields is not
 * read back. Before saving, tasteSelected is moved to the edited value at the same doneness
 * position. The preset is then stored as a default, and as the probe's selected preset when the
 * types match.
 */
package com.garvalia.bbq.module.preset;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import app.data.UIFreshEvent;
import app.data2.PresetManager;

import com.garvalia.bbq.R;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.lib.bean.NxtPresetObjectTaste;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class NxtPresetEditExtraActivity extends BaseActivity implements View.OnClickListener {
    public TextView resetOrDelButton;
    /**
     * Loaded in onCreate and changed in place by the steppers until OK saves it.
     */
    public NxtPresetObject preset = null;
    public String presetKey;
    /**
     * Defaults to probe 0 when the extra is absent.
     */
    public int probeNumber;
    public EditText rareEdit;
    public EditText mRareEdit;
    public EditText mediumEdit;
    public EditText mWellEdit;
    public EditText wellDoneEdit;



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            this.finish();
        } else if (v.getId() == R.id.btn_decrease_rare) {
            // Steppers use taste and its five Integers without null checks, so each must be set.
            preset.taste.rare--;
            rareEdit.setText(preset.taste.rare.toString());
        } else if (v.getId() == R.id.btn_increase_rare) {
            preset.taste.rare++;
            rareEdit.setText(preset.taste.rare.toString());
        } else if (v.getId() == R.id.btn_decrease_mrare) {
            preset.taste.mRare--;
            mRareEdit.setText(preset.taste.mRare.toString());
        } else if (v.getId() == R.id.btn_increase_mrare) {
            preset.taste.mRare++;
            mRareEdit.setText(preset.taste.mRare.toString());
        } else if (v.getId() == R.id.btn_decrease_medium) {
            preset.taste.medium--;
            mediumEdit.setText(preset.taste.medium.toString());
        } else if (v.getId() == R.id.btn_increase_medium) {
            preset.taste.medium++;
            mediumEdit.setText(preset.taste.medium.toString());
        } else if (v.getId() == R.id.btn_decrease_mwell) {
            preset.taste.mWell--;
            mWellEdit.setText(preset.taste.mWell.toString());
        } else if (v.getId() == R.id.btn_increase_mwell) {
            preset.taste.mWell++;
            mWellEdit.setText(preset.taste.mWell.toString());
        } else if (v.getId() == R.id.btn_decrease_welldone) {
            preset.taste.wellDone--;
            wellDoneEdit.setText(preset.taste.wellDone.toString());
        } else if (v.getId() == R.id.btn_increase_welldone) {
            preset.taste.wellDone++;
            PresetManager.getInstance().findPreset(preset);
            wellDoneEdit.setText(preset.taste.wellDone.toString());
        } else if (v.getId() == R.id.btn_ok) {
            // the chosen doneness keeps its place among the five values (rare when none was chosen)
            NxtPresetObjectTaste taste = PresetManager.getInstance().loadPreset(presetKey).taste;
            // The order here must match the stored list below so that one index picks the same
            // doneness in both.
            Integer[] edited = {preset.taste.rare, preset.taste.mRare, preset.taste.medium, preset.taste.mWell, preset.taste.wellDone};
            // For example, stored values {52,57,63,68,74} with tasteSelected 63 give index 2, so
            // the edited medium becomes the selection. Values are compared with equals, so when
            // two stored values match, the first one wins.
            preset.tasteSelected = edited[Math.max(0, Arrays.asList(taste.rare, taste.mRare, taste.medium, taste.mWell, taste.wellDone).indexOf(preset.tasteSelected))];

            //save to DefaultPreset
            PresetManager.getInstance().saveDefaultPreset(preset);

            //当前选用
            if (PresetManager.getInstance().loadSelectedPreset(probeNumber).type.equals(preset.type)){
                // The probe's saved selection is replaced only when it has the same type as this
                // preset.
                PresetManager.getInstance().saveSelectedPreset(preset, probeNumber);
            }

            // Posted before finishing so EventBus subscribers hear of the save.
            EventBus.getDefault().post(new UIFreshEvent(9));
            this.finish();
        } else if (v.getId() == R.id.btn_reset_or_del) {
            //restore to the current default value
            NxtPresetObject defaultPreset = PresetManager.getInstance().findPreset(preset);

            // This screen has no delete path; the button always copies all five values from the
            // preset findPreset returns.
            preset.taste.rare = defaultPreset.taste.rare;
            preset.taste.mRare = defaultPreset.taste.mRare;
            preset.taste.medium = defaultPreset.taste.medium;
            preset.taste.mWell = defaultPreset.taste.mWell;
            preset.taste.wellDone = defaultPreset.taste.wellDone;

            // The fields are rewritten from preset because reset changes only the in-memory
            // values.
            rareEdit.setText(preset.taste.rare.toString());
            mRareEdit.setText(preset.taste.mRare.toString());
            mediumEdit.setText(preset.taste.medium.toString());
            mWellEdit.setText(preset.taste.mWell.toString());
            wellDoneEdit.setText(preset.taste.wellDone.toString());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_preset_edit_extra);

        probeNumber = getIntent().getIntExtra("probeNumber", 0);

        presetKey = getIntent().getStringExtra("presetKey");

        // The preset must exist, since onClick dereferences it without a check.
        preset = PresetManager.getInstance().loadPreset(presetKey);


        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
        resetOrDelButton = findViewById(R.id.btn_reset_or_del);
        resetOrDelButton.setOnClickListener(this);


        rareEdit = findViewById(R.id.edit_text_preset_rare);
        mRareEdit = findViewById(R.id.edit_text_preset_mrare);
        mediumEdit = findViewById(R.id.edit_text_preset_medium);
        mWellEdit = findViewById(R.id.edit_text_preset_mwell);
        wellDoneEdit = findViewById(R.id.edit_text_preset_welldone);


        // Guards only the first display; the steppers and OK still need a non-null taste.
        if (preset != null) {
            if (preset.taste != null) {
                rareEdit.setText(preset.taste.rare.toString());
                mRareEdit.setText(preset.taste.mRare.toString());
                mediumEdit.setText(preset.taste.medium.toString());
                mWellEdit.setText(preset.taste.mWell.toString());
                wellDoneEdit.setText(preset.taste.wellDone.toString());
            }
        }

        // Each doneness has a minus and a plus button, and all of them route to onClick.
        findViewById(R.id.btn_decrease_rare).setOnClickListener(this);
        findViewById(R.id.btn_increase_rare).setOnClickListener(this);

        findViewById(R.id.btn_decrease_mrare).setOnClickListener(this);
        findViewById(R.id.btn_increase_mrare).setOnClickListener(this);

        findViewById(R.id.btn_decrease_medium).setOnClickListener(this);
        findViewById(R.id.btn_increase_medium).setOnClickListener(this);

        findViewById(R.id.btn_decrease_mwell).setOnClickListener(this);
        findViewById(R.id.btn_increase_mwell).setOnClickListener(this);

        findViewById(R.id.btn_decrease_welldone).setOnClickListener(this);
        findViewById(R.id.btn_increase_welldone).setOnClickListener(this);
    }
}
