/*
 * Serializable record of nine string fields, among them bank, bankcode and phone, each initialised
 * to "" so a getter returns empty text, not null, until a setter runs. Accessors copy values
 * straight through with no trimming or checks.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class User implements Serializable {
    private String id = "";
    private String bank = "";
    private String name = "";
    private String bankcode = "";
    private String khh = "";
    /**
     * Held in full; Utils.changPhoneNumber masks an eleven-character value only when it is shown.
     */
    private String phone = "";
    private String linkman = "";
    /**
     * The underscored field names carry into the accessor names, getPayment_code and getShow_type,
     * which callers must use as written.
     */
    private String payment_code = "";
    private String show_type = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getKhh() {
        return khh;
    }

    public void setKhh(String khh) {
        this.khh = khh;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
