package app.audio.dialog;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final AudioDialogHolder owner;

    public DismissListener(AudioDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
