/*
 * Fills homemake_grad_item grid cells from a list of Good items: price after ￥, name, a Glide
 * image and a ysq marker tied to OKNum. A ViewHolder in each cell's tag holds its views for reuse.
 * Tapping ljct starts HomeMakeSytActivity with the Good serialized under "good" and its homeid as
 * an extra.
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
import com.evbetro.activity.HomeMakeSytActivity;
import com.evbetro.activity.R;
import com.evbetro.entity.Good;
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeMakeGoodAdapter extends BaseAdapter {
	private MyApplication myApp = MyApplication.getInstance();

	private Context xContext;
	private static final String PREFS_NAME = "MyUserInfo";

	List<String> knowList = new ArrayList<String>();
	List<Good> goodList = new ArrayList<Good>();
	
	public HomeMakeGoodAdapter(Context activity, List<Good> goodList) {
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
					R.layout.homemake_grad_item, null);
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
		
		// The marker shows only when OKNum parses to 0 or less, with 0 as the fallback. For
		// example, "2" hides it and "0" shows it.
		if (Utils.convertToInt(goodList.get(position).getOKNum(), 0) > 0)
		{
			viewHolder.ysq.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.ysq.setVisibility(View.VISIBLE);
		}
		
		// Each bind issues a fresh Glide load into the cell's ImageView, replacing whatever
		// request a recycled cell had pending.
		Glide.with(xContext).load(goodList.get(position).getUrl()).into(viewHolder.image);
		// Re-registered on every bind, so the click reads goodList at this cell's current
		// position.
		viewHolder.ljct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("good", goodList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("homeid", goodList.get(position).getHomeid());
				intent.setClass(xContext, HomeMakeSytActivity.class);
				// An existing HomeMakeSytActivity in the task is moved to the front and given this
				// intent, rather than a second copy being created.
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
