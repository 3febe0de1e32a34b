package app.settings.ui;

import android.view.View;

public class SettingsBackOneListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public SettingsBackOneListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsFragment.removePairedDevice(owner);
    }
}
