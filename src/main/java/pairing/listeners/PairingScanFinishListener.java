/*
 * Click handler that closes the scanning screen it was given, disconnecting nothing, unlike the
 * cancel handler for the same screen.
 */
package pairing.listeners;

import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;

public class PairingScanFinishListener implements View.OnClickListener {
    public final NxtDevicePairingScanningActivity activity;

    public PairingScanFinishListener(NxtDevicePairingScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
