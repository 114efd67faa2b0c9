package com.evbetro.activity;

/**
 * 积分记录, opened from MyActivity scorelog.
 */
public class JfjlTabMenu extends PlainActivity {
    @Override
    protected String title() {
        return "积分记录";
    }
}
