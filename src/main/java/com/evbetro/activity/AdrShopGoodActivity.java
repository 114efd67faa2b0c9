package com.evbetro.activity;

/**
 * 店铺商品, opened from a BdshActivity shop row (Bundle shop).
 */
public class AdrShopGoodActivity extends PlainActivity {
    @Override
    protected String title() {
        return "店铺商品";
    }
}
