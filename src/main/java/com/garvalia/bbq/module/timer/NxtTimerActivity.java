/*
 * Edits the countdown and remark for one probe, which is given as a one-based probeNumber extra.
 * onCreate reads that probe's countdown in seconds from TimerManager, splits it into minutes and
 * seconds on two wheel pickers, and loads the remark. Set joins the pickers back into seconds,
 * stores them in the shared countdowns list and writes the remark to a SnappyDB store, while
 * remove stores -2 and posts DeviceTimeUpEvent. The countdowns list is indexed by probeNumber-1,
 * so the extra must be at least 1.
 */
package com.garvalia.bbq.module.timer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.base.BaseActivity;
import app.data.DeviceTimeUpEvent;
import app.data2.TimerManager;

import org.greenrobot.eventbus.EventBus;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

public class NxtTimerActivity extends BaseActivity implements View.OnClickListener {

    public int probeNumber;
    public NumberPicker minPicker;
    public NumberPicker secPicker;
    
    public EditText remarkEdit;

    /**
     * Labels run "0" to "59", while the pickers run from 1 to 60, so picker value v shows label
     * v-1.
     */
    public String[] minuteLabels = new String[60];
    public String[] secondLabels = new String[60];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_timer);

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.button_remove).setOnClickListener(this);
        findViewById(R.id.button_set).setOnClickListener(this);
        findViewById(R.id.picker_min).setOnClickListener(this);
        findViewById(R.id.picker_sec).setOnClickListener(this);

        Intent intent = getIntent();
        probeNumber = intent.getIntExtra("probeNumber", 0);
        for (int i=0; i<60; i++) {
            minuteLabels[i] = String.valueOf(i);
            secondLabels[i] = String.valueOf(i);
        }
        Integer countdown = TimerManager.getInstance().countdowns.get(probeNumber-1);
        // A negative countdown is shown as 0 min 0 s.
        if (countdown < 0) {
            countdown = 0;
        }

        minPicker = findViewById(R.id.picker_min);
        minPicker.setMinValue(1);
        minPicker.setMaxValue(minuteLabels.length);
        minPicker.setDisplayedValues(minuteLabels);
        minPicker.setWrapSelectorWheel(true);
        // Adds one to turn a count into a picker value: a countdown of 125 gives minute value 3
        // (showing "2") and second value 6 (showing "5").
        minPicker.setValue(countdown / 60 + 1);
        // Blocks focus on the picker's inner text field so the keyboard does not open on it.
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                Log.d("NxtTimerActivity", "onValueChange pickerMin: " + newVal);
            }
        });

        secPicker = findViewById(R.id.picker_sec);
        secPicker.setMinValue(1);
        secPicker.setMaxValue(secondLabels.length);
        secPicker.setDisplayedValues(secondLabels);
        secPicker.setWrapSelectorWheel(true);
        secPicker.setValue(countdown % 60 + 1);
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                Log.d("NxtTimerActivity", "onValueChange pickerSec: " + newVal);
            }
        });
        
        remarkEdit = findViewById(R.id.edit_text_remark);
        remarkEdit.setText(TimerManager.getInstance().getRemark(probeNumber));
        
    }

    @Override
    public void onClick(View v) {
        // None of these ifs returns early, so each click falls through the later checks. Return
        // and picker clicks end in the final else-return, so finish runs once for return and not
        // at all for pickers.
        if (v.getId() == R.id.btn_return) {
            finish();
        }
        if (v.getId() == R.id.picker_min || v.getId() == R.id.picker_sec) {
            InputMethodManager ims = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (ims != null) {
                ims.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        // Done only hides the keyboard and keeps the screen open.
        if (v.getId() == R.id.btn_done) {
            InputMethodManager ims = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (ims != null) {
                ims.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
        } else {
            if (v.getId() == R.id.button_set) {
                // Reverses the split made in onCreate: values 3 and 6 give (3-1)*60 + (6-1) = 125
                // seconds.
                Integer seconds = (minPicker.getValue() - 1) * 60 + (secPicker.getValue() - 1);
                TimerManager.getInstance().countdowns.set(probeNumber-1, seconds);

                String remark = remarkEdit.getText().toString();
                DB db = null;
                try {
                    // Runs after the countdown is stored, so an exception here still leaves the
                    // new countdown in place.
                    db = DBFactory.open(NxtMainApplication.instance.appContext, "timerRemark");
                    // Keys the remark by the probe number as a string, e.g. "2" for probe 2.
                    db.put(String.valueOf(probeNumber), remark);
                } catch (Exception e) {
                    // the remark is left unsaved
                } finally {
                    // db stays null when open fails, so close is only tried on a store that
                    // opened.
                    if (db != null) {
                        try {
                            db.close();
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (v.getId() == R.id.button_remove) {
                TimerManager.getInstance().countdowns.set(probeNumber-1, -2);
                EventBus.getDefault().post(new DeviceTimeUpEvent(probeNumber, -1));
            } else {
                return;
            }
            finish();
        }
    }


}
