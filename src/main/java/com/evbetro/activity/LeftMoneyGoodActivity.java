package com.evbetro.activity;

/**
 * 客户, the TabMenu tab of radio_button2.
 */
public class LeftMoneyGoodActivity extends PlainActivity {
    @Override
    protected String title() {
        return "客户";
    }
}
