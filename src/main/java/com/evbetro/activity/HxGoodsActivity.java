/*
 * Lists the goods in one order and verifies that order after the user confirms. onCreate reads the
 * stored user id, binds the list to the adapter and calls setData(), which posts the order number
 * and shop id from the intent extras ("card" and "shopid"); the reply fills the list through
 * mHandler. Tapping the ewm view opens a confirmation dialog, and confirming calls order_hx(),
 * which sends the same two values plus a timestamp and a sign. Its reply is handled by
 * orderHxHandler, which closes the screen when the server reports success.
 */
package com.evbetro.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.BdshSytGoodAdapter;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.entity.Good;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** 核销版界面  ****/
public class HxGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView title, btn_one, btn_two,btn_onea;
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private ListView list_new;
    BdshSytGoodAdapter adapter;
    /**
     * The same list object is passed to the adapter, so refilling it and calling
     * notifyDataSetChanged updates the view.
     */
    List<Good> list = new ArrayList<Good>();
    private LinearLayout ewm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_hx);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        SharedPreferences config = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = config.getString("userid", "");
        title = (TextView) findViewById(R.id.title);
        title.setText("商品核销");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        list_new = (ListView) findViewById(R.id.list_new);
        adapter = new BdshSytGoodAdapter(HxGoodsActivity.this, list);
        list_new.setAdapter(adapter);
        ewm = findViewById(R.id.ewm);
        ewm.setOnClickListener(this);
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ewm:

                // The dialog is closed whether or not the user confirms; only a confirmation
                // starts the request.
                CommonDialog_del commonDialog_del = new CommonDialog_del(HxGoodsActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            order_hx();
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定核销吗？");
                commonDialog_del.show();

                break;
            default:
                break;
        }
    }

    /**查询信息**/
    private void setData() {
        // The query is unsigned and carries only the two intent extras, which must both be present
        // because each value is converted with toString() while the form is built.
        String url = myApp.getNewURL() + HttpToPc.shop_hx_order_info;

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", getIntent().getStringExtra("card"));
        params.put("shopid", getIntent().getStringExtra("shopid"));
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
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                // The body is read on the OkHttp thread and handed to the main-thread handler,
                // since views can be changed only there.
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
                    // "messgin" is read before the code is checked, so a reply without that key
                    // throws into the catch even when the code is "0", and the list then stays
                    // unchanged.
                    String mess = data.getString("messgin");
                    if (code.equals("0")) {
                        list.clear();
                        // The goods sit one level down, in the data array inside the data object.
                        JSONArray array = data.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Good good = new Good();
                            good.setId(object.getString("goodinfoid"));
                            good.setName(object.getString("goodname"));
                            // goodnum is read as an int, so a non-numeric value throws, and the
                            // whole reply is dropped in the catch.
                            good.setBuycount(object.getInt("goodnum"));
                            good.setUrl(object.getString("goodimage"));
                            good.setPrice(object.getString("price"));
                            list.add(good);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getApplicationContext(), mess);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        ;
    };
    /**核销**/
    private void order_hx() {
        String url = myApp.getNewURL() + HttpToPc.order_hx;
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", getIntent().getStringExtra("card"));
        params.put("shopid", getIntent().getStringExtra("shopid"));
        // The timestamp is in seconds and must be added before the sign, because the sign is
        // computed from the map's contents at that point.
        params.put("timestamp",System.currentTimeMillis()/1000+"");
        // The sign covers order_no, shopid and timestamp, with keys passed through toUpperKey,
        // plus the yanzheng value appended before MD5. It is added last, so it does not cover
        // itself.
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
                // A network failure is only logged, and the user gets no message.
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                orderHxHandler.sendMessage(msg);
            }
        });
    }
    private Handler orderHxHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject data = new JSONObject(json);
                    System.out.println(json);
                    String code = data.getString("code");
                    // On success the list is emptied and the screen closes. The server message is
                    // shown as a toast in both outcomes.
                    if (code.equals("0")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        finish();
                    }
                    ToastUtil.show(getApplicationContext(), data.getString("messgin"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
}
