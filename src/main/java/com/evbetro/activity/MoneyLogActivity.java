/*
 * Shows a paged list of money log entries for the logged-in user, filtered by the tab row at the
 * top. onCreate wires the views and the adapter. onResume, a tab click or the list's load-more
 * callback then sets page and types and calls loadLogPage, which posts a signed form request
 * through OkHttp. The reply goes from the network thread to logHandler, which parses the JSON rows
 * into Log objects in logList. Each request gets a sequence number, so only the newest reply
 * changes the list.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.widget.LoadingView;
import com.evbetro.R;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.AllLogAdapter;
import com.evbetro.entity.Log;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyLogActivity extends AppCompatActivity implements View.OnClickListener{

	private LoadMoreListView list;
	private LinearLayout nomessage;
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private MyApplication myApp;
	private AllLogAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so logHandler changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<Log> logList = new ArrayList<Log>();
	private String userid;
	 private static final String PREFS_NAME = "MyUserInfo";
	/**
	 * One-based page sent to the server. loadMore raises it, onResume and every tab reset it to 1,
	 * and onFailure steps it back.
	 */
	int page = 1;
	int limit = 20;
	/**
	 * Counts the page requests. A reply is used only when it answers the latest one, so a reply
	 * for an earlier filter or page that arrives late is dropped.
	 */
	private int requestSeq = 0;
	private TextView all,fxsy,lljl,xfbt,rgxd,cpbt,yhcz,ycj;
	/**
	 * Filter label sent as oper_type. It survives onResume, so coming back to the screen reloads
	 * the last chosen tab from page 1.
	 */
	private String types = "";
	private LoadingView loadView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zrrz_new);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		Utils.fullScreen(this);
		myApp=MyApplication.getInstance();
		myApp.addActivity(this);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");
		title=(TextView) findViewById(R.id.title);
		title.setText("明细");
		btn_one=(TextView) findViewById(R.id.btn_one);
		btn_one.setVisibility(View.GONE);
		btn_two=(TextView) findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		fxsy=(TextView) findViewById(R.id.fxsy);
		fxsy.setOnClickListener(this);

		lljl=(TextView) findViewById(R.id.lljl);
		lljl.setOnClickListener(this);

		xfbt=(TextView) findViewById(R.id.xfbt);
		xfbt.setOnClickListener(this);

		cpbt=(TextView) findViewById(R.id.cpbt);
		cpbt.setOnClickListener(this);

		rgxd=(TextView) findViewById(R.id.rgxd);
		rgxd.setOnClickListener(this);

		yhcz=(TextView) findViewById(R.id.yhcz);
		yhcz.setOnClickListener(this);

		all=(TextView) findViewById(R.id.all);
		all.setOnClickListener(this);

		ycj=(TextView) findViewById(R.id.ycj);
		ycj.setOnClickListener(this);

		list=(LoadMoreListView) findViewById(R.id.loglist);
		nomessage=(LinearLayout) findViewById(R.id.nomessage);
		loadView=(LoadingView) findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		adapter=new AllLogAdapter(this, logList);
		list.setAdapter(adapter);
		// The list calls this when the user scrolls or pulls for more; the callback only schedules
		// the next page.
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onloadMore() {
				loadMore();
			}

		});
	}

	private void loadMore(){
		final int delay = 1000;
		// A Handler made here uses the UI thread's looper, so the delayed run touches page and
		// requestSeq on the same thread as onClick and logHandler.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				page = page+1;
				loadLogPage();
			}
		}, delay);

	}
	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load as well as the
		// refresh when the user returns.
		page = 1;
		loadLogPage();

	}
	@Override
	public void onClick(View v) {
		// Each tab case turns its own background green, resets the other seven to bg_yf, sets
		// types, and reloads from page 1. A new tab must be reset in every other case too.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.fxsy:
				fxsy.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "分享收益";
				page = 1;
				loadLogPage();
				break;
			case R.id.lljl:
				lljl.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "流量奖";
				page = 1;
				loadLogPage();
				break;
			case R.id.xfbt:
				xfbt.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "消费补贴";
				page = 1;
				loadLogPage();
				break;
			case R.id.cpbt:
				cpbt.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "产品补贴";
				page = 1;
				loadLogPage();
				break;
			case R.id.rgxd:
				rgxd.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "认购下单";
				page = 1;
				loadLogPage();
				break;
			case R.id.yhcz:
				yhcz.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "用户充值";
				page = 1;
				loadLogPage();
				break;
			case R.id.all:
				all.setBackgroundResource(R.drawable.bg_yf_green);

				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				ycj.setBackgroundResource(R.drawable.bg_yf);
				types = "";
				page = 1;
				loadLogPage();
				break;
			case R.id.ycj:
				ycj.setBackgroundResource(R.drawable.bg_yf_green);

				all.setBackgroundResource(R.drawable.bg_yf);
				fxsy.setBackgroundResource(R.drawable.bg_yf);
				lljl.setBackgroundResource(R.drawable.bg_yf);
				xfbt.setBackgroundResource(R.drawable.bg_yf);
				cpbt.setBackgroundResource(R.drawable.bg_yf);
				rgxd.setBackgroundResource(R.drawable.bg_yf);
				yhcz.setBackgroundResource(R.drawable.bg_yf);
				types = "育成奖";
				page = 1;
				loadLogPage();
				break;
			default:
				break;
		}
	}


	/**
	 * Posts one page request for the current type and page. The body is passed to logHandler with
	 * what = 100.
	 */
	private void loadLogPage(){
		final String url = myApp.getNewURL() + HttpToPc.memmoneylog_list;
		Map<String,String> params = new HashMap<String,String>();
		params.put("oper_type",types);
		params.put("page", page+"");
		params.put("limit", limit+"");
		params.put("timestamp", System.currentTimeMillis() / 1000+"");
		// The sign is computed over oper_type, page, limit and timestamp before it is put into the
		// map, so any parameter added after this line is sent but not covered by the sign.
		params.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(params))+Utils.yanzheng()));
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String token = settings.getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			android.util.Log.i("参数:",entry.getKey()+":"+entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody body=builder.build();
		Request request = new Request.Builder()
				.post(body)
				.url(url)
				.addHeader("usertoken", token)
				.build();
		HTTPSUtils httpsUtils=new HTTPSUtils(MoneyLogActivity.this);
		Call call = httpsUtils.getInstance().newCall(request);
		// Taken after the call is built and before enqueue; the callbacks keep their own copy to
		// tag the reply.
		final int seq = ++requestSeq;
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The list keeps its rows; the loading view goes and the failed page is asked for
				// again on the next pull.
				System.out.println("--------------onFailure--------------"+e.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Stepping back keeps the failed page next in line. For example, a failure
						// on page 3 leaves page at 2, so the next pull asks for 3 again. Page 1 is
						// never lowered. This callback does not check seq.
						if (page > 1) {
							page--;
						}
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
						ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
					}
				});
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// onResponse runs on an OkHttp worker thread, so the body is read here and handed
				// to logHandler on the UI thread. arg1 carries the request's sequence number.
				Message msg = new Message();
				msg.obj=response.body().string();
				msg.what=100;
				msg.arg1=seq;
				logHandler.sendMessage(msg);
			}
		});
	}

	private Handler logHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops stale replies. For example, if tab A sends seq 4 and tab B then sends seq 5,
			// A's late reply has arg1 4, not 5, and is ignored.
			if (msg.what == 100 && msg.arg1 == requestSeq) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if(json.getString("code").equals("0")){
						
						
						nomessage.setVisibility(View.GONE);
						// Page 1 replaces the rows, which a new filter or a resume needs; later
						// pages append to what is already shown.
						if(page == 1){
							logList.clear();
						}
						JSONArray datas = json.getJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject row = datas.getJSONObject(i);
							Log log = new Log();
							log.setAfter_Score(row.getString("after_moeny"));
							log.setBefore_Score(row.getString("before_moeny"));
							
							log.setId(row.getString("logid"));
							// Android's JSONObject.getString returns the text null for a JSON
							// null, so this branch covers rows with no nickname. Those rows show
							// only the type label.
							if(row.getString("nickname").equals("null")){
								// The server's 产品补贴 label is shown as 推广补贴 in both branches, with
								// or without a nickname suffix.
								if(row.getString("oper_type").equals("产品补贴")){
									log.setOper_type("推广补贴");	
								}else{
									log.setOper_type(row.getString("oper_type"));	
								}
							}else{
								if(row.getString("oper_type").equals("产品补贴")){
									log.setOper_type("推广补贴"+" | "+row.getString("nickname"));	
								}else{
									log.setOper_type(row.getString("oper_type")+" | "+row.getString("nickname"));
								}
							}
							
							log.setOutDesc(row.getString("outdesc"));
							log.setOper_date(row.getString("oper_date"));
							
							// The sign comes from the balance change, not from oper_moeny. For
							// example, before 10.5 and after 12 gives 1.5, so the row shows
							// +oper_moeny. A zero change, or values that convertToDouble turns
							// into its 0.0 default, shows a minus sign.
							if(Utils.convertToDouble(row.getString("after_moeny"), 0.0)-Utils.convertToDouble(row.getString("before_moeny"), 0.0)>0){
								log.setScore("+"+row.getString("oper_moeny"));
							}else{
								log.setScore("-"+row.getString("oper_moeny"));
							}
							logList.add(log);
						}
						adapter.notifyDataSetChanged();
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					}else{
						// For a non-zero code, page 1 empties the list and shows the no-message
						// view. A later page keeps the rows already loaded and just ends the
						// loading state.
						if(page == 1){
							logList.clear();
							nomessage.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					list.setLoadCompleted();
					loadView.setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Returns defaultValue for null or empty text, and for text Double.parseDouble rejects. For
	 * example, "3.5" gives 3.5 and "abc" gives defaultValue.
	 */
	public static double convertToDouble(String doubleStr, double defaultValue){
        if(TextUtils.isEmpty(doubleStr))
            return defaultValue;
        try {
            return Double.parseDouble(doubleStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
