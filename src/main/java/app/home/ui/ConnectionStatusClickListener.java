package app.home.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.audio.dialog.AudioDialogHolder;
import app.audio.dialog.ConfirmCloseListener;
import app.audio.dialog.DismissListener;
import app.audio.dialog.PlayAgainListener;

import app.ble.manager.BleDeviceManager;

import com.garvalia.bbq.R;

public class ConnectionStatusClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public ConnectionStatusClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (AudioDialogHolder.instance == null) {
            AudioDialogHolder.instance = new AudioDialogHolder();
        }
        AudioDialogHolder audioDialogHolder = AudioDialogHolder.instance;
        FragmentActivity activity = homeFragment.getActivity();

        audioDialogHolder.dialog = new Dialog(activity, R.style.theme_dialog);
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
        disconnectBtn.setOnClickListener(new ConfirmCloseListener(audioDialogHolder));
        connectBtn.setOnClickListener(new PlayAgainListener(audioDialogHolder));
        contentView.findViewById(R.id.dialog_background).setOnClickListener(new DismissListener(audioDialogHolder));

        audioDialogHolder.dialog.setContentView(contentView);
        audioDialogHolder.dialog.show();
    }
}
