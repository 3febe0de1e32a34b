/*
 * Handles a tap on one row of the language list. It clears the selection mark on every row the
 * adapter tracks, marks the tapped holder's row, and stores the language code at this row's
 * position as the activity's currentLanguage.
 */
package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsLanguageActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

public class LanguageRowClickListener implements View.OnClickListener {
    public final NxtSettingsLanguageActivity.LanguageAdapter adapter;
    public final NxtSettingsLanguageActivity.LanguageAdapter.LanguageViewHolder holder;
    public final int position;

    public LanguageRowClickListener(NxtSettingsLanguageActivity.LanguageAdapter adapter, NxtSettingsLanguageActivity.LanguageAdapter.LanguageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Every row is cleared first, so at most one row stays selected after the tap.
        for (NxtViewSettingsRow row : this.adapter.rowViews) {
            row.setRowSelect(false);
        }
        this.holder.row.setRowSelect(true);
        // position indexes languageCodes, so it must follow the same order the adapter used to
        // build its rows.
        this.adapter.activity.currentLanguage = this.adapter.activity.languageCodes.get(this.position);
    }
}
