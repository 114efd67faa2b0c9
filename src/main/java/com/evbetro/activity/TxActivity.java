package com.evbetro.activity;

/**
 * 提现, opened from BackMoneyMemActivity type "1" (Bundle user, txflag, time).
 */
public class TxActivity extends PlainActivity {
    @Override
    protected String title() {
        return "提现";
    }
}
