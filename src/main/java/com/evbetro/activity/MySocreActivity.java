package com.evbetro.activity;

/**
 * 我的资产, opened from MyActivity mymoney (extra time).
 */
public class MySocreActivity extends PlainActivity {
    @Override
    protected String title() {
        return "我的资产";
    }
}
