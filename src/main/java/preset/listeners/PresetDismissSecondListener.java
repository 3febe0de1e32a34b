package preset.listeners;

import android.view.View;

import com.garvalia.bbq.module.preset.NxtPresetActivity;

public class PresetDismissSecondListener implements View.OnClickListener {
    public final NxtPresetActivity preset;

    public PresetDismissSecondListener(NxtPresetActivity preset) {
        this.preset = preset;
    }

    @Override
    public void onClick(View v) {
        preset.createDialog.dismiss();
    }
}
