/*
 * Holds one cooking preset: high and low target temperatures, their unit, a table of doneness
 * temperatures and a selected taste value. convertTemperatureUnit rewrites every non-null
 * temperature in place so it matches the app-wide unit read from NxtMainApplication. toJson
 * serializes the whole object with Gson, first filling in a default selection when a taste table
 * exists.
 */
package com.garvalia.bbq.lib.bean;

import com.google.gson.Gson;

import com.garvalia.bbq.NxtMainApplication;
import app.util.DeviceManager;

public class NxtPresetObject {
    public int sort = 0;

    public String name;

    public String type;
    public Integer tempH;

    public Integer tempL;

    public String tempUnit;

    public Integer tasteSelected;

    public NxtPresetObjectTaste taste;

    /**
     * Returns early when the stored unit already equals the app unit, and tempUnit is set before
     * any number changes, so a second call does nothing. tempUnit must be non-null here, since
     * equals is called on it.
     */
    public void convertTemperatureUnit() {
        String unit = NxtMainApplication.instance.temperatureUnit;
        if(tempUnit.equals(unit)) {
            return;
        }
        tempUnit = unit;
        // 原单位 C
        if(unit.equals("F")) {
            if(this.tempH != null) {
                this.tempH = DeviceManager.celsiusToFahrenheit(this.tempH);
            }

            if(this.tempL != null) {
                this.tempL = DeviceManager.celsiusToFahrenheit(this.tempL);
            }

            if(this.taste != null) {
                if(this.taste.rare != null) {
                    this.taste.rare = DeviceManager.celsiusToFahrenheit(this.taste.rare);
                }
                if(this.taste.mRare != null) {
                    this.taste.mRare = DeviceManager.celsiusToFahrenheit(this.taste.mRare);
                }
                if(this.taste.medium != null) {
                    this.taste.medium = DeviceManager.celsiusToFahrenheit(this.taste.medium);
                }
                if(this.taste.mWell != null) {
                    this.taste.mWell = DeviceManager.celsiusToFahrenheit(this.taste.mWell);
                }
                if(this.taste.wellDone != null) {
                    this.taste.wellDone = DeviceManager.celsiusToFahrenheit(this.taste.wellDone);
                }
            }
            // tasteSelected holds a temperature, not an index, because toJson copies taste.rare
            // into it, so it must be converted along with the taste values.
            if(this.tasteSelected != null) {
                this.tasteSelected = DeviceManager.celsiusToFahrenheit(this.tasteSelected);
            }
        }
        // 原单位 F
        if(unit.equals("C")) {
            if(this.tempH != null) {
                this.tempH = DeviceManager.fahrenheitToCelsius(this.tempH);
            }
            if(this.tempL != null) {
                this.tempL = DeviceManager.fahrenheitToCelsius(this.tempL);
            }
            if(this.taste != null) {
                if(this.taste.rare != null) {
                    this.taste.rare = DeviceManager.fahrenheitToCelsius(this.taste.rare);
                }
                if(this.taste.mRare != null) {
                    this.taste.mRare = DeviceManager.fahrenheitToCelsius(this.taste.mRare);
                }
                if(this.taste.medium != null) {
                    this.taste.medium = DeviceManager.fahrenheitToCelsius(this.taste.medium);
                }
                if(this.taste.mWell != null) {
                    this.taste.mWell = DeviceManager.fahrenheitToCelsius(this.taste.mWell);
                }
                if(this.taste.wellDone != null) {
                    this.taste.wellDone = DeviceManager.fahrenheitToCelsius(this.taste.wellDone);
                }
            }
            if(this.tasteSelected != null) {
                this.tasteSelected = DeviceManager.fahrenheitToCelsius(this.tasteSelected);
            }

        }
    }

    public String toJson() {
        // With a taste table but no selection, rare becomes the default. If rare is itself null,
        // the selection stays null.
        if(this.taste != null && this.tasteSelected == null) {
            tasteSelected = this.taste.rare;
        }
        Gson gson = new Gson();

        return gson.toJson(this);
    }

}
