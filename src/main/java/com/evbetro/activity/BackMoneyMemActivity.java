/*
 * Loads a list of User records from the server and lets the user pick one to open on the next
 * screen. onCreate reads the "type" extra from the launching Intent and sets up the header. It
 * then calls loadSpList, which posts the request on an OkHttp thread. The callback passes the raw
 * body as a what-100 Message to spListHandler on the main thread. There the JSON is parsed into
 * spList, a new BackMoneyMemAdapter is attached to the grid, and a click listener is installed.
 * The same "type" value picks the destination: "1" opens TxActivity and "0" opens ZrActivity.
 * loadAreas and areaHandler follow the same post-then-hand-off pattern, but fill areaList.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.BackMoneyMemAdapter;
import com.evbetro.entity.Area;
import com.evbetro.entity.User;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.Common;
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

public class BackMoneyMemActivity  extends AppCompatActivity implements View.OnClickListener {
    /**
     * Written only by spListHandler and read by the click listener through the tapped position. It
     * is cleared before each refill, so a second successful reply replaces the entries rather than
     * appending to them.
     */
    private List<User> spList = new ArrayList<User>();
    /**
     * Written only by areaHandler. It is cleared at the start of each reply whose code is "0".
     */
    private List<Area> areaList = new ArrayList<Area>();
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private BackMoneyMemAdapter adapter;
    private TextView title, btn_one, btn_two;
    private ImageView back;
    private GridView shopgood;
    private TextView isshow;
    private String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getbackmoneymem);
        Utils.fullScreen(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        // This value is only a placeholder. loadSpList replaces userid with the stored token before
        // it is sent as the "usertoken" header.
        userid = settings.getString("userid", "");
        title = ((TextView) findViewById(R.id.title));
        title.setText("选择");
        btn_one = ((TextView) findViewById(R.id.btn_one));
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = ((TextView) findViewById(R.id.btn_two));
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        shopgood = ((GridView) findViewById(R.id.shopgood));
        isshow = ((TextView) findViewById(R.id.isshow));
        // The launching Intent is expected to carry a "type" extra. "1" shows isshow and any other
        // value hides it. The same extra is later sent as the request's "type" field and decides
        // where a tapped item leads.
        if (getIntent().getStringExtra("type").equals("1")) {
            isshow.setVisibility(View.VISIBLE);
        } else {
            isshow.setVisibility(View.GONE);
        }
        // Runs once per activity instance. onResume does not reload, so the grid only refreshes
        // when the activity is created again.
        loadSpList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Only back is handled. btn_one and btn_two are registered as listeners but hidden in
        // onCreate, and a click on either falls through the switch doing nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Builds the same kind of request as loadSpList, but without "vercode" and to the area
     * endpoint. The reply goes to areaHandler instead of spListHandler.
     */
    private void loadAreas() {
        String url = myApp.getNewURL() + HttpToPc.area;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", getIntent().getStringExtra("type"));
        String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
        userid = token;
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in HashMap iteration order, not insertion order, so the order of fields
        // in the form body is not fixed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody body = builder.build();
        // The header carries the saved token, or an empty string when no "token" has been stored
        // in MyUserInfo.
        Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", userid).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调的方法执行在子线程。
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Message msg = new Message();
                // string() reads the whole body on the OkHttp thread, and a body can only be
                // consumed once. Only the resulting String crosses to the main thread.
                msg.obj = response.body().string();
                msg.what = 100;
                areaHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Posts "type" and the app's version code to sp_list, with the saved token as the "usertoken"
     * header. The reply reaches spListHandler as what 100.
     */
    private void loadSpList() {
        int vercode = Common.getVerCode(this.getApplicationContext());
        System.out.println("vercode:" + vercode);
        String url = myApp.getNewURL() + HttpToPc.sp_list;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", getIntent().getStringExtra("type"));
        params.put("vercode", vercode + "");
        String token = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");
        userid = token;
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", userid).build();
        // OkHttp runs these callbacks on a background thread, so the body is passed to spListHandler
        // rather than touching views here. On failure only a log line is printed, and the grid
        // stays empty.
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调的方法执行在子线程。
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                spListHandler.sendMessage(msg);
            }
        });

    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it. Field
     * initialisers run while the activity is built on the main thread, so handleMessage runs there
     * and may update views.
     */
    private Handler areaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = msg.obj.toString();
                    json = Utils.nullToempty(json);
                    JSONObject mObj = new JSONObject(json);
                    System.out.println(json);
                    String code = mObj.getString("code");
                    String msgin = mObj.getString("messgin");
                    // "code" must be "0" for success. Both "code" and "messgin" are read before
                    // this check, so a reply missing either key throws JSONException and ends in
                    // the catch below.
                    if (code.equals("0")) {
                        areaList.clear();
                        JSONArray data = mObj.getJSONArray("data");
                        for (int y = 0; y < data.length(); y++) {
                            JSONObject result = data.getJSONObject(y);
                            Area area = new Area();
                            area.setAreaid(result.getString("areaid"));
                            area.setAreaname(result.getString("area"));
                            // An entry without "is_jm" gets "否" rather than an empty value.
                            if (result.has("is_jm")) {
                                area.setIsjiami(result.getString("is_jm"));
                            } else {
                                area.setIsjiami("否");
                            }
                            areaList.add(area);
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), msgin);
                    }
                } catch (Exception e) {
                    // If parsing fails partway through the loop, areaList keeps the entries added
                    // before the failing one.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the main thread for the same reason as areaHandler. It is the only place spList and
     * the grid's adapter are set.
     */
    private Handler spListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = msg.obj.toString();
                    json = Utils.nullToempty(json);
                    JSONObject mObj = new JSONObject(json);
                    System.out.println(json);
                    String code = mObj.getString("code");
                    String msgin = mObj.getString("messgin");
                    if (code.equals("0")) {
                        spList.clear();
                        JSONArray data = mObj.getJSONArray("data");
                        for (int y = 0; y < data.length(); y++) {
                            JSONObject result = data.getJSONObject(y);
                            User user = new User();
                            // Server keys map to User setters as follows: "sp_id" to id,
                            // "bankcard" to bankcode, "branchbank" to khh, "loginphone" to phone,
                            // and "shopname" to linkman. Every key uses getString, so one missing
                            // key aborts the whole loop.
                            user.setId(result.getString("sp_id"));
                            user.setBank(result.getString("bank"));
                            user.setName(result.getString("memname"));
                            user.setBankcode(result.getString("bankcard"));
                            user.setKhh(result.getString("branchbank"));
                            user.setPhone(result.getString("loginphone"));
                            user.setLinkman(result.getString("shopname"));
                            user.setPayment_code(result.getString("payment_code"));
                            user.setShow_type(result.getString("show_type"));
                            spList.add(user);
                        }

                        // A new adapter is built on every successful reply. The click listener
                        // reads spList by position, so positions match only while the adapter
                        // shows this same list.
                        adapter = new BackMoneyMemAdapter(BackMoneyMemActivity.this, spList);
                        shopgood.setAdapter(adapter);
                        // The listener is replaced along with the adapter on each successful
                        // reply, so position i always indexes the spList this adapter was built
                        // from.
                        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The "type" extra is read again on every tap rather than cached,
                                // so the branch follows the Intent this activity was started with.
                                if (getIntent().getStringExtra("type").equals("1")) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // putSerializable only accepts a Serializable, so User must
                                    // implement it for this to compile. The receiving screen reads
                                    // it back under the key "user".
                                    bundle.putSerializable("user", spList.get(i));
                                    intent.putExtras(bundle);
                                    intent.putExtra("txflag", "fws");
                                    // "time" is the current time in whole seconds. For example,
                                    // 12345678 ms becomes "12345".
                                    intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
                                    intent.setClass(BackMoneyMemActivity.this, TxActivity.class);
                                    // If the target activity already exists in this task, it is
                                    // brought to the front instead of a second instance being
                                    // created.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } else if (getIntent().getStringExtra("type").equals("0")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("user", spList.get(i));
                                    intent.putExtras(bundle);
                                    intent.setClass(BackMoneyMemActivity.this, ZrActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // On a non-zero code, spList and the adapter already on the grid are left
                        // unchanged, and only the server message is shown.
                        ToastUtil.show(getApplicationContext(), msgin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
