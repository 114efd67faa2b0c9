package com.evbetro.activity;

/**
 * 修改头像, opened from MyActivity yuanimage (extra time).
 */
public class AddHeadActivity extends PlainActivity {
    @Override
    protected String title() {
        return "修改头像";
    }
}
