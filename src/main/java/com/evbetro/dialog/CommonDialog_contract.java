/*
 * Stores the label, amount and listener at construction, and onCreate writes them into the views.
 * The two buttons are then routed to OnCloseListener. The title is read only in initView, so
 * setTitle must be called before the dialog is first shown to take effect; otherwise the layout's
 * own title text stays.
 */
package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetro.activity.R;

/**
 * Amount dialog: a label and an amount field prefilled with money. 确定 reports the typed amount
 * and 取消 reports "". Both only call the listener, which dismisses the dialog. The back key and
 * outside taps do nothing.
 */
public class CommonDialog_contract extends Dialog implements View.OnClickListener {
    private OnCloseListener listener;
    private String title;
    private String labelText;
    private String moneyText;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView label;
    private EditText money;

    public CommonDialog_contract(Context context, int themeResId, String label, String money, OnCloseListener listener) {
        super(context, themeResId);
        this.labelText = label;
        this.moneyText = money;
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained onto the constructor before show().
     */
    public CommonDialog_contract setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contract);
        // Without this the back key would close the dialog without the listener hearing of it.
        setCancelable(false);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        label = (TextView) findViewById(R.id.label);
        label.setText(labelText);
        money = (EditText) findViewById(R.id.money);
        money.setText(moneyText);
        // A null or empty title keeps the text already in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (null != listener) {
                    // The field's text goes out as typed, with no parsing here, so "" or any other
                    // text reaches the listener unchanged.
                    listener.onClick(this, true, money.getText().toString());
                }
                break;
            case R.id.cancel:
                if (null != listener) {
                    // Cancel always reports "", so a listener must use confirm, not the text, to
                    // tell a cancel from an empty entry.
                    listener.onClick(this, false, "");
                }
                break;
        }
    }

    /**
     * Called with the dialog itself, whether 确定 was pressed, and the amount text.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String money);
    }
}
