/*
 * Shows the reservable periods, grouped by area tabs, and lets the user reserve one. On creation
 * it wires the header buttons and the list, then posts to the area endpoint. The area reply is
 * handled on the main thread. It builds the tab list with a leading 全部 entry, binds it to the
 * horizontal bar and loads periods for the first tab. Each later tab choice or resume posts the
 * current areaid to the reservation endpoint. That reply rebuilds the parallel homes and datas
 * lists, which the list rows and the item click share. Both requests send the stored token as a
 * usertoken header.
 */
package com.evbetro.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.evbetro.adapter.LongMakeAdapter;
import com.evbetro.dialog.CommonDialog_make;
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

/**
 * Implements the navigation bar's select callback, which setmove registers, so tab taps reach
 * select.
 */
public class LongMakeActivity extends AppCompatActivity implements HorizontalNavigationBar.OnHorizontalNavigationSelectListener{

    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private ImageView back;
    private TextView title,btn_one,btn_two;
    private MyHorizontalNavigationBar mHorizontalNavigationBar;
    private MyListView list_new;
    private LongMakeAdapter adapter;
    /**
     * Tabs in bar order; after the area reply, index 0 is the 全部 entry with id "0".
     */
    private ArrayList<NewType> newTypes = new ArrayList<NewType>();
    int page = 1;
    /**
     * Id of the selected tab: empty until the area list loads, "0" for the 全部 tab.
     */
    private String areaid="";
    /**
     * datas and homes are filled in the same loop, so index i names the same period in both; rows
     * show homes while the click takes the id from datas.
     */
    private List<Good> datas = new ArrayList<Good>();
    private List<Home> homes = new ArrayList<Home>();
    /**
     * Counts the period requests. A reply is used only when it answers the latest one, so an
     * earlier tab's reply that arrives late does not replace the list.
     */
    private int periodSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_log);
        Utils.fullScreen(this);
        // Registers this screen with the application object, which keeps its own list of
        // activities.
        myApp.addActivity(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("预约活动");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("预约记录");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LongMakeActivity.this, MakeOrderTabMenu.class);
                startActivity(intent);
            }
        });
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
        mHorizontalNavigationBar
                .setChannelSplit(true);

        // init must run after the header views are found; it also starts the area request that
        // fills the tabs.
        init();
    }

    /**
     * Stores the given id under the key "readtlid" in the same preferences file that holds the
     * token.
     */
    public void SaveUserDate1(String readltid) {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("readtlid", readltid);
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // areaid stays "" until the area list has loaded and a tab is chosen, so the first
        // resume skips the fetch and later resumes refresh the current area.
        if (!this.areaid.equals("")) {
            this.getDatas();
        }
    }

    /**
     * Must run after newTypes is filled, because the bar takes its items from that list.
     */
    public void setmove() {
        mHorizontalNavigationBar
                .setItems(newTypes);
        mHorizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
        mHorizontalNavigationBar.setCurrentChannelItem(0); //默认选中第一项
    }

    /**
     * Called with the tapped tab's position; it switches the area and reloads from the first page.
     */
    @Override
    public void select(int index) {
        this.areaid = newTypes.get(index).getId();
        this.page = 1;
        getDatas();
    }

    /**
     * Builds the adapter over homes, so later changes to that list show after
     * notifyDataSetChanged.
     */
    private void init() {
        list_new = (MyListView) findViewById(R.id.list_new);
        adapter = new LongMakeAdapter(this,homes);
        list_new.setAdapter(adapter);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long l) {
                //处理点击效果
                if(homes.get(i).getIsbuy().equals("是")) {
                    //该期已预约！
                    ToastUtil.show(getApplicationContext(), "该期已预约！");
                }else{
                    if(homes.get(i).getFlag().equals("已约满")){
                        //该期已约满！
                        ToastUtil.show(getApplicationContext(), "该期已约满！");
                    }else {
                        new CommonDialog_make(LongMakeActivity.this, R.style.dialogno,
                                new CommonDialog_make.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            Intent intent = new Intent();
                                            // Uses datas rather than homes for the id; the two
                                            // lists share indexes, so i selects the same period.
                                            intent.putExtra("homeid",datas.get(i).getId());
                                            intent.setClass(LongMakeActivity.this, HomeMakeGoodActivity.class);
                                            // CLEAR_TOP reuses an existing HomeMakeGoodActivity in
                                            // the task and closes the screens above it.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                        // The dialog is dismissed whether or not the user
                                        // confirmed.
                                        dialog.dismiss();
                                    }
                                }).setTitle("预约规则:").show();
                    }
                }
            }
        });
        area();
    }

    //获取区域列表
    private void area() {
        String url = myApp.getNewURL() + HttpToPc.area;

        // No parameters are added, so the form body is empty and only the token header identifies
        // the user.
        Map<String, String> params = new HashMap<String, String>(); //请求参数
        SharedPreferences sharedPreferences = MyApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing token is sent as an empty header value.
        String usertoken = sharedPreferences.getString("token", "");
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey()+":"+entry.getValue());
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .addHeader("usertoken",usertoken)
                .build();

        HTTPSUtils okHttpHelper = new HTTPSUtils(this);
        // enqueue runs the call on OkHttp's worker thread, so neither callback may touch views.
        okHttpHelper.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the error is only logged, so the tabs stay empty and areaid stays "".
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // The body is read here on the worker thread and handed over as a Message, so that
                // parsing and view updates run on the main thread.
                msg.obj = response.body().string();
                msg.what = 100;
                areaHandler.sendMessage(msg);
            }
        });
    }
    /**
     * A Handler built with no looper binds to the creating thread's looper, which is the main
     * thread for this field.
     */
    private Handler areaHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject jsonObject = new JSONObject(json);
                    System.out.println(json);
                    // Only code "0" is parsed; other codes leave the tabs unchanged, and JSON
                    // errors are caught and printed below.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Puts the 全部 tab first, so index 0 always means all areas.
                        NewType nt = new NewType();
                        nt.setId("0");
                        nt.setName("全部");
                        nt.setIsshow("否");
                        newTypes.add(nt);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            NewType n = new NewType();
                            n.setId(jo.getString("id"));
                            n.setName(jo.getString("area"));
                            n.setIsshow("否");
                            newTypes.add(n);
                        }
                        setmove();
                        // Setting areaid to "0" here also enables the refresh in onResume.
                        areaid = newTypes.get(0).getId();
                        page=1;
                        getDatas();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void getDatas() {
        // Fetches the periods for the current areaid. Each call takes a new sequence number, and
        // periodHandler uses it to drop replies to older calls.
        String url = myApp.getNewURL() + HttpToPc.can_resevation;

        Map<String, String> params = new HashMap<String, String>(); //请求参数
        // The 全部 tab's id "0" is sent as an empty areaid.
        if(areaid.equals("0")){
            params.put("areaid", "");
        }else{
            params.put("areaid", areaid);
        }

        SharedPreferences sharedPreferences = MyApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String usertoken = sharedPreferences.getString("token", "");
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey()+":"+entry.getValue());
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .addHeader("usertoken",usertoken)
                .build();

        HTTPSUtils okHttpHelper = new HTTPSUtils(this);
        // Taken before enqueue and captured by the callback, so each reply carries the number of
        // the request that produced it.
        final int seq = ++periodSeq;
        okHttpHelper.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                msg.arg1 = seq;
                periodHandler.sendMessage(msg);
            }
        });
    }
    private Handler periodHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // If the user switches tabs twice quickly, reply 1 can arrive after request 2 was
            // sent; its arg1 is 1 while periodSeq is 2, so it is ignored.
            if (msg.what == 100 && msg.arg1 == periodSeq) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject jsonObject = new JSONObject(json);
                    System.out.println(json);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Both lists are cleared together so their indexes stay aligned for the
                        // item click.
                        homes.clear();
                        datas.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            Home home = new Home();
                            // Raised amount is use_money plus virtually_money. For example, 300 +
                            // 200 = 500 against reservation_money 1000 takes the else branch.
                            double d = Utils.convertToDouble(jo.getString("use_money"),0)+
                                        Utils.convertToDouble(jo.getString("virtually_money"),0);

                            // Reaching or passing the target marks the period full with a 100 bar.
                            // A zero target with nothing raised also lands here, since 0 >= 0.
                            if(d>=Utils.convertToDouble(jo.getString("reservation_money"),0)){
                                home.setFlag("已约满");
                                home.setBarcont("100");
                            }else{
                                home.setFlag("待开始");
                                // The ratio goes through doubleToString and back to double, then
                                // is scaled to percent. For example, 500 / 1000 gives 0.5, then
                                // 50.
                                d = Utils.convertToDouble(Utils.doubleToString(d/Utils.convertToDouble(jo.getString("reservation_money"),0)),0);
                                d = d * 100;
                                System.out.println("bar==d==" + d);
                                // intValue truncates toward zero, so 66.7 becomes 66.
                                int c = (new Double(d)).intValue();
                                System.out.println("bar==c==" + c);
                                home.setBarcont(c+"");
                            }

                            System.out.println("bar==" + home.getBarcont());

                            home.setId(jo.getString("id"));
                            // Joins the area and cycle number. For example, area A and cyclenum 3
                            // give "A第3期".
                            home.setName(jo.getString("area")+"第"+jo.getString("cyclenum")+"期");
                            //添加购买标识判断
                            if(jo.getString("is_in").equals("1")){
                                home.setIsbuy("是");
                            }else{
                                home.setIsbuy("否");
                            }
                            // diff_days is shown as given, with no conversion.
                            home.setBegintime("距开始："+jo.getString("diff_days")+"天");
                            Good good = new Good();
                            good.setId(jo.getString("id"));
                            good.setName("第"+jo.getString("cyclenum")+"期");
                            datas.add(good);
                            homes.add(home);
                        }
                        // Asks the adapter to cancel its timers before the rows are redrawn with
                        // the new data.
                        adapter.cancelAllTimers();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code empties the shown list; datas is left as it was.
                        homes.clear();
                        adapter.cancelAllTimers();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
