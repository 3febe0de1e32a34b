/*
 * Click handler that cancels scanning: it disconnects the scanning activity's pairing manager, if
 * one exists, then closes the screen.
 */
package pairing.listeners;

import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;

public class PairingScanCancelListener implements View.OnClickListener {
    public final NxtDevicePairingScanningActivity activity;

    public PairingScanCancelListener(NxtDevicePairingScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null manager is skipped, so cancel still closes the screen.
        if (activity.pairingManager != null) {
            activity.pairingManager.disconnect();
        }
        activity.finish();
    }
}
