/*
 * Dialog click handler that ignores which button was pressed and, on any click, asks the system
 * for location, Bluetooth and storage permissions on behalf of the held activity.
 */
package app.base;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.garvalia.bbq.module.base.NxtMainActivity;

public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final NxtMainActivity activity;

    public PermissionDialogListener(NxtMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The activity's locationRequestCode tags the request, so that activity's
        // permission-result callback can match the reply.
        ActivityCompat.requestPermissions(activity, permissions, activity.locationRequestCode);
    }
}
