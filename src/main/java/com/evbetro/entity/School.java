/*
 * Holds an id, flag, name, a textcox string, a tvurl string and a type, all strings defaulting to
 * "", and setters store values unchecked. It is Serializable, so an instance can be passed whole
 * in an Intent extra or Bundle.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class School implements Serializable {
    private String id = "";
    private String flag = "";
    private String name = "";
    private String textcox = "";
    private String tvurl = "";
    private String type = "";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextcox() {
        return textcox;
    }

    public void setTextcox(String textcox) {
        this.textcox = textcox;
    }

    public String getTvurl() {
        return tvurl;
    }

    public void setTvurl(String tvurl) {
        this.tvurl = tvurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
