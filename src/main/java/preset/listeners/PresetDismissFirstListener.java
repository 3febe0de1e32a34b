package preset.listeners;

import android.view.View;

import com.garvalia.bbq.module.preset.NxtPresetActivity;

public class PresetDismissFirstListener implements View.OnClickListener {
    public final NxtPresetActivity preset;

    public PresetDismissFirstListener(NxtPresetActivity preset) {
        this.preset = preset;
    }

    @Override
    public void onClick(View v) {
        preset.createDialog.dismiss();
    }
}
