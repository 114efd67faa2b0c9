package com.evbetro.activity;

/**
 * 粮票/积分/期票 转出, opened from the MyActivity transfer sheet (extra type).
 */
public class ChangeScoreActivity extends PlainActivity {
    @Override
    protected String title() {
        return getIntent().getStringExtra("type") + "转出";
    }
}
