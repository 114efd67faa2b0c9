/*
 * Lists the goods of one cycle, identified by the homeid extra, on the shared grid host layout.
 * onCreate reads homeid before calling cycle_goods, which sends it as the only form field. The
 * response travels from the OkHttp thread through mHandler to the main thread, where each JSON row
 * becomes a Good stamped with that homeid before the adapter is told to redraw.
 */
package com.evbetro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.HomeMakeGoodAdapter;
import com.evbetro.entity.Good;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约活动: the goods of the reservable cycle homeid (from LongMakeActivity), loaded from
 * cycle_goods and shown by HomeMakeGoodAdapter. Every Good carries that homeid.
 */
public class HomeMakeGoodActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private GridView grid;
    private LinearLayout nomessage;
    /**
     * Shared with HomeMakeGoodAdapter and refilled in place on each successful load.
     */
    private List<Good> goodList = new ArrayList<>();
    private HomeMakeGoodAdapter adapter;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Cycle id from the launching Intent; it is also copied into every Good built from the
     * response.
     */
    private String homeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_host);
        Utils.fullScreen(this);
        // Read here, before cycle_goods runs and puts it in the request body.
        homeid = getIntent().getStringExtra("homeid");
        title = (TextView) findViewById(R.id.title);
        title.setText("预约活动");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        grid = (GridView) findViewById(R.id.grid);
        adapter = new HomeMakeGoodAdapter(this, goodList);
        grid.setAdapter(adapter);
        cycle_goods();
    }

    /**
     * Bound to the thread that builds the activity, so list and view changes happen on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // Code "0" replaces goodList completely; any other code toasts messgin and
                    // shows the empty view only when nothing was loaded before.
                    if (obj.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        goodList.clear();
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            Good good = new Good();
                            good.setId(object.getString("id"));
                            good.setName(object.getString("name"));
                            good.setPrice(object.getString("price"));
                            good.setUrl(object.getString("url"));
                            // Keys are case-sensitive: OKNum and goodStandard must match the
                            // server's keys exactly, or getString throws and the load stops.
                            good.setOKNum(object.getString("OKNum"));
                            good.setGoodStandard(object.getString("goodStandard"));
                            // The same homeid goes on every Good, so any cell can name its cycle.
                            good.setHomeid(homeid);
                            goodList.add(good);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                        nomessage.setVisibility(goodList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void cycle_goods() {
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", MODE_PRIVATE).getString("token", "");
        // homeid is the only form field, sent alongside the usertoken header.
        FormBody body = new FormBody.Builder().add("homeid", homeid).build();
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + HttpToPc.cycle_goods)
                .addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged; the list and empty view stay as they were.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // Read on OkHttp's worker thread; mHandler takes it to the main thread for
                // parsing.
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }
}
