/*
 * Binds each School of the caller's list to a recycled item_school view, setting the name and flag
 * texts through a ViewHolder kept in the view's tag.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.entity.School;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial rows into item_school: the video's name and its flag text (去学习) drawn as a button.
 * The whole row is the tap target; the host handles the row click.
 */
public class SchoolAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list.
     */
    private List<School> datas = new ArrayList<School>();
    private LayoutInflater layoutInflater;

    public SchoolAdapter(Context context, List<School> list) {
        this.datas = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public School getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        // Inflated only when no view is offered for reuse; the holder in the tag saves the lookups
        // on later binds.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_school, null);
            v.setTag(new ViewHolder(v));
        }
        School data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.name.setText(data.getName());
        // The flag text is set as stored; no click listener is set on it here.
        holder.flag.setText(data.getFlag());
        return v;
    }

    /**
     * Holds the two TextViews of one item_school view, found once at inflation.
     */
    protected class ViewHolder {
        private TextView name;
        private TextView flag;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            flag = (TextView) view.findViewById(R.id.flag);
        }
    }
}
