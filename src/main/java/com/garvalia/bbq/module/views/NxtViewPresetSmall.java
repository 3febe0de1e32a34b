/*
 * Compound view that inflates its own layout into itself and shows a preset temperature, or a
 * low-high range, as text.
 */
package com.garvalia.bbq.module.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvalia.bbq.R;

public class NxtViewPresetSmall extends ConstraintLayout {

    public TextView presetValueText;

    public NxtViewPresetSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, this view becomes the parent of the inflated layout, so
        // findViewById below can find the text view.
        inflater.inflate(R.layout.nxt_view_preset_small, this, true);

        presetValueText = findViewById(R.id.text_preset_value);
    }

    public void setPresetValue(Integer tempHigh, Integer tempLow) {
        // Example: high 80 and low 60 show "60°-80°"; high 80 alone shows "80°". A low without a
        // high shows "--", so low is never shown alone.
        if (tempHigh != null && tempLow != null) {
            presetValueText.setText(tempLow + "°-" + tempHigh + "°");
        } else if (tempHigh != null) {
            presetValueText.setText(tempHigh + "°");
        } else {
            presetValueText.setText("--");
        }
    }
}
