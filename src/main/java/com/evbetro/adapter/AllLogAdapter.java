/*
 * Binds each Log of the caller's list to a recycled item_alllog view through a ViewHolder kept in
 * the view's tag, copying five text fields and adding a label before the balance.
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
 * Balance-log rows into item_alllog: the operation type, the signed amount, the description, the
 * date and the balance after the operation.
 */
public class AllLogAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor, so the adapter reads the caller's list, not this empty one.
     */
    private List<Log> datas = new ArrayList<Log>();
    private LayoutInflater layoutInflater;

    /**
     * Keeps the given list by reference; callers refill it and call notifyDataSetChanged().
     */
    public AllLogAdapter(Context context, List<Log> list) {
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
        // Inflated only when no view is offered for reuse; the holder in the tag saves looking up
        // the five TextViews again on each bind.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_alllog, null);
            v.setTag(new ViewHolder(v));
        }
        // Every field is set on each bind, so a recycled view never shows text left over from
        // another row.
        initViews(getItem(i), (ViewHolder) v.getTag());
        return v;
    }

    private void initViews(Log data, ViewHolder holder) {
        holder.type.setText(data.getOper_type());
        // The callers already put the sign in front of the amount.
        holder.Score.setText(data.getScore());
        holder.flam.setText(data.getOutDesc());
        holder.oper_date.setText(data.getOper_date());
        // The label goes before the balance, so an after-score of "100.00" shows as 余额:100.00.
        holder.after_score.setText("余额:" + data.getAfter_Score());
    }

    /**
     * Holds the five TextViews of one item_alllog view, found once when that view is inflated.
     */
    protected class ViewHolder {
        private TextView type;
        private TextView Score;
        private TextView flam;
        private TextView oper_date;
        private TextView after_score;

        public ViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.type);
            Score = (TextView) view.findViewById(R.id.Score);
            flam = (TextView) view.findViewById(R.id.flam);
            oper_date = (TextView) view.findViewById(R.id.oper_date);
            after_score = (TextView) view.findViewById(R.id.after_score);
        }
    }
}
