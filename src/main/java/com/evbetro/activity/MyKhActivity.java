/*
 * Shows the signed-in member's downline, meaning summary counts plus a list of members, and lets a
 * member's money be frozen. onCreate wires the views and the list adapter, then calls meminfo.
 * meminfo posts a request whose reply goes to meminfoHandler on the main thread. That handler
 * fills the counters and, on success, calls setData, whose reply is handled by mHandler to rebuild
 * the shared list and refresh the adapter. frozenMoney sends a signed request, and on success its
 * handler reloads the list through setData. Every request sends the stored token in the usertoken
 * header.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.R;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.MyKhAdapter;
import com.evbetro.entity.Kh;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**我的粉丝**/
public class MyKhActivity extends AppCompatActivity implements View.OnClickListener {
	private ListView list_new;
	/**
	 * Shared by reference with the adapter; the handlers clear and refill it on the main thread
	 * and then call notifyDataSetChanged, so other changes should also happen on that thread.
	 */
	List<Kh> list = new ArrayList<Kh>();
	private MyKhAdapter adapter;
	private TextView btn_one, btn_two;
	private TextView title;
	/**
	 * Holds the "userid" preference only until meminfo or setData runs; both overwrite it with the
	 * "token" preference and send it as the usertoken header.
	 */
	private String userid;
	private ImageView back;
	private TextView team_count, mykh_count,team_valid_count,ygyj;
	private LinearLayout ygyj_ll;
	private LinearLayout tdyy;
	private MyApplication myApp = MyApplication.getInstance();
	private static final String PREFS_NAME = "MyUserInfo";
	private String IsVMemCout = "";
	private CircleImageView yuanimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mykh);
		Utils.fullScreen(this);
		// Falls back to an empty string when no "userid" has been stored.
		userid = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(
				"userid", "");
		title = (TextView) findViewById(R.id.title);
		title.setText("我的粉丝");
		btn_one = (TextView) findViewById(R.id.btn_one);
		btn_one.setVisibility(View.GONE);
		btn_two = (TextView) findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
        list_new = (ListView) findViewById(R.id.list_new);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		team_count = (TextView) findViewById(R.id.team_count);
		mykh_count = (TextView) findViewById(R.id.mykh_count);
		team_valid_count = (TextView) findViewById(R.id.team_valid_count);
		//预估业绩
		ygyj = (TextView) findViewById(R.id.ygyj);
		yuanimage = (CircleImageView) findViewById(R.id.yuanimage);
		adapter = new MyKhAdapter(MyKhActivity.this, list,MyKhActivity.this);
		list_new.setAdapter(adapter);
//预估业绩
		ygyj_ll = (LinearLayout) findViewById(R.id.ygyj_ll);
		ygyj_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// LogTabMenu receives logtype "业绩" and an empty cycleid; REORDER_TO_FRONT brings
				// an existing instance forward instead of stacking another one.
				intent.putExtra("logtype","业绩");
				intent.putExtra("cycleid","");
				intent.setClass(MyKhActivity.this, LogTabMenu.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		//我的推单业绩
		tdyy = (LinearLayout) findViewById(R.id.tdyy);
		tdyy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyKhActivity.this, YjLogTabMenu.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// Starts the request chain; the member list is only fetched after this summary request
		// succeeds.
		meminfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
	// 普通下线
	private void setData() {
		// The params map is never filled, so the form body is empty and the server identifies the
		// caller only through the usertoken header.
		String url = myApp.getNewURL() + HttpToPc.child_meminfo;
		Map<String, String> params = new HashMap<String, String>();
		userid = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody formBody = builder.build();
		Request request = new Request.Builder().post(formBody).url(url)
				.addHeader("usertoken",userid).build();
		// enqueue runs the call on OkHttp's background thread; on failure the exception is only
		// printed, so the list and counters keep their previous values.
		new HTTPSUtils(MyKhActivity.this)
				.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				System.out
						.println("--------------onFailure--------------" + e.toString());
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				// 此时的代码执行在子线程，修改UI的操作，需使用handler处理
				Message msg = new Message();
				// The body is read on the background thread and passed as msg.obj; what = 100 is
				// the only value the handlers act on.
				msg.obj = response.body().string();
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		});

	}

	private void meminfo() {
		String url = myApp.getNewURL() + HttpToPc.meminfo;
		Map<String, String> params = new HashMap<String, String>();
		userid = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody formBody = builder.build();
		Request request = new Request.Builder().post(formBody).url(url)
				.addHeader("usertoken",userid).build();
		new HTTPSUtils(MyKhActivity.this)
				.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				System.out
						.println("--------------onFailure--------------" + e.toString());
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				// 此时的代码执行在子线程，修改UI的操作，需使用handler处理
				Message msg = new Message();
				msg.obj = response.body().string();
				msg.what = 100;
				meminfoHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * A Handler built in a field initializer binds to the looper of the thread constructing the
	 * activity, which is the main thread, so handleMessage may touch views.
	 */
	private Handler meminfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String info = msg.obj.toString();
					info = Utils.nullToempty(info);
					// Malformed JSON, or a missing code, messgin or data key, throws into the
					// catch below, where it is only printed and nothing on screen changes.
					JSONObject object = new JSONObject(info);
					System.out.println(info);
					String code = object.getString("code");
					String messgin = object.getString("messgin");
					if (code.equals("0")) {
						JSONObject obj = object.getJSONObject("data");
						// JSONObject.getString returns the text "null" for a JSON null, so each
						// counter shows "0" for an empty or null value; for example, a push_num of
						// null shows 0, while "12" shows 12.
						if (!obj.getString("push_num").equals("") && !obj.getString("push_num").equals("null")) {
							mykh_count.setText(obj.getString("push_num"));
						}else
						{
							mykh_count.setText("0");
						}
						if (!obj.getString("teammemnum").equals("") && !obj.getString("teammemnum").equals("null")) {
							team_count.setText(obj.getString("teammemnum"));
						}else
						{
							team_count.setText("0");
						}
							if (!obj.getString("yj").equals("") && !obj.getString("yj").equals("null")) {
								team_valid_count.setText(obj.getString("yj"));
							}else
							{
								team_valid_count.setText("0");
							}
						// yf_yj is shown exactly as received, without the empty/"null" fallback
						// used for the counters above.
						ygyj.setText(obj.getString("yf_yj"));
						// Chaining here means the list request only goes out after a successful
						// summary, apart from the refresh after a freeze.
						setData();
					} else {
						ToastUtil.show(getApplicationContext(), messgin);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String info = msg.obj.toString();
					info = Utils.nullToempty(info);
					JSONObject object = new JSONObject(info);
					System.out.println(info);
					String code = object.getString("code");
					String messgin = object.getString("messgin");
					if (code.equals("0")) {
						// Clearing first makes a reload replace the entries rather than append to
						// them; if parsing throws partway, the list keeps the rows added so far,
						// but the adapter is not notified.
						list.clear();
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Kh kh = new Kh();
							// A level of "0" shows the bare nickname; any other level is appended,
							// so nickname "Ann" with lev "2" becomes "Ann - 2".
							if (obj.getString("lev").equals("0"))
							{ kh.setName(obj.getString("nickname"));
							}
							else {
								kh.setName(obj.getString("nickname")+" - "+obj.getString("lev"));
							}

							kh.setId(obj.getString("memid"));
							kh.setPhone(Utils.changPhoneNumber(obj
									.getString("memphone")));
							kh.setTime(obj.getString("regdate"));
							// The display labels are built into the stored strings here, so the
							// adapter can show these fields as they are.
							kh.setPush_num("直推:"+obj.getString("push_num")+" |");
							kh.setTeammemnum(" 团队:"+obj.getString("teammemnum"));
							kh.setSdmoney("当前锁定金额:"+obj.getString("frozen_money"));
							// A JSON null login time arrives as the text "null" and is shown as an
							// empty string.
							if (obj.getString("last_in_time").equals("null"))
							{
								kh.setLasttime("");
							}else
								kh.setLasttime(obj.getString("last_in_time"));
							kh.setTeam_money(obj.getString("yj"));
							kh.setYj_money("待发业绩:"+obj.getString("predict_yj"));
							list.add(kh);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(getApplicationContext(), messgin);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Sends to_memid and frozen_money with a timestamp and signature; the reply is handled by
	 * frozenMoneyHandler.
	 */
	public void frozenMoney(String to_memid, String frozen_money ) {
		String url = myApp.getNewURL() + HttpToPc.frozen_money;
		Map<String, String> map = new HashMap<String, String>();
		map.put("to_memid", to_memid);
		map.put("frozen_money", frozen_money);
		// The timestamp is in whole seconds, because integer division truncates; for example,
		// 123456789 ms becomes 123456.
		map.put("timestamp", "" + System.currentTimeMillis() / 1000);
		// The arguments are evaluated before put runs, so the signature covers only to_memid,
		// frozen_money and timestamp. The field order of the form follows HashMap iteration order.
		map.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(map)) + Utils.yanzheng()));
		String token = MyApplication.getAppContext().getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE).getString("token", "");
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Log.i("参数:", entry.getKey() + ":" + entry.getValue());
			builder.add(entry.getKey(), entry.getValue().toString());
		}
		FormBody formBody = builder.build();
		Request request = new Request.Builder().post(formBody).url(url)
				.addHeader("usertoken",token).build();
		new HTTPSUtils(MyKhActivity.this)
				.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				System.out
						.println("--------------onFailure--------------" + e.toString());
				// Unlike the other requests, a failure here shows a toast, posted through
				// runOnUiThread because the callback runs on a background thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
					}
				});
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				// 此时的代码执行在子线程，修改UI的操作，需使用handler处理
				Message msg = new Message();
				msg.obj = response.body().string();
				msg.what = 100;
				frozenMoneyHandler.sendMessage(msg);
			}
		});

	}

	private Handler frozenMoneyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					String info = msg.obj.toString();
					info = Utils.nullToempty(info);
					JSONObject object = new JSONObject(info);
					System.out.println(info);
					String code = object.getString("code");
					String messgin = object.getString("messgin");
					if (code.equals("0")) {

						// A successful freeze reloads the member list so that the new locked
						// amount appears. The server's messgin is shown as a toast whether the
						// call succeeded or failed.
						setData();
					}
					ToastUtil.show(getApplicationContext(), messgin);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

}
