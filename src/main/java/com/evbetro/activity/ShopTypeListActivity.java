package com.evbetro.activity;

/**
 * 店铺类型, opened from ReleaseShop goodType.
 */
public class ShopTypeListActivity extends PlainActivity {
    @Override
    protected String title() {
        return "店铺类型";
    }
}
