/*
 * Fills a grid of limited-time goods from goodList, one miaosha_grad_item cell per Good. Each cell
 * shows the price, firstprice struck through, the limited quantity, the name, the image via Glide,
 * and a status label whose background depends on whether it equals "抢购中". View lookups happen once
 * per new cell and are cached in a static ViewHolder.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.entity.Good;

import java.util.ArrayList;
import java.util.List;

public class MiaoshaGoodGridViewAdapter extends BaseAdapter {
    List<String> knowList = new ArrayList<String>();
    List<Good> goodList = new ArrayList<Good>();
    private Context xContext;
    private MyApplication myApp = MyApplication.getInstance();
    public MiaoshaGoodGridViewAdapter(Context mContext,
                                      List<Good> goodList) {
        // goodList is the caller's list, used by reference, so getCount reads its current size.
        xContext = mContext;
        this.goodList = goodList;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(xContext).inflate(R.layout.miaosha_grad_item, null);
            holder =new ViewHolder();
            holder.image=(ImageView) view.findViewById(R.id.image);
            holder.name=(TextView) view.findViewById(R.id.name);
            holder.price=(TextView) view.findViewById(R.id.price);
            holder.storenum=(TextView) view.findViewById(R.id.storenum);
            holder.firstprice=(TextView) view.findViewById(R.id.firstprice);
            holder.flag=(TextView) view.findViewById(R.id.flag);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.price.setText("¥"+goodList.get(i).getPrice());
        // Quantity comes from getOKNum, e.g. 50 shows as "限量:50件".
        holder.storenum.setText("限量:"+goodList.get(i).getOKNum()+"件");
        holder.name.setText(goodList.get(i).getName());
        // Strike-through is added to the paint's flags, so anti-aliasing and the others stay.
        // Repeating it on a recycled view changes nothing.
        holder.firstprice.getPaint().setFlags( holder.firstprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
        holder.firstprice.setText(" ¥"+goodList.get(i).getFirstprice()+" ");
        holder.flag.setText(goodList.get(i).getFlag());
        // Both branches set a background, so a recycled cell never keeps the colour of the status
        // it showed before.
        if(goodList.get(i).getFlag().equals("抢购中")){
            holder.flag.setBackgroundResource(R.drawable.bg_round_huang);
        }else{
            holder.flag.setBackgroundResource(R.drawable.bg_round_huise);
        }

        Glide.with(xContext).load(goodList.get(i).getUrl()).into(holder.image);
        return view;
    }

    @Override
    public int getCount() {
        return goodList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    /**
     * Static, so it holds no reference to the adapter. Its fields are filled once in getView for
     * each new cell.
     */
    static class ViewHolder{
        ImageView image;
        TextView name;
        TextView price;
        TextView storenum;
        TextView firstprice;
        TextView flag;
    }
}
