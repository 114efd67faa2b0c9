/*
 * Binds each Shop of the caller's list to a recycled item_adrgrid view. The child views are found
 * once and kept in a ViewHolder in the view's tag, and the shop image is loaded with Glide, with a
 * bundled icon used when there is no image.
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
import com.evbetro.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby-shop rows into item_adrgrid: the first shop image, the name, the distance text and the
 * address.
 */
public class AdrGridViewAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so changes the caller makes to that
     * list appear after notifyDataSetChanged.
     */
    private List<Shop> datas = new ArrayList<Shop>();
    private LayoutInflater layoutInflater;
    private Context context;

    public AdrGridViewAdapter(Context context, List<Shop> list) {
        this.datas = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Shop getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        // A new view is inflated only when the list offers none to reuse; the holder stored in the
        // tag lets a reused view skip the findViewById calls.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_adrgrid, null);
            v.setTag(new ViewHolder(v));
        }
        Shop data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.name.setText(data.getName());
        holder.distance.setText(data.getDistance());
        holder.adr.setText(data.getAdr());
        // BdshActivity stores "" when the shop has no image.
        if (data.getImageurl().equals("")) {
            // Setting the icon on every bind also replaces the image a recycled view was still
            // showing from an earlier shop.
            holder.image.setImageResource(R.mipmap.ic_zhuom);
        } else {
            // Glide loads the URL into this row's ImageView, with the load tied to the adapter's
            // context.
            Glide.with(context).load(data.getImageurl()).into(holder.image);
        }
        return v;
    }

    protected class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView distance;
        private TextView adr;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            distance = (TextView) view.findViewById(R.id.distance);
            adr = (TextView) view.findViewById(R.id.adr);
        }
    }
}
