package com.evbetro.activity;

/**
 * 商品, the first TabMenu tab.
 */
public class HealthyActivity extends PlainActivity {
    @Override
    protected String title() {
        return "商品";
    }
}
