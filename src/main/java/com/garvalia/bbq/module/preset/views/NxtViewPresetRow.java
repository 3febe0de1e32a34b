/*
 * A compound row view that shows one preset's icon, name and value text, a checked or unchecked
 * marker, and an arrow when the preset has taste options. setPreset fills every view from an
 * NxtPresetObject and builds the value text either from the selected taste or from the temperature
 * bounds. A click on the value area builds a taste selection dialog on the hosting activity. A
 * click on the left area makes this preset the activity's selectedPreset and rechecks each row in
 * the activity's presetRows list. Both click handlers act only once presetListener holds the
 * activity's PresetAdapter, and both read preset, so setPreset has to run before the row can be
 * clicked.
 */
package com.garvalia.bbq.module.preset.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data2.PresetManager;
import preset.listeners.PresetDismissTasteDialogListener;
import preset.listeners.PresetTasteMediumListener;
import preset.listeners.PresetTasteMediumRareListener;
import preset.listeners.PresetTasteRareListener;
import preset.listeners.PresetTasteWellDoneListener;
import preset.listeners.PresetTasteMediumWellListener;
import app.util.StringUtils;
import app.util.DeviceManager;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.preset.NxtPresetActivity;


public class NxtViewPresetRow extends ConstraintLayout {

    public ImageView checkedButton;
    public ImageView uncheckedButton;
    public ImageView presetIcon;
    public TextView nameText;
    public TextView valueText;
    public ImageView arrowIcon;
    /**
     * Set by setPreset and read by both click handlers at click time, so they always act on the
     * preset most recently bound to this row.
     */
    public NxtPresetObject preset;

    public NxtViewPresetRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater
                inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's children become children of this view,
        // and findViewById on this finds them right away.
        inflater.inflate(R.layout.nxt_view_preset_row, this, true);

        checkedButton = findViewById(R.id.btn_checked);
        uncheckedButton = findViewById(R.id.btn_uncheck);
        presetIcon = findViewById(R.id.icon_preset);
        nameText = findViewById(R.id.text_view_name);
        valueText = findViewById(R.id.text_view_value);
        arrowIcon = findViewById(R.id.icon_arrow_right);

        // Does nothing unless the preset has a taste and presetListener is set, which matches the
        // arrow being hidden for presets without a taste.
        findViewById(R.id.content_value_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preset.taste != null) {
                    if (presetListener != null) {
                        // Opens the taste selection dialog on the hosting preset screen
                        NxtPresetActivity activity = ((NxtPresetActivity.PresetAdapter) presetListener).presetActivity;
                        // Kept in the activity's tasteDialog field, replacing any earlier dialog,
                        // because the listeners below receive the activity rather than the dialog.
                        activity.tasteDialog = new Dialog(activity, R.style.theme_dialog);
                        View dialogView = View.inflate(activity, R.layout.nxt_dialog_preset_select_taste, null);
                        // Cancel and the background both get the same dismiss listener, so a tap
                        // outside the choices has the same effect as cancel.
                        dialogView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new PresetDismissTasteDialogListener(activity));
                        dialogView.findViewById(R.id.dialog_background).setOnClickListener(new PresetDismissTasteDialogListener(activity));
                        TextView tasteName = dialogView.findViewById(R.id.text_taste_name);
                        TextView tasteRare = dialogView.findViewById(R.id.text_taste_rare);
                        TextView tasteMRare = dialogView.findViewById(R.id.text_taste_mrare);
                        TextView tasteMedium = dialogView.findViewById(R.id.text_taste_medium);
                        TextView tasteMWell = dialogView.findViewById(R.id.text_taste_mwell);
                        TextView tasteWellDone = dialogView.findViewById(R.id.text_taste_welldone);
                        // The title is always the manager's name for the type, whereas the row
                        // itself prefers preset.name when one is set.
                        tasteName.setText(PresetManager.getInstance().getPresetName(preset.type));
                        // Each label shows that doneness level's value through toString, so all
                        // five taste fields must be non-null when the dialog opens.
                        tasteRare.setText(preset.taste.rare.toString());
                        tasteMRare.setText(preset.taste.mRare.toString());
                        tasteMedium.setText(preset.taste.medium.toString());
                        tasteMWell.setText(preset.taste.mWell.toString());
                        tasteWellDone.setText(preset.taste.wellDone.toString());
                        // Each doneness row gets its own listener, built with the activity and
                        // this row's preset object.
                        dialogView.findViewById(R.id.layout_taste_select_rare).setOnClickListener(new PresetTasteRareListener(activity, preset));
                        dialogView.findViewById(R.id.layout_taste_select_mrare).setOnClickListener(new PresetTasteMediumRareListener(activity, preset));
                        dialogView.findViewById(R.id.layout_taste_select_medium)
                                .setOnClickListener(new PresetTasteMediumListener(activity, preset));
                        dialogView.findViewById(R.id.layout_taste_select_mwell).setOnClickListener(new PresetTasteMediumWellListener(activity, preset));
                        dialogView.findViewById(R.id.layout_taste_select_welldone)
                                .setOnClickListener(new PresetTasteWellDoneListener(activity, preset));
                        activity.tasteDialog.setContentView(dialogView);
                        activity.tasteDialog.show();
                    }
                }
            }
        });

        findViewById(R.id.content_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presetListener != null) {
                    NxtPresetObject selected = preset;
                    NxtPresetActivity.PresetAdapter adapter = (NxtPresetActivity.PresetAdapter) presetListener;
                    adapter.presetActivity.selectedPreset = selected;
                    // Only the row holding the same preset type stays checked
                    for (int i = 0; i < adapter.presetActivity.presetRows.size(); i++) {
                        NxtViewPresetRow row = adapter.presetActivity.presetRows.get(i);
                        NxtPresetObject rowPreset = row.preset;
                        // The match is by type with equals, so every row whose preset has the same
                        // type ends up checked; rows with no preset are always unchecked.
                        if (rowPreset != null && rowPreset.type.equals(selected.type)) {
                            row.setChecked(true);
                        } else {
                            row.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    public void setPreset(NxtPresetObject preset) {
        this.preset = preset;
        // The arrow is shown exactly when taste is non-null, which is the same condition the
        // value-area click checks.
        arrowIcon.setVisibility(preset.taste == null ? View.GONE : View.VISIBLE);
        // Falls back to the manager's name for the type when the preset has no name of its own.
        setPresetName(preset.name == null ? PresetManager.getInstance().getPresetName(preset.type) : preset.name);
        setPresetImageResId(PresetManager.getInstance().getPresetIcon(preset.type));
        // Stays empty when there is no taste and tempH is null, which clears the value text.
        String temp = "";
        if (preset.taste != null) {
            // These are separate ifs rather than else-ifs, so if several levels equal
            // tasteSelected the last match wins, with well done checked last. If none match, temp
            // stays empty and only the space and the value follow.
            if (preset.tasteSelected.equals(preset.taste.rare))
                temp = getResources().getString(R.string.preset_taste_Rare);
            if (preset.tasteSelected.equals(preset.taste.mRare))
                temp = getResources().getString(R.string.preset_taste_M_Rare);
            if (preset.tasteSelected.equals(preset.taste.medium))
                temp = getResources().getString(R.string.preset_taste_Medium);
            if (preset.tasteSelected.equals(preset.taste.mWell))
                temp = getResources().getString(R.string.preset_taste_M_Well);
            if (preset.tasteSelected.equals(preset.taste.wellDone))
                temp = getResources().getString(R.string.preset_taste_Well_Done);

            // builderOf is given the label and a space, and then the selected value and a degree
            // sign are appended after them.
            temp = StringUtils.builderOf(temp, " ").append(preset.tasteSelected).append("°").toString();

        } else {
            if (preset.tempH != null && preset.tempL != null) {
                // With both bounds set the text is a range, for example tempL 50 and tempH 60 give
                // "50°-60°". With only tempL set, temp stays empty.
                temp = (preset.tempL + "°-" + preset.tempH + "°");

            } else if (preset.tempH != null) {
                NxtMainApplication application = NxtMainApplication.instance;
                // This string is read through a context localized to the application's language
                // setting, not through this view's own resources as the taste labels are.
                temp = (DeviceManager.localizedContext(application.appContext, application.language).getResources().getString(R.string.preset_taste_Done) + " " + preset.tempH + "°");

            }
        }

        setPresetValueContent(temp);

    }

    private void setPresetImageResId(int resId) {
        presetIcon.setImageResource(resId);
    }

    private void setPresetName(String text) {
        nameText.setText(text);
    }

    private void setPresetValueContent(String text) {
        valueText.setText(text);
    }

    /**
     * Exactly one of the two markers is visible after each call.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            checkedButton.setVisibility(View.VISIBLE);
            uncheckedButton.setVisibility(View.GONE);
        } else {
            checkedButton.setVisibility(View.GONE);
            uncheckedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set to the activity's PresetAdapter for either click handler to do anything. The
     * interface declares no methods and is only used as the type for that cast.
     */
    public PresetRowListener presetListener;

    public interface PresetRowListener {
    }
}
