package com.evbetro.activity;

/**
 * 分享好友, opened from MyActivity fxhy (extra time).
 */
public class EwmActivity extends PlainActivity {
    @Override
    protected String title() {
        return "分享好友";
    }
}
