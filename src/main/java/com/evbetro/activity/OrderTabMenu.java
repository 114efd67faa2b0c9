/*
 * Configures a PagedListActivity for the member's orders from order_list: a title, the endpoint,
 * an OrderAdapter over the loaded rows, and a mapping that turns each JSON row into an Order.
 */
package com.evbetro.activity;

import android.widget.BaseAdapter;

import com.evbetro.adapter.OrderAdapter;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单: the member's orders from order_list, paged like ShopMoneyLogActivity, shown by
 * OrderAdapter.
 */
public class OrderTabMenu extends PagedListActivity<Order> {
    @Override
    protected String title() {
        return "我的订单";
    }

    @Override
    protected String path() {
        return HttpToPc.order_list;
    }

    @Override
    protected BaseAdapter adapter(List<Order> rows) {
        return new OrderAdapter(this, rows);
    }

    @Override
    protected Order row(JSONObject object) throws JSONException {
        // Unlike FlOrderTabMenu, no id is read, so these Orders keep their default id; every
        // listed key is required, and one missing key makes getString throw.
        Order order = new Order();
        order.setOrderno(object.getString("orderno"));
        order.setShopname(object.getString("shopname"));
        order.setScore(object.getString("score"));
        order.setGoodname(object.getString("goodname"));
        order.setGoodcount(object.getString("goodcount"));
        order.setOrdertype(object.getString("ordertype"));
        order.setImageurl(object.getString("imageurl"));
        order.setThyy(object.getString("thyy"));
        order.setSend_type(object.getString("send_type"));
        return order;
    }
}
