/*
 * Renders a code string both as text and as a QR bitmap in a dialog and reports whether the user
 * confirmed. The code is fixed at construction and the title comes from setTitle; both are applied
 * only in initView during onCreate, so setTitle must be called before show(). Taps reach onClick,
 * which calls the listener, if set, with the dialog and a confirm flag.
 */
package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.unit.QRCodeUtil;

/**
 * Pickup-code dialog: the code (an order number) as a QR image with the code as text under it.
 * Both buttons only call the listener, which dismisses the dialog. The back key and outside taps
 * do nothing.
 */
public class CommonDialog_show_ewm extends Dialog implements View.OnClickListener {
    /**
     * May be null; then neither button closes the dialog.
     */
    private OnCloseListener listener;
    private String title;
    private String code;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView codeTxt;
    /**
     * Shows the QR bitmap built from the same string that codeTxt shows, so the scanned value
     * matches the printed one.
     */
    private ImageView ewm;

    public CommonDialog_show_ewm(Context context, int themeResId, String code, OnCloseListener listener) {
        super(context, themeResId);
        this.code = code;
        this.listener = listener;
    }

    public CommonDialog_show_ewm setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_ewm);
        setCancelable(false);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        codeTxt = (TextView) findViewById(R.id.code);
        codeTxt.setText(code);
        ewm = (ImageView) findViewById(R.id.ewm);
        // Builds a 480 by 480 bitmap synchronously on the UI thread during onCreate; it is made
        // once per dialog, and no setter changes the code afterwards.
        ewm.setImageBitmap(QRCodeUtil.createQRCodeBitmap(code, 480, 480));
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
