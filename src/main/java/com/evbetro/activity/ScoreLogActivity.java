/*
 * Shows the signed-in user's score log as a paged list that can be narrowed by one of five filter
 * tabs. onCreate wires the views and uses the intent extra "oper_type" to decide whether the
 * filter rows and the total are visible. onResume and each tab reset the page to 1 and call
 * loadPage, and the list's load-more hook asks for the next page. loadPage sends a signed form
 * POST through OkHttp, and its reply text goes through mHandler to the main thread. There it is
 * parsed into Log rows in logList, the same list the adapter draws. The fields page, oper_type and
 * requestSeq are shared by all these paths and hold what is being asked for.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class ScoreLogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter holds this same list object, and the handler edits it in place before calling
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<Log> logList = new ArrayList<>();
    private ImageView back;
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private LoadingView loadView;
    private AllLogAdapter adapter;
    private String userid;
    /**
     * Preferences file that supplies both userid, read in onCreate, and the token that loadPage
     * sends as a header.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title;
    private TextView btn_one, btn_two;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * The page to ask for, counted from 1. It is reset to 1 by onResume and by every tab, raised
     * by loadMore and lowered after a network failure. Page 1 replaces the rows and later pages
     * append to them.
     */
    int page = 1;
    /**
     * Rows asked for per request, sent as the "limit" parameter.
     */
    int limit = 20;
    /**
     * Counts the page requests. A reply is used only when it answers the latest one, so a reply
     * for an earlier filter or page that arrives late is dropped.
     */
    private int requestSeq = 0;
    /**
     * Filter sent as the "oper_type" parameter; empty for the all tab. The intent extra of the
     * same name is a separate value, sent as "scoretype".
     */
    private String oper_type = "";
    private TextView all_from, score_from, yfbtk_score, zc, zr;
    private LinearLayout isshow, isshow1;
    private TextView allmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The requestWindowFeature call below has to come before setContentView, or the framework
        // rejects it.
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_score_log);
        //隐藏标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Utils.fullScreen(this);
        myApp.addActivity(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no user id has been stored.
        userid = settings.getString("userid", "");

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
        loadView = (LoadingView) findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // The adapter is given logList itself, so later edits to the list show up after
        // notifyDataSetChanged.
        adapter = new AllLogAdapter(this, logList);
        list.setAdapter(adapter);
        // The list calls this when the user scrolls to its end; it stays inactive until
        // setLoadCompleted is called after each reply.
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
        isshow = (LinearLayout) findViewById(R.id.isshow);
        isshow1= (LinearLayout) findViewById(R.id.isshow1);
        yfbtk_score = (TextView) findViewById(R.id.yfbtk_score);
        yfbtk_score.setOnClickListener(this);
        all_from = (TextView) findViewById(R.id.all_from);
        all_from.setOnClickListener(this);
        score_from = (TextView) findViewById(R.id.score_from);
        score_from.setOnClickListener(this);
        zr = (TextView) findViewById(R.id.zr);
        zr.setOnClickListener(this);
        zc = (TextView) findViewById(R.id.zc);
        zc.setOnClickListener(this);
        allmoney = (TextView) findViewById(R.id.allmoney);
        // The filter rows and the total are shown only when the extra equals "积分"; for any other
        // value just the plain list is shown. The same extra goes out as "scoretype" in every
        // request.
        if (getIntent().getStringExtra("oper_type").equals("积分")) {
            isshow.setVisibility(View.VISIBLE);
            isshow1.setVisibility(View.VISIBLE);
            allmoney.setVisibility(View.VISIBLE);
        } else {
            allmoney.setVisibility(View.GONE);
            isshow.setVisibility(View.GONE);
            isshow1.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 1000 ms on a main-thread Handler, then raises page and requests it, so a first pull
     * after page 1 asks for page 2. Because the Runnable runs on the main thread, page and
     * requestSeq are only changed there.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadPage();
            }
        }, 1000);
    }

    /**
     * Every return to the screen reloads from page 1 with the current filter, so rows are replaced
     * rather than appended.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadPage();

    }

    @Override
    public void onClick(View view) {
        // Each filter case paints its own tab green with white text and resets the other four. It
        // then sets oper_type, goes back to page 1 and reloads. Tapping the tab that is already
        // selected still reloads.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_from:
                all_from.setBackgroundResource(R.drawable.bg_yf_green);
                all_from.setTextColor(getResources().getColor(R.color.bai));
                yfbtk_score.setBackgroundResource(R.drawable.bg_yf);
                yfbtk_score.setTextColor(getResources().getColor(R.color.black));
                score_from.setBackgroundResource(R.drawable.bg_yf);
                score_from.setTextColor(getResources().getColor(R.color.black));
                zr.setBackgroundResource(R.drawable.bg_yf);
                zr.setTextColor(getResources().getColor(R.color.black));
                zc.setBackgroundResource(R.drawable.bg_yf);
                zc.setTextColor(getResources().getColor(R.color.black));
                oper_type = "";
                page = 1;
                loadPage();
                break;
            case R.id.score_from:
                score_from.setBackgroundResource(R.drawable.bg_yf_green);
                score_from.setTextColor(getResources().getColor(R.color.bai));
                all_from.setBackgroundResource(R.drawable.bg_yf);
                all_from.setTextColor(getResources().getColor(R.color.black));
                yfbtk_score.setBackgroundResource(R.drawable.bg_yf);
                yfbtk_score.setTextColor(getResources().getColor(R.color.black));
                zr.setBackgroundResource(R.drawable.bg_yf);
                zr.setTextColor(getResources().getColor(R.color.black));
                zc.setBackgroundResource(R.drawable.bg_yf);
                zc.setTextColor(getResources().getColor(R.color.black));
                oper_type = "积分补偿";
                page = 1;
                loadPage();
                break;
            case R.id.yfbtk_score:
                yfbtk_score.setBackgroundResource(R.drawable.bg_yf_green);
                yfbtk_score.setTextColor(getResources().getColor(R.color.bai));
                all_from.setBackgroundResource(R.drawable.bg_yf);
                all_from.setTextColor(getResources().getColor(R.color.black));
                score_from.setBackgroundResource(R.drawable.bg_yf);
                score_from.setTextColor(getResources().getColor(R.color.black));
                zr.setBackgroundResource(R.drawable.bg_yf);
                zr.setTextColor(getResources().getColor(R.color.black));
                zc.setBackgroundResource(R.drawable.bg_yf);
                zc.setTextColor(getResources().getColor(R.color.black));
                oper_type = "补贴卡积分补偿";
                page = 1;
                loadPage();
                break;
            case R.id.zr:
                zr.setBackgroundResource(R.drawable.bg_yf_green);
                zr.setTextColor(getResources().getColor(R.color.bai));
                all_from.setBackgroundResource(R.drawable.bg_yf);
                all_from.setTextColor(getResources().getColor(R.color.black));
                yfbtk_score.setBackgroundResource(R.drawable.bg_yf);
                yfbtk_score.setTextColor(getResources().getColor(R.color.black));
                score_from.setBackgroundResource(R.drawable.bg_yf);
                score_from.setTextColor(getResources().getColor(R.color.black));
                zc.setBackgroundResource(R.drawable.bg_yf);
                zc.setTextColor(getResources().getColor(R.color.black));
                oper_type = "转入";
                page = 1;
                loadPage();
                break;
            case R.id.zc:
                zc.setBackgroundResource(R.drawable.bg_yf_green);
                zc.setTextColor(getResources().getColor(R.color.bai));
                all_from.setBackgroundResource(R.drawable.bg_yf);
                all_from.setTextColor(getResources().getColor(R.color.black));
                yfbtk_score.setBackgroundResource(R.drawable.bg_yf);
                yfbtk_score.setTextColor(getResources().getColor(R.color.black));
                zr.setBackgroundResource(R.drawable.bg_yf);
                zr.setTextColor(getResources().getColor(R.color.black));
                score_from.setBackgroundResource(R.drawable.bg_yf);
                score_from.setTextColor(getResources().getColor(R.color.black));
                oper_type = "转出";
                page = 1;
                loadPage();
                break;
        }

    }

    private void loadPage() {
        String url = myApp.getNewURL() + HttpToPc.memsocrelog_list;
        // Parameters are put in a HashMap, so the order of the form fields is not fixed. Only the
        // signing helper sees the keys together.
        Map<String, String> params = new HashMap<String, String>();
        params.put("scoretype", getIntent().getStringExtra("oper_type"));
        params.put("oper_type", oper_type + "");
        params.put("page", page + "");
        params.put("limit", limit + "");
        // The timestamp is in whole seconds since the epoch.
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);
        // The sign is computed from every parameter put so far, passed through the Utils helpers
        // with Utils.yanzheng() appended, then hashed with MD5. Any new parameter must be put
        // before this line to be covered, and "sign" itself is not part of its own input.
        params.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng()));
        // Sent as the "usertoken" header; it is an empty string when no token is stored.
        String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
        FormBody.Builder builder = new FormBody.Builder();
        // Every entry, sign included, becomes a form field and is written to the log.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            android.util.Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();
        Call call = new HTTPSUtils(this).getInstance().newCall(request);
        // Taken on the main thread just before sending. For example, tapping zr and then zc
        // quickly gives seq 1 and 2. If the reply for 1 arrives after the one for 2, it is ignored
        // because requestSeq is already 2.
        final int seq = ++requestSeq;
        // A failure keeps the rows; the loading view goes and the failed page is asked for again
        // on the next pull.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stepping page back makes the next pull ask for the same page again. Page
                        // 1 stays at 1.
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
                Message msg = new Message();
                // The body is read on OkHttp's background thread. Only the text is handed on, and
                // parsing and view updates happen in mHandler on the main thread; 100 marks the
                // message as a list reply.
                msg.obj = response.body().string();
                msg.what = 100;
                msg.arg1 = seq;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and logList.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Messages from an older request do nothing at all, so the rows, total and loading
            // view are left as the newer request sets them.
            if (msg.what == 100 && msg.arg1 == requestSeq) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // Any code other than "0" shows the server's "messgin" text. On page 1 it also
                    // clears the rows and the total and shows the empty view; on later pages the
                    // rows already loaded stay.
                    if (object.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Clearing only on page 1 lets a new filter or a resume replace the rows,
                        // while later pages extend them.
                        if (page == 1) {
                            logList.clear();
                        }
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject row = array.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(row.getString("after_score"));
                            log.setBefore_Score(row.getString("before_score"));
                            log.setId(row.getString("logid"));
                            log.setFromUser(row.getString("memid"));
                            // When the nickname reads as the text "null", only the type is shown.
                            // Otherwise both are joined, so "转入" with nickname "abc" shows "转入 |
                            // abc".
                            if (row.getString("nickname").equals("null")) {
                                log.setOper_type(row.getString("oper_type"));
                            } else {
                                log.setOper_type(row.getString("oper_type") + " | " + row.getString("nickname"));
                            }

                            log.setOutDesc(row.getString("outdesc"));
                            log.setOper_date(row.getString("oper_date"));
                            // The sign comes from after_score minus before_score, each parsed with
                            // 0.0 as fallback. Before "10" and after "15" give 5, so "+" is put
                            // before oper_score, which is shown as received. Equal or unparsable
                            // scores give 0 and therefore "-".
                            if ((Utils.convertToDouble(row.getString("after_score"), 0.0) - Utils.convertToDouble(row.getString("before_score"), 0.0)) > 0) {
                                log.setScore("+" + row.getString("oper_score"));
                            } else {
                                log.setScore("-" + row.getString("oper_score"));
                            }

                            logList.add(log);
                        }
                        // The total is taken from the "moeny" field and replaced on every
                        // successful page.
                        allmoney.setText("合计:" + object.getString("moeny"));
                        adapter.notifyDataSetChanged();
                        // Lets the list fire its load-more hook again.
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(getApplicationContext(), object.getString("messgin"));
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        // On a later page the rows already loaded stay, and the empty view is
                        // shown only if none exist.
                        if (page == 1) {
                            logList.clear();
                            adapter.notifyDataSetChanged();
                            allmoney.setText("合计:0.00");
                        }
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

    /**
     * Returns defaultValue for null or empty text and for anything Double.parseDouble rejects.
     * With default 0.0, "12.5" gives 12.5 and "abc" gives 0.0.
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
