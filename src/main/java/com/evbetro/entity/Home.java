/*
 * Holds one entry's id, flag, name, price, URL, type, two timing values and an isbuy string.
 * String fields default to "", and the two timing values use different types.
 */
package com.evbetro.entity;

public class Home {
    private String id = "";
    private String flag = "";
    private String barcont = "";
    private String name = "";
    /**
     * A string, so a price such as "9.90" keeps its text form, and any arithmetic needs parsing by
     * the caller.
     */
    private String xgprice = "";
    private String url = "";
    private String type = "";
    /**
     * A long that starts at 0, unlike begintime, which is a string; comparing the two means
     * converting one of them, and 0 means the setter was never called or was passed 0.
     */
    private long expirationTime;
    private String isbuy = "";
    private String begintime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getBarcont() {
        return barcont;
    }

    public void setBarcont(String barcont) {
        this.barcont = barcont;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXgprice() {
        return xgprice;
    }

    public void setXgprice(String xgprice) {
        this.xgprice = xgprice;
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

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }
}
