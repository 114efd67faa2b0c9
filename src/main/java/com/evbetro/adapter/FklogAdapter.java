/*
 * Lists Order records as item_fklog rows with the good's name, its count and the buy time. A row
 * and its ViewHolder are built only when the list passes no view to recycle; otherwise the holder
 * comes back from the view's tag. initViews overwrites all three texts on every call, which keeps
 * recycled rows from showing an earlier order.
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
import com.evbetro.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class FklogAdapter extends BaseAdapter {
    private Context context;
    private List<Order> datas=new ArrayList<>();
    private MyApplication myApp=MyApplication.getInstance();
    private LayoutInflater layoutInflater;
    public FklogAdapter(Context context,List<Order> dataLists){
        // The caller's list is kept itself, so adding or removing orders there changes getCount
        // directly; the screen updates after notifyDataSetChanged.
        this.datas=dataLists;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public Order getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if (view==null){
            view=layoutInflater.inflate(R.layout.item_fklog,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{//有直接获得ViewHolder
            holder = (ViewHolder)view.getTag();
        }
        initViews(getItem(position), holder);
        return view;
    }
    private void initViews(Order sm, ViewHolder holder) {
        holder.title .setText(sm.getGoodname());
        // Count and time go to setText exactly as the getters return them, with no label; these
        // three are the only views the holder keeps.
        holder.textcox .setText(sm.getGoodcount());
        holder.time .setText(sm.getBuyTime());
    }
    protected class ViewHolder {
        private TextView title;
        private TextView textcox;
        private TextView time;
        public ViewHolder(View view) {
            title= (TextView) view.findViewById(R.id.title);
            textcox = (TextView) view.findViewById(R.id.textcox);
            time= (TextView) view.findViewById(R.id.time);
        }
    }
}
