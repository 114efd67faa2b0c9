/*
 * Plain serializable holder for eight string fields, each starting as "" so a getter gives empty
 * text, not null, until a setter stores something else. No method checks, parses or converts, so
 * price and matchTime stay text; Utils.convertToDouble and Utils.stringToLong are what turn such
 * text into numbers, each with a fallback.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class SellLog implements Serializable {
    /**
     * Setters store whatever is passed, null included, so the empty-string default only holds
     * until the first set.
     */
    private String id = "";
    private String goodname = "";
    private String matchTime = "";
    private String price = "";
    private String recFlag = "";
    private String turnno = "";
    private String url = "";
    private String type = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRecFlag() {
        return recFlag;
    }

    public void setRecFlag(String recFlag) {
        this.recFlag = recFlag;
    }

    public String getTurnno() {
        return turnno;
    }

    public void setTurnno(String turnno) {
        this.turnno = turnno;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
