/*
 * Click handler that closes the pairing-failure screen it was built with; the activity is kept in
 * a final field for the handler's lifetime.
 */
package pairing.listeners;

import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingFailActivity;

public class PairingFailFinishListener implements View.OnClickListener {
    public final NxtDevicePairingFailActivity activity;

    public PairingFailFinishListener(NxtDevicePairingFailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
