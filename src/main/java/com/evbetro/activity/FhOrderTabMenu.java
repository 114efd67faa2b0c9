package com.evbetro.activity;

/**
 * 发货订单, opened from the ShopInfoActivity grid (extras time, shopid).
 */
public class FhOrderTabMenu extends PlainActivity {
    @Override
    protected String title() {
        return "发货订单";
    }
}
