/*
 * Lists SellLog records in item_jglog rows. getView inflates a row only when none is passed in for
 * reuse, and tags it with a ViewHolder that looks up its views once in its constructor. initViews
 * then binds the record: text fields, an image or placeholder, and which of the flag (详情) and
 * dakuan buttons appear for its type. Tapping flag starts QrskActivity and tapping dakuan starts
 * DaKuanActivity. Both intents carry the record serialized as "log", its id as "orderid" and the
 * current time in seconds.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetro.Application.MyApplication;
import com.evbetro.activity.DaKuanActivity;
import com.evbetro.activity.QrskActivity;
import com.evbetro.activity.R;
import com.evbetro.activity.SellMoneyActivity;
import com.evbetro.entity.SellLog;

import java.util.ArrayList;
import java.util.List;

public class JgLogAdapter extends BaseAdapter {

	private List<SellLog> datas = new ArrayList<SellLog>();

	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();
	private Context context;
	private SellMoneyActivity jglogActivity;

	public JgLogAdapter(Context context, List<SellLog> list, SellMoneyActivity jglogActivity) {
		this.datas = list;
		this.context = context;
		this.jglogActivity = jglogActivity;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public SellLog getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewgroup) {
		if (v == null) {
			v = layoutInflater.inflate(R.layout.item_jglog, null);
			v.setTag(new ViewHolder(v));
		}
		// The holder comes from the tag set at inflation, so every row passed in here must have
		// been created by this adapter.
		initViews(getItem(i), (JgLogAdapter.ViewHolder) v.getTag(), i);
		return v;
	}

	private void initViews(final SellLog data, ViewHolder holder, int i) {

		holder.name.setText(data.getGoodname());
		holder.time.setText(data.getMatchTime());
		holder.price.setText(data.getPrice());
		holder.flag.setText(data.getRecFlag());
		holder.turnno.setText(data.getTurnno());

		// This overwrites the rec flag text set above, so the button always reads 详情.
		holder.flag.setText("详情");
		

		// An empty url shows the ic_zhuom placeholder. Any other value is loaded by Glide.
		if (data.getUrl().equals(""))
		{
			holder.goodurl.setImageResource(R.mipmap.ic_zhuom);
		}
		else
		{
			Glide.with(context).load(data.getUrl()).into(holder.goodurl);
		}
		
		// 待分配 hides both buttons, 待付款 shows both, and any other type shows only 详情.
		if (data.getType().equals("待分配"))
		{
			holder.flag.setVisibility(View.GONE);
			holder.dakuan.setVisibility(View.GONE);
		}
		else if (data.getType().equals("待付款"))
		{
			holder.flag.setVisibility(View.VISIBLE);
			holder.dakuan.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.flag.setVisibility(View.VISIBLE);
			holder.dakuan.setVisibility(View.GONE);
		}
		// Listeners are reset on each bind, so the captured data is always the record now in this
		// row.
		holder.flag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("log", data);
				intent.putExtras(bundle);
				// Time is passed as whole seconds in text. For example, 90500 ms gives "90".
				intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
				intent.setClass(context, QrskActivity.class);
				intent.putExtra("orderid", data.getId());
				// Only the details intent carries isshow "2". The payment intent below sends no
				// isshow extra.
				intent.putExtra("isshow", "2");
				context.startActivity(intent);
			}
		});
		holder.dakuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("log", data);
				intent.putExtras(bundle);
				intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
				intent.setClass(context, DaKuanActivity.class);
				intent.putExtra("orderid", data.getId());
				context.startActivity(intent);
				
			}
		});
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	protected class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView price,flag;
		private ImageView  goodurl; 
		private TextView turnno,dakuan;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			time = (TextView) view.findViewById(R.id.time);
			price = (TextView) view.findViewById(R.id.price);
			flag = (TextView) view.findViewById(R.id.flag);
			goodurl = (ImageView) view.findViewById(R.id.goodurl);
			turnno = (TextView) view.findViewById(R.id.turnno);
			dakuan = (TextView) view.findViewById(R.id.dakuan);
		}
	}

}
