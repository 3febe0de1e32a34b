/*
 * Click handler that launches NxtDevicePairingPrepareActivity through the HomeFragment passed to
 * its constructor.
 */
package app.home.ui;

import android.content.Intent;
import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingPrepareActivity;

public class AddDeviceClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public AddDeviceClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's host activity supplies the Intent's context, and the fragment itself
        // starts the activity.
        homeFragment.startActivity(new Intent(homeFragment.getActivity(), NxtDevicePairingPrepareActivity.class));
    }
}
