/*
 * Click handler that ends the pairing flow by finishing the success screen it was built with; no
 * further screen is started.
 */
package pairing.listeners;

import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingSuccessActivity;

public class PairingSuccessFinishListener implements View.OnClickListener {
    public final NxtDevicePairingSuccessActivity activity;

    public PairingSuccessFinishListener(NxtDevicePairingSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
