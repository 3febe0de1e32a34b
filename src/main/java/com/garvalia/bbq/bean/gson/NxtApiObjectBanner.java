/*
 * Plain holder for one banner: an image path and its click target.
 */
package com.garvalia.bbq.bean.gson;

public class NxtApiObjectBanner {
    public String urlPathFull;
    public String clickUrl;

    public NxtApiObjectBanner() {
    }
}
