package com.evbetro.activity;

/**
 * 提现至余额, opened from ShopInfoActivity redmoney (extra shopid).
 */
public class ChangeShopScoreToMemActivity extends PlainActivity {
    @Override
    protected String title() {
        return "提现至余额";
    }
}
