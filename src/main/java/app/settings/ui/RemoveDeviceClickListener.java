/*
 * Click handler that passes removal of the paired device to the static
 * SettingsFragment.removePairedDevice, using the stored fragment.
 */
package app.settings.ui;

import android.view.View;

public class RemoveDeviceClickListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public RemoveDeviceClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsFragment.removePairedDevice(owner);
    }
}
