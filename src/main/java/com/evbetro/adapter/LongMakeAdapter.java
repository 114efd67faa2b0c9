/*
 * Binds Home items into item_long_make rows, showing a name, a flag icon, the begin time as plain
 * text, an isbuy icon, and a progress bar with its percentage. Rows are recycled through a
 * ViewHolder stored in the view's tag. The adapter also keeps a SparseArray of CountDownTimers,
 * and cancelAllTimers cancels whatever timers that array holds.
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
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.List;

public class LongMakeAdapter extends BaseAdapter {
	private Context mContext;
	List<Home> goodList = new ArrayList<Home>();
	private MyApplication myApp = MyApplication.getInstance();
	private SparseArray<CountDownTimer> countDownCounters;
	
	public LongMakeAdapter(Context context,List<Home> goodList) {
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
		// Returns null and id 0, so callers must read goodList to learn which Home a row shows.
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
					R.layout.item_long_make, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.flag = (ImageView) convertView
					.findViewById(R.id.flag);
			viewHolder.show = (ImageView) convertView
					.findViewById(R.id.show);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.barcount = (TextView) convertView.findViewById(R.id.barcount);
			viewHolder.bar = (ProgressBar) convertView
					.findViewById(R.id.bar);
			// 将viewHolder存入convertView中
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(goodList.get(position).getName());
		// Only 待开始 gets the yyz icon, and every other flag gets yym.
		if (goodList.get(position).getFlag().equals("待开始"))
		{
			viewHolder.flag.setImageResource(R.mipmap.yyz);
		}
		else {
			viewHolder.flag.setImageResource(R.mipmap.yym);
		}
		// The begin time is shown exactly as stored, with no countdown.
		viewHolder.time.setText(goodList.get(position).getBegintime());
		
		// An isbuy of "是" shows the wyy icon, and any other value shows yyy.
		if (goodList.get(position).getIsbuy().equals("是"))
		{
			viewHolder.show.setImageResource(R.mipmap.wyy);
		}
		else 
		{
			viewHolder.show.setImageResource(R.mipmap.yyy);
		}
		

		// Barcont is parsed with 0 as the fallback. The label echoes the bar's clamped progress,
		// so a bar holding 40 reads "40%".
		viewHolder.bar.setProgress(Utils.convertToInt(goodList.get(position).getBarcont(), 0));
		viewHolder.barcount.setText(viewHolder.bar.getProgress() + "%");
		
		return convertView;
	}
	static class ViewHolder {
		TextView name;
		ImageView flag;
		ImageView show;
		TextView time;
		TextView barcount;
		ProgressBar bar;
	}
	
	public void cancelAllTimers() {
		if (countDownCounters == null) {
			return;
		}
		// Cancelling leaves the entries in place, so reading the size once is enough for the whole
		// loop.
		for (int i = 0, length = countDownCounters.size(); i < length; i++) {
			CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
			if (cdt != null) {
				cdt.cancel();
			}
		}
	}

}
