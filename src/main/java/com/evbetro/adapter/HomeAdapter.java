/*
 * Turns a list of Home items into item_home rows, each showing a name, a status icon picked by the
 * flag text, a per-person limit, a progress bar with its percentage and a live countdown. getView
 * reuses each row's views through a ViewHolder kept in the row's tag. It also keeps one
 * CountDownTimer per time TextView in countDownCounters, cancelling that view's old timer before
 * it binds a new item. cancelAllTimers stops every timer still held. Until then, each timer keeps
 * running to its end.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.entity.Home;
import com.evbetro.unit.TimeUtils;
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	
	private Context mContext;
	
	List<Home> goodList = new ArrayList<Home>();
	private MyApplication myApp = MyApplication.getInstance();
	/**
	 * Keyed by the hashCode of a row's time TextView, not by position, so a recycled row finds and
	 * replaces the timer that was writing into it. Entries are only overwritten under the same
	 * key, never removed.
	 */
	private SparseArray<CountDownTimer> countDownCounters;

	public HomeAdapter(Context context,List<Home> goodList) {
		mContext = context;
		this.goodList=goodList;
		countDownCounters = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so callers must read goodList directly to
		// reach the Home behind a row.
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.flag = (ImageView) convertView
					.findViewById(R.id.flag);
			viewHolder.mrxg = (TextView) convertView
					.findViewById(R.id.mrxg);
			viewHolder.barcount = (TextView) convertView
					.findViewById(R.id.barcount);
			viewHolder.show = (ImageView) convertView
					.findViewById(R.id.show);
			viewHolder.bar = (ProgressBar) convertView
					.findViewById(R.id.bar);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time);
			// 将viewHolder存入convertView中
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(goodList.get(position).getName());
		// 参与中 and 待开始 show the show image and the countdown text. 发放中, 已失败 and any other flag hide
		// both, and an unmatched flag gets the pjyfc icon.
		if (goodList.get(position).getFlag().equals("参与中"))
		{
			viewHolder.flag.setImageResource(R.mipmap.pjcyz);
			viewHolder.show.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
		}
		else if (goodList.get(position).getFlag().equals("发放中"))
		{
			viewHolder.flag.setImageResource(R.mipmap.pjffz);
			viewHolder.show.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
		}
		else if (goodList.get(position).getFlag().equals("待开始"))
		{ 
			viewHolder.flag.setImageResource(R.mipmap.pjdks);
			viewHolder.show.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
		}
		else if (goodList.get(position).getFlag().equals("已失败"))
		{
			viewHolder.flag.setImageResource(R.mipmap.pjysb);
			viewHolder.show.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.flag.setImageResource(R.mipmap.pjyfc);
			viewHolder.show.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
		}
		viewHolder.mrxg.setText("每人限购: "+goodList.get(position).getXgprice());
		// Barcont is parsed with 0 as the fallback. The label reads the progress back from the
		// bar, which clamps to its own range, so the text matches what the bar draws.
		viewHolder.bar.setProgress(Utils.convertToInt(goodList.get(position).getBarcont(), 0));
		viewHolder.barcount.setText(viewHolder.bar.getProgress() + "%");

		// 取消当前position对应的倒计时
		CountDownTimer countDownTimer = countDownCounters.get(viewHolder.time.hashCode());
		// Without this cancel, a recycled row's earlier timer would keep writing another item's
		// time into this same TextView.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		final ViewHolder finalViewHolder = viewHolder;
		long currentTimeMillis = System.currentTimeMillis();
		// Expiration is in epoch milliseconds, since it is compared with currentTimeMillis. For
		// example, expiration 1000000 and now 940000 give countdown 60000, so a 60-second timer
		// ticks once per second.
		long countdown = goodList.get(position).getExpirationTime() - currentTimeMillis;

		if(countdown>0){
			// 重新启动当前position对应的倒计时
			countDownTimer = new CountDownTimer(countdown, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

					// 在这里更新相应的view显示
					if(position < goodList.size())
					{
						// A list that shrank under a running timer no longer holds this position.
						// The shown text is the item's type prefix followed by the formatted time
						// left.
						finalViewHolder.time.setText(goodList.get(position).getType() + TimeUtils.getCountTimeByLong(millisUntilFinished));
					}

				}
				
				@Override
				public void onFinish() {
				
					// A "距开始:" type means the countdown was to the start, so reaching zero shows
					// 进行中. Any other type shows 已结束. A position the list no longer holds
					// shows nothing new.
					if (position >= goodList.size())
					{
						return;
					}
					if (goodList.get(position).getType().equals("距开始:"))
					{
						finalViewHolder.time.setText("进行中");
					}
				else
					{
						finalViewHolder.time.setText("已结束");
					}
					
				}
			}.start();
			// Stored under the same view key, so the next getView for this row cancels it first.
			countDownCounters.put(viewHolder.time.hashCode(), countDownTimer);
		}
		else {
			// An expiration at or before now shows 已结束 at once, with no timer, whatever the item's
			// type.
			finalViewHolder.time.setText("已结束");
			
		}
		return convertView;
	}
	static class ViewHolder {
		TextView name;
		ImageView flag;
		TextView mrxg;
		TextView barcount;
		ImageView show;
		ProgressBar bar;
		TextView time;
	}
	
	public void cancelAllTimers() {
		if (countDownCounters == null) {
			return;
		}
		// Cancelling does not remove entries, so the size read once at the start stays valid
		// through the loop.
		for (int i = 0, length = countDownCounters.size(); i < length; i++) {
			CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
			if (cdt != null) {
				cdt.cancel();
			}
		}
	}

}
