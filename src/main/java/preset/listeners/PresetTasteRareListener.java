/*
 * Click handler for the rare choice: it sets the selected taste to taste.rare, saves the preset as
 * the default, dismisses the taste dialog and reloads the presets.
 */
package preset.listeners;

import android.view.View;

import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.preset.NxtPresetActivity;

import app.data2.PresetManager;

public class PresetTasteRareListener implements View.OnClickListener {
    public final NxtPresetObject preset;
    public final NxtPresetActivity activity;

    public PresetTasteRareListener(NxtPresetActivity activity, NxtPresetObject preset) {
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public void onClick(View v) {
        preset.tasteSelected = preset.taste.rare;
        PresetManager.getInstance().saveDefaultPreset(preset);
        activity.tasteDialog.dismiss();
        activity.reloadPresets();
        // The selected preset is replaced by this object only when their type values are equal.
        if (activity.selectedPreset.type.equals(preset.type)) {
            activity.selectedPreset = preset;
        }
    }
}
