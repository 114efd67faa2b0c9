/*
 * Holder of two strings, spec and ischange, both starting empty; unlike the beans beside it, it is
 * not Serializable.
 */
package com.evbetro.entity;

public class Telephonecharges {
    private String spec = "";
    private String ischange = "";

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getIschange() {
        return ischange;
    }

    public void setIschange(String ischange) {
        this.ischange = ischange;
    }
}
