/*
 * Fills a PagedListActivity with prize records from luck_log, mapping each JSON row to an Order
 * carrying the draw-related fields and drawing it through LuckyLogAdapter. onCreate adds a row tap
 * on top of the base setup, which sends the tapped Order in a Bundle to LuckydescActivity.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evbetro.adapter.LuckyLogAdapter;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖记录: the member's prizes from luck_log, paged like ShopMoneyLogActivity. A row opens
 * LuckydescActivity with the Order.
 */
public class LuckylogActivity extends PagedListActivity<Order> {
    @Override
    protected String title() {
        return "抽奖记录";
    }

    @Override
    protected String path() {
        return HttpToPc.luck_log;
    }

    @Override
    protected BaseAdapter adapter(List<Order> rows) {
        return new LuckyLogAdapter(this, rows);
    }

    @Override
    protected Order row(JSONObject object) throws JSONException {
        // Only the fields set below are filled; other Order fields keep their defaults, and a row
        // missing any of these keys throws JSONException.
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
        return order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after the base setup; setOnItemClickListener replaces any row listener set
        // earlier on list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // rows holds the Orders in display order, so position picks the tapped record;
                // putSerializable needs Order to be Serializable.
                bundle.putSerializable("order", rows.get(position));
                intent.putExtras(bundle);
                intent.setClass(LuckylogActivity.this, LuckydescActivity.class);
                startActivity(intent);
            }
        });
    }
}
