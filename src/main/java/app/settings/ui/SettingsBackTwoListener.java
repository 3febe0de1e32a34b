package app.settings.ui;

import android.view.View;

public class SettingsBackTwoListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public SettingsBackTwoListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsFragment.removePairedDevice(owner);
    }
}
