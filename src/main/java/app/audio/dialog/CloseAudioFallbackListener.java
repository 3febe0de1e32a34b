package app.audio.dialog;

import android.view.View;

public class CloseAudioFallbackListener implements View.OnClickListener {
    public final AudioDialogControllerAlt owner;

    public CloseAudioFallbackListener(AudioDialogControllerAlt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissAndStop();
    }
}
