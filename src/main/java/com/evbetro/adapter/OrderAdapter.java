/*
 * Lists orders as item_order rows with order number, shop, score, goods name, count, status and
 * image. Rows with thyy text show it. Rows with send type "2" and status "待自提" show a qpj button
 * that opens CommonDialog_show_ewm with the order number. getView reuses rows through a tagged
 * ViewHolder, and initViews resets every field, visibility and listener on each bind.
 */
package com.evbetro.adapter;

import android.app.Dialog;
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
import com.evbetro.dialog.CommonDialog_show_ewm;
import com.evbetro.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Order> datas = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    public OrderAdapter(Context context, List<Order> datas) {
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

        // Only new views are inflated; recycled ones keep their holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }
    private void initViews(final Order data, final ViewHolder holder) {
        holder.orderno.setText(data.getOrderno());
        holder.shopname.setText(data.getShopname());
        holder.money.setText(" " + data.getScore());
        holder.goodname.setText(data.getGoodname());
        // Count gets the 份 unit, e.g. 2 shows "2份".
        holder.count.setText(data.getGoodcount() + "份");
        holder.ordertype.setText(data.getOrdertype());

        // An empty image URL shows icon_error instead of starting a Glide load.
        if (data.getImageurl().equals("")) {
            // A load still pending from the row's earlier order must not land later.
            Glide.with(context).clear(holder.goodimage);
            holder.goodimage.setImageResource(R.mipmap.icon_error);
        } else {
            Glide.with(context).load(data.getImageurl()).into(holder.goodimage);
        }
        holder.thyy.setText(data.getThyy());
        // thyy is hidden for an empty string or the literal text "null"; otherwise it is shown
        // with whatever it holds.
        if (data.getThyy().equals("") || data.getThyy().equals("null")) {
            holder.thyy.setVisibility(View.GONE);
        } else {
            holder.thyy.setVisibility(View.VISIBLE);
        }
        // qpj appears only when send type is "2" and status is "待自提". Every other case hides it,
        // which also resets the button on recycled rows.
        if (data.getSend_type().equals("2") && data.getOrdertype().equals("待自提")) {
            if (data.getOrdertype().equals("待自提")) {
                holder.qpj.setVisibility(View.VISIBLE);
            } else {
                holder.qpj.setVisibility(View.GONE);
            }
        } else {
            holder.qpj.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when qpj is hidden, so it always refers to this
        // row's order.
        holder.qpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the order number, and its close handler dismisses it whichever
                // button was pressed.
                new CommonDialog_show_ewm(context, R.style.dialogno, data.getOrderno(), new CommonDialog_show_ewm.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {

                        dialog.dismiss();
                    }
                }).setTitle("向商家展示提货码:【" + data.getGoodname() + "】").show();
            }
        });
    }
    /**
     * Caches the row views found once per inflated view.
     */
    protected class ViewHolder {
        private TextView orderno;
        private TextView shopname;
        private TextView money;
        private ImageView goodimage;
        private TextView goodname;
        private TextView count;
        private TextView qpj;
        private TextView ordertype;
        private LinearLayout isshow1;
        private TextView thyy;


        public ViewHolder(View convertView) {
            orderno = (TextView) convertView.findViewById(R.id.orderno);
            shopname = (TextView) convertView.findViewById(R.id.shopname);
            money = (TextView) convertView.findViewById(R.id.money);
            goodimage = (ImageView) convertView.findViewById(R.id.goodimage);
            goodname = (TextView) convertView.findViewById(R.id.goodname);
            count = (TextView) convertView.findViewById(R.id.count);
            qpj = (TextView) convertView.findViewById(R.id.qpj);
            isshow1 = (LinearLayout) convertView.findViewById(R.id.isshow1);
            ordertype = (TextView) convertView.findViewById(R.id.ordertype);
            thyy = (TextView) convertView.findViewById(R.id.thyy);
        }
    }
}
