package app.audio.dialog;

import android.view.View;

public class StopAudioFallbackListener implements View.OnClickListener {
    public final AudioDialogController owner;

    public StopAudioFallbackListener(AudioDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissAndStop();
    }
}
