/*
 * Shows a 20-second countdown while a device pairs, and moves to a success or failure screen when
 * a DeviceConnectEvent arrives over the EventBus. onCreate registers for events, takes the shared
 * PairingManager (creating it if absent) and starts a Timer whose ticks hop to the UI thread to
 * update the cancel label. If the count runs out first, the activity disconnects and finishes
 * itself. onDestroy stops the timer, disconnects the manager and unregisters from the bus, so
 * finishing by any route goes through that teardown.
 */
package com.garvalia.bbq.module.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ble.manager.PairingManager;
import app.data.DeviceConnectEvent;
import app.base.BaseActivity;
import pairing.listeners.PairingWaitingCancelListener;
import pairing.listeners.PairingWaitingNextListener;

import com.garvalia.bbq.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NxtDevicePairingWaitingActivity extends BaseActivity {

    public ConstraintLayout contentButton;
    public TextView timerText;

    public PairingManager pairingManager;
    public Handler handler;

    public TimerTask countdownTask;

    public Timer timer = new Timer();
    /**
     * Seconds left. It is decremented before it is shown, and the first tick runs at once, so the
     * label starts at 19/20.
     */
    public int countdown = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nxt_device_pairing_waiting);

        this.contentButton = findViewById(R.id.content_btn);
        // Both click listeners get this activity, so they can act on it.
        this.contentButton.setOnClickListener(new PairingWaitingNextListener(this));
        this.timerText = findViewById(R.id.text_view_timer);
        this.timerText.setOnClickListener(new PairingWaitingCancelListener(this));

        EventBus.getDefault().register(this);

        // Built on the main thread in onCreate, so the delayed runnables in onDeviceConnectEvent
        // run on the main looper.
        handler = new Handler();

        // The PairingManager is a static singleton shared with other screens, and it is only
        // created here if nothing has made it yet.
        if(PairingManager.instance == null) {
            PairingManager.instance = new PairingManager();
        }
        pairingManager = PairingManager.instance;

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the Timer's own thread, so the label update and the countdown
                // change are moved to the UI thread.
                NxtDevicePairingWaitingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        timerText.setText(getResources().getString(R.string.button_cancel)+"("+countdown+"/20)");
                        // After 20 ticks countdown is 0 ("0/20"). The 21st tick takes it to -1,
                        // and the label is then replaced with "0/0" here, about 20 seconds after
                        // the start.
                        if(countdown < 0) {
                            countdownTask.cancel();
                            timerText.setText(getResources().getString(R.string.button_cancel)+"(0/0)");

                            pairingManager.disconnect();

                            // finish() leads to onDestroy, which cancels the timer and calls
                            // disconnect again.
                            NxtDevicePairingWaitingActivity.this.finish();
                        }
                    }
                });
            }
        };

        // No initial delay, then one tick every 1000 ms.
        timer.schedule(countdownTask, 0, 1000);

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops any further ticks from posting to this activity's views after
        // it is gone.
        timer.cancel();
        if(pairingManager != null) {
            pairingManager.disconnect();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectEvent(DeviceConnectEvent event) {
        // Only the values 5 and -5 lead anywhere. Any other value is ignored, and the countdown
        // keeps running.
        switch (event.value) {
            case 5:
                // The next screen opens after a 100 ms delay, and then this activity finishes,
                // which runs the onDestroy teardown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NxtDevicePairingWaitingActivity.this, NxtDevicePairingSuccessActivity.class);
                        startActivity(intent);
                        NxtDevicePairingWaitingActivity.this.finish();
                    }
                }, 100);

                break;
            case -5:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NxtDevicePairingWaitingActivity.this, NxtDevicePairingFailActivity.class);
                        startActivity(intent);
                        NxtDevicePairingWaitingActivity.this.finish();
                    }
                }, 100);

                break;
        }
    }
}
