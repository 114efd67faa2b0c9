/*
 * Carries one item's data: id, name, price strings, URL, descriptive text and flags, plus an int
 * count. String fields start as "" and buycount as 0. Implementing Serializable lets an instance
 * travel in an Intent extra or Bundle.
 */
package com.evbetro.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serial version is computed from the class shape, and
 * adding or renaming a field makes previously serialized forms fail to deserialize.
 */
public class Good implements Serializable {
    private String id = "";
    private String name = "";
    /**
     * The only numeric field; it defaults to 0, where the others default to "".
     */
    private int buycount;
    private String url = "";
    private String price = "";
    private String firstprice = "";
    private String goodContent = "";
    private String goodStandard = "";
    private String spec = "";
    /**
     * The JavaBeans property name stays OKNum, since names whose first two letters are capitals
     * are not decapitalized.
     */
    private String OKNum = "";
    private String flag = "";
    private String homeid = "";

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

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFirstprice() {
        return firstprice;
    }

    public void setFirstprice(String firstprice) {
        this.firstprice = firstprice;
    }

    public String getGoodContent() {
        return goodContent;
    }

    public void setGoodContent(String goodContent) {
        this.goodContent = goodContent;
    }

    public String getGoodStandard() {
        return goodStandard;
    }

    public void setGoodStandard(String goodStandard) {
        this.goodStandard = goodStandard;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getOKNum() {
        return OKNum;
    }

    public void setOKNum(String OKNum) {
        this.OKNum = OKNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHomeid() {
        return homeid;
    }

    public void setHomeid(String homeid) {
        this.homeid = homeid;
    }
}
