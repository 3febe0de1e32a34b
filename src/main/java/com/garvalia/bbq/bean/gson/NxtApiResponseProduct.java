/*
 * Response wrapper whose result maps each string key to a list of products.
 */
package com.garvalia.bbq.bean.gson;

import java.util.List;
import java.util.Map;

public class NxtApiResponseProduct {
    public Integer status;
    public String message;
    public Map<String, List<NxtApiObjectProduct>> result;

}
