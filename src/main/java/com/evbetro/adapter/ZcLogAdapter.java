/*
 * Binds each Log of the caller's list to a recycled item_alllog view through a ViewHolder kept in
 * the view's tag, setting only the type, amount and date. The layout's other views are left as
 * they were inflated.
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
 * Transfer-out log rows (type, amount, date) in item_alllog. ZclogActivity declares it but never
 * fills it.
 */
public class ZcLogAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list.
     */
    private List<Log> datas = new ArrayList<Log>();
    private LayoutInflater layoutInflater;

    public ZcLogAdapter(Context context, List<Log> list) {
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
        if (v == null) {
            // Uses the same layout as AllLogAdapter; the holder in the tag saves the lookups when
            // the view is reused.
            v = layoutInflater.inflate(R.layout.item_alllog, null);
            v.setTag(new ViewHolder(v));
        }
        Log data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.type.setText(data.getOper_type());
        // The amount is shown exactly as stored, with no sign or label added.
        holder.Score.setText(data.getScore());
        holder.oper_date.setText(data.getOper_date());
        return v;
    }

    /**
     * Looks up only three of the layout's views, the ones this adapter sets.
     */
    protected class ViewHolder {
        private TextView type;
        private TextView Score;
        private TextView oper_date;

        public ViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.type);
            Score = (TextView) view.findViewById(R.id.Score);
            oper_date = (TextView) view.findViewById(R.id.oper_date);
        }
    }
}
