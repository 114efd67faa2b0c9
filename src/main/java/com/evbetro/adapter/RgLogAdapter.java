/*
 * Binds each Log of the caller's list to a recycled item_rglog view, setting only the date and
 * score texts through a ViewHolder kept in the view's tag.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.entity.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-buy join rows into item_rglog: the join date and the result, which RgLogActivity stores
 * in the score field as 成功 or 失败.
 */
public class RgLogAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list.
     */
    private List<Log> datas = new ArrayList<Log>();
    private LayoutInflater layoutInflater;

    public RgLogAdapter(Context context, List<Log> list) {
        this.datas = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Log getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        // Inflated only when no view is offered for reuse; the tag keeps the holder for later
        // binds.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_rglog, null);
            v.setTag(new ViewHolder(v));
        }
        Log data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.oper_date.setText(data.getOper_date());
        // The score text is shown exactly as stored, with no prefix or formatting.
        holder.Score.setText(data.getScore());
        return v;
    }

    /**
     * Holds the two TextViews of one item_rglog view, found once at inflation.
     */
    protected class ViewHolder {
        private TextView oper_date;
        private TextView Score;

        public ViewHolder(View view) {
            oper_date = (TextView) view.findViewById(R.id.oper_date);
            Score = (TextView) view.findViewById(R.id.Score);
        }
    }
}
