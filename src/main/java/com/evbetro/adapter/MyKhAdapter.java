/*
 * Lists Kh members as item_mykh rows showing phone, name, join time, locked amount, last time,
 * team amount and yj_money. The adapter does no server work itself. Each button only confirms
 * through a dialog, and the change is left to the frozenMoney method of the activity handed to the
 * constructor.
 */
package com.evbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.Application.MyApplication;
import com.evbetro.activity.MyKhActivity;
import com.evbetro.activity.R;
import com.evbetro.dialog.CommonDialog_contract;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.entity.Kh;
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Kh rows into item_mykh. Each row has two buttons that pass its id and a money string to
 * MyKhActivity.frozenMoney: setmoney sends the edited value and setmoney0 sends "0".
 */
public class MyKhAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Kh> datas = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * The screen whose frozenMoney receives each confirmed change; it is held for the adapter's
     * lifetime.
     */
    private MyKhActivity activity;
    public MyKhAdapter(Context context, List<Kh> datas, MyKhActivity activity) {
        this.datas = datas;
        this.context = context;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Kh getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New views get a holder; recycled ones reuse their tag. initViews then resets every text
        // and both listeners.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_mykh, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Runs on every bind. The listeners capture this data, so a recycled row's buttons act on the
     * Kh it now shows, not the earlier one.
     */
    private void initViews(final Kh data, final ViewHolder holder) {
        holder.phone.setText(data.getPhone());
        holder.memname.setText(data.getName());
        holder.addtime.setText(data.getTime());
        holder.desc.setText(data.getPush_num() + data.getTeammemnum());
        holder.sdmoney.setText(data.getSdmoney());
        // Labels are added here, while sdmoney is shown as it arrives. setmoney's handler strips
        // the "当前锁定金额:" label from it if present.
        holder.laosttime.setText("最后参与时间:" + data.getLasttime());
        holder.team_money.setText("已发业绩:" + data.getTeam_money());
        holder.yj_money.setText(data.getYj_money());
        holder.setmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the amount after the "当前锁定金额:" label only when it
                // parses above zero. Zero, negative or unparsable values fall back to 0.00 in
                // convertToDouble and prefill "1000", e.g. "250.5" stays "250.5" and "" becomes "1000".
                String cur = data.getSdmoney().replace("当前锁定金额:", "");
                String tmpmoney = Utils.convertToDouble(cur, 0.00) > 0 ? cur : "1000";
                // The dialog gets the title text and the prefill amount. It returns the money
                // string the user confirms, which is passed on unchanged.
                new CommonDialog_contract(context, R.style.dialogno, "修改锁定额度", tmpmoney, new CommonDialog_contract.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String money) {
                        // frozenMoney runs only on confirm. The dialog is dismissed either way.
                        if (confirm) {
                            activity.frozenMoney(data.getId(), money);
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定修改锁定额度吗？").show();
            }
        });
        holder.setmoney0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no amount to edit here. A confirm sends "0" for this row's id, and
                // cancel sends nothing.
                new CommonDialog_del(context, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            activity.frozenMoney(data.getId(), "0");
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定取消锁定吗？").show();
            }
        });
    }

    /**
     * Caches the ten row views; setmoney and setmoney0 are the two buttons.
     */
    protected class ViewHolder {
        private TextView phone;
        private TextView memname;
        private TextView addtime;
        private TextView desc;
        private TextView setmoney;
        private TextView setmoney0;
        private TextView sdmoney;
        private TextView laosttime;
        private TextView team_money;
        private TextView yj_money;

        public ViewHolder(View convertView) {
            phone = (TextView) convertView.findViewById(R.id.phone);
            memname = (TextView) convertView.findViewById(R.id.memname);
            addtime = (TextView) convertView.findViewById(R.id.addtime);
            desc = (TextView) convertView.findViewById(R.id.desc);
            setmoney = (TextView) convertView.findViewById(R.id.setmoney);
            setmoney0 = (TextView) convertView.findViewById(R.id.setmoney0);
            sdmoney = (TextView) convertView.findViewById(R.id.sdmoney);
            laosttime = (TextView) convertView.findViewById(R.id.laosttime);
            team_money = (TextView) convertView.findViewById(R.id.team_money);
            yj_money = (TextView) convertView.findViewById(R.id.yj_money);
        }
    }
}
