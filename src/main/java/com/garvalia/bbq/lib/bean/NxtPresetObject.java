package com.garvalia.bbq.lib.bean;

import com.google.gson.Gson;

import com.garvalia.bbq.NxtMainApplication;

public class NxtPresetObject {
    public int sort = 0;

    public String name;

    public String type;
    public Integer tempH;

    public Integer tempL;

    public String tempUnit;

    public Integer tasteSelected;

    public NxtPresetObjectTaste taste;

    public void convertTemperatureUnit() {
        String unit = NxtMainApplication.instance.tempUnit;
        if(tempUnit.equals(unit)) {
            return;
        }
        tempUnit = unit;
        // 原单位 C
        if(unit.equals("F")) {
            if(this.tempH != null) {
                this.tempH = c.f.a.b.a_2.H(this.tempH);
            }

            if(this.tempL != null) {
                this.tempL = c.f.a.b.a_2.H(this.tempL);
            }

            if(this.taste != null) {
                if(this.taste.rare != null) {
                    this.taste.rare = c.f.a.b.a_2.H(this.taste.rare);
                }
                if(this.taste.mRare != null) {
                    this.taste.mRare = c.f.a.b.a_2.H(this.taste.mRare);
                }
                if(this.taste.medium != null) {
                    this.taste.medium = c.f.a.b.a_2.H(this.taste.medium);
                }
                if(this.taste.mWell != null) {
                    this.taste.mWell = c.f.a.b.a_2.H(this.taste.mWell);
                }
                if(this.taste.wellDone != null) {
                    this.taste.wellDone = c.f.a.b.a_2.H(this.taste.wellDone);
                }
            }
            if(this.tasteSelected != null) {
                this.tasteSelected = c.f.a.b.a_2.H(this.tasteSelected);
            }
        }
        // 原单位 F
        if(unit.equals("C")) {
            if(this.tempH != null) {
                this.tempH = c.f.a.b.a_2.I(this.tempH);
            }
            if(this.tempL != null) {
                this.tempL = c.f.a.b.a_2.I(this.tempL);
            }
            if(this.taste != null) {
                if(this.taste.rare != null) {
                    this.taste.rare = c.f.a.b.a_2.I(this.taste.rare);
                }
                if(this.taste.mRare != null) {
                    this.taste.mRare = c.f.a.b.a_2.I(this.taste.mRare);
                }
                if(this.taste.medium != null) {
                    this.taste.medium = c.f.a.b.a_2.I(this.taste.medium);
                }
                if(this.taste.mWell != null) {
                    this.taste.mWell = c.f.a.b.a_2.I(this.taste.mWell);
                }
                if(this.taste.wellDone != null) {
                    this.taste.wellDone = c.f.a.b.a_2.I(this.taste.wellDone);
                }
            }
            if(this.tasteSelected != null) {
                this.tasteSelected = c.f.a.b.a_2.I(this.tasteSelected);
            }

        }
    }

    public String toJson() {
        if(this.taste != null && this.tasteSelected == null) {
            tasteSelected = this.taste.rare;
        }
        Gson gson = new Gson();

        return gson.toJson(this);
    }

}
