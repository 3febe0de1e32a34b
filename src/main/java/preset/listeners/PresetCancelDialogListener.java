/*
 * Click handler that closes the preset screen's type dialog by dismissing activity.typeDialog,
 * leaving every preset unchanged.
 */
package preset.listeners;

import android.view.View;

import com.garvalia.bbq.module.preset.NxtPresetActivity;

public class PresetCancelDialogListener implements View.OnClickListener {
    public final NxtPresetActivity activity;

    public PresetCancelDialogListener(NxtPresetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.typeDialog.dismiss();
    }
}
