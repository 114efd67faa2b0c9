package com.evbetro.activity;

/**
 * 业绩明细, opened from a LogTabMenu or YjLogTabMenu row (extra cycleid).
 */
public class LogDesc extends PlainActivity {
    @Override
    protected String title() {
        return "业绩明细";
    }
}
