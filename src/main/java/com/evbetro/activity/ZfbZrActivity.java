package com.evbetro.activity;

/**
 * 支付宝充值, opened from the MyActivity top-up sheet zfb.
 */
public class ZfbZrActivity extends PlainActivity {
    @Override
    protected String title() {
        return "支付宝充值";
    }
}
