/*
 * Binds each User of the caller's list to a recycled item_backmoneymem view, setting four text
 * fields through a ViewHolder kept in the view's tag and adding a label before the card number.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Account cells into item_backmoneymem: the bank, the holder's name, the card number and the
 * shop name (kept in linkman).
 */
public class BackMoneyMemAdapter extends BaseAdapter {
    /**
     * Reassigned by the constructor to the caller's list, which the adapter reads from then on.
     */
    private List<User> datas = new ArrayList<User>();
    private LayoutInflater layoutInflater;

    public BackMoneyMemAdapter(Context context, List<User> list) {
        this.datas = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public User getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewgroup) {
        // Inflated only when no view is offered for reuse; the tag keeps the holder so a reused
        // view skips the lookups.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_backmoneymem, null);
            v.setTag(new ViewHolder(v));
        }
        User data = getItem(i);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.bank.setText(data.getBank());
        holder.name.setText(data.getName());
        // The card number gets a label, so a bankcode of "6222" shows as 卡号:6222.
        holder.bankcard.setText("卡号:" + data.getBankcode());
        holder.linkman.setText(data.getLinkman());
        return v;
    }

    /**
     * Holds the four TextViews of one item_backmoneymem view, found once at inflation.
     */
    protected class ViewHolder {
        private TextView bank;
        private TextView name;
        private TextView bankcard;
        private TextView linkman;

        public ViewHolder(View view) {
            bank = (TextView) view.findViewById(R.id.bank);
            name = (TextView) view.findViewById(R.id.name);
            bankcard = (TextView) view.findViewById(R.id.bankcard);
            linkman = (TextView) view.findViewById(R.id.linkman);
        }
    }
}
