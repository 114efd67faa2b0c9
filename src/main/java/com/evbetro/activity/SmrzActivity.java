package com.evbetro.activity;

/**
 * 实名认证, opened from MyActivity smrz (extra time).
 */
public class SmrzActivity extends PlainActivity {
    @Override
    protected String title() {
        return "实名认证";
    }
}
