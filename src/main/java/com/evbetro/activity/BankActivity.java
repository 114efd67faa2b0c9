/*
 * Lets the member view and change the bank card saved on the server, with an SMS code to confirm
 * the change. onCreate wires the views, locks the name field, and calls meminfo to prefill the
 * form from the server. Tapping getphnoeno starts a 60-second countdown and requests an SMS code
 * through phoneCode. Tapping btn checks the fields, shows a progress dialog and posts the edit
 * through editMemBank. Every request passes its body as a what-100 Message from the OkHttp thread
 * to its own main-thread Handler, which reads "code" and "messgin". The countdown's timer field is
 * shared between onClick and countdownHandler, and progressDialog is shared between onClick and
 * saveHandler.
 */
package com.evbetro.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.BaseActivity;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BankActivity extends BaseActivity implements View.OnClickListener{

	private static final String PREFS_NAME = "MyUserInfo";
	private EditText bankcard, khbankname, name, ylphone, phones;
	private TextView getphnoeno;
	private MyApplication myApp = MyApplication.getInstance();
	private TextView title, btn_one, btn_two,btn_onea;
	private ImageView back;
	private ProgressDialog progressDialog;
	private Button btn;
	private EditText code;
	/**
	 * Read from the "name" key of MyUserInfo and used as the number the SMS code is requested for.
	 * The phones field is not used for this.
	 */
	private String phone;
	/**
	 * Set on each countdown start and cancelled by countdownHandler when the count reaches zero.
	 */
	Timer timer;
	/**
	 * what carries the seconds left. A positive value shows it as, for example, "42s" and keeps
	 * clicks off. Zero restores the label, stops the timer and switches clicks back on.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				getphnoeno.setOnClickListener(null);
				getphnoeno.setText(msg.what + "s");
			} else {
				getphnoeno.setText("重新获取");
				timer.cancel();
				getphnoeno.setOnClickListener(BankActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_bank);
		Utils.fullScreen(this);
		myApp.addActivity(this);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		phone = settings.getString("name", "");
		title = ((TextView) findViewById(R.id.title));
		title.setText("我的银行卡");
		btn_one = ((TextView) findViewById(R.id.btn_one));
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_one.setOnClickListener(this);
		btn_two = ((TextView) findViewById(R.id.btn_two));
		btn_two.setVisibility(View.GONE);
		btn_two.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn = ((Button) findViewById(R.id.btn));
		btn.setOnClickListener(this);

		ylphone = ((EditText) findViewById(R.id.ylphone));
		phones = ((EditText) findViewById(R.id.phones));
		bankcard = ((EditText) findViewById(R.id.bankcard));
		name = ((EditText) findViewById(R.id.name));
		khbankname = ((EditText) findViewById(R.id.khbankname));
		code = ((EditText) findViewById(R.id.code));

		// The holder name cannot be typed or focused, so only meminfo can fill it. If that reply
		// fails, the name check in onClick blocks saving.
		name.setFocusableInTouchMode(false);
		name.setKeyListener(null);
		name.setClickable(false);
		name.setFocusable(false);

		getphnoeno = ((TextView) findViewById(R.id.getphnoeno));
		getphnoeno.setOnClickListener(this);

		// Prefills the form. The fields may already be edited by the user before this reply
		// arrives, and any field it sets is overwritten.
		meminfo();
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.getphnoeno:
				// Clicks are switched off at once, so a second tap cannot start a second Timer; the
				// last tick switches them on again.
				getphnoeno.setOnClickListener(null);
				timer = new Timer();
				// The first run comes after 1000 ms and sends 60, then 59, and so on, one per
				// second. The 61st run, about 61 s after the tap, sends 0, which ends the
				// countdown. The task runs on the Timer's own thread, so it reports through
				// countdownHandler rather than touching the view.
				timer.schedule(new TimerTask() {
					int i = 60;

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = i--;
						countdownHandler.sendMessage(msg);
					}
				}, 1000, 1000);
				// The SMS request is sent at once and does not wait for the countdown. A failed or
				// rejected request does not stop or reset the countdown.
				phoneCode();
				break;
			case R.id.btn:
				// Checks run in this order and stop at the first empty field. The text in ylphone
				// is what gets sent as "bank", khbankname as "branchbank", and the SMS code as
				// "code" for the server to check.
				if (bankcard.getText().toString().equals("")) {
					ToastUtil.show(getApplicationContext(), "银行卡号不能为空");
					return;
				} else if (name.getText().toString().equals("")) {
					ToastUtil.show(getApplicationContext(), "开户人名称不能为空");
					return;
				} else if (phones.getText().toString().equals("")) {
					ToastUtil.show(getApplicationContext(), "手机号不能为空");
					return;
				} else if (ylphone.getText().toString().equals("")) {
					ToastUtil.show(getApplicationContext(), "开户支行不能为空");
					return;
				}else{
					// The dialog stays up until saveHandler's finally block, or onFailure, hides
					// it.
					showProgressDialog("提示", "正在加载......");
					editMemBank();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Sends the edited card details together with a signature and the saved token. A what-100
	 * reply reaches saveHandler.
	 */
	private void editMemBank() {
		String url = myApp.getNewURL() + HttpToPc.edit_mem_bank;
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankcard", bankcard.getText().toString());
		params.put("tel_no", phones.getText().toString());
		params.put("bank", ylphone.getText().toString());
		params.put("branchbank", khbankname.getText().toString());
		params.put("code", code.getText().toString());
		// Unix time in whole seconds, added before "sign" so that it is part of the signed fields.
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		// The sign is computed from the map as it stands: the five form fields plus timestamp. It
		// is added last, so it never feeds into its own value.
		params.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng()));

		String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody body = builder.build();
		Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();
		new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//回调的方法执行在子线程。
				System.out.println("--------------onFailure--------------" + e.toString());
				hideProgressDialog();
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				Message msg = new Message();
				msg.obj = response.body().string();
				msg.what = 100;
				saveHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * A reply with code "0" closes this screen. Any code shows the server's message.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String json = msg.obj.toString();
					json = Utils.nullToempty(json);
					JSONObject mObj = new JSONObject(json);
					System.out.println(json);
					String code = mObj.getString("code");
					String msgin = mObj.getString("messgin");
					if (code.equals("0")) {
						// The toast on the next line uses the application context, so it still
						// shows after this activity has been asked to finish.
						BankActivity.this.finish();
					}
					ToastUtil.show(getApplicationContext(), msgin);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even when the JSON fails to parse, so the dialog is hidden on every
					// reply that reaches here.
					hideProgressDialog();
				}
			}
		}
	};

	/**
	 * Posts an empty form body. The member is identified only by the "usertoken" header.
	 */
	private void meminfo() {
		String url = myApp.getNewURL() + HttpToPc.meminfo;
		Map<String, String> params = new HashMap<String, String>();

		String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody body = builder.build();
		Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();
		new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//回调的方法执行在子线程。
				System.out.println("--------------onFailure--------------" + e.toString());
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				Message msg = new Message();
				msg.obj = response.body().string();
				msg.what = 100;
				meminfoHandler.sendMessage(msg);
			}
		});
	}

	private Handler meminfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String json = msg.obj.toString();
					json = Utils.nullToempty(json);
					JSONObject mObj = new JSONObject(json);
					System.out.println(json);
					String code = mObj.getString("code");
					String msgin = mObj.getString("messgin");
					if (code.equals("0")) {
						JSONObject result = mObj.getJSONObject("data");
						name.setText(result.getString("memname"));
						// org.json's getString returns the text "null" for a JSON null. That text
						// is replaced with an empty field for bankcard and bank, while branchbank
						// and memphone are shown as returned.
						if (result.getString("bankcard").equals("null")) {
							bankcard.setText("");
						} else {
							bankcard.setText(result.getString("bankcard"));
						}
						khbankname.setText(result.getString("branchbank"));
						if (result.getString("bank").equals("null")) {
							ylphone.setText("");
						} else {
							ylphone.setText(result.getString("bank"));
						}
						phones.setText(result.getString("memphone"));
					} else {
						ToastUtil.show(getApplicationContext(), msgin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * A successful reply is silent, and only a non-zero code shows the server's message. The
	 * countdown keeps running either way.
	 */
	private Handler smsCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String json = msg.obj.toString();
					json = Utils.nullToempty(json);
					JSONObject mObj = new JSONObject(json);
					System.out.println(json);
					String code = mObj.getString("code");
					String msgin = mObj.getString("messgin");
					if (!code.equals("0")) {
						ToastUtil.show(getApplicationContext(), msgin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Requests an SMS code for the stored phone number. It is signed the same way as editMemBank,
	 * with the timestamp added before the sign.
	 */
	private void phoneCode() {
		String url = myApp.getNewURL() + HttpToPc.ems_login_check;
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// A fixed literal sent as "type" with every request from this screen.
		params.put("type", "银行卡");
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng()));

		String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody body = builder.build();
		Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();
		new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//回调的方法执行在子线程。
				System.out.println("--------------onFailure--------------" + e.toString());
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				Message msg = new Message();
				msg.obj = response.body().string();
				msg.what = 100;
				smsCodeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The first call creates the dialog through ProgressDialog.show, indeterminate and not
	 * cancelable by the user. Later calls reuse it, and the title and message are updated only
	 * while it is showing.
	 */
	public void showProgressDialog(String title, String msg) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, title, msg, true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so it can be called on
	 * every path.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
