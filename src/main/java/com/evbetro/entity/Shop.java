/*
 * Serializable bean of eleven string fields describing one shop, each defaulting to "" so an unset
 * field reads as empty text rather than null. It only holds values: no method validates, parses or
 * derives one field from another, so distance, jd and wd stay exactly the text they were given.
 * Being Serializable lets a whole instance travel as one Intent or Bundle extra.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class Shop implements Serializable {
    private String id = "";
    private String name = "";
    /**
     * Stored as given text; nothing here computes it or ties it to jd and wd.
     */
    private String distance = "";
    private String imageurl = "";
    private String allImage = "";
    private String adr = "";
    private String linkPhone = "";
    private String jd = "";
    private String wd = "";
    private String likeman = "";
    private String shopdesc = "";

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAllImage() {
        return allImage;
    }

    public void setAllImage(String allImage) {
        this.allImage = allImage;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getLikeman() {
        return likeman;
    }

    public void setLikeman(String likeman) {
        this.likeman = likeman;
    }

    public String getShopdesc() {
        return shopdesc;
    }

    public void setShopdesc(String shopdesc) {
        this.shopdesc = shopdesc;
    }
}
