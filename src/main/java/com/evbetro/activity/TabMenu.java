/*
 * Runs a five-tab screen. A TabHost holds the tab activities and a RadioGroup picks which one is
 * shown. onCreate loads the icons, init builds the tabs, and clickevent wires the group so four of
 * the buttons restyle all five and switch tabs at once. The order button instead posts a form
 * request carrying the saved user token. The answer reaches rulesHandler on the main thread, which
 * shows a rules dialog until the user accepts once (tracked in ischecks) and then opens 订单. Failed
 * requests, bad answers and a declined dialog all click button0, which returns the user to 商品.
 */
package com.evbetro.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.dialog.CommonDialog_xieyi1;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Hosts five tabs driven by a radio group. Each button has a normal and a selected icon: button0
 * drawable3/drawable7, button1 drawable1/drawable5, button2 drawable4/drawable8, button3
 * drawable2/drawable6, button4 drawable9/drawable10. Every branch resets all five buttons, so a
 * changed pairing must be changed in each branch and in rulesHandler.
 */
public class TabMenu extends TabActivity {
	private String mytoken = ""; 
	public RadioGroup radioGroup;
	/**
	 * These strings serve as both the tab tag and the indicator text. Buttons map to tags as
	 * follows: button0 to TAB_ABOUT, button1 to TAB_SHOP, button2 to TAB_KEHU, button3 to TAB_PAGE
	 * and button4 to TAB_Rc.
	 */
	public final static String TAB_PAGE = "我的";
	public final static String TAB_KEHU = "客户";
	public final static String TAB_SHOP = "订单";
	public final static String TAB_Rc = "群聊";
	public final static String TAB_ABOUT = "商品";
	/**
	 * Unlike the other buttons this one is static. It is assigned in init and clicked by every
	 * fallback path to get back to 商品.
	 */
	public static RadioButton radio_button0;
	RadioButton radio_button1;
	RadioButton radio_button2;
	RadioButton radio_button3;
	RadioButton radio_button4;
   /**
    * Assigned in init from getTabHost. The listener and handler switch tabs by tag, not index, so
    * the tag strings must match those used in init.
    */
   public TabHost mth;
   
   /**
    * Each drawable is loaded once in onCreate, before init and clickevent, so later restyling
    * reuses the same objects.
    */
   Drawable  drawable1;
   Drawable  drawable2;
   Drawable  drawable3;
   Drawable  drawable4;
   Drawable  drawable5;
   Drawable  drawable6;
   Drawable  drawable7;
   Drawable  drawable8;
   Drawable  drawable9;
   Drawable  drawable10;
   private MyApplication myApp = MyApplication.getInstance();
   /**
    * Name of the private preferences file that getNewsListgz reads the "token" entry from.
    */
   private static final String PREFS_NAME = "MyUserInfo";
   /**
    * Holds "0" until the user confirms the rules dialog and "1" afterwards. It lives on the
    * activity instance, so a recreated activity starts at "0" and shows the dialog again.
    */
   private String ischecks = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up the buttons and the TabHost
		// content from it.
		setContentView(R.layout.activity_tab_menu);
		Utils.fullScreen(this);
		myApp.addActivity(this);
	    
		drawable1 = getResources().getDrawable(
				R.mipmap.icon_1_n);
		drawable2 = getResources().getDrawable(
				R.mipmap.icon_2_n);
		drawable3 = getResources().getDrawable(
				R.mipmap.icon_3_n);
		drawable4 = getResources().getDrawable(
				R.mipmap.icon_4_n);
		drawable5 = getResources().getDrawable(
				R.mipmap.icon_5_n);
		drawable6 = getResources().getDrawable(
				R.mipmap.icon_6_n);
		drawable7 = getResources().getDrawable(
				R.mipmap.icon_7_n);
		drawable8 = getResources().getDrawable(
				R.mipmap.icon_8_n);
		drawable9 = getResources().getDrawable(
				R.mipmap.icon_9_n);
		drawable10 = getResources().getDrawable(
				R.mipmap.icon_10_n);
		// init must come first. The checked-change listener dereferences the button fields and
		// mth, which init assigns.
		init();
		clickevent();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tab_menu, menu);
		return true;
	}

	private void clickevent() {

		// The listener is attached after init's setCurrentTab(0), so building the tabs does not
		// trigger any restyling.
		radioGroup = (RadioGroup) this.findViewById(R.id.main_radio);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Each tab branch follows the same pattern. The chosen button gets its
						// selected icon and ring_color, the other four get their normal icon and
						// tab_color, and then the matching tab is shown.
						switch (checkedId) {
						// Tab 商品 was added first in init. It is also the fallback target reached
						// through radio_button0.performClick().
						case R.id.radio_button0:
							radio_button0
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable7, null, null);
							
							radio_button3
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable2, null, null);
							radio_button0.setTextColor(getResources().getColor(R.color.ring_color));  
							radio_button3.setTextColor(getResources().getColor(R.color.tab_color));  
							radio_button2.setTextColor(getResources().getColor(R.color.tab_color));  

							radio_button2
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable4, null, null);
							 
							radio_button1.setTextColor(getResources().getColor(R.color.tab_color));  
							 
							radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable1, null, null);
							 radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                     drawable9, null, null);
                           radio_button4.setTextColor(getResources().getColor(R.color.tab_color));
							mth.setCurrentTabByTag(TAB_ABOUT);
							break;
						case R.id.radio_button1:
							// The order tab is not switched here. The switch happens in rulesHandler
							// only after the rules request answers, so until then button1 is
							// checked while the previous tab stays visible.
							getNewsListgz();
							break;
						// Button2 opens the 客户 tab. Its selected icon is drawable8.
						case R.id.radio_button2:
							radio_button0
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable3, null, null);
							radio_button2
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable8, null, null);
							radio_button3
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable2, null, null);
							radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
							radio_button2.setTextColor(getResources().getColor(R.color.ring_color));
							radio_button3.setTextColor(getResources().getColor(R.color.tab_color)); 
							radio_button1.setTextColor(getResources().getColor(R.color.tab_color));  
							
							radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable1, null, null);
							 radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                     drawable9, null, null);
                           radio_button4.setTextColor(getResources().getColor(R.color.tab_color)); 
							mth.setCurrentTabByTag(TAB_KEHU);
							break;
						// Button3 opens the 我的 tab. Its selected icon is drawable6.
						case R.id.radio_button3:
							radio_button0
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable3, null, null);
							radio_button3
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable6, null, null);
							radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
							radio_button3.setTextColor(getResources().getColor(R.color.ring_color));
							radio_button2.setTextColor(getResources().getColor(R.color.tab_color)); 
							radio_button1.setTextColor(getResources().getColor(R.color.tab_color)); 
							radio_button2
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable4, null, null);
							 
						 
							radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable1, null, null);
							 radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                     drawable9, null, null);
                           radio_button4.setTextColor(getResources().getColor(R.color.tab_color));
							mth.setCurrentTabByTag(TAB_PAGE);
							break;
						// Button4 opens the 群聊 tab. It is the only branch that sets drawable10 and
						// ring_color on button4.
						case R.id.radio_button4:
							radio_button0
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable3, null, null);
							radio_button3
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable2, null, null);
							radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
							radio_button3.setTextColor(getResources().getColor(R.color.tab_color)); 
							radio_button2.setTextColor(getResources().getColor(R.color.tab_color)); 
						 
							radio_button2
							.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable4, null, null);
							 
							radio_button1.setTextColor(getResources().getColor(R.color.tab_color));  
							radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable1, null, null);
							radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
									drawable10, null, null);
			                  radio_button4.setTextColor(getResources().getColor(R.color.ring_color));
							mth.setCurrentTabByTag(TAB_Rc);
							break;
						// Any other id falls through and changes nothing. That includes the -1
						// RadioGroup reports when its check is cleared.
						default:
							break;
						}

					}
				});
	}

	/**
	 * Tabs are added in the order 商品, 订单, 客户, 我的, 群聊, so index 0 is 商品. Each tab's content is an
	 * Intent, which TabHost starts as an activity inside the tab.
	 */
	private void init() {
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);

		mth = getTabHost();

		TabHost.TabSpec aboutSpec = mth.newTabSpec(TAB_ABOUT).setIndicator(TAB_ABOUT);
		Intent aboutIntent = new Intent();
		aboutIntent.setClass(this, HealthyActivity.class);
		aboutSpec.setContent(aboutIntent);
		mth.addTab(aboutSpec);

		TabHost.TabSpec shopSpec = mth.newTabSpec(TAB_SHOP).setIndicator(TAB_SHOP);
		shopSpec.setContent(new Intent(this, HomeActivity.class));
	    mth.addTab(shopSpec);

		TabHost.TabSpec kehuSpec = mth.newTabSpec(TAB_KEHU).setIndicator(TAB_KEHU);
		Intent kehuIntent = new Intent();
		kehuIntent.setClass(this, LeftMoneyGoodActivity.class);
		kehuSpec.setContent(kehuIntent);
		mth.addTab(kehuSpec);
		
		
		TabHost.TabSpec pageSpec = mth.newTabSpec(TAB_PAGE).setIndicator(TAB_PAGE);
		pageSpec.setContent(new Intent(this, MyActivity.class));
		mth.addTab(pageSpec);
		
		TabHost.TabSpec rcSpec = mth.newTabSpec(TAB_Rc).setIndicator(TAB_Rc);
		Intent rcIntent = new Intent();
		rcIntent.setClass(this, RedGoodActivity.class);
		rcSpec.setContent(rcIntent);
		mth.addTab(rcSpec);

		// Opens index 0, the 商品 tab, which matches the page button0's branch shows.
		mth.setCurrentTab(0);
	}
	/** Requests the rules text before switching to the order tab. */
	private void getNewsListgz() {
		// The endpoint is the application's base URL with the path constant from HttpToPc
		// appended.
		String url_Pact_list = myApp.getNewURL()+HttpToPc.carousel_list;

		Map<String,String> mymap= new HashMap<String,String>();
		// The form carries a single field, new_type, whose value selects which kind of rules text
		// the server returns.
		mymap.put("new_type", "规则");
		// If no token is stored, the empty default is still sent as the usertoken header.
		String token=MyApplication.getAppContext().getSharedPreferences(PREFS_NAME,MODE_PRIVATE).getString("token", "");
		
		FormBody.Builder builder = new FormBody.Builder();
		// Each parameter is logged and then copied into the form body. A larger map would post
		// every entry the same way.
		for (Map.Entry<String, String> entry : mymap.entrySet()) {
                                	Log.i("参数:", entry.getKey() + ":" + entry.getValue());
                                	builder.add(entry.getKey(), entry.getValue().toString());
                                }
		FormBody formBody = builder.build();
     	 Request request = new Request.Builder()
     						.post(formBody)
     						.url(url_Pact_list)
     						.addHeader("usertoken", token)
     					.build();
     	// The client comes from HTTPSUtils built on this activity. enqueue sends the call off the
     	// main thread, so this method returns before any answer arrives.
     	HTTPSUtils https = new HTTPSUtils(this);
		OkHttpClient mOkHttpClient = https.getInstance();
		Call call = mOkHttpClient.newCall(request);
		// On failure the user is told and sent back to 商品, as when the rules are declined, so the
		// order button can be tapped again.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println("--------------onFailure--------------"
						+ e.toString());
				// onFailure runs on an OkHttp worker thread. The toast and the click are therefore
				// posted to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
						// Button1 is checked at this point, so clicking button0 checks it. That
						// fires the listener's radio_button0 branch, which restyles the buttons
						// and shows 商品.
						radio_button0.performClick();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				Message msg = new Message();
				// The whole body is read as a string here, on the worker thread. OkHttp also calls
				// onResponse for non-2xx statuses, so such bodies are passed on and the JSON
				// parsing decides what happens.
				msg.obj = response.body().string();
				msg.what = 100;
				// onResponse runs on an OkHttp worker thread, so the body is handed to rulesHandler
				// to touch the views on the main thread. The value 100 must match the check in
				// handleMessage.
				rulesHandler.sendMessage(msg);
			}

		});
	}
	/** Shows the rules dialog on first use, then switches to the order tab. */
	private Handler rulesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value are ignored.
			if (msg.what == 100) {
				try {
					String json = Utils.nullToempty(msg.obj.toString());
					// Malformed JSON throws here, and the catch below handles it.
					JSONObject jsonObject = new JSONObject(json);
				   System.out.println(json);
					// A missing "code" key throws and ends up in the catch. Android's JSONObject
					// coerces a numeric 0 to "0", so both a number and a string match the check.
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
					  
					
					// A "0" code must come with a non-empty data array. If it is empty, this
					// throws, and the catch below sends the user back to 商品.
					JSONObject rules = jsonObject.getJSONArray("data").getJSONObject(0);
					// The dialog appears only until the user has confirmed once. After that the
					// order tab opens directly.
					if(ischecks.equals("0")){
						// The dialog body is the "newcontent" field of the first data entry. If
						// that field is missing, the call throws before the dialog is built.
						final CommonDialog_xieyi1 dialog1 = new CommonDialog_xieyi1(TabMenu.this, R.style.dialogno, rules.getString("newcontent"), new CommonDialog_xieyi1.OnCloseListener() {    
				            @Override
				            public void onClick(Dialog dialog, boolean confirm) {
				                // Confirming sets ischecks so later taps skip the dialog. It then
				                // applies the order-tab styling (drawable5 and ring_color on
				                // button1) and shows 订单.
				                if (confirm) {
				                	ischecks = "1";
				                	 
				                	radio_button0
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable3, null, null); 
									radio_button3
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable2, null, null);
									radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
									radio_button3.setTextColor(getResources().getColor(R.color.tab_color)); 
									radio_button1.setTextColor(getResources().getColor(R.color.ring_color));
									radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable5, null, null);
							      	radio_button2.setTextColor(getResources().getColor(R.color.tab_color));  
										
									radio_button2
									.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable4, null, null);
									radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
											drawable9, null, null);
									radio_button4.setTextColor(getResources().getColor(R.color.tab_color));
									mth.setCurrentTabByTag(TAB_SHOP);	 	                	
				                } else {
				                	// Declining leaves ischecks at "0", so the next tap on button1
				                	// shows the dialog again. The click on button0 returns to 商品.
				                	radio_button0.performClick() ; 
				                }
				                // The dialog is dismissed after either choice, once the tab has
				                // been switched.
				                dialog.dismiss();
				            }
				        })    
				        .setTitle("活动专区参与规则");
					  
						dialog1.show(); 
					}else{
						// Rules were already accepted. This branch applies the same styling and
						// tab switch as the confirm path.
						radio_button0
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable3, null, null);
						radio_button3
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable2, null, null);
						radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
						radio_button3.setTextColor(getResources().getColor(R.color.tab_color)); 
						radio_button1.setTextColor(getResources().getColor(R.color.ring_color));
						radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable5, null, null);
				      	radio_button2.setTextColor(getResources().getColor(R.color.tab_color));  
						radio_button2
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable4, null, null);
						radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable9, null, null);
						radio_button4.setTextColor(getResources().getColor(R.color.tab_color));
						mth.setCurrentTabByTag(TAB_SHOP);
					}
				 
					}else{
						// Any code other than "0" also opens 订单, without showing a dialog or
						// reading the data array.
						radio_button0
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable3, null, null);
						radio_button3
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable2, null, null);
						radio_button0.setTextColor(getResources().getColor(R.color.tab_color));
						radio_button3.setTextColor(getResources().getColor(R.color.tab_color)); 
						radio_button1.setTextColor(getResources().getColor(R.color.ring_color));
						radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable5, null, null);
			      	    radio_button2.setTextColor(getResources().getColor(R.color.tab_color));  
									
						radio_button2
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable4, null, null);
						radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable9, null, null);
						radio_button4.setTextColor(getResources().getColor(R.color.tab_color));
						mth.setCurrentTabByTag(TAB_SHOP);
					}
				} catch (Exception e) {
					// Every exception from parsing or from missing fields is handled alike. The
					// user sees a toast and is returned to 商品, so a tap on button1 can retry the
					// request.
					e.printStackTrace();
					ToastUtil.show(getApplicationContext(), "获取数据失败，请重试！");
					radio_button0.performClick();
				}
			}
		}

	};
}
