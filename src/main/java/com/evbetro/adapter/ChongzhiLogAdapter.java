/*
 * Shows Log records one per item_chongzhi row in an AdapterView. The constructor keeps the
 * caller's list itself, so getCount and getItem read its current contents, and a change shows on
 * screen after the owner calls notifyDataSetChanged. getView inflates a row only when no recycled
 * view is offered and keeps the row's TextViews in a ViewHolder stored as the view's tag. It then
 * hands the record and holder to initViews, which rewrites every field it shows, so a reused row
 * keeps nothing from its previous record.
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
import com.evbetro.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class ChongzhiLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list; an empty caller list gives zero rows.
     */
    private List<Log> datas=new ArrayList<>();
    private MyApplication myApp=MyApplication.getInstance();
    private LayoutInflater layoutInflater;
    public ChongzhiLogAdapter(Context context,List<Log> dataLists){
        this.datas=dataLists;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Log getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if (view==null){
            view=layoutInflater.inflate(R.layout.item_chongzhi,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{//有直接获得ViewHolder
            holder = (ViewHolder)view.getTag();
        }
        initViews(getItem(position), holder);
        return view;
    }
    private void initViews(Log sm, ViewHolder holder) {
        holder.Score .setText(sm.getScore());
        holder.type .setText(sm.getOper_type());
        // Time and recipient ID get fixed labels by string concatenation, so a null value prints
        // as "null" after the label.
        holder.oper_date.setText(  "时间: "+ sm.getOper_date());
        holder.ydScore.setText("收款人ID: "+  sm.getToUser());
        holder.flag.setText(sm.getFlag());
    }
    /**
     * Holds the row's views, found once per inflated row, so each bind skips the findViewById
     * lookups.
     */
    protected class ViewHolder {
        private TextView id;
        private TextView Score;
        private TextView oper_date;
        private TextView type;
        private TextView ydScore;
        private TextView flag;
        public ViewHolder(View view) {
            id= (TextView) view.findViewById(R.id.id);
            Score= (TextView) view.findViewById(R.id.Score);
            oper_date = (TextView) view.findViewById(R.id.oper_date);
            type = (TextView) view.findViewById(R.id.type);
            ydScore = (TextView) view.findViewById(R.id.ydScore);
            flag=(TextView) view.findViewById(R.id.flag);
        }
    }
}
