/*
 * Holds one order as 26 string fields covering identifiers, goods, buyer, address, timing,
 * shipping, state flags and amounts. Every field starts as "", so getters never return null unless
 * a setter was given null, and no setter checks or converts its input. Serializable lets an order
 * be passed whole in an Intent extra; since no serialVersionUID is declared, the serial version is
 * computed from the class shape, so any field change alters it.
 */
package com.evbetro.entity;

import java.io.Serializable;

public class Order implements Serializable {
    private String id = "";
    private String orderno = "";
    /**
     * type and ordertype are separate fields with no link in this class; setting one leaves the
     * other unchanged.
     */
    private String type = "";
    private String score = "";
    /**
     * A count kept as text, such as "3"; callers must parse it before arithmetic, and an unset
     * order gives "", which Integer.parseInt rejects with a NumberFormatException.
     */
    private String goodcount = "";
    private String shopname = "";
    private String cycleid = "";
    private String goodname = "";
    private String imageurl = "";
    private String buyTime = "";
    /**
     * state, flag, is_send and sendflag are independent strings; this class enforces no
     * combination of them.
     */
    private String state = "";
    private String flag = "";
    private String adr = "";
    /**
     * buyPhone and linkName are stored as given, with no format check.
     */
    private String buyPhone = "";
    private String linkName = "";
    private String ordertype = "";
    private String send_time = "";
    /**
     * express_name and express_no start as "", which callers can test with TextUtils.isEmpty to
     * tell an unset value apart.
     */
    private String express_name = "";
    private String express_no = "";
    private String is_send = "";
    /**
     * send_type is free text; no check limits it to particular values.
     */
    private String send_type = "";
    private String sendflag = "";
    private String thyy = "";
    private String choice_compensate = "";
    /**
     * damoney and yfmoney are amounts held as text; parsing "" with Double.parseDouble or new
     * BigDecimal throws NumberFormatException, so callers should test for empty first.
     */
    private String damoney = "";
    private String yfmoney = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGoodcount() {
        return goodcount;
    }

    public void setGoodcount(String goodcount) {
        this.goodcount = goodcount;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getCycleid() {
        return cycleid;
    }

    public void setCycleid(String cycleid) {
        this.cycleid = cycleid;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getBuyPhone() {
        return buyPhone;
    }

    public void setBuyPhone(String buyPhone) {
        this.buyPhone = buyPhone;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getSendflag() {
        return sendflag;
    }

    public void setSendflag(String sendflag) {
        this.sendflag = sendflag;
    }

    public String getThyy() {
        return thyy;
    }

    public void setThyy(String thyy) {
        this.thyy = thyy;
    }

    public String getChoice_compensate() {
        return choice_compensate;
    }

    public void setChoice_compensate(String choice_compensate) {
        this.choice_compensate = choice_compensate;
    }

    public String getDamoney() {
        return damoney;
    }

    public void setDamoney(String damoney) {
        this.damoney = damoney;
    }

    public String getYfmoney() {
        return yfmoney;
    }

    public void setYfmoney(String yfmoney) {
        this.yfmoney = yfmoney;
    }
}
