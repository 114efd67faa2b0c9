package com.evbetro.activity;

/**
 * 详情, opened from a JgLogAdapter row (Bundle log, time, orderid, isshow).
 */
public class QrskActivity extends PlainActivity {
    @Override
    protected String title() {
        return "详情";
    }
}
