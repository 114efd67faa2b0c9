/*
 * Non-serializable holder of three strings, name, goodname and time, each starting empty; time
 * stays text with no parsing here.
 */
package com.evbetro.entity;

public class Zjjl {
    private String name = "";
    private String goodname = "";
    private String time = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
