/*
 * Supplies a PagedListActivity with what it needs to list orders from fl_order_list: a title, the
 * endpoint path, an adapter and a mapping from each JSON row to an Order. It also posts the
 * member's choice of send type for a single order and, after a successful reply, starts loading
 * again from page 1.
 */
package com.evbetro.activity;

import android.widget.BaseAdapter;

import com.evbetro.adapter.FlOrderAdapter;
import com.evbetro.entity.Order;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利订单: the member's orders from fl_order_list, paged like ShopMoneyLogActivity, shown by
 * FlOrderAdapter. FlOrderAdapter calls choose_send_type when the member picks how an express
 * order is to be received.
 */
public class FlOrderTabMenu extends PagedListActivity<Order> {
    @Override
    protected String title() {
        return "福利订单";
    }

    @Override
    protected String path() {
        return HttpToPc.fl_order_list;
    }

    @Override
    protected BaseAdapter adapter(List<Order> rows) {
        return new FlOrderAdapter(this, rows, this);
    }

    @Override
    protected Order row(JSONObject object) throws JSONException {
        // Every field is read with getString, so a row missing any of these keys throws
        // JSONException out of row.
        Order order = new Order();
        order.setId(object.getString("id"));
        order.setOrderno(object.getString("orderno"));
        order.setShopname(object.getString("shopname"));
        order.setScore(object.getString("score"));
        order.setGoodname(object.getString("goodname"));
        order.setGoodcount(object.getString("goodcount"));
        order.setBuyTime(object.getString("buyTime"));
        order.setIs_send(object.getString("is_send"));
        order.setSend_type(object.getString("send_type"));
        order.setSendflag(object.getString("sendflag"));
        order.setState(object.getString("state"));
        order.setDamoney(object.getString("damoney"));
        order.setYfmoney(object.getString("yfmoney"));
        order.setImageurl(object.getString("imageurl"));
        order.setThyy(object.getString("thyy"));
        order.setChoice_compensate(object.getString("choice_compensate"));
        order.setCycleid(object.getString("cycleid"));
        return order;
    }

    /** Posts the pickup method ("1" express, "2" pickup) of one order, then reloads page 1. */
    public void choose_send_type(String orderId, String sendType) {
        // The id and send_type pair is the whole form body; 101 is the what value passed along,
        // though reply here does not branch on it.
        post(HttpToPc.choose_send_type, new FormBody.Builder().add("id", orderId).add("send_type", sendType).build(), 101);
    }

    @Override
    protected void reply(int what, JSONObject obj) throws JSONException {
        // The server message is toasted whatever the code; only code "0" resets page to 1 and
        // reloads, so the list shows the updated send type from the first page on.
        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
        if (obj.getString("code").equals("0")) {
            page = 1;
            loadPage();
        }
    }
}
