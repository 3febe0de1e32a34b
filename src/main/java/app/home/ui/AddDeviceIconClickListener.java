package app.home.ui;

import android.content.Intent;
import android.view.View;

import com.garvalia.bbq.module.pairing.NxtDevicePairingPrepareActivity;

public class AddDeviceIconClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public AddDeviceIconClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        homeFragment.startActivity(new Intent(homeFragment.getActivity(), NxtDevicePairingPrepareActivity.class));
    }
}
