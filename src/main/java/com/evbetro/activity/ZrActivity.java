package com.evbetro.activity;

/**
 * 转账充值, opened from BackMoneyMemActivity type "0" (Bundle user, time).
 */
public class ZrActivity extends PlainActivity {
    @Override
    protected String title() {
        return "转账充值";
    }
}
