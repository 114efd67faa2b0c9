/*
 * Shows a confirmation dialog that lets the user confirm only after ticking an agreement checkbox,
 * and reports the choice through OnCloseListener. The back key and outside touches are disabled.
 * The dialog closes itself only on cancel; on confirm the listener must close it.
 */
package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetro.activity.R;

public class CommonDialog_make extends Dialog implements View.OnClickListener {
	/**
	 * 回调接口
	 */
	private OnCloseListener listener;
	private String positiveName;
	private String negativeName;
	private String title;
	private Context mContext;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;
	private TextView textcox;
	private CheckBox agreement;

	public CommonDialog_make(Context context) {
		super(context);

		this.mContext = context;
	}

	public CommonDialog_make(Context context, int themeResId) {
		super(context, themeResId);

		this.mContext = context;
	}

	public CommonDialog_make(Context context, int themeResId, OnCloseListener listener) {
		super(context, themeResId);

		this.mContext = context;
		this.listener = listener;
	}

	protected CommonDialog_make(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		this.mContext = context;
	}

	/**
	 * Takes effect only if called before the first show, because initView reads it once during
	 * onCreate.
	 */
	public CommonDialog_make setTitle(String title) {
		this.title = title;

		return this;
	}

	public CommonDialog_make setPositiveButton(String name) {
		this.positiveName = name;

		return this;
	}
	
	public CommonDialog_make setNegativeButton(String name) {
		this.negativeName = name;

		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_make);

		setCanceledOnTouchOutside(false);

		initView();
	}
	
	/**
	 * Left empty so the back key does not close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private void initView() {
		titleTxt = (TextView) findViewById(R.id.title);
		
		submitTxt = (TextView) findViewById(R.id.submit);
		submitTxt.setOnClickListener(this);
		cancelTxt = (TextView) findViewById(R.id.cancel);
		cancelTxt.setOnClickListener(this);
		textcox = (TextView) findViewById(R.id.textcox);
		agreement = (CheckBox) findViewById(R.id.agreement);
		// This fixed three-line rules text replaces whatever the layout holds.
		textcox.setText("1. 通过预约而团购成功的补贴为7%；\n2. 预约成功、将冻结预约金额对应粮票;\n3. 预约成功，将无法取消。");
		
		if (!TextUtils.isEmpty(positiveName)) {
			submitTxt.setText(positiveName);
		}
		
		if (!TextUtils.isEmpty(negativeName)) {
			cancelTxt.setText(negativeName);
		}
		
		if (!TextUtils.isEmpty(title)) {
			titleTxt.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Without the tick, submit shows a toast and neither notifies the listener nor closes
			// the dialog.
			if(!agreement.isChecked())
			{
				Toast.makeText(mContext, "请先阅读并同意《预约规则》", Toast.LENGTH_SHORT).show();
				return;
			}
			// Confirm does not dismiss, so the listener must close the dialog itself.
			if (null != listener) {
				listener.onClick(this, true);
			}
			break;
		case R.id.cancel:
			
			if (null != listener) {
				listener.onClick(this, false);
			}
			
			dismiss();
			
			break;
		}
	}
	
	public interface OnCloseListener {
		public void onClick(Dialog dialog, boolean confirm);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consumes the back key's down event, matching the empty onBackPressed. Other keys go
			// to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
			return super.onKeyDown(keyCode, event);

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
