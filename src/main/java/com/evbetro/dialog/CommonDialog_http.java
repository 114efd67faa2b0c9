package com.evbetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evbetro.activity.R;

/**
 * Connection-timeout notice whose title is the message; 重试 asks the caller to try again. It is
 * the yes/no dialog of CommonDialog_del with its own label.
 */
public class CommonDialog_http extends CommonDialog_del {

    public CommonDialog_http(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId, listener);
    }

    @Override
    public CommonDialog_http setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.submit)).setText("重试");
    }
}
