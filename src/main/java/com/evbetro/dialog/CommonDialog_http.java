package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbetro.activity.R;

/**
 * Connection-timeout notice whose title is the message; 确定 asks the caller to try again. Both
 * buttons only call the listener, which dismisses the dialog. The back key and outside taps do
 * nothing.
 */
public class CommonDialog_http extends Dialog implements View.OnClickListener {
    private OnCloseListener listener;
    private String title;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;

    public CommonDialog_http(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public CommonDialog_http setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_http);
        setCancelable(false);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (null != listener) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.cancel:
                if (null != listener) {
                    listener.onClick(this, false);
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
