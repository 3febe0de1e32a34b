/*
 * Shows a fixed list of eight languages and, on save, stores the chosen code and announces the
 * change. onCreate fills two parallel lists, codes and display names, whose indexes must stay
 * paired, and hands them to the inner adapter, which checks the row whose code equals
 * currentLanguage. Row taps go to LanguageRowClickListener with the adapter, holder and position.
 * The save button then persists whatever currentLanguage holds, updates the application's language
 * and posts ChangeLanguageEvent before closing.
 */
package com.garvalia.bbq.module.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ChangeLanguageEvent;
import app.base.BaseActivity;
import app.settings.ui.LanguageRowClickListener;

import app.util.StringUtils;
import app.util.DeviceManager;
import org.greenrobot.eventbus.EventBus;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import java.util.ArrayList;
import java.util.List;

public class NxtSettingsLanguageActivity extends BaseActivity implements View.OnClickListener {

    
    public RelativeLayout returnButton;
    public RelativeLayout saveButton;

    public RecyclerView recyclerView;
    
    public LanguageAdapter languageAdapter;
    /**
     * Index i here names the same language as index i in languageNames, e.g. index 2 is "de" shown
     * as "Deutsch". Adding a language means adding to both lists at the same position, since the
     * row count comes from this list alone.
     */
    public List<String> languageCodes;
    public List<String> languageNames;
    /**
     * Starts as the application's language and is the value written on save; each bound row
     * compares its code against it.
     */
    public String currentLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_settings_language);
        
        currentLanguage = NxtMainApplication.instance.language;
        languageCodes = new ArrayList<>();
        languageCodes.add("en");
        languageCodes.add("fr");
        languageCodes.add("de");
        languageCodes.add("it");
        languageCodes.add("es");
        languageCodes.add("pt");
        languageCodes.add("ja");
        languageCodes.add("ru");
        languageNames = new ArrayList<>();
        languageNames.add("English");
        languageNames.add("français");
        languageNames.add("Deutsch");
        languageNames.add("italiano");
        languageNames.add("español");
        languageNames.add("portugués");
        languageNames.add("日本語");
        languageNames.add("русский");
        
        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        languageAdapter = new LanguageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(languageAdapter);

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                break;
            case R.id.btn_save:
                NxtMainApplication application = NxtMainApplication.instance;
                // Reads the value back with "en" as the default, so the application field holds
                // the stored setting rather than currentLanguage directly.
                DeviceManager.saveSetting("current_language", currentLanguage);
                application.language = DeviceManager.getString("current_language", "en");
                // The locale is applied to this activity here only below API 24; from API 24 on,
                // this method does not apply it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    DeviceManager.applyLocale(this, currentLanguage);
                }
                EventBus.getDefault().post(new ChangeLanguageEvent());
                break;
            // Clicks from any other view return before finish, so only the return and save buttons
            // close the screen, and return closes without saving.
            default:
                return;
        }

        finish();
    }

    public class LanguageAdapter extends RecyclerView.Adapter {

        public NxtSettingsLanguageActivity activity = NxtSettingsLanguageActivity.this;

        /**
         * Gains one entry per created holder, not per position, since RecyclerView reuses holders;
         * nothing in this class removes entries.
         */
        public ArrayList<NxtViewSettingsRow> rowViews = new ArrayList<>();

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            public NxtViewSettingsRow row;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.view_settings_row);
                rowViews.add(row);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = StringUtils.inflate(parent, R.layout.recycler_item_settings_row, parent, false);
            LanguageViewHolder holder = new LanguageViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LanguageViewHolder myHolder = (LanguageViewHolder) holder;

            myHolder.row.setRowText(languageNames.get(position));
            // A row is checked only when its code matches currentLanguage, so if that value is not
            // one of the eight codes, no row shows the check.
            if (currentLanguage.equals(languageCodes.get(position))) {
                myHolder.row.setRowSelect(true);
            } else {
                myHolder.row.setRowSelect(false);
            }
            myHolder.row.setOnClickListener(new LanguageRowClickListener(this, myHolder, position));
        }

        @Override
        public int getItemCount() {
            return languageCodes.size();
        }

    }

}
