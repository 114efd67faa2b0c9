package com.evbetro.activity;

/**
 * 订单, the TabMenu tab of radio_button1.
 */
public class HomeActivity extends PlainActivity {
    @Override
    protected String title() {
        return "订单";
    }
}
