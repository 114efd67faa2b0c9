/*
 * Binds each Good of the caller's list to a recycled item_bdshsytgood view through a ViewHolder
 * kept in the tag. The price and count get a prefix, and the image comes from Glide, or from a
 * bundled icon when the URL is empty.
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
import com.evbetro.activity.R;
import com.evbetro.entity.Good;

import java.util.ArrayList;
import java.util.List;

/**
 * Order-line rows into item_bdshsytgood: the good's image, name, price and bought count.
 */
public class BdshSytGoodAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list.
     */
    private List<Good> datas = new ArrayList<Good>();
    private LayoutInflater layoutInflater;
    private Context context;

    public BdshSytGoodAdapter(Context context, List<Good> list) {
        this.datas = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Good getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        // Inflated only when no view is offered for reuse; the holder in the tag saves the four
        // lookups on later binds.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_bdshsytgood, null);
            v.setTag(new ViewHolder(v));
        }
        Good data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.name.setText(data.getName());
        // A price of "12.5" shows as ￥12.5.
        holder.price.setText("￥" + data.getPrice());
        // A bought count of 3 shows as x3.
        holder.count.setText("x" + data.getBuycount());
        // An empty URL selects the bundled icon, which also replaces any image a recycled view
        // still shows.
        if (data.getUrl().equals("")) {
            holder.image.setImageResource(R.mipmap.ic_zhuom);
        } else {
            // Glide loads the URL into this row's ImageView, with the load tied to the adapter's
            // context.
            Glide.with(context).load(data.getUrl()).into(holder.image);
        }
        return v;
    }

    protected class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView count;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
