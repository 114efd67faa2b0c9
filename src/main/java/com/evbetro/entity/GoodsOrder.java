/*
 * Holds one order's contact name, phone, money, order number, type and buy time, all as strings
 * starting at "". It shares several field names with FhOrder and Order but extends neither, so
 * converting between them means copying fields one by one. Serializable lets it be put in an
 * Intent extra.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class GoodsOrder implements Serializable {
    private String linkName = "";
    private String buyPhone = "";
    private String money = "";
    private String orderno = "";
    private String type = "";
    private String buyTime = "";

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getBuyPhone() {
        return buyPhone;
    }

    public void setBuyPhone(String buyPhone) {
        this.buyPhone = buyPhone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }
}
