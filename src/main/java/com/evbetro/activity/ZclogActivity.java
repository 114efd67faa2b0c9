/*
 * Opens the transfer-out log page. It sets the header title, hides both header buttons, routes the
 * back icon to finish, reads the user id saved under "userid" in MyUserInfo, looks up the log
 * ListView, and then calls show_button. show_button puts that id into a parameter map under MemID,
 * next to the SocreLog_zc URL built from MyApplication's base address.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.ZcLogAdapter;
import com.evbetro.entity.Log;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZclogActivity  extends AppCompatActivity implements View.OnClickListener{
	private static final String PREFS_NAME = "MyUserInfo";
	private ImageView back;
	private TextView title,btn_one,btn_two;
	private String userid;
	private ListView list;
	private List<Log> logList = new ArrayList<Log>();
	private ZcLogAdapter adapter;
	private MyApplication myApp = MyApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcrz);
		Utils.fullScreen(ZclogActivity.this);
		// Registers this activity with MyApplication.
		myApp.addActivity(this);
		SharedPreferences settings = getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE); 
		// Falls back to "" when no user id is stored. show_button reads this value, so it must be
		// set before that call.
		userid=settings.getString("userid", "");
		title=(TextView)findViewById(R.id.title);
		title.setText("转出日志");
		btn_one=(TextView)findViewById(R.id.btn_one);
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two=(TextView)findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.loglist);
		// show_button runs last, after userid has been read above.
		show_button();
    }
	
	
	
	@Override
	public void onResume()
	{
		super.onResume();
    }

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener.
		switch (v.getId()){
		case R.id.back:
			this.finish();
			break;
		}
	}
	
	//业务接口
		private void show_button(){
			 Map<String,String> params=new HashMap<String,String>();
			 String url = myApp.getNewURL() + HttpToPc.SocreLog_zc;
			try {
				// MemID carries the id read in onCreate, which is "" when none was stored.
				params.put("MemID", userid);
					
				}
			 catch (Exception e) {
				e.printStackTrace();
			}
			
	 		
		}
}
