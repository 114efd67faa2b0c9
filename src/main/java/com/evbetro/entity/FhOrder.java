/*
 * Holds a row of order data as strings: link name, money, send time and order number. Every field
 * starts as "", and money is text, so any arithmetic needs the caller to parse it first.
 */
package com.evbetro.entity;

public class FhOrder {
    private String linkName = "";
    private String money = "";
    private String send_time = "";
    private String orderno = "";

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
