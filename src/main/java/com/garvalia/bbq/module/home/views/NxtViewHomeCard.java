/*
 * Drives a home-screen card for one probe, inflated from its own layout into this
 * ConstraintLayout. Callers push state through the setters: setEnable switches between the
 * digital-on and digital-off content, and setProbeNumber picks which of six probe icons shows and
 * rewires the timer, preset and chart buttons. The remaining setters fill the temperature,
 * countdown and preset views. Button clicks are forwarded with the probe number to the public
 * listener field, which is read only when a click happens, so it can be assigned before or after
 * setProbeNumber.
 */
package com.garvalia.bbq.module.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data2.PresetManager;

import com.garvalia.bbq.R;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.views.NxtViewPresetSmall;

public class NxtViewHomeCard extends androidx.constraintlayout.widget.ConstraintLayout {

    public TextView probeNumText;
    public TextView timeUpText;
    public TextView tempNumText;
    public TextView tempUnitText;
    public TextView presetNameText;
    public ImageView probeOffIcon;
    public ImageView probeIcon1;
    public ImageView probeIcon2;
    public ImageView probeIcon3;
    public ImageView probeIcon4;
    public ImageView probeIcon5;
    public ImageView probeIcon6;
    public ImageView presetIcon;

    public RelativeLayout timerButton;
    public RelativeLayout presetButton;
    public RelativeLayout chartButton;
    public RelativeLayout digitalOffLayout;
    public ConstraintLayout digitalOnLayout;
    public NxtViewPresetSmall presetSmallView;

    /**
     * Receives the three button clicks; while it is null, clicks do nothing.
     */
    public PresetActionListener listener;

    public NxtViewHomeCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's views children of the card, which is why the
        // findViewById calls below can look them up on this view.
        inflater.inflate(R.layout.nxt_view_home_card, this, true);


        probeNumText = findViewById(R.id.text_probe_num);
        probeOffIcon = findViewById(R.id.icon_home_probe_off);
        probeIcon1 = findViewById(R.id.icon_home_probe_1);
        probeIcon2 = findViewById(R.id.icon_home_probe_2);
        probeIcon3 = findViewById(R.id.icon_home_probe_3);
        probeIcon4 = findViewById(R.id.icon_home_probe_4);
        probeIcon5 = findViewById(R.id.icon_home_probe_5);
        probeIcon6 = findViewById(R.id.icon_home_probe_6);

        timerButton = findViewById(R.id.icon_home_timer);
        presetButton = findViewById(R.id.icon_home_preset);
        chartButton = findViewById(R.id.icon_home_chart);

        digitalOffLayout = findViewById(R.id.content_digital_off);
        digitalOnLayout = findViewById(R.id.content_digital_on);

        tempNumText = findViewById(R.id.text_temp_num);
        tempUnitText = findViewById(R.id.text_temp_unit);
        presetSmallView = findViewById(R.id.view_preset_small);
        timeUpText = findViewById(R.id.text_time_up);

        presetIcon = findViewById(R.id.preset_icon);
        presetNameText = findViewById(R.id.preset_name);
    }


    /**
     * Enabling only swaps the two content layouts and leaves the probe icons unchanged. Disabling
     * also hides the six numbered icons and shows the off icon, which stays visible until
     * setProbeNumber hides it.
     */
    public void setEnable(boolean enable){
        if(enable){
            digitalOffLayout.setVisibility(GONE);
            digitalOnLayout.setVisibility(VISIBLE);
        }else{
            digitalOffLayout.setVisibility(VISIBLE);
            digitalOnLayout.setVisibility(GONE);

            probeIcon1.setVisibility(GONE);
            probeIcon2.setVisibility(GONE);
            probeIcon3.setVisibility(GONE);
            probeIcon4.setVisibility(GONE);
            probeIcon5.setVisibility(GONE);
            probeIcon6.setVisibility(GONE);
            probeOffIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the number as text and makes only the matching icon visible, so 3 leaves probeIcon3 as
     * the only one shown. A value outside 1 to 6 leaves every probe icon hidden, including the off
     * icon.
     */
    public void setProbeNumber(int probeNumber){
        probeNumText.setText("" + probeNumber);
        probeOffIcon.setVisibility(GONE);
        probeIcon1.setVisibility(GONE);
        probeIcon2.setVisibility(GONE);
        probeIcon3.setVisibility(GONE);
        probeIcon4.setVisibility(GONE);
        probeIcon5.setVisibility(GONE);
        probeIcon6.setVisibility(GONE);
        if (probeNumber == 1) {
            probeIcon1.setVisibility(VISIBLE);
        }
        if (probeNumber == 2) {
            probeIcon2.setVisibility(VISIBLE);
        }
        if (probeNumber == 3) {
            probeIcon3.setVisibility(VISIBLE);
        }
        if (probeNumber == 4) {
            probeIcon4.setVisibility(VISIBLE);
        }
        if (probeNumber == 5) {
            probeIcon5.setVisibility(VISIBLE);
        }
        if (probeNumber == 6) {
            probeIcon6.setVisibility(VISIBLE);
        }

        // Each call replaces all three click listeners, so clicks report the number passed to the
        // most recent call.
        timerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onTimerClick(probeNumber);
                }
            }
        });


        presetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onPresetClick(probeNumber);
                }
            }
        });

        chartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onChartClick(probeNumber);
                }
            }
        });
    }



    /**
     * Uses Java's float-to-string form, so 225f shows as 225.0 and there is no fixed rounding.
     */
    public void setTempNumber(float tempNumber){
        tempNumText.setText("" + tempNumber);
    }

    public void setTempUnit(String tempUnit){
        // Upper-cased for display, so f becomes F; tempUnit must not be null.
        tempUnitText.setText(tempUnit.toUpperCase());
    }

    /**
     * A negative value hides the text but keeps its space in the layout (INVISIBLE, not GONE).
     * Otherwise the text shows value/60 and value%60, each followed by an apostrophe, with no zero
     * padding: 125 shows as 2'5'.
     */
    public void setTimeUp(Integer timeUp){
        if(timeUp<0) {
            timeUpText.setVisibility(INVISIBLE);
        }else{
            timeUpText.setVisibility(VISIBLE);
            timeUpText.setText(timeUp/60 + "'" + timeUp%60 + "'");
        }
    }

    /**
     * A null preset shows the empty icon and the no-preset string. A preset with tasteSelected
     * passes that value to the small view with null as the second value, and any other preset
     * passes tempH and tempL. In both non-null cases the icon comes from PresetManager for
     * preset.type, and the name is preset.name, or PresetManager's name for the type when name is
     * null.
     */
    public void setPreset(NxtPresetObject preset){
        if(preset==null){
            presetSmallView.setPresetValue(null, null);
            // Unlike the other two branches, this one leaves presetIcon's visibility as it was.
            presetIcon.setImageResource(R.drawable.icon_preset_empty);
            presetNameText.setText(getResources().getString(R.string.home_card_no_preset));
        }else if(preset.tasteSelected != null){
            presetSmallView.setPresetValue(preset.tasteSelected,null);
            presetIcon.setVisibility(VISIBLE);
            presetIcon.setImageResource(PresetManager.getInstance().getPresetIcon(preset.type));
            if(preset.name == null){
                presetNameText.setText(PresetManager.getInstance().getPresetName(preset.type));
            }else{
                presetNameText.setText(preset.name);
            }
        }else{
            presetSmallView.setPresetValue(preset.tempH, preset.tempL);
            presetIcon.setVisibility(VISIBLE);
            presetIcon.setImageResource(PresetManager.getInstance().getPresetIcon(preset.type));
            if(preset.name == null){
                presetNameText.setText(PresetManager.getInstance().getPresetName(preset.type));
            }else{
                presetNameText.setText(preset.name);
            }
        }
    }

    public interface PresetActionListener {
        void onTimerClick(int probeId);
        void onPresetClick(int probeId);
        void onChartClick(int probeId);
    }
}
