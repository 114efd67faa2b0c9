/*
 * Loads and lists the join-log records for the Good passed in the launching Intent. onCreate reads
 * that Good, titles the screen from its name, binds RgLogAdapter to logList, then calls
 * cycle_join_log. That method sends a signed POST on OkHttp's worker thread, and a reply body is
 * handed to mHandler as a what=100 Message so parsing runs on the main thread. There, logList is
 * rebuilt in place and the adapter is notified. The loading view is hidden on every outcome
 * (network failure, non-zero code, success or parse error), and the empty-state layout appears on
 * network failure or a non-zero code.
 */
package com.evbetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.widget.LoadingView;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.RgLogAdapter;
import com.evbetro.entity.Good;
import com.evbetro.entity.Log;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RgLogActivity  extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title,btn_one,btn_two;
    private ListView list;
    private LoadingView loadView;
    /**
     * The adapter holds this same list object, so the handler must clear and refill it in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private List<Log> logList=new ArrayList<>();
    private RgLogAdapter adapter;//定义Adapter
    private MyApplication myApp=MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private LinearLayout nomessage;
    Good good=new Good();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rg_log);

        if (getSupportActionBar() != null) {//在任何情况下都隐藏掉ActionBar
            getSupportActionBar().hide();
        }
        Utils.fullScreen(this);

        myApp.addActivity(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        userid=settings.getString("userid","");
        Intent intent = getIntent();
        // The launching Intent must carry a Serializable "good" extra, because the title and the
        // request's cycleid both read from this object.
        good=(Good) intent.getSerializableExtra("good");

        title=(TextView)findViewById(R.id.title);
        title.setText(good.getName()+"参与明细");
        btn_one=(TextView) findViewById(R.id.btn_one);btn_one.setVisibility(View.GONE);
        btn_two=(TextView) findViewById(R.id.btn_two);btn_two.setVisibility(View.GONE);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);

        list=(ListView)findViewById(R.id.loglist);
        nomessage=(LinearLayout)findViewById(R.id.nomessage);

        loadView=(LoadingView)findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        // The adapter is bound before the request starts, so the handler always has an attached
        // adapter to notify.
        adapter = new RgLogAdapter(RgLogActivity.this, logList);
        list.setAdapter(adapter);

        cycle_join_log();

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
        }
    }

    /**
     * Posts cycleid to the join-log endpoint with a signed form and the stored user token. The
     * reply is parsed on the main thread by mHandler.
     */
    private void cycle_join_log(){
        String url=myApp.getNewURL()+ HttpToPc.cycle_join_log;
        Map<String, String> params = new HashMap<>();
        params.put("cycleid", good.getId());
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // The sign is computed before the "sign" key is put, so the digest covers only cycleid and
        // timestamp: the Utils.getSign result over the key-uppercased map is joined with
        // Utils.yanzheng() and the whole string is MD5-hashed.
        String sign = MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng());
        params.put("sign", sign);
        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing token yields an empty string, which is still sent as the usertoken header.
        String token = settings.getString("token", "");
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // The form gets the three entries cycleid, timestamp and sign, in HashMap iteration order,
        // which is unspecified.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            android.util.Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .addHeader("usertoken", token)
                .build();
        HTTPSUtils httpsUtils=new HTTPSUtils(this);
        OkHttpClient mOkHttpClient = httpsUtils.getInstance();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                // onFailure runs on OkHttp's worker thread, and views may only be changed on the
                // main thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg =new Message();
                // The body is read to a String here on the worker thread because string() blocks;
                // only the text crosses to the handler.
                msg.obj=response.body().string();
                msg.what=100;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * A no-argument Handler binds to the looper of the thread constructing it; field initializers
     * run when the activity is created on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){
                try{
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if(object.getString("code").equals("0")){

                        nomessage.setVisibility(View.GONE);
                        // Clearing first makes each delivery replace the rows rather than append.
                        // An empty "data" array leaves an empty list with the empty-state layout
                        // hidden.
                        logList.clear();
                        JSONArray datamessage = object.getJSONArray("data");
                        for (int i = 0; i < datamessage .length(); i++) {
                            JSONObject dataRow = datamessage.getJSONObject(i);
                            Log log=new Log();
                            log.setOper_date(dataRow.getString("create_date"));
                            // Only the exact string "0" maps to the failure label; any other
                            // value, such as "1" or "2", gets the success label.
                            if(dataRow.getString("is_success").equals("0")){
                                log.setScore("失败");
                            }else{
                                log.setScore("成功");
                            }
                            logList.add(log);
                        }

                        adapter.notifyDataSetChanged();
                        loadView.setVisibility(View.GONE);
                    }else{
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    // If a row lacks a key, the list keeps the rows added before it. For example,
                    // with three rows and the second missing create_date, one row is shown. The
                    // notify call makes the adapter draw that partial list, and the empty-state
                    // layout keeps its previous visibility.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    loadView.setVisibility(View.GONE);
                }

            }
        }
    };

}
