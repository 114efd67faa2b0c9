package com.evbetro.activity;

/**
 * 设置, opened from MyActivity set.
 */
public class SetActivity extends PlainActivity {
    @Override
    protected String title() {
        return "设置";
    }
}
