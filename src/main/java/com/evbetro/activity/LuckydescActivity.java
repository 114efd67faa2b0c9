/*
 * Shows the details of one prize order, passed in the intent as a serialized Order under "order",
 * and links to a page for that order. onCreate fills the header and every detail field from the
 * Order's getters. onClick then opens PossMagActivity with the order id, or closes the screen. The
 * caller must supply the Order, because the first getter call would throw if it were absent.
 */
package com.evbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evbetro.Application.MyApplication;
import com.evbetro.entity.Order;
import com.evbetro.unit.Utils;

public class LuckydescActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private ImageView back,image;
    private TextView title,btn_one,btn_two,name,userName,userPhoto,userAdr,
                    orderflag,addtime,paytime,count,express_name,express_no,PassMag;
    private Order order ;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckydesc);
        Utils.fullScreen(this);
        myApp.addActivity(this);
        //获取用户ID
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Read from the shared user preferences, with an empty string when no user id is stored.
        userid = preferences.getString("userid", "");

        title = (TextView) findViewById(R.id.title);
        title.setText("订单详情");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("新增");
        // The add button is labelled but hidden, and the second header button is hidden too, so
        // only back is active.
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        // This activity is its own click listener for back and PassMag, and onClick tells them
        // apart by view id.
        back.setOnClickListener(this);

        order = (Order) getIntent().getSerializableExtra("order");
        name = (TextView) findViewById(R.id.name);
        name.setText(order.getGoodname());
        image = (ImageView) findViewById(R.id.image);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(order.getImageurl()).into(image) ;
        userName = (TextView) findViewById(R.id.userName);
        userName.setText(order.getLinkName());
        userPhoto = (TextView) findViewById(R.id.userPhoto);
        userPhoto.setText(order.getBuyPhone());
        userAdr = (TextView) findViewById(R.id.userAdr);
        userAdr.setText(order.getAdr());
        count = (TextView) findViewById(R.id.count);
        // The quantity is always shown as one portion, whatever the order holds.
        count.setText("1"+"份");
        orderflag = (TextView) findViewById(R.id.orderflag);
        orderflag.setText(order.getOrdertype());
        addtime = (TextView) findViewById(R.id.addtime);
        addtime.setText(order.getBuyTime());
        paytime = (TextView) findViewById(R.id.paytime);
        paytime.setText(order.getSend_time());
        PassMag = (TextView) findViewById(R.id.PassMag);
        PassMag.setOnClickListener(this);

        express_name = (TextView) findViewById(R.id.express_name);
        express_name.setText(order.getExpress_name());
        express_no = (TextView) findViewById(R.id.express_no);
        express_no.setText(order.getExpress_no());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PassMag:
                Intent intent = new Intent();
                // Sends the order id under "shoporderd" with type "抽奖", so PossMagActivity
                // receives both extras.
                intent.putExtra("shoporderd", order.getId());
                intent.putExtra("type", "抽奖");
                intent.setClass(LuckydescActivity.this, PossMagActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
