package com.evbetro.activity;

/**
 * 转入记录, opened from MyActivity schoolvideo and the ShopInfoActivity grid (shopid, type).
 */
public class ZrLogActivity extends PlainActivity {
    @Override
    protected String title() {
        return "转入记录";
    }
}
