/*
 * Shows a titled block of HTML text in a dialog and reports whether the user accepted. Content
 * comes from the constructor and the title from setTitle; both are applied only in initView, which
 * onCreate runs on first show, so setTitle has to come before show(). Taps reach onClick, which
 * calls the listener, if set, with the dialog and a confirm flag.
 */
package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbetro.activity.R;

/**
 * Rules dialog: the title over the rules text (HTML, shown formatted), which scrolls. 确定 accepts
 * and 取消 declines; both only call the listener, which dismisses the dialog. The back key and
 * outside taps do nothing.
 */
public class CommonDialog_xieyi1 extends Dialog implements View.OnClickListener {
    /**
     * May be null; then neither button closes the dialog, which cannot be cancelled by the back
     * key or outside taps either.
     */
    private OnCloseListener listener;
    private String title;
    private String content;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView textcox;

    public CommonDialog_xieyi1(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog_xieyi1 setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xieyi1);
        setCancelable(false);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        textcox = (TextView) findViewById(R.id.textcox);
        // Html.fromHtml turns the markup into styled text, so tags such as <b> become bold spans
        // rather than literal characters; the text is set once, at creation.
        textcox.setText(Html.fromHtml(content));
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
