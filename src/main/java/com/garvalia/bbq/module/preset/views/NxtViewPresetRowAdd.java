/*
 * A row view with a single add button that opens a dialog for choosing a new preset's type on the
 * hosting preset activity. The dialog is stored in the activity's typeDialog field. Its cancel,
 * peak and range buttons all go to the activity's own onClick, and a tap on the background goes to
 * a PresetCancelDialogListener.
 */
package com.garvalia.bbq.module.preset.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvalia.bbq.R;
import com.garvalia.bbq.module.preset.NxtPresetActivity;

import preset.listeners.PresetCancelDialogListener;


public class NxtViewPresetRowAdd extends ConstraintLayout {
    /**
     * Until this is set, a click on the add button does nothing. It is cast to
     * NxtPresetActivity.PresetAdapter when the button is clicked.
     */
    public AddRowListener addListener;

    public NxtViewPresetRowAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater
                inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nxt_view_preset_row_add, this, true);

        findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addListener != null) {
                    // Opens the preset type selection dialog on the hosting preset screen
                    NxtPresetActivity activity = ((NxtPresetActivity.PresetAdapter) addListener).presetActivity;
                    activity.typeDialog = new Dialog(activity, R.style.theme_dialog);
                    View dialogView = View.inflate(activity, R.layout.nxt_dialog_preset_select_type, null);
                    // The activity itself handles these three buttons, so its onClick has to tell
                    // them apart by view id.
                    dialogView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(activity);
                    dialogView.findViewById(R.id.dialog_btn_peak).setOnClickListener(activity);
                    dialogView.findViewById(R.id.dialog_btn_range).setOnClickListener(activity);
                    dialogView.findViewById(R.id.dialog_background).setOnClickListener(new PresetCancelDialogListener(activity));
                    activity.typeDialog.setContentView(dialogView);
                    activity.typeDialog.show();
                }
            }
        });
    }

    public interface AddRowListener {
    }
}
