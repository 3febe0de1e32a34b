/*
 * A calibration row for one probe, showing its number, a temperature and an offset, with buttons
 * that step the offset by 0.1. Each shown piece exists as an enabled and a disabled view, and
 * setRowEnable makes one of each pair visible. The step buttons update the stored value and its
 * text, then report a step of -1 or +1 with the probe number to the listener. They cast that
 * listener to NxtSettingsCalibrationActivity.CalibrationAdapter, so a listener of any other type
 * would fail that cast.
 */
package com.garvalia.bbq.module.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;

import java.util.Formatter;

public class NxtViewSettingsRowCalibration extends ConstraintLayout {

    public TextView probeNumberText;
    public TextView tempEnableText;
    public TextView tempDisableText;
    public TextView valueEnableText;
    public TextView valueDisableText;
    public ImageView decreaseEnableIcon;
    public ImageView decreaseDisableIcon;
    public ImageView increaseEnableIcon;
    public ImageView increaseDisableIcon;


    /**
     * Set by setRowProbeNumber and sent with each step; it stays 0 until that method is called.
     */
    public int probeNumber;
    /**
     * Kept in step with the shown offset by setRowValue, so button steps start from the last value
     * set.
     */
    public float value;

    public CalibrationListener listener;

    public NxtViewSettingsRowCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.nxt_view_settings_row_calibration, this,true);

        probeNumberText = findViewById(R.id.text_probe_num);
        tempEnableText = findViewById(R.id.text_temp_num_enable);
        tempDisableText = findViewById(R.id.text_temp_num_disable);
        valueEnableText = findViewById(R.id.text_value_enable);
        valueDisableText = findViewById(R.id.text_value_disable);
        decreaseEnableIcon = findViewById(R.id.icon_btn_decrease_enable);
        decreaseDisableIcon = findViewById(R.id.icon_btn_decrease_disable);
        increaseEnableIcon = findViewById(R.id.icon_btn_increase_enable);
        increaseDisableIcon = findViewById(R.id.icon_btn_increase_disable);

        findViewById(R.id.btn_decrease).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts in double and narrows back to float, and the text is rounded to one
                // decimal, so 0.3 less one step shows "0.2" even if the float is not exact.
                value -= 0.1;
                setRowValue(value);
                // With no listener set, the row still changes its own value and text but reports
                // nothing.
                if (listener != null) {
                    ((NxtSettingsCalibrationActivity.CalibrationAdapter) listener).adjustCalibration(probeNumber, -1);
                }
            }
        });

        findViewById(R.id.btn_increase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                value += 0.1;
                setRowValue(value);
                if (listener != null) {
                    ((NxtSettingsCalibrationActivity.CalibrationAdapter) listener).adjustCalibration(probeNumber, 1);
                }
            }
        });

    }

    public void setListener(CalibrationListener listener) {
        this.listener = listener;
    }

    public void setRowEnable(boolean bEnable) {
        if (bEnable) {
            tempEnableText.setVisibility(VISIBLE);
            tempDisableText.setVisibility(GONE);
            valueEnableText.setVisibility(VISIBLE);
            valueDisableText.setVisibility(GONE);
            decreaseEnableIcon.setVisibility(VISIBLE);
            decreaseDisableIcon.setVisibility(GONE);
            increaseEnableIcon.setVisibility(VISIBLE);
            increaseDisableIcon.setVisibility(GONE);
        } else {
            tempEnableText.setVisibility(GONE);
            tempDisableText.setVisibility(VISIBLE);
            valueEnableText.setVisibility(GONE);
            valueDisableText.setVisibility(VISIBLE);
            decreaseEnableIcon.setVisibility(GONE);
            decreaseDisableIcon.setVisibility(VISIBLE);
            increaseEnableIcon.setVisibility(GONE);
            increaseDisableIcon.setVisibility(VISIBLE);
        }
    }

    public void setRowProbeNumber(int probeNum) {
        probeNumberText.setText(probeNum+"");
        probeNumber = probeNum;
    }

    public void setRowTemperature(float temp) {
        // Writes only the enabled text; the disabled text is not updated here. Formatter uses the
        // default locale, so the decimal separator may be a comma.
        tempEnableText.setText(new Formatter().format("%.1f", temp).toString());
    }

    public void setRowValue(float offset) {
        value = offset;
        valueEnableText.setText(new Formatter().format("%.1f", offset).toString());
    }

    /**
     * Declares no methods; it only serves as the type that setListener accepts.
     */
    public interface CalibrationListener {
    }
}
