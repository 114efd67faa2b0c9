/*
 * Holds a type name and an isshow string, both defaulting to ""; it is Serializable, so it can be
 * passed in a Bundle.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class GoodType implements Serializable {
    private String goodtype = "";
    private String isshow = "";

    public String getGoodtype() {
        return goodtype;
    }

    public void setGoodtype(String goodtype) {
        this.goodtype = goodtype;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }
}
