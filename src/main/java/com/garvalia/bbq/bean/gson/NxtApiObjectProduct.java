/*
 * Plain holder for one product entry: its link, picture, name, final price and tags.
 */
package com.garvalia.bbq.bean.gson;

public class NxtApiObjectProduct {
    public String externalUrl;
    public String picUrlFull;
    public String productName;
    public Float priceFinally;
    public String[] productTags;

    public NxtApiObjectProduct() {
    }
}
