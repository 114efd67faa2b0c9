/*
 * Holds ten string fields for one record: id, name, phone, two times and several number-like
 * values. Every field starts as "", and the number-like values are text, so sorting or summing
 * them needs parsing first; as strings, "10" sorts before "9".
 */
package com.evbetro.entity;

/**
 * Unlike Good or Order it does not implement Serializable, so it cannot go into a Bundle as a
 * Serializable extra without changing its declaration.
 */
public class Kh {
    private String id = "";
    private String name = "";
    private String phone = "";
    private String time = "";
    private String push_num = "";
    private String teammemnum = "";
    /**
     * Money values like this one are strings, such as "12.50", and setters store them without
     * checks.
     */
    private String sdmoney = "";
    private String lasttime = "";
    private String team_money = "";
    private String yj_money = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPush_num() {
        return push_num;
    }

    public void setPush_num(String push_num) {
        this.push_num = push_num;
    }

    public String getTeammemnum() {
        return teammemnum;
    }

    public void setTeammemnum(String teammemnum) {
        this.teammemnum = teammemnum;
    }

    public String getSdmoney() {
        return sdmoney;
    }

    public void setSdmoney(String sdmoney) {
        this.sdmoney = sdmoney;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getTeam_money() {
        return team_money;
    }

    public void setTeam_money(String team_money) {
        this.team_money = team_money;
    }

    public String getYj_money() {
        return yj_money;
    }

    public void setYj_money(String yj_money) {
        this.yj_money = yj_money;
    }
}
