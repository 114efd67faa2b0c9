/*
 * Creates a local order for a shop from an amount the user types and shows the result as a QR
 * code. Pressing btn_go calls shop_hx_order(), which posts the amount, the intent's shop id, a
 * per-request uuid, a timestamp and a sign. mHandler turns the returned data string into a 480×480
 * bitmap in the head view, then replaces the uuid.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.BaseActivity;
import com.evbetro.unit.MD5;
import com.evbetro.unit.QRCodeUtil;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**核销 */
public class HxewmActivity extends BaseActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back, head;
    private TextView title, btn_one, btn_two;
    private MyApplication myApp = MyApplication.getInstance();
    private EditText user_name;
    private Button btn_go;
    /**
     * The uuid is created in onCreate and replaced after each reply arrives, so every submission
     * that gets a reply uses a new value.
     */
    private String userid, uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hxewm);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        SharedPreferences config = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = config.getString("userid", "");
        title = (TextView) findViewById(R.id.title);
        title.setText("生成本地订单");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        uuid = Utils.getMyUUID();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        head = (ImageView) findViewById(R.id.head);
        head.setOnClickListener(this);
        user_name = (EditText) findViewById(R.id.user_name);
        // The input accepts digits with a decimal point, so the amount may be fractional, but an
        // empty field is still sent as an empty string.
        user_name.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        btn_go = (Button) findViewById(R.id.btn_go);
        btn_go.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_go:
                shop_hx_order();
                break;
            default:
                break;
        }
    }

    private void shop_hx_order() {
        String url = myApp.getNewURL() + HttpToPc.shop_hx_order;
        Map<String, String> params = new HashMap<String, String>();
        params.put("ordermoney", user_name.getText().toString());
        params.put("shopid", getIntent().getStringExtra("shopid"));
        params.put("uuid", uuid);
        params.put("timestamp",System.currentTimeMillis()/1000+"");
        // The sign is computed after uuid and timestamp are in the map and is added last, so it
        // covers every other field but not itself.
        params.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(params)) +Utils.yanzheng()));
        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = settings.getString("token", "");
        userid = token;
        //创建FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        //遍历  Map 中的 键值对添加到请求参数中
        for (Map.Entry<String, String> mEntry : params.entrySet()) {
            String key = mEntry.getKey();
            String value = mEntry.getValue().toString();
            Log.i("参数:", key + ":" + value);
            builder.add(key, value);
        }
        FormBody formBody = builder.build(); //  创建RequestBody
        //请求对象
        final Request request = new Request.Builder().post(formBody).url(url)
                .addHeader("usertoken", token).build();
        // 创建Call
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the uuid unchanged, so the next press resends it.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject data = new JSONObject(json);
                    System.out.println(json);
                    String code = data.getString("code");
                    String mess = data.getString("messgin");
                    if (code.equals("0")) {
                        // On code "0" the data string itself is encoded as the QR image; otherwise
                        // the server message is shown as a toast.
                        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(data.getString("data"), 480, 480);
                        head.setImageBitmap(mBitmap);
                    } else {
                        ToastUtil.show(getApplicationContext(), mess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so that success, an error code and a parse exception all
                    // lead to a new uuid for the next order.
                    uuid = Utils.getMyUUID();
                }
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
