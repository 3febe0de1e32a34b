/*
 * Response wrapper holding a status, a message and a list of banners.
 */
package com.garvalia.bbq.bean.gson;

import java.util.List;

public class NxtApiResponseBanner {
    public Integer status;
    public String message;
    public List<NxtApiObjectBanner> result;
}
