/*
 * Lists GoodType entries as item_type rows whose tv_title shows the type name on one of two
 * rounded backgrounds. getView builds a row and its ViewHolder only when none is recycled;
 * otherwise it takes the holder from the tag. It then calls initViews, which sets both the text
 * and the background each time, so a recycled row never keeps the previous entry's look.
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
import com.evbetro.entity.GoodType;

import java.util.ArrayList;
import java.util.List;

public class GoodTypeAdapter extends BaseAdapter {
    private Context context;
    private List<GoodType> datas = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private LayoutInflater layoutInflater;
    public GoodTypeAdapter(Context context, List<GoodType> dataLists) {
        this.datas = dataLists;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public GoodType getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows list order rather than the entry.
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_type, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {//有直接获得ViewHolder
            holder = (ViewHolder) view.getTag();
        }
        initViews(getItem(position), holder);
        return view;
    }
    private void initViews(GoodType gt, ViewHolder holder) {
        holder.tvTitle.setText(gt.getGoodtype());
        // Only isshow equal to "是" picks bg_round_huang; any other value picks bg_round_white, and
        // a null throws.
        if(gt.getIsshow().equals("是")){
            holder.tvTitle.setBackgroundResource(R.drawable.bg_round_huang);
        }else{
            holder.tvTitle.setBackgroundResource(R.drawable.bg_round_white);
        }
    }
    protected class ViewHolder {
        private TextView tvTitle;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
