package com.evbetro.activity;

/**
 * 立即参团, opened from a HomeGoodAdapter cell (Bundle good, homeid).
 */
public class HomeSytActivity extends PlainActivity {
    @Override
    protected String title() {
        return "立即参团";
    }
}
