/*
 * Holds one entry with a before value, an after value, a score, an operation type and date, two
 * user strings, two descriptions and a flag, all as strings defaulting to "". Nothing ties the
 * values together: after_Score is not computed from before_Score and score, and each is stored as
 * given.
 */
package com.evbetro.entity;

/**
 * Its simple name matches android.util.Log, so a file that uses both must import one and write the
 * other with its full package name.
 */
public class Log {
    private String id = "";
    private String after_Score = "";
    private String before_Score = "";
    private String oper_type = "";
    private String outDesc = "";
    private String oper_date = "";
    private String score = "";
    private String fromUser = "";
    private String toUser = "";
    /**
     * desc and outDesc are separate fields; setting one leaves the other unchanged.
     */
    private String desc = "";
    private String flag = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAfter_Score() {
        return after_Score;
    }

    public void setAfter_Score(String after_Score) {
        this.after_Score = after_Score;
    }

    public String getBefore_Score() {
        return before_Score;
    }

    public void setBefore_Score(String before_Score) {
        this.before_Score = before_Score;
    }

    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getOutDesc() {
        return outDesc;
    }

    public void setOutDesc(String outDesc) {
        this.outDesc = outDesc;
    }

    public String getOper_date() {
        return oper_date;
    }

    public void setOper_date(String oper_date) {
        this.oper_date = oper_date;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
