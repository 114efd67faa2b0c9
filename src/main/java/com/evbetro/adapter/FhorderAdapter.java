/*
 * Lists FhOrder records, one item_fhorder row each, showing contact name, amount, send time and
 * order number. The caller's list is held by reference and read live by getCount and getItem.
 * getView creates a row and its ViewHolder only when no recycled view is passed in; otherwise it
 * takes the holder back from the tag. initViews then writes all four fields, so recycled rows show
 * only the current order.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.entity.FhOrder;

import java.util.ArrayList;
import java.util.List;

public class FhorderAdapter extends BaseAdapter {
    private Context context;
    private List<FhOrder> datas = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private LayoutInflater layoutInflater;
    public FhorderAdapter(Context context, List<FhOrder> dataLists) {
        this.datas = dataLists;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public FhOrder getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Position is returned as the id, so ids follow place in the list, not the order itself.
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_fhorder, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {//有直接获得ViewHolder
            holder = (ViewHolder) view.getTag();
        }
        initViews(getItem(position), holder);
        return view;
    }
    private void initViews(FhOrder sm, ViewHolder holder) {
        holder.name.setText(sm.getLinkName());
        // The currency sign and the 订单号 label are joined by concatenation, so a null amount or
        // order number shows as "null" after its label.
        holder.money.setText("￥"+sm.getMoney());
        holder.time.setText(sm.getSend_time());
        holder.orderno.setText("订单号:"+sm.getOrderno());
    }
    protected class ViewHolder {
        private TextView orderno;
        private TextView name;
        private TextView money;
        private TextView time;
        public ViewHolder(View view) {
            orderno= (TextView) view.findViewById(R.id.orderno);
            name = (TextView) view.findViewById(R.id.name);
            money = (TextView) view.findViewById(R.id.money);
            time= (TextView) view.findViewById(R.id.time);
        }
    }
}
