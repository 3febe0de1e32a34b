/*
 * Static slot for one shared Dialog; nothing here sets or shows it.
 */
package app.audio.dialog;

import android.app.Dialog;

public class ConnectionDialogHolder {
    public static ConnectionDialogHolder instance;
    public Dialog dialog;
}
