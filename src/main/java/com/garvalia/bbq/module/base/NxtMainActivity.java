/*
 * Hosts three tabs (home, buy, settings) in one activity by swapping fragments in a single
 * container. A tab click resets all three icons to normal, then showTab marks the chosen icon
 * selected, hides every known fragment, shows or adds the chosen one under a tag, and records
 * currentPosition, which is saved and restored when the activity is recreated. On create the
 * activity registers with EventBus, picks up fragments restored by tag, shows the current tab, and
 * opens a dialog if any of five permissions is missing. A language change event restarts the
 * activity, and a refusal of Bluetooth or location finishes it.
 */
package com.garvalia.bbq.module.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.BaseActivity;
import app.base.PermissionDialogListener;
import app.buy.BuyFragment;
import app.data.ChangeLanguageEvent;
import app.home.ui.HomeFragment;
import app.settings.ui.SettingsFragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvalia.bbq.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.util.DeviceManager;

public class NxtMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each field is null until its tab is first shown or until it is found by tag after
     * recreation; showTab fills it in when it adds the fragment.
     */
    public Fragment buyFragment, homeFragment, settingsFragment;
    public ImageView tabImgBuy, tabImgHome, tabImgSettings;
    public LinearLayout tabBuy, tabHome, tabSettings;
    /**
     * Index of the visible tab: 0 home, 1 buy, 2 settings; it is saved under the key "position".
     */
    public int currentPosition = 0;
    /**
     * These codes are matched against incoming results in onRequestPermissionsResult and
     * onActivityResult.
     */
    public int locationRequestCode = 18;
    public int bluetoothRequestCode = 12;

    @Override
    public void onClick(View view) {
        // All icons are reset to normal first because showTab only sets the selected icon and
        // never clears the others.
        tabImgHome.setImageResource(R.drawable.btn_tab_home_normal);
        tabImgBuy.setImageResource(R.drawable.btn_tab_buy_normal);
        tabImgSettings.setImageResource(R.drawable.btn_tab_settings_normal);
        // A view id other than the three tabs changes no fragment and leaves every icon normal.
        switch (view.getId()) {
            case R.id.id_tab_home:
                showTab(0);
                break;
            case R.id.id_tab_buy:
                showTab(1);
                break;
            case R.id.id_tab_settings:
                showTab(2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nxt_main);

        // Registration here is undone in onDestroy; without it onChangeLanguageEvent would never
        // receive events.
        EventBus.getDefault().register(this);

        tabHome = findViewById(R.id.id_tab_home);
        tabBuy = findViewById(R.id.id_tab_buy);
        tabSettings = findViewById(R.id.id_tab_settings);
        tabImgHome = findViewById(R.id.id_tab_img_home);
        tabImgBuy = findViewById(R.id.id_tab_img_buy);
        tabImgSettings = findViewById(R.id.id_tab_img_settings);

        tabHome.setOnClickListener(this);
        tabBuy.setOnClickListener(this);
        tabSettings.setOnClickListener(this);

        DeviceManager.loadSettings();

        // tabs that Android restored with the screen are shown again, not added again
        homeFragment = getSupportFragmentManager().findFragmentByTag("home");
        buyFragment = getSupportFragmentManager().findFragmentByTag("buy");
        settingsFragment = getSupportFragmentManager().findFragmentByTag("settings");
        // currentPosition is still 0 here, so home is shown first; a saved position is applied
        // later in onRestoreInstanceState.
        showTab(currentPosition);

        // True only when all five permissions are granted; a single missing one is enough to show
        // the dialog.
        boolean hasAllPermission = !(
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        );

        if (!hasAllPermission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // What the OK button does is left to PermissionDialogListener, which is given this
            // activity.
            builder.setPositiveButton(R.string.button_ok, new PermissionDialogListener(this));
            builder.setMessage(R.string.dialog_message_permission);
            builder.create().show();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key written in onSaveInstanceState; getInt returns 0 if the key is absent.
        currentPosition = savedInstanceState.getInt("position");
        // The icons must be reset again because the showTab call in onCreate already marked home
        // selected; restoring position 2 would otherwise leave two icons selected.
        tabImgHome.setImageResource(R.drawable.btn_tab_home_normal);
        tabImgBuy.setImageResource(R.drawable.btn_tab_buy_normal);
        tabImgSettings.setImageResource(R.drawable.btn_tab_settings_normal);
        showTab(currentPosition);
    }

    /**
     * Fragments are hidden rather than removed, so each tab keeps its view and state between
     * switches.
     */
    public final void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every existing fragment is hidden whichever tab was current, so at most one is visible
        // after the commit.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (buyFragment != null) {
            transaction.hide(buyFragment);
        }
        if (settingsFragment != null) {
            transaction.hide(settingsFragment);
        }
        // A position outside 0..2 hides every fragment, shows none, and still stores the position.
        switch (position) {
            case 0:
                tabImgHome.setImageResource(R.drawable.btn_tab_home_selected);
                if (homeFragment != null) {
                    transaction.show(homeFragment);
                } else {
                    homeFragment = new HomeFragment();
                    // The tag matches the lookup in onCreate, so a recreated activity finds this
                    // instance instead of adding a second one.
                    transaction.add(R.id.id_content, homeFragment, "home");
                }
                break;
            case 1:
                tabImgBuy.setImageResource(R.drawable.btn_tab_buy_selected);
                if (buyFragment != null) {
                    transaction.show(buyFragment);
                } else {
                    buyFragment = new BuyFragment();
                    transaction.add(R.id.id_content, buyFragment, "buy");
                }
                break;
            case 2:
                tabImgSettings.setImageResource(R.drawable.btn_tab_settings_selected);
                if (settingsFragment != null) {
                    transaction.show(settingsFragment);
                } else {
                    settingsFragment = new SettingsFragment();
                    transaction.add(R.id.id_content, settingsFragment, "settings");
                }
                break;
        }
        // The commit runs asynchronously, but the fragment fields are already set, so a second
        // quick call shows the existing instance instead of creating another.
        transaction.commit();
        currentPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bluetoothRequestCode) {
            //用户选择了打开手机蓝牙
            if (resultCode == Activity.RESULT_OK) {
                Log.d("NxtMainActivity", "onActivityResult: 蓝牙成功打开");
            } else {
                // 用户拒绝打开手机蓝牙
                Log.d("NxtMainActivity", "onActivityResult: 蓝牙未打开，Finish");
                // Leaving Bluetooth off closes the activity.
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLanguageEvent(ChangeLanguageEvent event) {
        // Starting a fresh instance and finishing this one rebuilds every view and fragment, so
        // strings load in the newly chosen language.
        startActivity(new Intent(NxtMainActivity.this, NxtMainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is added in onResume and cleared here, so it applies only while
        // the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // Only the first result is checked; an empty array, as after a cancelled request,
            // counts as a refusal and closes the activity.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意定位授权
                Log.d("NxtMainActivity", "onRequestPermissionsResult: 用户允许定位授权");
            } else {
                // 用户拒绝定位授权
                Log.d("NxtMainActivity", "onRequestPermissionsResult: 用户拒绝定位授权");
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentPosition);
    }
}
