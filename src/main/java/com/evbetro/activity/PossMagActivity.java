package com.evbetro.activity;

/**
 * 查看详情, opened from LuckydescActivity PassMag (extras shoporderd, type).
 */
public class PossMagActivity extends PlainActivity {
    @Override
    protected String title() {
        return "查看详情";
    }
}
