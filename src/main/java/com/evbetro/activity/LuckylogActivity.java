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

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.LuckyLogAdapter;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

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
 * 抽奖记录: the member's prizes from luck_log, paged like ShopMoneyLogActivity. A row opens
 * LuckydescActivity with the Order.
 */
public class LuckylogActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private List<Order> orderList = new ArrayList<>();
    private LuckyLogAdapter adapter;
    private MyApplication myApp = MyApplication.getInstance();
    int page = 1;
    int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_host);
        Utils.fullScreen(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("抽奖记录");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        list = (LoadMoreListView) findViewById(R.id.loglist);
        adapter = new LuckyLogAdapter(this, orderList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", orderList.get(position));
                intent.putExtras(bundle);
                intent.setClass(LuckylogActivity.this, LuckydescActivity.class);
                startActivity(intent);
            }
        });
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        show_button();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        show_button();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        if (page == 1) {
                            orderList.clear();
                        }
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            Order order = new Order();
                            order.setId(object.getString("id"));
                            order.setGoodname(object.getString("goodname"));
                            order.setBuyTime(object.getString("buyTime"));
                            order.setImageurl(object.getString("imageurl"));
                            order.setFlag(object.getString("flag"));
                            order.setType(object.getString("type"));
                            order.setOrdertype(object.getString("ordertype"));
                            order.setLinkName(object.getString("linkName"));
                            order.setBuyPhone(object.getString("buyPhone"));
                            order.setAdr(object.getString("adr"));
                            order.setSend_time(object.getString("send_time"));
                            order.setExpress_name(object.getString("express_name"));
                            order.setExpress_no(object.getString("express_no"));
                            orderList.add(order);
                        }
                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
                    } else {
                        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                        list.setLoadCompleted();
                        nomessage.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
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

    private void show_button() {
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", 0).getString("token", "");
        FormBody body = new FormBody.Builder().add("page", "" + page).add("limit", "" + limit).build();
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + HttpToPc.luck_log)
                .addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }
}
