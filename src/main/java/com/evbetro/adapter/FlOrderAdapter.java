/*
 * Binds Order records of a FlOrderTabMenu screen to item_florder rows. Each row shows order
 * number, shop, score, goods, count, time, payout amounts, image, return reason and a status line
 * whose text and color depend on is_send, send_type, sendflag and state. Row buttons open
 * LogTabMenu filtered by the order's cycleid, show a dialog with the order number, or open a
 * delivery-method dialog whose choice goes back through activity.choose_send_type. Each bind first
 * sets the views from the order and then re-attaches every click listener, so the closures act on
 * the order the recycled row now shows.
 */
package com.evbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.MyApplication;
import com.evbetro.activity.FlOrderTabMenu;
import com.evbetro.activity.LogTabMenu;
import com.evbetro.activity.R;
import com.evbetro.dialog.CommonDialog_getgoodstype;
import com.evbetro.dialog.CommonDialog_show_ewm;
import com.evbetro.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 分润订单Adapter
 * */
public class FlOrderAdapter extends BaseAdapter{
    private Context context;
    /**
     * Receives choose_send_type calls from the delivery dialog; context serves resources, Glide
     * and activity starts.
     */
    private FlOrderTabMenu activity;
    private List<Order> datas=new ArrayList<>();
    private MyApplication myApp=MyApplication.getInstance();
    private LayoutInflater layoutInflater;
    public FlOrderAdapter(Context context, List<Order> dataLists, FlOrderTabMenu activity){
        this.datas=dataLists;
        this.context=context;
        this.activity=activity;
        layoutInflater= LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if (view==null){
            view=layoutInflater.inflate(R.layout.item_florder,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{//有直接获得ViewHolder
            holder = (ViewHolder)view.getTag();
        }
        initViews(getItem(position), holder);
        return view;
    }

    /**
     * Visibility is set in a fixed order: defaults first, then the is_send branch, then the
     * self-pickup block below, each later step overriding the earlier one. Comparisons call equals
     * on the getter's result, so a null is_send, send_type, state, imageurl or thyy throws.
     */
    private void initViews(final Order data, final ViewHolder holder) {
        holder.orderno.setText("订单号:"+data.getOrderno());
        holder.shopname.setText(data.getShopname());
        holder.money.setText(" "+data.getScore());
        holder.goodname.setText(data.getGoodname());
        // The count gets the 份 suffix and the score a leading space; area repeats the shop name.
        holder.count.setText(data.getGoodcount()+"份");
        holder.time.setText(data.getBuyTime());
        holder.area.setText(data.getShopname());
        // hxm starts hidden on every bind and only the self-pickup block below turns it on, so a
        // recycled row never keeps a previous order's button.
        holder.hxm.setVisibility(View.GONE);
        if (data.getIs_send().equals("1")) {//快递物品
            // Both action views start hidden for these orders; each send_type branch below reopens
            // only what it needs.
            holder.thfs.setVisibility(View.GONE);
            holder.kdxx.setVisibility(View.GONE);
            // No method chosen yet: thfs is shown so the user can pick one, and the prompt is red.
            if (data.getSend_type().equals("0")) {//未选提货方式
                holder.thfs.setVisibility(View.VISIBLE);
                holder.ordertype.setText("请选择提货方式");
                holder.ordertype.setTextColor(context.getResources().getColor(R.color.red));
            } else if (data.getSend_type().equals("1")) {//已选快递
                holder.thfs.setVisibility(View.GONE);
                holder.ordertype.setText(data.getSendflag());
                // Red for "待发货" and green for any other sendflag; kdxx is then hidden only when
                // state is "3".
                if(data.getSendflag().equals("待发货")){
                    holder.ordertype.setTextColor(context.getResources().getColor(R.color.red));
                }else{
                    holder.ordertype.setTextColor(context.getResources().getColor(R.color.green));
                }
                if (data.getState().equals("3")) {
                    holder.kdxx.setVisibility(View.GONE);
                } else {
                    holder.kdxx.setVisibility(View.VISIBLE);
                }
            } else if (data.getSend_type().equals("2")) {//已选自提
                // Only the color is set here, red for "待自提" and green otherwise; the text comes
                // from the block below.
                holder.ordertype.setTextColor(context.getResources().getColor(data.getSendflag().equals("待自提") ? R.color.red : R.color.green));
            }
        } else {
            // Orders whose is_send is not "1" show sendflag in red with kdxx, thfs and hxm hidden,
            // though the block below can still show hxm for send_type "2" with "待自提".
            holder.ordertype.setText(data.getSendflag());
            holder.ordertype.setTextColor(context.getResources().getColor(R.color.red));
            holder.kdxx.setVisibility(View.GONE);
            holder.thfs.setVisibility(View.GONE);
            holder.hxm.setVisibility(View.GONE);
        }

        // This runs for every order after the branch above; its ordertype text replaces what was
        // set there, except the prompt of an express order with no method chosen. hxm becomes
        // visible only for send_type "2" orders still marked 待自提.
        if (data.getSend_type().equals("2") && data.getSendflag().equals("待自提")) {//自提
            holder.thfs.setVisibility(View.GONE);
            holder.ordertype.setText(data.getSendflag());
            if(data.getSendflag().equals("待自提")){
                holder.hxm.setVisibility(View.VISIBLE);
            }else{
                holder.hxm.setVisibility(View.GONE);
            }
        } else if (!data.getSend_type().equals("0")) {
            holder.ordertype.setText(data.getSendflag());
        }

        holder.dfmoney.setText("待返："+data.getDamoney());
        holder.yfmoney.setText("已返："+data.getYfmoney());
        if(data.getImageurl().equals("")){//特殊情况加载图片错误
            // A load still pending from the row's earlier order must not land later.
            Glide.with(context).clear(holder.goodimage);
            holder.goodimage.setImageResource(R.mipmap.icon_error);
        }else{//正常情况
            // Glide ties the request to this ImageView, so a new load on a recycled row replaces
            // whatever was pending for the earlier order.
            Glide.with(context).load(data.getImageurl()).into(holder.goodimage);
        }

        holder.thyy.setText(data.getThyy());
        // The text is set before this check; an empty value or the literal string "null" hides the
        // view instead of showing it.
        if(data.getThyy().equals("")||data.getThyy().equals("null")){
            holder.thyy.setVisibility(View.GONE);
        }else{
            holder.thyy.setVisibility(View.VISIBLE);
        }

        //待业绩和待付确认
        if(data.getState().equals("4")&&data.getChoice_compensate().equals("0")){
            // Both log buttons appear only for state "4" with choice_compensate "0"; every other
            // combination hides them.
            holder.show_yj.setVisibility(View.VISIBLE);
            holder.show_yy.setVisibility(View.VISIBLE);
        }else{
            holder.show_yj.setVisibility(View.GONE);
            holder.show_yy.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind and capture this call's data, so the cycleid sent
        // is always that of the shown order.
        holder.show_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  Intent intent=new Intent();
                  intent.putExtra("logtype","佣金");
                  // show_yy sends logtype "佣金" with an empty types extra; show_yj below sends "业绩"
                  // and no types extra.
                  intent.putExtra("types","");
                  intent.putExtra("cycleid",data.getCycleid());
                  intent.setClass(context, LogTabMenu.class);
                  // REORDER_TO_FRONT brings an already running LogTabMenu forward in its task
                  // rather than stacking a new instance.
                  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  context.startActivity(intent);
            }
        });
        holder.show_yj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("logtype","业绩");
                intent.putExtra("cycleid",data.getCycleid());
                intent.setClass(context, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        });
        holder.thfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with "快递" sends "1" for this order's id and any other confirmed type
                // sends "2"; a cancel sends nothing, and the dialog closes in every case.
                new CommonDialog_getgoodstype(context, R.style.dialogno, new CommonDialog_getgoodstype.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm,String type) {
                        if (confirm) {
                            if(type.equals("快递")){
                               activity.choose_send_type(data.getId(),"1");
                            }else{
                                activity.choose_send_type(data.getId(),"2");
                            }
                        }
                        dialog.dismiss();
                    }
                }).setTitle("选择提货方式:").show();
            }
        });
        holder.hxm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives this order's number, its title carries the goods name, and
                // closing it only dismisses it.
                new CommonDialog_show_ewm(context, R.style.dialogno, data.getOrderno(), new CommonDialog_show_ewm.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                }).setTitle("向商家展示提货码:【"+data.getGoodname()+"】").show();
            }
        });
    }
    /**
     * Row views are looked up once per inflated row, so each bind reuses them without findViewById
     * calls.
     */
    protected class ViewHolder {
        private TextView orderno;
        private TextView shopname;
        private TextView money;
        private TextView count;
        private TextView goodname;
        private ImageView goodimage;
        private TextView time;
        private TextView show_yj;
        private TextView show_yy;
        private TextView ordertype;
        private TextView kdxx;
        private TextView thyy;
        private TextView thfs;
        private TextView dfmoney;
        private TextView yfmoney;
        private TextView hxm;
        private TextView area;
        public ViewHolder(View view) {
            orderno= (TextView) view.findViewById(R.id.orderno);
            shopname= (TextView) view.findViewById(R.id.shopname);
            money = (TextView) view.findViewById(R.id.money);
            goodimage= (ImageView) view.findViewById(R.id.goodimage);
            goodname = (TextView) view.findViewById(R.id.goodname);
            count=(TextView) view.findViewById(R.id.count);
            ordertype=(TextView) view.findViewById(R.id.ordertype);
            thyy=(TextView) view.findViewById(R.id.thyy);
            show_yj=(TextView) view.findViewById(R.id.show_yj);
            show_yy=(TextView) view.findViewById(R.id.show_yy);
            dfmoney = (TextView) view.findViewById(R.id.dfmoney);
            yfmoney = (TextView) view.findViewById(R.id.yfmoney);
            kdxx=(TextView) view.findViewById(R.id.kdxx);
            area=(TextView) view.findViewById(R.id.area);
            time= (TextView) view.findViewById(R.id.time);
            thfs=(TextView) view.findViewById(R.id.thfs);
            hxm=(TextView) view.findViewById(R.id.hxm);
        }
    }
}
