/*
 * Shows the user's performance records page by page. setData posts a signed form asking for 20
 * rows of the current page from mem_yj_cache. mHandler parses the reply on the main thread into
 * Log rows, which are shown through LogTabAdapter. Page 1 replaces the shared list and later pages
 * are appended. The list view's load-more callback raises page after a 1 s delay, and a failed
 * request lowers it again so the same page is fetched next time. Tapping a row opens LogDesc with
 * that row's cycleid.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class YjLogTabMenu extends AppCompatActivity {
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private LoadingView loadView;
    private LoadMoreListView list_new;
    private LinearLayout nomessage;
    private LogTabAdapter adapter;
    /**
     * The same List object is given to LogTabAdapter, so a row position maps straight to an index
     * here. It is changed only inside mHandler.
     */
    List<Log> list = new ArrayList<Log>();
    /**
     * page starts at 1. loadMore raises it and a failure lowers it, but a failure never takes it
     * below 1.
     */
    int page = 1;
    private String type = "0";
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjlog_tab);
        Utils.fullScreen(YjLogTabMenu.this);
        // Registers this activity with MyApplication.
        myApp.addActivity(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("已发业绩");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        list_new = (LoadMoreListView) findViewById(R.id.list_new);
        list_new.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped row's cycleid, stored as its id in mHandler, is passed to LogDesc
                // under "cycleid".
                intent.putExtra("cycleid", list.get(position).getId());
                intent.setClass(YjLogTabMenu.this, LogDesc.class);
                startActivity(intent);
            }
        });
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        loadView = (LoadingView) findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        adapter = new LogTabAdapter(this, list);
        list_new.setAdapter(adapter);
        // The loading view is hidden before the first request, and every reply hides it again in
        // mHandler's finally.
        loadView.setVisibility(View.GONE);
        setData();
    }

    /**
     * page is raised only when the runnable fires 1 s after the callback, and setData then asks
     * for that page. Example: after page 1 loads, a pull requests page 2. If that fails, page
     * returns to 1, and the next pull requests page 2 again.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                setData();
            }
        }, 1000);
    }

    private void setData() {

        Map<String, String> params = new HashMap<String, String>();
        // The request carries state "1", an empty cycleid, the page of 20 rows, timestamp and sign.
        String url = myApp.getNewURL() + HttpToPc.mem_yj_cache;
        params.put("state", "1");
        params.put("cycleid", "");
        params.put("page", page + "");
        params.put("limit", "20");
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        // The sign is computed before it is put in the map, so it covers state, cycleid, page,
        // limit and timestamp but not itself.
        String sign = MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng());
        params.put("sign", sign);


        // The token is read fresh for each request. If none is stored, the header carries "".
        String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString("token", "");
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        for (HashMap.Entry<String, String> m : params.entrySet()) {
            formEncodingBuilder.add(m.getKey(), m.getValue().toString());
        }
        RequestBody formBody = formEncodingBuilder.build();

        final Request request = new Request.Builder().post(formBody).url(url).addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again on the next pull.
                        if (page > 1) {
                            page--;
                        }
                        // The list is told this load has finished even on failure.
                        list_new.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                message.obj = response.body().string();
                message.what = 100;
                // The body is read on the OkHttp thread. Parsing and list changes happen in
                // mHandler on the main thread.
                mHandler.sendMessage(message);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String result = Utils.nullToempty(msg.obj.toString());
                    System.out.println(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only code "0" reads "data". Any other code skips parsing.
                    if (code.equals("0")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Page 1 replaces the list contents and later pages are appended to them.
                        if (page == 1) {
                            list.clear();
                        }
                        // Each element becomes one Log. cycleid is the id, yf_yj the score, and
                        // area with cyclenum builds the source text, so area "A" and cyclenum "3"
                        // give "来自【A第3期】". A missing key throws into the catch below.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            Log log = new Log();
                            log.setId(object.getString("cycleid"));
                            log.setOper_type("业绩");
                            log.setOutDesc("来自【" + object.getString("area") + "第" + object.getString("cyclenum") + "期】");
                            log.setOper_date("");
                            log.setScore(object.getString("yf_yj"));
                            log.setDesc("");
                            list.add(log);
                        }
                        adapter.notifyDataSetChanged();
                        list_new.setLoadCompleted();
                        // The empty-state view is hidden on every code "0" reply, even when "data"
                        // is an empty array.
                        nomessage.setVisibility(View.GONE);
                    } else {
                        list_new.setLoadCompleted();
                        // A non-zero code shows the empty-state view only on page 1. On later
                        // pages the rows already loaded stay shown, and page is not lowered.
                        if (page == 1) {
                            nomessage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. finally still hides the loading view.
                    e.printStackTrace();
                } finally {
                    loadView.setVisibility(View.GONE);
                }

            }
        }

    };
}
