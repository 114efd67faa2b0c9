/*
 * Shows the user's subscription records for each area, with one tab per area. onCreate calls init,
 * which binds the list to the adapter and calls area(); the area reply builds the tabs, selects
 * the first one and calls getDatas(), and choosing any tab later calls getDatas() again through
 * select. Both requests run on OkHttp threads and pass the raw body to main-thread Handlers, which
 * parse the JSON and rebuild the shared homes and datas lists. The cycleSeq counter ties each
 * cycle reply to the request that produced it.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.HomeAdapter;
import com.evbetro.entity.Good;
import com.evbetro.entity.Home;
import com.evbetro.entity.NewType;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.HorizontalNavigationBar;
import com.evbetro.view.MyHorizontalNavigationBar;
import com.evbetro.view.MyListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 认购记录
 */
public class HomelogActivity extends AppCompatActivity implements HorizontalNavigationBar.OnHorizontalNavigationSelectListener {

    /**
     * The same preferences file is read for the "token" value, which every request sends as its
     * usertoken header.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private MyApplication myApp = MyApplication.getInstance();
    private MyHorizontalNavigationBar mHorizontalNavigationBar;
    /**
     * Holds the areas in reply order, and the tab position passed to select is an index into this
     * list, so the two orders must match.
     */
    private ArrayList<NewType> newTypes = new ArrayList<NewType>();
    int page = 1;
    private MyListView list_new;
    private HomeAdapter adapter;
    /**
     * The id of the selected area. It is sent as areaid and is also used to find the area name
     * that prefixes each row's title.
     */
    private String goodtypeid = "";
    /**
     * Kept in step with homes: both are cleared and filled together, so the Good at a list
     * position belongs to the row shown there.
     */
    private List<Good> datas = new ArrayList<Good>();
    private List<Home> homes = new ArrayList<Home>();
    /**
     * Counts the cycle requests. A reply is used only when it answers the latest one, so an
     * earlier tab's reply that arrives late does not replace the list.
     */
    private int cycleSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_log);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("认购记录");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("新增");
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
        mHorizontalNavigationBar = (MyHorizontalNavigationBar) findViewById(R.id.horizontal_navigation);
        mHorizontalNavigationBar.setChannelSplit(true);
        init();
    }

    /**
     * 保存用户信息
     **/
    public void SaveUserDate1(String s) {
        // commit writes synchronously on the calling
        // thread and returns only after the value is stored.
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("readtlid", s);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // The rows' countdowns stop with the screen.
        adapter.cancelAllTimers();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();

    }

    /**
     * The tab items must be set before the listener and the first selection, because select reads
     * newTypes by position.
     */
    public void setmove() {
        mHorizontalNavigationBar.setItems(newTypes);
        mHorizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
        mHorizontalNavigationBar.setCurrentChannelItem(0);
    }

    @Override
    public void select(int position) {
        // Only the area id and the page reset change here; the reply handler decides what the list
        // shows.
        goodtypeid = newTypes.get(position).getId();
        page = 1;
        getDatas();
    }

    private void init() {
        list_new = (MyListView) findViewById(R.id.list_new);
        // The adapter holds the homes list itself, so the handlers change its contents in place
        // and then call notifyDataSetChanged.
        adapter = new HomeAdapter(HomelogActivity.this, homes);
        list_new.setAdapter(adapter);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                // This relies on datas having the same order as the rows, because the click
                // position is used to index datas directly.
                bundle.putSerializable("good", datas.get(position));
                i.putExtras(bundle);
                i.setClass(HomelogActivity.this, RgLogActivity.class);
                // With this flag an RgLogActivity already in the task is brought to the front
                // instead of a second one being created.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        area();
    }

    /***************************
     * ************分区列表*******************
     **************************/
    private void area() {
        // The params map stays empty, so the form body carries no fields and the area list depends
        // only on the token header.
        String url = myApp.getNewURL() + HttpToPc.area;
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = settings.getString("token", "");
        //FormBody.Builder 类似于拼接请求参数
        FormBody.Builder builder = new FormBody.Builder();
        //利用迭代器 将  Map 中的 键值对添加到 请求参数里面
        for (Map.Entry<String, String> mEntry : params.entrySet()) {
            String key = mEntry.getKey();
            String value = mEntry.getValue().toString();
            Log.i("参数:", key + ":" + value);
            builder.add(key, value);
        }
        FormBody formBody = builder.build(); //  创建RequestBody
        final Request request = new Request.Builder().post(formBody).url(url) //请求的url
                .addHeader("usertoken", token).build();
        // 创建Call
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so the screen stays without tabs and without a list.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                areaHandler.sendMessage(msg);
            }
        });
    }

    /**
     * This Handler is created while the activity is constructed, so it runs on the main thread's
     * looper and may touch views.
     */
    private Handler areaHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject data = new JSONObject(json);
                    System.out.println(json);
                    String code = data.getString("code");
                    // Any code other than "0" is ignored. A JSON error, or an empty data array
                    // where get(0) throws, is caught and printed, and then no cycles are loaded.
                    if (code.equals("0")) {
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            NewType n = new NewType();
                            n.setId(object.getString("id"));
                            n.setName(object.getString("area"));
                            n.setIsshow("否");
                            newTypes.add(n);
                        }
                        setmove();
                        // The first area is loaded directly, so the list fills without waiting for
                        // a tab click.
                        goodtypeid = newTypes.get(0).getId();
                        page = 1;
                        getDatas();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        ;
    };

    /**
     * 认购参与明细
     **/
    private void getDatas() {
        String url = myApp.getNewURL() + HttpToPc.cycle;
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaid", goodtypeid);
        // Every cycle request sends is_in as "1". Only areaid changes between requests.
        params.put("is_in", "1");
        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = settings.getString("token", "");
        //FormBody.Builder 类似于拼接请求参数
        FormBody.Builder builder = new FormBody.Builder();
        //利用迭代器 将  Map 中的 键值对添加到 请求参数里面
        for (Map.Entry<String, String> mEntry : params.entrySet()) {
            String key = mEntry.getKey();
            String value = mEntry.getValue().toString();
            Log.i("参数:", key + ":" + value);
            builder.add(key, value);
        }
        FormBody formBody = builder.build(); //  创建RequestBody
        final Request request = new Request.Builder().post(formBody).url(url) //请求的url
                .addHeader("usertoken", token).build();
        // 创建Call
        final int seq = ++cycleSeq;
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                // The callback runs off the UI thread, so the lists and the adapter are changed
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The previous area's cycles are not left under the newly picked tab.
                        homes.clear();
                        datas.clear();
                        adapter.cancelAllTimers();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                // arg1 carries this request's number to the handler. For example, tab A sends
                // request 1 and tab B sends request 2; if A's reply arrives last, its arg1 of 1 no
                // longer equals cycleSeq 2, so it is dropped.
                msg.arg1 = seq;
                cycleHandler.sendMessage(msg);
            }
        });
    }

    private Handler cycleHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100 && msg.arg1 == cycleSeq) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject data = new JSONObject(json);
                    System.out.println(json);
                    String code = data.getString("code");
                    if (code.equals("0")) {
                        JSONArray array = data.getJSONArray("data");
                        // The lists are cleared first, so the new reply replaces the old area's
                        // rows instead of adding to them.
                        homes.clear();
                        datas.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Home h = new Home();

                            // The current time uses the same layout as openDate, which is the
                            // server date followed by midnight, so compareDate gets two strings in
                            // one format.
                            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String openDate = object.getString("opendate") + " 00:00:00";
                            //判断时间
                            if (Utils.compareDate(now, openDate)) {
                                h.setFlag("待开始");
                            } else {
                                // The states map as follows: "0" is participating, "3" failed, and
                                // "1" is distributing when is_handle is "1" and participating
                                // otherwise. Any other state counts as completed.
                                if (object.getString("state").equals("0")) {
                                    h.setFlag("参与中");
                                } else if (object.getString("state").equals("3")) {
                                    h.setFlag("已失败");
                                } else if (object.getString("state").equals("1")) {
                                    if (object.getString("is_handle").equals("1")) {
                                        h.setFlag("发放中");
                                    } else {
                                        h.setFlag("参与中");
                                    }
                                } else {
                                    h.setFlag("已完成");
                                }
                            }
                            // The progress value is capped. For example, "120" gives "100", while
                            // a value at or below 100 goes through convertToInt, with 0 used as
                            // the fallback.
                            if (Utils.convertToDouble(object.getString("percentage"), 0) > 100) {
                                h.setBarcont("100");
                            } else {
                                h.setBarcont(Utils.convertToInt(object.getString("percentage"), 0) + "");
                            }
                            h.setId(object.getString("cycleid"));
                            // The title takes the name of the area whose id equals goodtypeid, so
                            // an area named A with cyclenum 3 gives "A第3期". With no match, the
                            // name stays unset.
                            for (int j = 0; j < newTypes.size(); j++) {
                                if (newTypes.get(j).getId().equals(goodtypeid)) {
                                    h.setName(newTypes.get(j).getName() + "第" + object.getString("cyclenum") + "期");
                                }
                            }
                            h.setXgprice(object.getString("range"));
                            h.setUrl("https://t7.baidu.com/it/u=2141219545,3103086273&fm=193&f=GIF");
                            // is_in "0" and "1" both count down to edate and differ only in their
                            // label. Any other value shows the ended label and sets no expiration
                            // time.
                            if (object.getString("is_in").equals("0")) {
                                h.setType("距结束:");
                                h.setExpirationTime(Utils.stringToLong(object.getString("edate")));
                            } else if (object.getString("is_in").equals("1")) {
                                h.setType("距开始:");
                                h.setExpirationTime(Utils.stringToLong(object.getString("edate")));
                            } else {
                                h.setType("已结束");
                            }
                            // The Good keeps only the cycle id and number, which is what the click
                            // passes on to RgLogActivity.
                            Good g = new Good();
                            g.setId(object.getString("cycleid"));
                            g.setName("第" + object.getString("cyclenum") + "期");
                            datas.add(g);
                            homes.add(h);
                        }
                        // The old rows' countdowns are cancelled before the refresh, so no timer
                        // keeps running for a row that was replaced.
                        adapter.cancelAllTimers();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code empties the visible rows. Only homes is cleared here;
                        // datas is left as it was.
                        homes.clear();
                        adapter.cancelAllTimers();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        ;
    };
}
