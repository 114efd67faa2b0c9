/*
 * Runs a pre-purchase screen. The user enters an amount and confirms it in a dialog, and recharge
 * then posts a signed form to the tripartite_recharge endpoint. OkHttp delivers the reply on a
 * background thread, and the reply is handed to rechargeHandler on the main thread. If the code is
 * "0", the returned order number goes to toWXPay, which launches a WeChat mini program page with
 * it. A non-cancelable progress dialog covers each request, and mHandler turns it into a retry
 * prompt if it is still showing 8 s later. The static uuid is renewed after every reply and every
 * network failure, so a retry carries a new value.
 */
package com.evbetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pay.nft.paytypelibrary.base.OrderInfo;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.dialog.CommonDialog_http;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class WxZrActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the SharedPreferences file that holds the "userid" and "token" entries.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private TextView tuichu;
    /**
     * This first holds the stored "userid". recharge overwrites it with the stored "token", which
     * is then sent as the usertoken header.
     */
    private String userid;
    private EditText price;
    private Dialog progressDialog;
    /**
     * This is never assigned, so it stays 0. Timeout messages are therefore sent with what 0 on
     * mHandler, apart from the 100 that rechargeHandler handles.
     */
    private static int MSG_DISMISS_DIALOG;
    /**
     * Static, so it is shared across instances. It is set in onCreate, sent as the "uuid" form
     * field, and replaced after each reply or failure.
     */
    public static String uuid = "";
    private IWXAPI iwxapi;
    /**
     * Holds the most recently created instance and is set in onCreate.
     */
    public static WxZrActivity instance = null;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Timeout handler. If the progress dialog is still showing 8 s after a request, it is replaced
     * by a retry prompt. Confirming reopens the dialog, restarts the 8 s timer and sends the
     * request again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    CommonDialog_http dialogno = new CommonDialog_http(WxZrActivity.this,
                            R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8 * 1000);
                                recharge();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！");
                    dialogno.show();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxzr);
        Utils.fullScreen(WxZrActivity.this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("产品预购");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("记录");
        btn_one.setVisibility(View.GONE);
        tuichu = findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        instance = this;
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        price = findViewById(R.id.price);
        // The keyboard allows digits and a decimal point. Emptiness is checked separately in
        // onClick.
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        uuid = Utils.getMyUUID();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Filled from "data" on a code "0" reply and read by toWXPay. It stays "" until the first
     * successful reply.
     */
    private String order_no = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.tuichu:
                // Only an empty field is rejected. Any other text is sent unchanged as paymoney.
                if (price.getText().toString().equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入预购金额");
                    return;
                }
                CommonDialog_del dialog = new CommonDialog_del(this, R.style.dialogno,
                        new CommonDialog_del.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Each confirmation builds a new progress dialog.
                                    // setCancelable(false) keeps the back key from closing it
                                    // while the request is pending.
                                    progressDialog = new Dialog(WxZrActivity.this,
                                            R.style.progress_dialog);
                                    progressDialog.setContentView(R.layout.dialog_show);
                                    progressDialog.setCancelable(false);
                                    progressDialog.getWindow()
                                            .setBackgroundDrawableResource(android.R.color.transparent);
                                    TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                    msg.setText("正在保存");
                                    progressDialog.show();
                                    // The timer starts before the request. If the response comes
                                    // first, rechargeHandler dismisses the dialog, and the timeout's
                                    // isShowing check then skips the retry prompt.
                                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8 * 1000);
                                    recharge();
                                }
                                // The confirm dialog closes on both answers. Only a confirm starts
                                // the request.
                                dialog.dismiss();
                            }
                        }).setTitle("确认充值吗？");
                dialog.show();
                break;
        }
    }

    /**
     * Builds the form in a fixed order: payment fields, uuid, then a whole-second timestamp, and
     * only after that the sign. The sign is therefore computed over every other field but not over
     * itself. Example: 12345 ms gives the timestamp "12".
     */
    private void recharge() {
        String url = myApp.getNewURL() + HttpToPc.tripartite_recharge;
        Map<String, String> params = new HashMap<String, String>();
        params.put("paytype", "微信");
        params.put("paymoney", price.getText().toString());
        params.put("uuid", uuid);

        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        // The sign is the MD5 of Utils.getSign applied to the upper-keyed map, with
        // Utils.yanzheng() appended. Adding or removing a field before this line changes the sign.
        String sign = MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng());
        params.put("sign", sign);

        userid = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString("token", "");
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        // Every entry, including sign, becomes a form field and is logged. HashMap order decides
        // the field order in the body.
        for (HashMap.Entry<String, String> m : params.entrySet()) {
            Log.i("参数:", m.getKey() + ":" + m.getValue());
            formEncodingBuilder.add(m.getKey(), m.getValue().toString());
        }
        RequestBody formBody = formEncodingBuilder.build();
        final Request request = new Request.Builder().post(formBody).url(url)
                .addHeader("usertoken", userid).build();
        // enqueue returns at once, and both callbacks run on OkHttp's thread, not the main thread.
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only renews uuid and logs the error. The progress dialog stays up, so
                // the 8 s timer in mHandler later shows the retry prompt.
                uuid = Utils.getMyUUID();
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                // The body is read on OkHttp's background thread. It is handed to rechargeHandler so
                // that the JSON handling and the UI updates run on the main thread.
                message.obj = response.body().string();
                message.what = 100;
                rechargeHandler.sendMessage(message);
            }
        });
    }

    /**
     * Handles only messages with what 100, the code onResponse uses.
     */
    private Handler rechargeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    // Code "0" means success, and "data" holds the order number. The messgin toast
                    // shows on every code. Missing keys throw into the catch, which says the
                    // purchase failed, while finally always refreshes uuid and closes the dialog.
                    JSONObject jsonObject = new JSONObject(Utils.nullToempty(msg.obj.toString()));
                    System.out.println(Utils.nullToempty(msg.obj.toString()));
                    String code = jsonObject.getString("code");
                    String messgin = jsonObject.getString("messgin");
                    if (code.equals("0")) {
                        order_no = jsonObject.getString("data");
                        toWXPay();

                    }
                    // The server's messgin toast appears after toWXPay has been called on success,
                    // and also appears alone for non-zero codes.
                    ToastUtil.show(getApplicationContext(), messgin);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), "充值失败，请重试！");
                } finally {
                    // The reply came, so this request's timeout prompt is not needed.
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    uuid = Utils.getMyUUID();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored, whatever its result code.
        if (null == data) {
            return;
        }
        // With RESULT_OK, only request code 100 is handled. Its OrderInfo finishes the activity
        // when getAccountPaySuccess is non-empty, and a missing OrderInfo or empty value leaves
        // the screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");

                    if (orderInfo != null) {
                        String accountPaySuccess = orderInfo.getAccountPaySuccess();
                        if (!TextUtils.isEmpty(accountPaySuccess)) {
                            finish();
                        }
                    }
                    break;
            }
        } else {
            // Any result other than RESULT_OK shows retMsg as a toast when the Intent carries one.
            String retMsg = data.getStringExtra("retMsg");
            if (!TextUtils.isEmpty(retMsg)) {
                Toast.makeText(this, retMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates an IWXAPI and sends a launch request for the release build of the mini program. The
     * order number goes into the page path as its scene query, so order_no "A1" gives
     * "pages/zf/index?scene=A1". Any exception is printed and swallowed, so nothing is shown to
     * the user here.
     */
    private void toWXPay() {
        try {
            System.out.println("order_no=" + order_no);
            String APPID = "YOUR_WECHAT_APP_ID";// 移动应用appid
            iwxapi = WXAPIFactory.createWXAPI(this, APPID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.path = "pages/zf/index?scene=" + order_no;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            iwxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible progress dialog so it is not left attached to a destroyed
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
