package com.evbetro.activity;

/**
 * 消息, opened from MyActivity aboutus and newlist (extra time).
 */
public class NewsListActivity extends PlainActivity {
    @Override
    protected String title() {
        return "消息";
    }
}
