package app.audio.dialog;

import android.app.Dialog;

public class AudioDialogHolder {
    public static AudioDialogHolder instance;
    public Dialog dialog;
}
