package app.audio.dialog;

import android.view.View;

public class CloseAudioListener implements View.OnClickListener {
    public final AudioDialogControllerAlt owner;

    public CloseAudioListener(AudioDialogControllerAlt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissAndStop();
    }
}
