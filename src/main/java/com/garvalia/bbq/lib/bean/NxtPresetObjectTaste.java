/*
 * Target temperatures for each doneness level, from rare to well done.
 */
package com.garvalia.bbq.lib.bean;

public class NxtPresetObjectTaste {
    public Integer rare;
    public Integer mRare;
    public Integer medium;
    public Integer mWell;
    public Integer wellDone;
}
