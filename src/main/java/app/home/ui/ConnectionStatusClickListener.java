/*
 * Opens a connection dialog when the home screen's status bar is tapped. The dialog offers
 * disconnect while the BLE manager reports a link and reconnect otherwise. It shares one lazily
 * created dialog holder with the disconnect, reconnect and dismiss listeners, and each of them
 * receives the holder rather than the dialog itself.
 */
package app.home.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.audio.dialog.ConnectionDialogHolder;
import app.audio.dialog.DisconnectClickListener;
import app.audio.dialog.DismissListener;
import app.audio.dialog.ReconnectClickListener;

import app.ble.manager.BleDeviceManager;

import com.garvalia.bbq.R;

public class ConnectionStatusClickListener implements View.OnClickListener {
    /**
     * The fragment supplies the activity that the dialog and its inflated layout are built on.
     */
    public final HomeFragment homeFragment;

    public ConnectionStatusClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The holder is a process-wide singleton created on the first tap, and every later tap
        // reuses it.
        if (ConnectionDialogHolder.instance == null) {
            ConnectionDialogHolder.instance = new ConnectionDialogHolder();
        }
        ConnectionDialogHolder connectionDialogHolder = ConnectionDialogHolder.instance;
        FragmentActivity activity = homeFragment.getActivity();

        // Each tap builds a new dialog and overwrites the holder's reference to any earlier one.
        connectionDialogHolder.dialog = new Dialog(activity, R.style.theme_dialog);
        View contentView = View.inflate(activity, R.layout.nxt_dialog_home_connection, null);
        TextView disconnectBtn = contentView.findViewById(R.id.dialog_btn_disconnect);
        TextView connectBtn = contentView.findViewById(R.id.dialog_btn_connect);

        // Only the button matching the current connection state is shown
        if (BleDeviceManager.getInstance().isConnected()){
            disconnectBtn.setVisibility(View.VISIBLE);
            connectBtn.setVisibility(View.GONE);
        } else {
            disconnectBtn.setVisibility(View.GONE);
            connectBtn.setVisibility(View.VISIBLE);
        }
        disconnectBtn.setOnClickListener(new DisconnectClickListener(connectionDialogHolder));
        connectBtn.setOnClickListener(new ReconnectClickListener(connectionDialogHolder));
        contentView.findViewById(R.id.dialog_background).setOnClickListener(new DismissListener(connectionDialogHolder));

        connectionDialogHolder.dialog.setContentView(contentView);
        connectionDialogHolder.dialog.show();
    }
}
