/*
 * Shows Log entries in item_logtab rows, each with its score, operation type, date, an
 * out-description and an optional reason line. getView inflates a row only when none is offered
 * for reuse and stores a ViewHolder in its tag. initViews then writes the entry's fields into
 * those views.
 */
package com.evbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;
import com.evbetro.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class LogTabAdapter extends BaseAdapter {

	private List<Log> datas = new ArrayList<Log>();

	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();
	private Context context;

	public LogTabAdapter(Context context, List<Log> list) {
		this.datas = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Log getItem(int i) {
		// Returns the actual Log at the position, and getItemId returns the position itself.
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewgroup) {
		if (v == null) {
			v = layoutInflater.inflate(R.layout.item_logtab, null);
			v.setTag(new ViewHolder(v));
		}
		initViews(getItem(i), (LogTabAdapter.ViewHolder) v.getTag());
		return v;
	}

	private void initViews(final Log data, ViewHolder holder) {

		holder.Score.setText(data.getScore());

		// The colour is set back to black on every bind, so a recycled row never keeps another
		// colour.
		holder.type.setTextColor(context.getResources().getColor(R.color.black));
		holder.type.setText(data.getOper_type());

		holder.oper_date.setText(data.getOper_date());
		
		holder.flam.setText(data.getOutDesc());
		
		// The reason line shows only when desc is neither empty nor the literal text "null". It is
		// shown after a 失效原由: prefix, and otherwise hidden so a recycled row drops an earlier
		// reason.
		if ((!data.getDesc().equals("")) && (! data.getDesc().equals("null")))
		{
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("失效原由:"+data.getDesc());
		}
		else
		{
			holder.desc.setVisibility(View.GONE);
		}
	}

	protected class ViewHolder {
		private TextView Score;
		private TextView oper_date;
		private TextView type;
		private TextView flam;
		private TextView desc;

		public ViewHolder(View view) {
			Score = (TextView) view.findViewById(R.id.Score);
			oper_date = (TextView) view.findViewById(R.id.oper_date);
			type = (TextView) view.findViewById(R.id.type);
			flam = (TextView) view.findViewById(R.id.flam);
			desc = (TextView) view.findViewById(R.id.desc);
		}
	}

}
