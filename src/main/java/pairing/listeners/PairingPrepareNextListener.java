/*
 * Click handler that advances pairing from the preparation screen to scanning: it starts the
 * scanning activity, then finishes the preparation one.
 */
package pairing.listeners;

import android.content.Intent;
import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingPrepareActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;

public class PairingPrepareNextListener implements View.OnClickListener {
    public final NxtDevicePairingPrepareActivity activity;

    public PairingPrepareNextListener(NxtDevicePairingPrepareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NxtDevicePairingScanningActivity.class));
        // Finishing the preparation screen means Back from scanning will not reopen it.
        activity.finish();
    }
}
