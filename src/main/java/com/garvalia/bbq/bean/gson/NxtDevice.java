/*
 * Plain holder for a device's address, name, pairing time and counts.
 */
package com.garvalia.bbq.bean.gson;

public class NxtDevice {
    public String deviceAddress;
    public String deviceName;
    public Long devicePairedTime;
    public Integer connectedCount;
    public Integer probeCount;
}
