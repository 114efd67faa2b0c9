/*
 * Fills home_grad_item grid cells from a list of Good items, showing the price after a ￥ prefix,
 * the name, an image loaded by Glide and a ysq marker. Views are recycled through a ViewHolder
 * stored in the cell's tag. Tapping a cell's ljct view opens HomeSytActivity with that Good
 * serialized under "good" and its homeid as a separate extra.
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
import com.evbetro.activity.HomeSytActivity;
import com.evbetro.activity.R;
import com.evbetro.entity.Good;
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodAdapter extends BaseAdapter {
	private MyApplication myApp = MyApplication.getInstance();

	private Context xContext;
	private static final String PREFS_NAME = "MyUserInfo";

	List<String> knowList = new ArrayList<String>();
	List<Good> goodList = new ArrayList<Good>();
	
	public HomeGoodAdapter(Context activity, List<Good> goodList) {
		xContext = activity;
		this.goodList=goodList;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(xContext).inflate(
					R.layout.home_grad_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.ljct= (TextView) convertView.findViewById(R.id.ljct);
			viewHolder.ysq = (ImageView) convertView
					.findViewById(R.id.ysq);
			// 将viewHolder存入convertView中
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text.setText("￥: "+goodList.get(position).getPrice());
		
		viewHolder.name.setText(goodList.get(position).getName());
		
		// OKNum is parsed with 0 as the fallback. For example, "3" gives 3 > 0 and hides ysq,
		// while "0" shows it.
		if (Utils.convertToInt(goodList.get(position).getOKNum(), 0) > 0)
		{
			viewHolder.ysq.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.ysq.setVisibility(View.VISIBLE);
		}
		
		// Glide ties the load to the context's lifecycle. Loading into a recycled ImageView
		// replaces any earlier request for that view.
		Glide.with(xContext).load(goodList.get(position).getUrl()).into(viewHolder.image);
		// The listener is set again on every bind, so a recycled cell opens the item at its
		// current position rather than the one it was first built for.
		viewHolder.ljct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("good", goodList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("homeid", goodList.get(position).getHomeid());
				intent.setClass(xContext, HomeSytActivity.class);
				// REORDER_TO_FRONT brings an existing HomeSytActivity in the task to the front
				// instead of stacking a new one. That existing instance then receives this intent
				// as a new intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				xContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView text;
		TextView ljct;
		ImageView ysq;
	}

	
}
