package com.evbetro.activity;

/**
 * 群聊, the TabMenu tab of radio_button4.
 */
public class RedGoodActivity extends PlainActivity {
    @Override
    protected String title() {
        return "群聊";
    }
}
