/*
 * Shows a paged list of reservation orders under four radio tabs, each of which filters by a state
 * value sent to the server. onCreate calls init, which builds the adapter over the shared list and
 * fetches the first page, and then clickevent, whose tab listener resets page and state and
 * fetches again. getShopOrder posts a signed form request, and orderListHandler parses the reply
 * on the main thread into Order rows, clearing the list only when page is 1. Reaching the list end
 * goes through loadMore, which raises page after a delay. choice_compensate posts a signed request
 * for one cycle order, and compensateHandler reloads page 1 when the reply code is "0".
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.evbetro.adapter.MakeOrderAdapter;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeOrderTabMenu extends AppCompatActivity{
    private TextView title, btn_one, btn_two;
    private ImageView back;
    /**
     * Name of the preferences file whose "token" entry is sent as the usertoken header on both
     * requests.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    public RadioGroup radioGroup;
    RadioButton tab0 ;
    RadioButton tab1 ;
    RadioButton tab2 ;
    RadioButton tab3 ;
    TextView line0;
    TextView line1;
    TextView line2;
    TextView line3;
    private LoadMoreListView list_new;
    private MakeOrderAdapter adapter;
    /**
     * The adapter holds this same list object, so rows are changed with clear and add followed by
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    List<Order> list = new ArrayList<Order>();
    /**
     * One-based page number sent with each list request. loadMore raises it, a network failure
     * lowers it again when it is above 1, and a tab change or a successful compensate reply sets
     * it back to 1.
     */
    int page=1;
    private LinearLayout nomessage;
    private LoadingView loadView;
    /**
     * Filter sent as the "state" field. It starts empty, which matches tab0, so the first fetch
     * from init and a tab0 click ask for the same filter. Tabs 1 to 3 set it to "0", "1" and "2".
     */
    private String state = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_tab);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("预约记录");
        btn_one = (TextView) findViewById(R.id.btn_one);
        // Both header buttons are hidden, so only the title and the back arrow remain in the
        // header.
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

        // init must run first, because it assigns the tab and line fields that the listener set up
        // in clickevent reads. init also starts the first fetch, with page 1 and an empty state.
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
        // The group is looked up here and not in init, so radioGroup stays null until clickevent
        // runs.
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each case gives the chosen tab's text and underline ring_color and
                        // resets the other three, then fetches with that tab's filter. For
                        // example, a tab2 click sets page to 1 and state to "1", and the request
                        // sends page=1&state=1.
                        switch (checkedId) {
                            case R.id.tab0:
                                tab0.setTextColor(getResources().getColor(R.color.ring_color));
                                tab1.setTextColor(getResources().getColor(R.color.black));
                                tab2.setTextColor(getResources().getColor(R.color.black));
                                tab3.setTextColor(getResources().getColor(R.color.black));
                                line0.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line1.setBackgroundColor(getResources().getColor(R.color.bai));
                                line2.setBackgroundColor(getResources().getColor(R.color.bai));
                                line3.setBackgroundColor(getResources().getColor(R.color.bai));
                                // Resetting page to 1 makes orderListHandler replace the list instead of
                                // appending this tab's rows to the previous tab's.
                                page = 1;
                                state = "";
                                getShopOrder();
                                break;
                            case R.id.tab1:
                                tab0.setTextColor(getResources().getColor(R.color.black));
                                tab1.setTextColor(getResources().getColor(R.color.ring_color));
                                tab2.setTextColor(getResources().getColor(R.color.black));
                                tab3.setTextColor(getResources().getColor(R.color.black));
                                line0.setBackgroundColor(getResources().getColor(R.color.bai));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.bai));
                                line3.setBackgroundColor(getResources().getColor(R.color.bai));
                                page = 1;
                                state = "0";
                                getShopOrder();
                                break;
                            case R.id.tab2:
                                tab0.setTextColor(getResources().getColor(R.color.black));
                                tab1.setTextColor(getResources().getColor(R.color.black));
                                tab2.setTextColor(getResources().getColor(R.color.ring_color));
                                tab3.setTextColor(getResources().getColor(R.color.black));
                                line0.setBackgroundColor(getResources().getColor(R.color.bai));
                                line1.setBackgroundColor(getResources().getColor(R.color.bai));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.bai));
                                page = 1;
                                state = "1";
                                getShopOrder();
                                break;
                            case R.id.tab3:
                                tab0.setTextColor(getResources().getColor(R.color.black));
                                tab1.setTextColor(getResources().getColor(R.color.black));
                                tab2.setTextColor(getResources().getColor(R.color.black));
                                tab3.setTextColor(getResources().getColor(R.color.ring_color));
                                line0.setBackgroundColor(getResources().getColor(R.color.bai));
                                line1.setBackgroundColor(getResources().getColor(R.color.bai));
                                line2.setBackgroundColor(getResources().getColor(R.color.bai));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                page = 1;
                                state = "2";
                                getShopOrder();
                                break;
                        }
                    }
                });
    }

    private void init(){
        tab0 = (RadioButton) findViewById(R.id.tab0);
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);
        tab3 = (RadioButton) findViewById(R.id.tab3);
        line0 = (TextView) findViewById(R.id.line0);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);

        list_new = (LoadMoreListView) findViewById(R.id.list_new);
        list_new.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });

        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        loadView = (LoadingView) findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // The adapter is built over the list field itself, which is why orderListHandler edits
        // that list in place.
        adapter = new MakeOrderAdapter(MakeOrderTabMenu.this, list);
        list_new.setAdapter(adapter);
        loadView.setVisibility(View.GONE);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
            }
        });
        //获取预约订单列表
        getShopOrder();
    }
    //加载更多
    private void loadMore() {
        (new Handler()).postDelayed(new Runnable() {
            // The Handler is created on the thread that calls loadMore, so it binds to that
            // thread's looper and this runs there one second later. For example, page goes from 1
            // to 2, the request asks for page 2, and the reply is appended to the list.
            public void run() {
                page++;
                getShopOrder();
            }
        }, 1000);
    }

    /**
     * 获取预约订单列表
     */
    private void getShopOrder(){
        // The base address comes from the application object and the endpoint path from HttpToPc.
        String url = myApp.getNewURL() + HttpToPc.reservation_order_list;
        Map<String, String> map = new HashMap<String, String>();
        map.put("state", state);
        map.put("page", page + "");
        // A page holds at most 20 rows, and page n asks for rows after the first (n-1)*20 that the
        // server returns.
        map.put("limit", "20");
        // Unix time in whole seconds, for example 1700000000123 ms becomes "1700000000".
        String divNowTime = System.currentTimeMillis() / 1000 + "";
        map.put("timestamp", divNowTime);
        // The signature is computed over state, page, limit and timestamp before "sign" is put
        // into the map, so the sign never covers itself. The MD5 is taken over the sorted string
        // with Utils.yanzheng() appended.
        String sortString = Utils.getSign(Utils.toUpperKey(map));
        String sign = MD5.md5(sortString + Utils.yanzheng());
        map.put("sign", sign);

        SharedPreferences setting = MyApplication
                .getAppContext()
                .getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With no stored token, the header is still added, with an empty value.
        String usertoken = setting.getString("token", "");
        FormBody.Builder params = new FormBody.Builder();
        Set<Map.Entry<String, String>> set = map.entrySet();
        // The form fields follow HashMap iteration order, which is not fixed. The signature does
        // not depend on this order because it is built separately above.
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
                .hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            // Every value put into the map is a non-null String here, so toString never meets
            // null.
            params.add(entry.getKey(), entry.getValue().toString());//params.add(String key, String value)
        }
        RequestBody formBody = params.build();
        final Request request = new Request.Builder()//创建Request 对象。
                .post(formBody)
                .url(url)
                .addHeader("usertoken", usertoken)//添加报文头
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, so no view is touched here; the
        // body is handed to orderListHandler to be applied on the main thread.
        new HTTPSUtils(MakeOrderTabMenu.this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only logged here. The page rollback and the toast happen on the
                // main thread.
                System.out.println("--------------onFailure--------------" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again on the next pull.
                        if (page > 1) {
                            page--;
                        }
                        // This is also called on every exit of orderListHandler, so a pull that
                        // ends in any way finishes the list's load-more state.
                        list_new.setLoadCompleted();
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can block on I/O, so it is read here on the
                // worker thread. Only the resulting text crosses to the main thread.
                Message msg = new Message();
                msg.obj = response.body().string();
                // 100 is the only what value that orderListHandler acts on.
                msg.what = 100;
                orderListHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views.
     */
    private Handler orderListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    System.out.println(json);
                    JSONObject jsonObject = new JSONObject(json);
                    // Android's JSONObject.getString turns a numeric code into text, so a code of
                    // 0 and a code of "0" both match. A missing code throws and lands in the
                    // catch.
                    if (jsonObject.getString("code").equals("0")) {
                        // A reply with a success code but no "data" array throws here, before the
                        // list is cleared.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // later pages are appended to the list
                        if (page == 1) {
                            list.clear();
                        }
                        // Any key missing from a row makes getString throw JSONException, which
                        // jumps to the catch. Rows added so far stay in the list, and the catch
                        // shows them and frees the footer.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject row = jsonArray.getJSONObject(j);
                            Order order = new Order();
                            order.setId(row.getString("id"));
                            // The order number, the id and the cycle id (set below) all take the
                            // row's "id".
                            order.setOrderno(row.getString("id"));
                            // This label depends only on the row state: "0" and "1" each have
                            // their own label, and every other value, "3" included, gets the third
                            // one.
                            if (row.getString("state").equals("0")) {
                                order.setType("已预约");
                            } else if (row.getString("state").equals("1")) {
                                order.setType("预约成功");
                            }else {
                                order.setType("预约失败");
                            }
                            // When is_freeca is "1", a marker is appended to the money text, for
                            // example "50" becomes "50【补贴卡预约】".
                            if (row.getString("is_freeca").equals("1")){
                                order.setScore(row.getString("money")+"【补贴卡预约】");
                            }else {
                                order.setScore(row.getString("money"));
                            }

                            order.setGoodcount("1");
                            // The shop line is the area, then the cycle number, then a suffix
                            // chosen by the row state: "0", "3" and "1" each have one, and any
                            // other value gets the completed suffix. For example, area "A",
                            // cyclenum "5" and state "1" give "A第5期 【发放中】".
                            if (row.getString("state").equals("0")) {
                                order.setShopname(row.getString("area")+"第"+ row.getString("cyclenum")+"期 【参与中】");
                            }else if (row.getString("state").equals("3")) {
                                order.setShopname(row.getString("area")+"第"+ row.getString("cyclenum")+"期 【已失败】");
                            }else if (row.getString("state").equals("1")) {
                                order.setShopname(row.getString("area")+"第"+ row.getString("cyclenum")+"期 【发放中】");
                            }else {
                                order.setShopname(row.getString("area")+"第"+ row.getString("cyclenum")+"期 【已完成】");
                            }
                            order.setCycleid(row.getString("id"));
                            // The goods fields are optional, but if goodname is present, goodimage
                            // must be too, or getString throws.
                            if (row.has("goodname")) {
                                order.setGoodname(row.getString("goodname"));
                                order.setImageurl(row.getString("goodimage"));
                            }
                            order.setBuyTime("预约时间:"+row.getString("create_date"));
                            // The order's state comes from the row's "type" field, not from its
                            // "state" field, which was used only for the labels above.
                            order.setState(row.getString("type"));
                            list.add(order);
                        }
                        // The adapter is notified once, after the whole page has been added.
                        adapter.notifyDataSetChanged();
                        list_new.setLoadCompleted();
                        // An empty data array on page 1 still takes this branch, leaving an empty
                        // list with the empty-state view hidden.
                        nomessage.setVisibility(View.GONE);
                    } else {
                        // A non-zero code on a later page keeps the rows already shown, and the
                        // empty-state view shows only on page 1.
                        if(page == 1){
                            list.clear();
                            adapter.notifyDataSetChanged();
                            //显示无数据时的样式
                            nomessage.setVisibility(View.VISIBLE);
                        }
                        list_new.setLoadCompleted();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing field ends up here. Unlike onFailure, page is
                    // not rolled back, so the next pull asks for the page after the one that
                    // failed.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    list_new.setLoadCompleted();
                } finally {
                    // The loading view is hidden whether parsing succeeded, failed or returned a
                    // non-zero code.
                    loadView.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Posts one compensate choice, signed the same way as getShopOrder but without page or limit.
     * The state parameter hides the state field, so the value sent is the caller's, and the list
     * filter stays unchanged.
     */
    public void choice_compensate(String state, String cycleOrderId) {
        String url = myApp.getNewURL() + HttpToPc.choice_compensate;
        Map<String, String> map = new HashMap<String, String>();
        map.put("cycleorderid", cycleOrderId);
        map.put("state", state);
        String divNowTime = System.currentTimeMillis() / 1000 + "";
        map.put("timestamp", divNowTime);
        String sortString = Utils.getSign(Utils.toUpperKey(map));
        // As in the list request, the sign covers cycleorderid, state and timestamp and is added
        // afterwards.
        String sign = MD5.md5(sortString + Utils.yanzheng());
        map.put("sign", sign);

        SharedPreferences setting = MyApplication
                .getAppContext()
                .getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String usertoken = setting.getString("token", "");
        FormBody.Builder params = new FormBody.Builder();
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
                .hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            params.add(entry.getKey(), entry.getValue().toString());//params.add(String key, String value)
        }
        RequestBody formBody = params.build();
        final Request request = new Request.Builder()//创建Request 对象。
                .post(formBody)
                .url(url)
                .addHeader("usertoken", usertoken)//添加报文头
                .build();
        new HTTPSUtils(MakeOrderTabMenu.this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call only logs. There is no toast and no change to the list.
                System.out.println("--------------onFailure--------------" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                // The body goes to compensateHandler, not orderListHandler, so this reply never
                // reaches the list parser.
                compensateHandler.sendMessage(msg);
            }
        });
    }
    /**
     * This is a separate handler from orderListHandler, so both can use what 100 without their replies
     * mixing.
     */
    private Handler compensateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    System.out.println(json);
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a "0" code reloads the list. Any other code shows the server message
                    // and leaves the list as it is.
                    if (jsonObject.getString("code").equals("0")) {
                        // The reload keeps the current state and starts again from page 1.
                        page = 1;
                        getShopOrder();
                    }
                    // The "messgin" text is shown for success and failure codes alike. If that key
                    // is missing, getString throws, no toast appears, and the catch only prints
                    // the trace.
                    ToastUtil.show(MakeOrderTabMenu.this.getApplicationContext(), jsonObject.getString("messgin"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loading view is hidden on every path here, matching orderListHandler.
                    loadView.setVisibility(View.GONE);
                }
            }
        }
    };



}
