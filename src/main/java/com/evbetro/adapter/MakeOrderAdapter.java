/*
 * Shows orders as item_make rows. Order number, score, time, shop name and type are always filled
 * in, and the goods block is shown only for orders whose state is "1". getView reuses recycled
 * rows through a tagged ViewHolder, and initViews writes the fields afresh on every bind.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class MakeOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Order> datas = new ArrayList<Order>();
    private MyApplication myApp = MyApplication.getInstance();
    public MakeOrderAdapter(Context context, List<Order> datas) {
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and given a holder; recycled views reuse the one in their
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_make, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }
    private void initViews(final Order data, final ViewHolder holder) {
        holder.orderno.setText("订单号:" + data.getOrderno());
        // Score is shown after a leading space, e.g. 120 becomes " 120".
        holder.money.setText(" " + data.getScore());
        holder.time.setText(data.getBuyTime());
        holder.area.setText(data.getShopname());
        holder.ordertype.setText(data.getType());
        // State "1" loads the image and goods name into isshow and shows it. Any other state only
        // hides the block, leaving its earlier image and name in place while it is hidden.
        if (data.getState().equals("1")) {
            Glide.with(context).load(data.getImageurl()).into(holder.url);
            holder.name.setText(data.getGoodname());
            holder.isshow.setVisibility(View.VISIBLE);
        } else {
            holder.isshow.setVisibility(View.GONE);
        }

    }
    /**
     * Looks up each row view once, when the view is inflated.
     */
    protected class ViewHolder {
        private TextView orderno;
        private TextView money;
        private TextView ordertype;
        private TextView area;
        private TextView time;
        private LinearLayout isshow;
        private TextView name;
        private ImageView url;

        public ViewHolder(View convertView) {
            orderno = (TextView) convertView.findViewById(R.id.orderno);
            money = (TextView) convertView.findViewById(R.id.money);
            ordertype = (TextView) convertView.findViewById(R.id.ordertype);
            area = (TextView) convertView.findViewById(R.id.area);
            time = (TextView) convertView.findViewById(R.id.time);
            isshow = (LinearLayout) convertView.findViewById(R.id.isshow);
            name = (TextView) convertView.findViewById(R.id.name);
            url = (ImageView) convertView.findViewById(R.id.url);
        }
    }
}
