/*
 * Fills a grid with good_grad_item cells, one per Good, showing price, name, spec, a
 * struck-through first price and an image. The cell's five views are found once and cached in a
 * static ViewHolder kept in the view tag. Every bind rewrites all texts and then either sets a
 * fixed placeholder or starts a Glide load, so a recycled cell takes on the current good's
 * content.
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
import com.evbetro.activity.R;
import com.evbetro.entity.Good;

import java.util.ArrayList;
import java.util.List;

public class GoodGridViewAdapter extends BaseAdapter {

    List<String> knowList = new ArrayList<>();
    List<Good> goodList = new ArrayList<>();
    private Context xContext;
    public GoodGridViewAdapter(Context context, List<Good> goodList) {
        xContext = context;
        // The caller's list is held itself, so its size at each getCount call sets the number of
        // cells.
        this.goodList = goodList;
    }
    @Override
    public int getCount() {
        return goodList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder =  null;
        if (convertView == null) {
            convertView = LayoutInflater.from(xContext).inflate(R.layout.good_grad_item,null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.firstprice = (TextView) convertView.findViewById(R.id.firstprice);
            holder.spce = (TextView) convertView.findViewById(R.id.spce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Price, spec and first price are built by string concatenation with fixed labels, so a
        // null value shows as "null".
        holder.text.setText("¥ "+goodList.get(position).getPrice());
        holder.name.setText(goodList.get(position).getName());
        holder.spce.setText("规格:"+goodList.get(position).getSpec());
        // Strike-through is added to the paint's flags, so anti-aliasing and the others stay.
        // Repeating it on every bind keeps recycled cells the same.
        holder.firstprice.getPaint().setFlags(holder.firstprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.firstprice.setText(" ¥ "+ goodList.get(position).getFirstprice()+" ");
        // An empty URL gets the ic_zhuom drawable instead of a Glide request; any other URL is
        // loaded into the cell's ImageView.
        if(goodList.get(position).getUrl().equals("")){
            holder.image.setImageResource(R.mipmap.ic_zhuom);
        }else{
            Glide.with(xContext).load(goodList.get(position).getUrl()).into(holder.image);
        }
        return convertView;
    }
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView text;
        TextView firstprice;
        TextView spce;
    }
}
