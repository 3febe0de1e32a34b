/*
 * Click handler that cancels the waiting step: it disconnects the waiting activity's pairing
 * manager and then finishes that activity.
 */
package pairing.listeners;

import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingWaitingActivity;

public class PairingWaitingCancelListener implements View.OnClickListener {
    public final NxtDevicePairingWaitingActivity activity;

    public PairingWaitingCancelListener(NxtDevicePairingWaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // pairingManager must be non-null when this click arrives.
        activity.pairingManager.disconnect();
        activity.finish();
    }
}
