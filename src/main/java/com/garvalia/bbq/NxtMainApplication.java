/*
 * Application subclass that publishes itself in a static field at creation so static helpers can
 * reach its context and fields. It then replaces the unit and language defaults with stored
 * settings.
 */
package com.garvalia.bbq;

import android.app.Application;
import android.content.Context;

import app.util.DeviceManager;

public class NxtMainApplication extends Application {

    public static NxtMainApplication instance;

    public Context appContext;
    public String temperatureUnit = "C";
    public String language = "en";
    public boolean alarmEnabled = true;
    public boolean skipReconnect = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede loadSettings, which reads instance and appContext.
        instance = this;
        appContext = getApplicationContext();
        DeviceManager.loadSettings();
    }

    public void setTempUnit(String unit) {
        temperatureUnit = unit;
        DeviceManager.saveSetting("temp_unit", unit);
    }

    public boolean isConnectionPromptEnabled() {
        // An absent key counts as enabled; any stored value other than "1" disables.
        return DeviceManager.getString("connection_prompt_enable", "1").equals("1");
    }
}
