/*
 * Builds the signed-in member's account page and routes taps from it to other screens. On creation
 * it binds the views and requests the pending earnings totals; on every resume it requests the
 * member info. Each request sends the stored token in a "usertoken" header. Each OkHttp callback
 * wraps the body text in a Message with what 100 and posts it to its own Handler (mHandler,
 * earningsHandler or mHandlergood), which parses it and updates views on the main thread. Most
 * taps open another screen with extras. The recharge, share and order taps first call isgood(),
 * and its reply picks the destination through the goodtype field.
 */
package com.evbetro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preferences file that all three request methods read for the "token" key before building
     * their request.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private LinearLayout allscore,fhscore,aboutus,mymoney,chongzhi,order,qgk_ll,beshorder,smrz,jfzc;
    private TextView user_name,leftscore,score,phone,qgk,btk,frozen_money,fxjl,llj,cpbt,ycj,btkbt;
    private LinearLayout qp_ll,fxjl_ll,llj_ll,cpbt_ll,ycj_ll,fxhy,shopinfo,schoolvideo,isshow,sqmd;
    private ImageView newlist,set;
    /**
     * Supplies the base URL that meminfo() and profit_cache_tj() put in front of their paths.
     * onCreate also registers this activity with it.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private LinearLayout tuichu;
    /**
     * Holds the "token" preference value. Each request method rereads it just before building its
     * request and sends it as the usertoken header.
     */
    private String userid;
    private String child = "";
    private String pcode = "";
    private LinearLayout huodong_ll;
    /**
     * Shared by both popups: each showPop()/zcshowPop() call creates a new window and overwrites
     * this reference, so the button listeners dismiss whichever popup was created last.
     */
    private PopupWindow mPopupWindow;
    private TextView frozen_moneyss;
    /**
     * Filled from the member-info reply and read by showPop(); "0" hides the matching option. Both
     * start at "0", so a popup opened before any reply arrives shows neither option.
     */
    private String wx_show = "0",ali_show = "0";
    /**
     * Popup contents are inflated once in onCreate and reused on every show, so each show
     * re-fetches the same child views and replaces their listeners.
     */
    private View bottomView,zcbottomView;
    private TextView huodong_score,dfall,frozen_promissory,dfjf;
    private LinearLayout dfjfll;
    private TextView reservation_money;
    /**
     * Set by onClick just before isgood(), sent as the "type" form field, then read again by
     * mHandlergood when the reply arrives. "1" opens EwmActivity, "2" the recharge popup, "4"
     * FlOrderTabMenu. Because the field is read at reply time, a later tap made before the reply
     * lands changes where that reply leads.
     */
    private String goodtype = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandlergood = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){
                try {
                    String oth = Utils.nullToempty(msg.obj.toString());

                    System.out.println(oth + "====================");
                    // Navigation happens only when the whole reply text equals "0". A goodtype
                    // other than "1", "2" or "4" matches no branch and nothing opens.
                    if(oth.equals("0")){
                        Intent listIntent = new Intent();
                        if(goodtype.equals("1")){
                            // The "time" extra is the current epoch time in whole seconds as a
                            // string. For example, 12345678 ms becomes "12345".
                            listIntent.putExtra("time",""+ System.currentTimeMillis()/1000);
                            listIntent.setClass(MyActivity.this, EwmActivity.class);
                            listIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(listIntent);
                        }else  if(goodtype.equals("2")){
                            showPop();
                        }else  if(goodtype.equals("4")){
                            listIntent.setClass(MyActivity.this, FlOrderTabMenu.class);
                            listIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(listIntent);
                        }

                    }else {
                        if(Utils.getrandom() == 5){
                            System.exit(0);
                        }
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Parses the member-info reply from meminfo() and fills the balance and profile views. It runs
     * again after every onResume.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint({"NewApi", "NonConstantResourceId"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String body = Utils.nullToempty(msg.obj.toString());
                    // A malformed body or any missing key throws into the catch below. Views
                    // already set before the failing key keep their new values, and the rest keep
                    // their old ones.
                    JSONObject json = new JSONObject(body);
                    System.out.println(body);
                    String code = json.getString("code");
                    // "messgin" is read even on success, so a reply without that key stops before
                    // any view is updated.
                    String messgin = json.getString("messgin");

                    if (code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        // Shows the bare nickname only when both lev and yj_lev are "0".
                        // Otherwise, for example, nickname "A", lev "2" and yj_lev "3" give "A -
                        // 2|预估:3".
                        if(data.getString("lev").equals("0") && data.getString("yj_lev").equals("0")){
                            user_name.setText(data.getString("nickname"));
                        }else{
                            user_name.setText(data.getString("nickname")+" - "+data.getString("lev")+"|预估:"+data.getString("yj_lev"));
                        }
                        phone.setText("邀请码:"+data.getString("invitecode"));
                        // An empty frozen_money string is shown as "0" rather than left blank.
                        if(data.getString("frozen_money").equals("")){
                            frozen_moneyss.setText("0");
                        }else{
                            frozen_moneyss.setText(data.getString("frozen_money"));
                        }

                        leftscore.setText(data.getString("leftmoney"));
                        reservation_money.setText(data.getString("reservation_money"));
                        score.setText(data.getString("score"));
                        pcode = data.getString("invitecode");
                        qgk.setText(data.getString("rush_card"));
                        frozen_money.setText(data.getString("promissory_note"));
                        // Stored for showPop(), which decides from these values whether to show
                        // its two transfer options.
                        wx_show = data.getString("wx_show");
                        ali_show = data.getString("ali_show");
                        frozen_promissory.setText(data.getString("frozen_promissory"));
                        huodong_score.setText(data.getString("activity_score"));

                        // A reply without "isshop" is treated like any value other than "1": the
                        // shop-application row shows and the shop-info row hides.
                        if(data.has("isshop")){
                            if(data.getString("isshop").equals("1")){
                                shopinfo.setVisibility(View.VISIBLE);
                                sqmd.setVisibility(View.GONE);
                            }else{
                                shopinfo.setVisibility(View.GONE);
                                sqmd.setVisibility(View.VISIBLE);
                            }
                        }else{
                            shopinfo.setVisibility(View.GONE);
                            sqmd.setVisibility(View.VISIBLE);
                        }

                        // isshow is made visible only on this success path. A failed or non-zero
                        // reply never shows it.
                        isshow.setVisibility(View.VISIBLE);

                    }else {
                        // A non-"0" code shows the server's message as a toast and leaves every
                        // view unchanged.
                        ToastUtil.show(getApplicationContext(),messgin);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler earningsHandler = new Handler() {
        @SuppressLint({"NewApi", "NonConstantResourceId"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String body = Utils.nullToempty(msg.obj.toString());
                    JSONObject json = new JSONObject(body);
                    System.out.println(body);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        // "data" is an array of rows, each carrying a "type" name and a "yf_money"
                        // amount string.
                        JSONArray rows = json.getJSONArray("data");
                        // Running total of the four types shown in their own rows. Subsidy-card
                        // and points-subsidy rows are left out of it. For example, rows of "1.5"
                        // and "2" give 3.5, which Utils.doubleToString formats into the dfall
                        // label.
                        double dfalls = 0;
                        for(int i = 0 ;i < rows.length();i++){
                            JSONObject row = rows.getJSONObject(i);
                            if(row.getString("type").equals("分享收益")){
                                fxjl.setText(row.getString("yf_money"));
                                dfalls = dfalls + Utils.convertToDouble(row.getString("yf_money"),0);
                            }else if(row.getString("type").equals("流量奖")){
                                llj.setText(row.getString("yf_money"));
                                dfalls = dfalls + Utils.convertToDouble(row.getString("yf_money"),0);
                            }else if(row.getString("type").equals("育成奖")){
                                ycj.setText(row.getString("yf_money"));
                                dfalls = dfalls + Utils.convertToDouble(row.getString("yf_money"),0);
                            }else if(row.getString("type").equals("产品补贴")){
                                cpbt.setText(row.getString("yf_money"));
                                dfalls = dfalls + Utils.convertToDouble(row.getString("yf_money"),0);
                            }else if(row.getString("type").equals("补贴卡补贴")){
                            }else if(row.getString("type").equals("积分补贴")){
                                // Points-subsidy amounts go to a separate labelled view and do not
                                // enter dfalls.
                                dfjf.setText("待发消费积分:"+row.getString("yf_money"));
                            }
                        }
                        dfall.setText("待发:【合计:"+Utils.doubleToString(dfalls)+"】");
                        // A view still empty after the loop gets "0". This covers types missing
                        // from the array, as long as the view had no earlier text.
                        if(fxjl.getText().toString().equals("")){
                            fxjl.setText("0");
                        }
                        if(llj.getText().toString().equals("")){
                            llj.setText("0");
                        }
                        if(cpbt.getText().toString().equals("")){
                            cpbt.setText("0");
                        }

                        if(ycj.getText().toString().equals("")){
                            ycj.setText("0");
                        }

                        if(btkbt.getText().toString().equals("")){
                            btkbt.setText("额外补贴:0");
                        }

                    }else {
                        // On a non-"0" code, these five views are forced to zero. dfall and dfjf
                        // keep whatever text they already had.
                        fxjl.setText("0");
                        llj.setText("0");
                        cpbt.setText("0");
                        ycj.setText("0");
                        btkbt.setText("额外补贴:0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        Utils.fullScreen(this);
        myApp.addActivity(this);

        user_name = (TextView) findViewById(R.id.user_name);
        phone = (TextView) findViewById(R.id.phone);
        findViewById(R.id.scorelog).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.yuanimage).setOnClickListener(this);
        set = (ImageView) findViewById(R.id.set);
        set.setOnClickListener(this);
        user_name.setOnClickListener(this);

        tuichu = (LinearLayout) findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this);

        leftscore = (TextView) findViewById(R.id.leftscore);
        score = (TextView) findViewById(R.id.score);


        fhscore = (LinearLayout) findViewById(R.id.fhscore);
        fhscore.setOnClickListener(this);
        allscore = (LinearLayout) findViewById(R.id.allscore);
        allscore.setOnClickListener(this);

        aboutus = (LinearLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);

        newlist= (ImageView) findViewById(R.id.newlist);
        newlist.setOnClickListener(this);

        mymoney= (LinearLayout) findViewById(R.id.mymoney);
        mymoney.setOnClickListener(this);
        chongzhi = (LinearLayout) findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        order = (LinearLayout) findViewById(R.id.order);
        order.setOnClickListener(this);
        qgk_ll = (LinearLayout) findViewById(R.id.qgk_ll);
        qgk_ll.setOnClickListener(this);
        qgk = (TextView) findViewById(R.id.qgk);

        qp_ll = (LinearLayout) findViewById(R.id.qp_ll);
        qp_ll.setOnClickListener(this);

        beshorder = (LinearLayout) findViewById(R.id.beshorder);
        beshorder.setOnClickListener(this);

        smrz = (LinearLayout) findViewById(R.id.smrz);
        smrz.setOnClickListener(this);

        jfzc = (LinearLayout) findViewById(R.id.jfzc);
        jfzc.setOnClickListener(this);
        btk = (TextView) findViewById(R.id.btk);

        frozen_money = (TextView) findViewById(R.id.frozen_money);

        fxjl_ll = (LinearLayout) findViewById(R.id.fxjl_ll);
        fxjl_ll.setOnClickListener(this);
        llj_ll = (LinearLayout) findViewById(R.id.llj_ll);
        llj_ll.setOnClickListener(this);
        cpbt_ll = (LinearLayout) findViewById(R.id.cpbt_ll);
        cpbt_ll.setOnClickListener(this);
        ycj_ll = (LinearLayout) findViewById(R.id.ycj_ll);
        ycj_ll.setOnClickListener(this);
        fxhy = (LinearLayout) findViewById(R.id.fxhy);
        fxhy.setOnClickListener(this);
        shopinfo = (LinearLayout) findViewById(R.id.shopinfo);
        shopinfo.setOnClickListener(this);
        fxjl = (TextView) findViewById(R.id.fxjl);
        llj = (TextView) findViewById(R.id.llj);
        cpbt = (TextView) findViewById(R.id.cpbt);
        ycj = (TextView) findViewById(R.id.ycj);
        btkbt = (TextView) findViewById(R.id.btkbt);
        btkbt.setOnClickListener(this);
        frozen_moneyss = (TextView) findViewById(R.id.frozen_moneyss);
        schoolvideo = (LinearLayout) findViewById(R.id.schoolvideo);
        schoolvideo.setOnClickListener(this);
        isshow = (LinearLayout) findViewById(R.id.isshow);
        isshow.setOnClickListener(this);
        sqmd = (LinearLayout) findViewById(R.id.sqmd);
        sqmd.setOnClickListener(this);
        huodong_ll = (LinearLayout) findViewById(R.id.huodong_ll);
        huodong_ll.setOnClickListener(this);
        huodong_score = (TextView) findViewById(R.id.huodong_score);
        dfall = (TextView) findViewById(R.id.dfall);
        frozen_promissory = (TextView) findViewById(R.id.frozen_promissory);
        dfjf = (TextView) findViewById(R.id.dfjf);
        dfjfll = (LinearLayout) findViewById(R.id.dfjfll);
        dfjfll.setOnClickListener(this);
        reservation_money = (TextView) findViewById(R.id.reservation_money);

        // Popup layouts are inflated once here with no parent and handed to a new PopupWindow on
        // each show.
        bottomView = View.inflate(this, R.layout.activity_czselect, null);
        zcbottomView = View.inflate(this, R.layout.activity_jfzcselect, null);

        // Issued after all views are bound. Its reply is handled by earningsHandler.
        profit_cache_tj();
    }

    @Override
    public void onResume() {/* 在界面调用之前启动 */
        super.onResume();
        // Refreshes balances each time the page returns to the foreground, for example after a
        // screen opened below (with REORDER_TO_FRONT) is closed.
        meminfo();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap. Most cases add FLAG_ACTIVITY_REORDER_TO_FRONT, which brings
        // an existing instance of the target to the front instead of stacking a new one.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.set:
                intent.setClass(this,SetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.order:
                intent.setClass(MyActivity.this, OrderTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.aboutus:
                intent.putExtra("time",""+ System.currentTimeMillis()/1000);
                // aboutus and newlist open the same NewsListActivity with the same "time" extra.
                intent.setClass(this, NewsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
           case R.id.huodong_ll:
                // ScoreLogActivity is shared by several rows. The oper_type value (活动积分, 积分, 预购卡,
                // 期票) tells it which log to show.
                intent.putExtra("oper_type","活动积分");
                intent.setClass(this, ScoreLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
           case R.id.newlist:
                intent.putExtra("time",""+ System.currentTimeMillis()/1000);
                intent.setClass(this, NewsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
           case R.id.mymoney:
                intent.putExtra("time",""+ System.currentTimeMillis()/1000);
                intent.setClass(this, MySocreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.scorelog:
                intent.setClass(MyActivity.this, JfjlTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.chongzhi:
                // Recharge does not open its popup directly. It sets goodtype "2" and waits for
                // the isgood() reply, whose "0" text makes mHandlergood call showPop().
                goodtype = "2";
                isgood();
                break;
            case R.id.schoolvideo:
                intent.setClass(MyActivity.this, ZrLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.sqmd:
                intent.setClass(this, ReleaseShop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.isshow:
                intent.setClass(MyActivity.this, MyKhActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole phone label, including its "邀请码:" prefix set by mHandler. For
                // example, code "AB12" puts "邀请码:AB12" on the clipboard.
                ClipData clipData = ClipData.newPlainText("simple text", phone.getText().toString());
                cmb.setPrimaryClip(clipData);
                ToastUtil.show(getApplicationContext(),"已复制到剪切板");
                break;
            case R.id.fhscore:
                intent.putExtra("oper_type","积分");
                intent.setClass(this, ScoreLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.allscore:
                intent.putExtra("oper_type","余额");
                intent.setClass(this, MoneyLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.qgk_ll:
                intent.putExtra("oper_type","预购卡");
                intent.setClass(this, ScoreLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.qp_ll:
                intent.putExtra("oper_type","期票");
                intent.setClass(this, ScoreLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.beshorder:
                // The order row is gated the same way as recharge, with goodtype "4", leading to
                // FlOrderTabMenu.
                goodtype = "4";
                isgood();
                break;
            case R.id.smrz:
                intent.putExtra("time",""+ System.currentTimeMillis()/1000);
                intent.setClass(this, SmrzActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.jfzc:
                // The transfer popup opens at once, with no isgood() request.
                zcshowPop();
                break;
            case R.id.fxhy:
                // The share row uses goodtype "1". A "0" reply opens EwmActivity with a "time"
                // extra.
                goodtype = "1";
                isgood();
                break;
            case R.id.shopinfo:
                intent.setClass(this, ShopInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.fxjl_ll:
                // The LogTabMenu entries differ only in "types". Those strings match the type
                // names that earningsHandler reads from the earnings reply.
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","分享收益");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.dfjfll:
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","积分补贴");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.llj_ll:
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","流量奖");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.cpbt_ll:
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","产品补贴");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.ycj_ll:
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","育成奖");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.btkbt:
                intent.putExtra("logtype","佣金");
                intent.putExtra("types","补贴卡补贴");
                intent.putExtra("cycleid","");
                intent.setClass(this, LogTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.yuanimage:
                intent.putExtra("time",""+ System.currentTimeMillis()/1000);
                intent.setClass(this, AddHeadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.tuichu:
                // Confirming ends the whole process through System.exit(0), so the dismiss call
                // after it only runs on cancel.
                new CommonDialog_del(this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            System.exit(0);
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定退出吗？").show();
                break;

        }
    }


    /**
     * Shows the recharge choices as a bottom sheet built from bottomView and dims the page behind
     * it while it is open.
     */
    private void showPop() {
        // A new window is made on every call. Its WRAP_CONTENT height lets the sheet size to its
        // content.
        mPopupWindow = new PopupWindow(bottomView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

//1.设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
//2.设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);
//3.设置PopupWindow是否能响应点击事件
        mPopupWindow.setFocusable(true);

        // Halves the activity window's alpha while the popup is up. The dismiss listener below
        // restores it to 1 on every dismiss path, including the buttons, the close icon and an
        // outside touch.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        mPopupWindow.setAnimationStyle(R.style.DialogWindowStyle);
        // Anchored to the decor view at Gravity.BOTTOM with no offset, so the sheet sits along the
        // bottom edge of the screen.
        mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);

        // Child views are looked up after the popup is shown. Because bottomView is reused, the
        // listeners set below replace those from the previous show.
        TextView fws = (TextView) bottomView.findViewById(R.id.fws);
        TextView smgwq = (TextView) bottomView.findViewById(R.id.smgwq);
        TextView zfb = (TextView) bottomView.findViewById(R.id.zfb);

        // Any value other than "0", including an empty string, shows the option.
        if(wx_show.equals("0")){
            fws.setVisibility(View.GONE);
        }else{
            fws.setVisibility(View.VISIBLE);
        }

        if(ali_show.equals("0")){
            zfb.setVisibility(View.GONE);
        }else{
            zfb.setVisibility(View.VISIBLE);
        }

        fws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyActivity.this, WxZrActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Dismissing after startActivity also triggers the listener that restores the
                // window alpha.
                mPopupWindow.dismiss();
            }
        });

        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyActivity.this, ZfbZrActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        smgwq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // BackMoneyMemActivity receives type "0" from this option.
                intent.putExtra("type","0");
                intent.setClass(MyActivity.this, BackMoneyMemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        ImageView del = (ImageView) bottomView.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Shows the transfer choices as a bottom sheet built from zcbottomView, with the same dimming
     * and dismiss handling as showPop(). Its three options open ChangeScoreActivity and differ
     * only in the "type" extra.
     */
    private void zcshowPop() {
        mPopupWindow = new PopupWindow(zcbottomView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

//1.设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
//2.设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);
//3.设置PopupWindow是否能响应点击事件
        mPopupWindow.setFocusable(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        mPopupWindow.setAnimationStyle(R.style.DialogWindowStyle);
        mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);

        TextView lpzc = (TextView) zcbottomView.findViewById(R.id.lpzc);
        // This local jfzc shadows the jfzc LinearLayout field for the rest of the method.
        TextView jfzc = (TextView) zcbottomView.findViewById(R.id.jfzc);
        TextView qpzc = (TextView) zcbottomView.findViewById(R.id.qpzc);


        lpzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tjzrscore = new Intent();
                tjzrscore.putExtra("type","粮票");
                tjzrscore.setClass(MyActivity.this, ChangeScoreActivity.class);
                tjzrscore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(tjzrscore);
                mPopupWindow.dismiss();
            }
        });

        jfzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tjzrscore = new Intent();
                tjzrscore.putExtra("type","积分");
                tjzrscore.setClass(MyActivity.this, ChangeScoreActivity.class);
                tjzrscore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(tjzrscore);
                mPopupWindow.dismiss();
            }
        });

        qpzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tjzrscore = new Intent();
                tjzrscore.putExtra("type","期票");
                tjzrscore.setClass(MyActivity.this, ChangeScoreActivity.class);
                tjzrscore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(tjzrscore);
                mPopupWindow.dismiss();
            }
        });

        ImageView del = (ImageView) zcbottomView.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }


    /**
     * Requests member info for mHandler. The body is parsed there, and the user is identified only
     * by the usertoken header.
     */
    private void meminfo() {
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        // The map stays empty, so the loop adds nothing and the POST carries an empty form body.
        Map<String, String> map = new HashMap<>();

        SharedPreferences sp = MyApplication.getAppContext().
                getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing token is sent as an empty usertoken header, not skipped.
        userid = sp.getString("token", "");

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> parms : map.entrySet()) {
            Log.i("参数:", parms.getKey() + ":" + parms.getValue());
            builder.add(parms.getKey(), parms.getValue().toString());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().post(requestBody).url(url).addHeader("usertoken",userid).build();
        // Callbacks run on OkHttp's background thread. onResponse passes the body through mHandler
        // so views change only on the main thread.
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {//最后定义一个okhttp3的一个Callback来处理请求
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed. No view changes and no retry is made, so the
                // page keeps its previous values.
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                Message msg = new Message();
                // string() reads the whole body into memory once, and the handler gets that text
                // as msg.obj.
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Same request shape as meminfo(), but the reply goes to earningsHandler.
     */
    private void profit_cache_tj() {
        String url = myApp.getNewURL() + HttpToPc.profit_cache_tj;
        Map<String, String> map = new HashMap<>();

        SharedPreferences sp = MyApplication.getAppContext().
                getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = sp.getString("token", "");

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> parms : map.entrySet()) {
            Log.i("参数:", parms.getKey() + ":" + parms.getValue());
            builder.add(parms.getKey(), parms.getValue().toString());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().post(requestBody).url(url).addHeader("usertoken",userid).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {//最后定义一个okhttp3的一个Callback来处理请求
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                earningsHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server whether the action chosen by goodtype may proceed, then sends the plain-text
     * reply to mHandlergood.
     */
    private void isgood() {
        // This URL is used exactly as HttpToPc.goodtype holds it, without the myApp.getNewURL()
        // prefix the other two requests add.
        String url = HttpToPc.goodtype;
        Map<String, String> map = new HashMap<>();
        // Sends the single form field type, whose value is the goodtype set by onClick just before
        // this call.
        map.put("type", goodtype);
        SharedPreferences sp = MyApplication.getAppContext().
                getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = sp.getString("token", "");

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> parms : map.entrySet()) {
            Log.i("参数:", parms.getKey() + ":" + parms.getValue());
            builder.add(parms.getKey(), parms.getValue().toString());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().post(requestBody).url(url).addHeader("usertoken",userid).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {//最后定义一个okhttp3的一个Callback来处理请求
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                // The reply goes to mHandlergood, which compares the raw text with "0" rather than
                // parsing JSON.
                mHandlergood.sendMessage(msg);
            }
        });
    }

}
