/*
 * A settings list row holding a title text and a check icon, built from its own layout inflated
 * into itself; callers set the text and toggle the check.
 */
package com.garvalia.bbq.module.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvalia.bbq.R;

public class NxtViewSettingsRow extends ConstraintLayout {

    public TextView titleText;
    public ImageView checkIcon;

    public NxtViewSettingsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this row and the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.nxt_view_settings_row, this,true);

        titleText = findViewById(R.id.text_view);
        checkIcon = findViewById(R.id.icon_check);
    }

    public void setRowSelect(boolean bSelect) {
        if (bSelect) {
            checkIcon.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            checkIcon.setVisibility(GONE);
        }
    }

    public void setRowText(String text) {
        titleText.setText(text);
    }

}
