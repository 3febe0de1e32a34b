/*
 * Shows an about screen: onCreate inflates the layout, binds the return row to this activity's
 * click handler, then reads the app's own package info to fill in its label and version name.
 */
package com.garvalia.bbq.module.settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;

import com.garvalia.bbq.R;

public class NxtSettingsAboutActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout returnButton;
    public TextView appNameText;
    public TextView appVersionText;

    @Override
    public void onClick(View v) {
        // Matches by id, so any click sent here from a view with the btn_return id closes the
        // screen.
        if (v.getId() == returnButton.getId()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_settings_about);

        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        appNameText = findViewById(R.id.app_name);
        appVersionText = findViewById(R.id.app_version);

        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            // labelRes is zero when the label is not a string resource; getString then throws, and
            // both texts stay unset.
            int stringId = pInfo.applicationInfo.labelRes;
            String appName = getApplicationContext().getResources().getString(stringId);
            appNameText.setText(appName);
            String version = pInfo.versionName;
            appVersionText.setText(version);

        } catch (Exception e) {
            // Errors are only logged, and the screen still opens.
            e.printStackTrace();
        }

    }
}
