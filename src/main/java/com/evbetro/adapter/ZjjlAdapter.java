/*
 * Binds each Zjjl of the caller's list to a recycled item_zjjl view, copying three text fields
 * through a ViewHolder kept in the view's tag.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.entity.Zjjl;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-win rows into item_zjjl: the winner's name, the prize and the time.
 */
public class ZjjlAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list.
     */
    private List<Zjjl> datas = new ArrayList<Zjjl>();
    private LayoutInflater layoutInflater;

    public ZjjlAdapter(Context context, List<Zjjl> list) {
        this.datas = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Zjjl getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        if (v == null) {
            // Inflated only when no view is offered for reuse; the tag keeps the holder so later
            // binds skip findViewById.
            v = layoutInflater.inflate(R.layout.item_zjjl, null);
            v.setTag(new ViewHolder(v));
        }
        Zjjl data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        // All three fields are set on every bind, so a recycled view shows no text from an earlier
        // row.
        holder.name.setText(data.getName());
        holder.goodname.setText(data.getGoodname());
        holder.time.setText(data.getTime());
        return v;
    }

    /**
     * Holds the three TextViews of one item_zjjl view, found once at inflation.
     */
    protected class ViewHolder {
        private TextView name;
        private TextView goodname;
        private TextView time;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            goodname = (TextView) view.findViewById(R.id.goodname);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
