/*
 * Lists the shop's money log for the shopid passed in the intent, twenty entries per page. Each
 * resume resets to page 1 and reloads, and reaching the end of the list calls loadMore, which
 * waits a second, advances page and loads it. loadPage sends a signed request and tags the reply
 * with a sequence number. mHandler, on the main thread, uses only the reply that matches the
 * latest request, replacing the list on page 1 and appending otherwise. A network failure steps
 * page back so the next load-more asks for the same page again.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.widget.LoadingView;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.AllLogAdapter;
import com.evbetro.entity.Log;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopMoneyLogActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView title;
    private TextView btn_one, btn_two;
    private String userid;
    private List<Log> logList = new ArrayList<>();
    private LoadMoreListView list;
    private AllLogAdapter adapter;
    private MyApplication myApp = MyApplication.getInstance();
    private LinearLayout nomessage;
    private LoadingView loadView;
    /**
     * Page to request next, starting at 1; limit is the page size sent with each request.
     */
    int page = 1;
    int limit = 20;
    /**
     * Counts the page requests. A reply is used only when it answers the latest one, so a
     * load-more reply that arrives after a resume has reloaded page 1 is dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_moneylog);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Utils.fullScreen(this);
        myApp.addActivity(this);
        userid = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid", "");
        title = (TextView) findViewById(R.id.title);
        title.setText("明细");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);

        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        list = (LoadMoreListView) findViewById(R.id.loglist);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        loadView = (LoadingView)findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        adapter = new AllLogAdapter(this, logList);
        list.setAdapter(adapter);
        // 加载更多监听
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // 上拉加载更多
                loadMore();
            }
        });
    }

    private void loadMore() {
        // Waits one second, then advances page and requests it. A failed request moves page back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加一页的数据
                page++;
                loadPage();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting page makes the reply replace logList; loadPage also advances requestSeq, so a
        // load-more reply still in flight is discarded.
        page = 1;
        loadPage();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies from superseded requests are dropped without touching the list or the
            // loading views.
            if (msg.what == 100 && msg.arg1 == requestSeq) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Page 1 replaces the list, and any later page appends to it.
                        if (page == 1) {
                            logList.clear();
                        }
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            Log jfLog = new Log();
                            jfLog.setAfter_Score(object.getString("aft_money"));

                            jfLog.setBefore_Score(object.getString("bef_money"));
                            jfLog.setId(object.getString("id"));
                            jfLog.setOper_date("核销时间:"+object.getString("create_date"));
                            // order_type "0" and any other value get different type labels,
                            // matching the goods and score verifications.
                            if (object.getString("order_type").equals("0")) {
                                //商品
                                jfLog.setOper_type("类型:抢购"+"  |  "+object.getString("type")+"  |  "+object.getString("nickname")+"  "+object.getString("memphone"));
                            } else {//积分
                                jfLog.setOper_type("类型:积分"+"  |  "+object.getString("type")+"  |  "+object.getString("nickname")+"  "+object.getString("memphone"));
                            }
                            // The sign of the shown amount follows the balance change. With
                            // bef_money 100 and aft_money 150 the difference is 50 > 0, so "+"
                            // plus shopmoney is shown. An equal or smaller after-value gives "-",
                            // as does text that falls back to the default 0 for both.
                            if (Utils.convertToDouble(object.getString("aft_money"), 0) - Utils.convertToDouble(object.getString("bef_money"), 0) > 0) {
                                //增加
                                jfLog.setScore("+" + object.getString("shopmoney"));
                            } else {
                                jfLog.setScore("-" + object.getString("shopmoney"));
                            }
                            jfLog.setOutDesc("单号："+object.getString("order_no")+"【"+object.getString("goodname")+"】");
                            logList.add(jfLog);
                        }

                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted(); // 数据加载完成
                        loadView.setVisibility(View.GONE);
                    } else {
                        String message = obj.getString("messgin");
                        ToastUtil.show(getApplicationContext(), message);
                        list.setLoadCompleted(); // 数据加载完成
                        loadView.setVisibility(View.GONE);
                        // The empty-state view appears only when the rejected page leaves no
                        // entries to show.
                        if (logList.size() == 0) {
                            nomessage.setVisibility(View.VISIBLE);
                        } else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    list.setLoadCompleted();
                    loadView.setVisibility(View.GONE);
                }

            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();
        }
    }
    /**
     * Builds the signed form for the current page from the intent's shopid, page, limit and a
     * timestamp in seconds. sign is then the MD5 of Utils.getSign over the upper-keyed map plus
     * Utils.yanzheng().
     */
    private void loadPage() {
        String url = myApp.getNewURL() + HttpToPc.shop_money_log;

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopid", getIntent().getStringExtra("shopid"));
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        String s = Utils.getSign(Utils.toUpperKey(map)) + Utils.yanzheng();
        String sign = MD5.md5(s);
        map.put("sign", sign);
        SharedPreferences sp = MyApplication
                .getAppContext().getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
        String token = sp.getString("token", "");


        FormBody.Builder builder = new FormBody.Builder();
        // 新建一个FormBody.Builder用于添加参数
        for (Map.Entry<String, String> entry : map.entrySet()) {// 显示所有Entry对象
            android.util.Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();
        // 创建表单请求
        final Request request = new Request.Builder().post(formBody).url(url)
                .addHeader("usertoken", token).build();
        HTTPSUtils https = new HTTPSUtils(this);
        OkHttpClient mClientInstance = https.getInstance();
        Call call = mClientInstance.newCall(request);
        // Incremented before enqueue so the callback carries this request's number; mHandler
        // accepts only the latest value.
        final int seq = ++requestSeq;
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败
                System.out.println("--------------onFailure--------------"
                        + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment made by loadMore so the same page is retried; page
                        // never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功
                Message msg = new Message();
                // Runs on an OkHttp worker thread. The body is read in full and passed to
                // mHandler so the list is updated on the main thread.
                msg.obj = response.body().string();
                msg.what = 100;
                msg.arg1 = seq;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Returns defaultValue for null or empty text and for text Double.parseDouble rejects: "12.5"
     * gives 12.5, and "abc" gives the default.
     */
    public static double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
