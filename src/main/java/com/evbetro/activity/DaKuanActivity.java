package com.evbetro.activity;

/**
 * 打款, opened from a JgLogAdapter row (Bundle log, time, orderid).
 */
public class DaKuanActivity extends PlainActivity {
    @Override
    protected String title() {
        return "打款";
    }
}
