/*
 * Fills in PagedListActivity's hooks: the title, the sell_log path, a JgLogAdapter over the base
 * class's rows, and a parser that copies eight string fields of each reply object into a SellLog.
 */
package com.evbetro.activity;

import android.widget.BaseAdapter;

import com.evbetro.adapter.JgLogAdapter;
import com.evbetro.entity.SellLog;
import com.evbetro.http.HttpToPc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖出记录: the member's SellLog rows from sell_log, paged like ShopMoneyLogActivity, shown by
 * JgLogAdapter.
 */
public class SellMoneyActivity extends PagedListActivity<SellLog> {
    @Override
    protected String title() {
        return "卖出记录";
    }

    @Override
    protected String path() {
        return HttpToPc.sell_log;
    }

    @Override
    protected BaseAdapter adapter(List<SellLog> rows) {
        // The adapter is built over the base class's rows list, which the base fills in place
        // before notifying it.
        return new JgLogAdapter(this, rows, this);
    }

    @Override
    protected SellLog row(JSONObject object) throws JSONException {
        // getString throws JSONException when a key is absent, and the base handler then drops the
        // rest of that reply.
        SellLog log = new SellLog();
        log.setId(object.getString("id"));
        log.setGoodname(object.getString("goodname"));
        log.setMatchTime(object.getString("matchTime"));
        log.setPrice(object.getString("price"));
        log.setRecFlag(object.getString("recFlag"));
        log.setTurnno(object.getString("turnno"));
        log.setUrl(object.getString("url"));
        log.setType(object.getString("type"));
        return log;
    }
}
