/*
 * Fills a grid with good_gwz_item cells showing each Good's price, name and image. Views are
 * cached in a static ViewHolder on the cell's tag. Text is rewritten on every bind, while the
 * image load depends on a comparison with the ImageView's own tag.
 */
package com.evbetro.adapter;

import android.content.Context;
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

public class GwzGridViewAdapter extends BaseAdapter {

    List<String> knowList = new ArrayList<>();
    List<Good> goodList = new ArrayList<>();
    private Context xContext;
    private MyApplication myApp=MyApplication.getInstance();
    private String type;
    public GwzGridViewAdapter(Context context, List<Good> goodList) {
        xContext = context;
        // The list is the caller's own, so the grid's size follows it at each getCount call.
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
            convertView = LayoutInflater.from(xContext).inflate(R.layout.good_gwz_item,null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.yj_text = (TextView) convertView.findViewById(R.id.yj_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The empty-string prefix turns the price into text whatever its type, so setText never
        // takes it as a string resource id.
        holder.yj_text.setText(""+(goodList.get(position).getPrice()));
        holder.name.setText(goodList.get(position).getName());
        // A Glide load runs whenever the URL differs from the object stored as the ImageView's
        // tag, including when that tag is null; when they match, the view keeps its current image.
        if(!goodList.get(position).getUrl().equals(holder.image.getTag())){//判断路径是否改变,防止快速刷新
            Glide.with(xContext).load(goodList.get(position).getUrl()).into(holder.image);
        }
        return convertView;
    }
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView yj_text;
    }
}
