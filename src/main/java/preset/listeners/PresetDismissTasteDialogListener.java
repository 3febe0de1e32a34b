/*
 * Click listener that closes the tasteDialog of the preset activity it was given.
 */
package preset.listeners;

import android.view.View;

import com.garvalia.bbq.module.preset.NxtPresetActivity;

public class PresetDismissTasteDialogListener implements View.OnClickListener {
    public final NxtPresetActivity activity;

    public PresetDismissTasteDialogListener(NxtPresetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's tasteDialog must be set before any click.
        activity.tasteDialog.dismiss();
    }
}
