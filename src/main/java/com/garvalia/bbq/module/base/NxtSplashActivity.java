/*
 * Launch screen that shows its layout, starts the main activity at once and then finishes itself.
 */
package com.garvalia.bbq.module.base;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.garvalia.bbq.R;

public class NxtSplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nxt_splash);

        startActivity(new Intent(this, NxtMainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // come here.
        finish();

    }

}
