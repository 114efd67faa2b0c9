/*
 * Shows a paged list of records fetched from a server, in one of two modes chosen by the intent
 * extra "logtype". With "佣金" it loads from mem_profit_cache, filtered by the "types" extra; any
 * other value loads from mem_yj_cache. onCreate sets the title and wires the views, init binds the
 * list and makes the first setData call, and clickevent lets the two tabs reset page and set state
 * before reloading. setData posts a signed form request through OkHttp, and the response text
 * reaches mHandler on the main thread, where rows are parsed into the list the adapter shares. A
 * load-more pull waits one second, raises page and calls setData again.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.widget.LoadingView;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.LogTabAdapter;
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

public class LogTabMenu extends AppCompatActivity {
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private LoadingView loadView;
    private LinearLayout nomessage;
    /**
     * Shared with the adapter for the activity's whole life; rows are only ever cleared or
     * appended, on the main thread.
     */
    List<Log> list = new ArrayList<>();
    private LogTabAdapter adapter;
    private LoadMoreListView list_new;
    /**
     * One-based page number sent as "page", restored to 1 whenever a tab is chosen.
     */
    int page =1;
    /**
     * Sent as "state"; starts at "0", matching the first tab.
     */
    private String state = "0";
    RadioButton tab1,tab3;
    TextView line1,line3;
    public RadioGroup radioGroup;
    private TextView title;
    private TextView btn_one;
    private TextView btn_two;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_tab);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        title = (TextView) findViewById(R.id.title);
        // The title comes from the intent: in "佣金" mode it shows the types extra, except that
        // "产品补贴" is shown as "推广补贴", the same renaming mHandler applies to each row's type; any
        // other logtype gets a fixed title.
        if(getIntent().getStringExtra("logtype").equals("佣金")){
            if(getIntent().getStringExtra("types").equals("产品补贴")){
                title.setText("推广补贴");
            }else{
                title.setText(getIntent().getStringExtra("types"));
            }

        }else{
            title.setText("待发业绩");
        }
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init must run before clickevent, because the tab listener recolors tab1, tab3, line1 and
        // line3, which init looks up. init also issues the first request with page 1 and state
        // "0".
        init();
        clickevent();



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tab_menu, menu);
        return true;
    }
    private void clickevent() {
        radioGroup = (RadioGroup)findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.tab1:
                        tab1.setTextColor(getResources().getColor(R.color.ring_color));
                        tab3.setTextColor(getResources().getColor(R.color.black));
                        line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                        line3.setBackgroundColor(getResources().getColor(R.color.bai));
                        // Switching tabs restarts from the first page. The state value is sent as
                        // "state": "0" for tab1 and "2" for tab3.
                        page = 1;
                        state = "0";
                        setData();
                        break;
                    case R.id.tab3:
                        tab1.setTextColor(getResources().getColor(R.color.black));
                        tab3.setTextColor(getResources().getColor(R.color.ring_color));
                        line1.setBackgroundColor(getResources().getColor(R.color.bai));
                        line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                        page = 1;
                        state = "2";
                        setData();
                        break;
                }
            }
        });
    }

    private void init() {
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab3 = (RadioButton) findViewById(R.id.tab3);
        line1 = (TextView) findViewById(R.id.line1);
        line3 = (TextView) findViewById(R.id.line3);
        list_new = (LoadMoreListView) findViewById(R.id.list_new);
        list_new.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {//跳转到收益明细页面
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only in "业绩" mode does a tap open LogDesc, passing the row id that the parser
                // fills from cycleid. "佣金" rows never get an id here, so in that mode taps do
                // nothing.
                if(getIntent().getStringExtra("logtype").equals("业绩")){
                    Intent intent = new Intent();
                    intent.putExtra("cycleid",list.get(position).getId());
                    intent.setClass(LogTabMenu.this, LogDesc.class);
                    LogTabMenu.this.startActivity(intent);
                }

            }
        });
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        loadView = (LoadingView) findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        adapter = new LogTabAdapter(this,list);
        list_new.setAdapter(adapter);
        loadView.setVisibility(View.GONE);

        setData();
    }
    private void loadMore() {
        // page is raised only when the one-second delay ends. After a failure on page 3, onFailure
        // has already stepped it back to 2, so this increment asks for 3 again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                setData();
            }
        }, 1000);
    }
    private void setData() {
        String url;
        Map<String,String> parm = new HashMap<>();
        // In "佣金" mode the types extra is sent as "type", and the other mode sends no type. Both
        // modes send state, cycleid, page and a fixed limit of 20 rows.
        if(getIntent().getStringExtra("logtype").equals("佣金")){
            url = myApp.getNewURL()+ HttpToPc.mem_profit_cache;
            parm.put("type",getIntent().getStringExtra("types"));
        }else{
            url = myApp.getNewURL()+ HttpToPc.mem_yj_cache;
        }
        parm.put("state",state);
        parm.put("cycleid",getIntent().getStringExtra("cycleid"));
        parm.put("page",page+"");
        parm.put("limit","20");
        // The timestamp is in whole seconds, so 12345678 ms is sent as "12345".
        parm.put("timestamp",System.currentTimeMillis() / 1000+"");
        // sign must be added last, because it is computed from the map as filled so far. The keys
        // go through toUpperKey and getSign, Utils.yanzheng() is appended, and the MD5 of that
        // string is sent. A parameter put after this line would be missing from the signature.
        parm.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(parm)) + Utils.yanzheng()));
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The saved token goes in the usertoken header; when none is stored, an empty value is
        // sent.
        String token = preferences.getString("token","");
        FormBody.Builder builder = new FormBody.Builder();
        // Form fields go out in HashMap iteration order, which is not fixed; the signature was
        // already computed from the map above.
        for (Map.Entry<String, String> entry :
                parm.entrySet()) {
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .addHeader("usertoken",token)
                .build();
        HTTPSUtils httpsUtils = new HTTPSUtils(this);
        OkHttpClient client = httpsUtils.getInstance();
        // enqueue returns at once, and OkHttp later calls onFailure or onResponse on one of its
        // own threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------"+e.toString());
                // onFailure runs off the main thread, so page and the views are touched only
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again on the next pull.
                        if (page > 1) {
                            page--;
                        }
                        list_new.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread, so the body is read here and only the text
                // is passed to mHandler for the UI work. A response body can be read once, so
                // nothing else may read it.
                Message m = new Message();
                m.obj = response.body().string();
                // 100 is the only what value mHandler handles; a message with any other value does
                // nothing there.
                m.what = 100;
                mHandler.sendMessage(m);
            }
        });
    }
    /**
     * Built during field initialization, which the framework performs on the main thread. The
     * no-argument Handler binds to that thread's looper, so handleMessage runs there and may
     * update views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what==100) {
                try {
                    // The body passes through nullToempty before parsing; text that is not a JSON
                    // object makes the constructor throw and lands in the catch below.
                    String jsonData = Utils.nullToempty(msg.obj.toString());
                    System.out.println(jsonData);
                    JSONObject object = new JSONObject(jsonData);
                    // Only code "0" counts as success. getString also returns a numeric 0 as the
                    // string "0", so either form passes.
                    if (object.getString("code").equals("0")) {
                        JSONArray array = object.getJSONArray("data");
                        // The adapter holds this same list instance from init, so rows must be
                        // changed in place and notifyDataSetChanged called. Assigning a new list
                        // would leave the adapter showing the old rows. Page 1 replaces the rows and
                        // later pages are appended.
                        if (page == 1) {
                            list.clear();
                        }
                        // An empty data array on page 1 leaves the list cleared but still hides
                        // the empty view, since nomessage is set GONE on every success.
                        for (int i = 0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            Log log = new Log();
                            if(getIntent().getStringExtra("logtype").equals("佣金")){
                                if(obj.getString("type").equals("产品补贴")){
                                    log.setOper_type("推广补贴");
                                }else{
                                    log.setOper_type(obj.getString("type"));
                                }

                                // For "流量奖" and "育成奖" the source text gives only area and cycle
                                // number. Every other type also appends nickname and phone, so
                                // those fields must be present, or getString throws and parsing
                                // stops partway through the page.
                                if(obj.getString("type").equals("流量奖")||obj.getString("type").equals("育成奖"))
                                    log.setOutDesc("来自【"+obj.getString("area")+"第"+obj.getString("cyclenum")+"期】");
                                else
                                log.setOutDesc("来自【"+obj.getString("area")+"第"+obj.getString("cyclenum")+"期】"+obj.getString("nickname")+"【"+obj.getString("fromphone")+"】");
                                log.setOper_date(obj.getString("createdate"));
                                log.setScore(obj.getString("yf_money"));
                                log.setDesc(obj.getString("remarks"));
                            }else{
                                // This id is what a tap later sends to LogDesc as "cycleid".
                                log.setId(obj.getString("cycleid"));
                                log.setOper_type("业绩");
                                log.setOutDesc("来自【"+obj.getString("area")+"第"+obj.getString("cyclenum")+"期】");
                                log.setOper_date("");
                                log.setScore(obj.getString("yf_yj"));
                                log.setDesc("");
                            }
                            list.add(log);
                        }
                        adapter.notifyDataSetChanged();
                        list_new.setLoadCompleted();
                        nomessage.setVisibility(View.GONE);
                    }else{
                        list_new.setLoadCompleted();
                        // A first page clears the old rows and shows the empty view. A non-zero code
                        // while paging leaves the rows already shown.
                        if( page == 1 ){
                            list.clear();
                            adapter.notifyDataSetChanged();
                            nomessage.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // Rows parsed before the failing item are already in list, so refreshing the
                    // adapter here shows them and keeps the page partly filled.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    list_new.setLoadCompleted();
                } finally {
                    // loadView is hidden on every path through handleMessage, whether parsing
                    // succeeded, the code was non-zero or an exception was thrown.
                    loadView.setVisibility(View.GONE);
                }

            }
        }
    };
}
