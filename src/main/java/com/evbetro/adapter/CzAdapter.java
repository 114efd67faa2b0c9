/*
 * Fills an AdapterView with item_cz cells, one per Telephonecharges entry, each showing the
 * entry's spec and a background picked from its ischange flag. Cells are reused through a static
 * ViewHolder kept in the view tag. Both branches of the background choice run on every bind, so a
 * recycled cell never keeps the previous entry's highlight.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.entity.Telephonecharges;

import java.util.ArrayList;
import java.util.List;

public class CzAdapter extends BaseAdapter {
    List<Telephonecharges> goodList = new ArrayList<>();
    private Context xContext;
    public CzAdapter(Context context, List<Telephonecharges> goodList) {
        xContext = context;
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
            // Inflated without a parent; the holder's two views are looked up once here and reused
            // on every later bind of this cell.
            convertView = LayoutInflater.from(xContext).inflate(R.layout.item_cz,null);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.bgshow=(LinearLayout) convertView.findViewById(R.id.bgshow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.money.setText(goodList.get(position).getSpec());
        // Only the exact string "是" picks bg_yf_green; any other value gets bg_yf, and a null flag
        // throws.
        if(goodList.get(position).getIschange().equals("是")){
            holder.bgshow.setBackgroundResource(R.drawable.bg_yf_green);
        }else{
            holder.bgshow.setBackgroundResource(R.drawable.bg_yf);
        }
     return convertView;
    }
    static class ViewHolder {
        TextView money;
        LinearLayout bgshow;
    }
}
