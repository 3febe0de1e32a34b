package preset.listeners;

import android.view.View;

import com.garvalia.bbq.module.preset.NxtPresetActivity;

public class PresetCancelDialogListener implements View.OnClickListener {
    public final NxtPresetActivity preset;

    public PresetCancelDialogListener(NxtPresetActivity preset) {
        this.preset = preset;
    }

    @Override
    public void onClick(View v) {
        preset.dialog.dismiss();
    }
}
