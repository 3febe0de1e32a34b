/*
 * Click handler that moves pairing from the waiting screen to the success screen, starting the
 * success activity and then finishing the waiting one.
 */
package pairing.listeners;

import android.content.Intent;
import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingSuccessActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingWaitingActivity;

public class PairingWaitingNextListener implements View.OnClickListener {
    public final NxtDevicePairingWaitingActivity activity;

    public PairingWaitingNextListener(NxtDevicePairingWaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NxtDevicePairingSuccessActivity.class));
        // Finishing the waiting screen means Back from success will not return to it.
        activity.finish();
    }
}
