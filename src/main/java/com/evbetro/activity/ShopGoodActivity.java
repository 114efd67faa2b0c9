package com.evbetro.activity;

/**
 * 商品列表, opened from the ShopInfoActivity grid (extra shopid).
 */
public class ShopGoodActivity extends PlainActivity {
    @Override
    protected String title() {
        return "商品列表";
    }
}
