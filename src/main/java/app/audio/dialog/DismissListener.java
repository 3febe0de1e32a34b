/*
 * Click handler that only closes the owner's dialog and takes no device action; owner.dialog must
 * be set first.
 */
package app.audio.dialog;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final ConnectionDialogHolder owner;

    public DismissListener(ConnectionDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
