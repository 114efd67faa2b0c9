/*
 * Shows three entries: two open other screens directly, and the third fetches draw data from the
 * server before opening the draw screen. luck_info posts the saved token, the OkHttp callback
 * forwards the body to mHandler, and the handler on the main thread turns data.prizes into
 * ItemDataBean objects. It passes them, with data.setting as a JSON string, to
 * SudokuTurnTableActivity. Back, the only other view with a listener, closes the screen.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.entity.ItemDataBean;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单, the TabMenu tab of radio_button1: the activity zone whose rules TabMenu asks for. 预约活动 opens
 * LongMakeActivity, 认购记录 HomelogActivity, and 抽奖活动 loads the draw's settings and prizes from
 * luck_info and opens SudokuTurnTableActivity with them.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.fullScreen(this);
        ((TextView) findViewById(R.id.title)).setText("订单");
        findViewById(R.id.btn_one).setVisibility(View.GONE);
        findViewById(R.id.btn_two).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.yyhd).setOnClickListener(this);
        findViewById(R.id.rgjl).setOnClickListener(this);
        findViewById(R.id.cjhd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view wired in onCreate lands here; yyhd, rgjl and cjhd are matched explicitly, so
        // default only ever sees back.
        switch (v.getId()) {
            case R.id.yyhd:
                startActivity(new Intent(this, LongMakeActivity.class));
                break;
            case R.id.rgjl:
                startActivity(new Intent(this, HomelogActivity.class));
                break;
            case R.id.cjhd:
                // The draw screen opens only after the server answers with code "0"; on a network
                // failure nothing happens beyond a log line.
                luck_info();
                break;
            default:
                finish();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // A non-zero code shows messgin and opens nothing.
                    if (obj.getString("code").equals("0")) {
                        JSONObject data = obj.getJSONObject("data");
                        // Declared as ArrayList because putExtra needs a Serializable value; each
                        // bean holds only a prize's id and name, in server order.
                        ArrayList<ItemDataBean> itemDataBeans = new ArrayList<>();
                        JSONArray prizes = data.getJSONArray("prizes");
                        for (int i = 0; i < prizes.length(); i++) {
                            ItemDataBean bean = new ItemDataBean();
                            bean.setId(prizes.getJSONObject(i).getString("id"));
                            bean.setName(prizes.getJSONObject(i).getString("name"));
                            itemDataBeans.add(bean);
                        }
                        Intent intent = new Intent(HomeActivity.this, SudokuTurnTableActivity.class);
                        // The setting object travels as its JSON text, since an Intent extra
                        // cannot hold a JSONObject.
                        intent.putExtra("json", data.getJSONObject("setting").toString());
                        intent.putExtra("itemDataBeans", itemDataBeans);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void luck_info() {
        // Token read from MyUserInfo; when absent, an empty usertoken header is sent.
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", MODE_PRIVATE).getString("token", "");
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + HttpToPc.luck_info)
                .addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures only log, so a tap with no connection gives no visible
                // feedback.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // The body is read on OkHttp's thread and handed to the main-thread handler under
                // what 100, the only tag it handles.
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }
}
