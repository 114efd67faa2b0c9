/*
 * Holds an area's id, name and an isjiami string, each defaulting to the empty string, so getters
 * return "" until a setter stores another value.
 */
package com.evbetro.entity;

public class Area {
    private String areaid = "";
    private String areaname = "";
    private String isjiami = "";

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getIsjiami() {
        return isjiami;
    }

    public void setIsjiami(String isjiami) {
        this.isjiami = isjiami;
    }
}
