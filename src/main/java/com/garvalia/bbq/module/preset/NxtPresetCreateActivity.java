/*
 * Collects a new preset's name and temperatures and saves it through PresetManager. The "type"
 * extra ("Peak" or "Range") chooses between one temperature field and a high/low pair. It then
 * posts UIFreshEvent 9 so the preset list reloads, and closes.
 */
package com.garvalia.bbq.module.preset;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.data.UIFreshEvent;
import app.data2.PresetManager;
import app.base.BaseActivity;

import com.garvalia.bbq.R;

import org.greenrobot.eventbus.EventBus;

public class NxtPresetCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "type" extra. Any value other than "Peak" is treated as a range preset.
     */
    public String presetType;
    public EditText nameInput;
    public EditText tempInput;
    public EditText highInput;
    public EditText lowInput;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_preset_create);

        presetType = getIntent().getStringExtra("type");

        // A Peak preset hides the high/low section and uses only the temperature field. A range
        // preset hides the temperature field.
        if(presetType.equals("Peak")) {
            findViewById(R.id.content_create_preset_extra).setVisibility(View.GONE);
        } else {
            findViewById(R.id.edit_text_preset_temp).setVisibility(View.GONE);
        }

        nameInput = findViewById(R.id.edit_text_preset_name);
        tempInput = findViewById(R.id.edit_text_preset_temp);
        highInput = findViewById(R.id.edit_text_preset_high);
        lowInput = findViewById(R.id.edit_text_preset_low);
        messageView = findViewById(R.id.text_msg);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_return) {
            NxtPresetCreateActivity.this.finish();
        } else if(v.getId() == R.id.btn_ok) {
            String name = nameInput.getText().toString().trim();
            // A name made only of spaces is trimmed to empty and rejected with a message, and the
            // screen stays open.
            if (name.isEmpty()) {
                messageView.setText(getResources().getString(R.string.preset_msg_name));

                return;
            }

            // Empty fields stay null, so the checks below can tell "not entered" apart from 0.
            Integer temp = null;
            Integer high = null;
            Integer low = null;
            if(!tempInput.getText().toString().trim().isEmpty()) {
                temp = Integer.valueOf(tempInput.getText().toString().trim());
            }
            if(!highInput.getText().toString().trim().isEmpty()) {
                high = Integer.valueOf(highInput.getText().toString().trim());
            }
            if(!lowInput.getText().toString().trim().isEmpty()) {
                low = Integer.valueOf(lowInput.getText().toString().trim());
            }

            //有效性判断
            if(presetType.equals("Peak")) {
                if(temp == null) {
                    messageView.setText(getResources().getString(R.string.preset_msg_temp));
                    return;
                }
            } else {
                if(high == null
                    || low == null) {
                    messageView.setText(getResources().getString(R.string.preset_msg_temp));
                    return;
                }

                // Equal bounds are accepted. For example, high 70 with low 70 passes, but high 60
                // with low 70 shows the value-check message.
                if(high < low) {
                    messageView.setText(getResources().getString(R.string.preset_msg_value_check));
                    return;
                }
            }

            if(presetType.equals("Peak")) {
                // A Peak preset is stored with its single temperature and a null low value. A
                // range preset passes high first, then low.
                PresetManager.getInstance().createPreset(name, temp, null);
            } else {
                if(high != null && low != null) {
                    PresetManager.getInstance().createPreset(name, high, low);
                }
            }

            // Event 9 makes NxtPresetActivity run reloadPresets, so the new preset appears when
            // this screen closes.
            EventBus.getDefault().post(new UIFreshEvent(9));

            NxtPresetCreateActivity.this.finish();
        }
    }
}
