/*
 * Runs a password-protected lucky draw on an eight-cell panel, with a scrollable description page,
 * the latest winners and the user's remaining draw count. onCreate reads the prize list and a JSON
 * settings string from the intent, then asks the server for the draw count and the winners list. A
 * draw goes from the button through a password dialog to a signed POST. Its reply picks a panel
 * position, and the panel spins for at least five seconds before stopping there and showing the
 * prize dialog. Each OkHttp callback hands its response body to a Handler, so JSON parsing and
 * view updates run on the thread that built the activity. The canrun flag blocks a second draw
 * until the current one ends.
 */
package com.evbetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.ZjjlAdapter;
import com.evbetro.dialog.CommonDialog_luck_pow;
import com.evbetro.dialog.CommonDialog_lucky;
import com.evbetro.entity.ItemDataBean;
import com.evbetro.entity.Zjjl;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LuckyMonkeyPanelView;
import com.evbetro.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are shared between onCreate, the three response handlers and the delayed stop
 * runnables, so their values carry state from one step of a draw to the next.
 */
public class SudokuTurnTableActivity extends AppCompatActivity {

    private TextView title;
    private TextView btn_one;
    private TextView btn_two;
    private ImageView back;
    /**
     * Re-read from Utils.getMyUUID() after every draw response and failure, so the next luck_draw
     * request sends whatever value that call returns at that moment.
     */
    private String uuid="";

    private ImageView mDrawBtn;
    private TextView needscore;

    private LuckyMonkeyPanelView luckyPanelView;

    /**
     * Backing list of zjjlAdapter; recordHandler appends to it and then notifies the adapter.
     */
    private List<Zjjl> list=new ArrayList<>();
    MediaPlayer mPlayer;

    private MyListView zjjl;
    private ZjjlAdapter zjjlAdapter;//抽奖记录

    private String status;
    private LinearLayout hd_layout;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears all of its
     * pending posts, not only this instance's.
     */
    private static Handler handler = new Handler();
    /**
     * True while a new draw may start. The click handler sets it false, and it becomes true again
     * on a cancelled dialog, a network failure, a non-zero code, a parse error, or after the prize
     * dialog is about to show.
     */
    private boolean canrun=true;
    /**
     * Start time of the current spin in milliseconds, read by scheduleStop to pad the spin to five
     * seconds.
     */
    private long drawTime;

    private MyApplication myApp = MyApplication.getInstance();
    //接收本都值
    private static final String PREFS_NAME = "MyUserInfo";

    private WebView new_web;

    /**
     * Public and static so that the static getPrizeName can read it; each new instance replaces it
     * in onCreate.
     */
    public static List<ItemDataBean> itemDataBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the shared static prize list with the one passed by the caller. Its order
        // decides which panel cell each prize lands on (see drawHandler and getPrizeName).
        itemDataBeans = (List<ItemDataBean>) getIntent().getSerializableExtra("itemDataBeans");
        // Fixes the screen to full-screen mode right after the layout is set, before any views are
        // looked up.
        setContentView(R.layout.activity_sudoku_turn_table);
        Utils.fullScreen(this);

        title=(TextView)findViewById(R.id.title);
        title.setText("抽奖活动");
        btn_one=(TextView)findViewById(R.id.btn_one);
        btn_one.setText("抽奖记录");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SudokuTurnTableActivity.this,LuckylogActivity.class);
                startActivity(intent);
            }
        });

        btn_two=(TextView)findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Takes the first request id before any draw; later ids come from the response paths.
        uuid=Utils.getMyUUID();

        luckyPanelView = (LuckyMonkeyPanelView) findViewById(R.id.lucky_panel);
        mDrawBtn = (ImageView) findViewById(R.id.id_draw_btn);
        needscore = (TextView) findViewById(R.id.needscore);
        // Beep played once when the prize dialog opens; it is released in onDestroy.
        mPlayer = MediaPlayer.create(SudokuTurnTableActivity.this, R.raw.beep);
        mDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status comes from the "status" field of the intent's "json" extra. "0" means the
                // activity has not started; settings without it leave status null and the server
                // decides.
                if("0".equals(status)){
                    ToastUtil.show(getApplicationContext(),"活动暂未开始");
                }else{
                    // canrun is cleared before the dialog opens, so repeated taps while the
                    // password dialog is up do nothing.
                    if(canrun){
                         canrun=false;
                         if (!luckyPanelView.isGameRunning()) {
                             // The password typed in the dialog arrives as key and becomes the
                             // exchange_code of the draw request.
                             new CommonDialog_luck_pow(SudokuTurnTableActivity.this, R.style.dialogno, new CommonDialog_luck_pow.OnCloseListener() {
                                 @Override
                                 public void onClick(Dialog dialog, boolean confirm,String key) {
                                     if (confirm) {
                                         // canrun stays false here; the draw response or the end
                                         // of the spin sets it back to true.
                                         luck_draw(key);
                                     } else {
                                         canrun = true;
                                     }
                                     dialog.dismiss();
                                 }
                             }).setTitle("请输入抽奖密码").show();
                         }
                    }

                }

            }
        });

        zjjl = (MyListView) findViewById(R.id.zjjl);
        zjjlAdapter = new ZjjlAdapter(SudokuTurnTableActivity.this,list);
        zjjl.setAdapter(zjjlAdapter);

        hd_layout=(LinearLayout)findViewById(R.id.hd_layout);
        jl_layout=(LinearLayout)findViewById(R.id.jl_layout);

        new_web=(WebView)findViewById(R.id.new_web);
        // Links tapped in the description page open inside the same WebView instead of an external
        // browser.
        new_web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        // Any missing key or bad JSON throws out of this block, so the steps after it are skipped:
        // layouts keep their XML visibility and status stays null.
        try {
            String jsont =getIntent().getStringExtra("json");
            JSONObject json=new JSONObject(jsont);
            // luck_list "0" hides the winners list and any other value shows it; is_content below
            // controls the description the same way.
            if(json.getString("luck_list").equals("0")){//不显示记录
                jl_layout.setVisibility(View.GONE);
            }else{
                jl_layout.setVisibility(View.VISIBLE);
            }

            if(json.getString("is_content").equals("0")){//不显示详情
                hd_layout.setVisibility(View.GONE);
            }else{
                hd_layout.setVisibility(View.VISIBLE);
            }
            status=json.getString("status");
            String html=json.getString("content");
            System.out.println("str="+html);
            // Prepended style rule that scales each image in the server HTML down to the WebView
            // width while keeping its aspect ratio.
            String css = "" +
                    "<style>\n"+
                    "img{\n"+
                    " max-width:100%;\n"+
                    "height:auto\n"+
                    "}\n"+
                    "</style>";

            html=css+html;

            // A null base URL means relative links and images in the HTML have no base to resolve
            // against.
            new_web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        } catch (Exception e) {
            // A parse failure is only printed; the count and winners requests below still run.
            e.printStackTrace();
        }
        //抽奖机会
        meminfo();
        //中奖记录列表
        luck_lottery_record();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Stops and frees the beep player when the screen is closed, and drops the pending stop
        // and prize-dialog runnables of the shared handler.
        mPlayer.stop();
        mPlayer.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private LinearLayout jl_layout;
    /**
     * Fetches the winners list with a signed POST carrying only timestamp and sign; recordHandler
     * fills the list on the main thread. A network failure is only printed and leaves the list
     * empty.
     */
    private void luck_lottery_record() {

        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String url = myApp.getNewURL() + HttpToPc.luck_list;
        Map<String, String> params = new HashMap<>();
        // 当前时间戳 单位：秒
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);
        // 生成sign MD5(参数拼接签名字符串+盐值)
        String sign = Utils.getSign(Utils.toUpperKey(params));
        // sign is computed over the params before the sign key itself is added, then hashed with
        // MD5 together with the Utils.yanzheng() value.
        sign = MD5.md5(sign + Utils.yanzheng());
        params.put("sign", sign);
        // The token saved in the MyUserInfo preferences goes in the usertoken header; an absent
        // token sends an empty string.
        String token = settings.getString("token", "");
        FormBody.Builder formbody = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            String key = entry.getKey();
            String value = entry.getValue();
            formbody.add(key, value.toString());
        }
        RequestBody body = formbody.build();
        // Every request in this class uses this form-body-plus-usertoken-header layout and is sent
        // through the client from HTTPSUtils.
        Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();

        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread and passed as the message object, because
                // the handlers update views and must run on the thread that owns them.
                Message message = new Message();
                message.obj = response.body().string();
                message.what = 100;
                recordHandler.sendMessage(message);
            }
        });
    }
    /**
     * Sends one draw request with the uuid, the password typed by the user, a timestamp and the
     * signature over those three. Its reply goes to drawHandler, which starts the spin.
     */
    private void luck_draw(String exchange_code) {

        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String url = myApp.getNewURL() + HttpToPc.luck_draw;
        Map<String, String> params = new HashMap<>();
        // uuid and exchange_code are in params before signing, so both are covered by sign.
        params.put("uuid",uuid);
        params.put("exchange_code",exchange_code);
        // 当前时间戳 单位：秒
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);
        // 生成sign MD5(参数拼接签名字符串+盐值)
        String sign = Utils.getSign(Utils.toUpperKey(params));
        sign = MD5.md5(sign + Utils.yanzheng());
        params.put("sign", sign);
        String token = settings.getString("token", "");
        FormBody.Builder formbody = new FormBody.Builder();
         Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
         while (iter.hasNext()) {
               Map.Entry<String, String> entry = iter.next();
               // 抽奖密码不写入日志
               Log.i("参数:", entry.getKey() + ":" + ("exchange_code".equals(entry.getKey()) ? "***" : entry.getValue()));
               String key = entry.getKey();
               String value = entry.getValue();
                formbody.add(key, value.toString());
        }
         RequestBody body = formbody.build();
         Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", token).build();

        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the panel never starts, so a fresh uuid is taken and canrun
                // is reset to allow another try.
                uuid=Utils.getMyUUID();
                canrun = true;
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // what 100 is the only case drawHandler handles.
                Message message = new Message();
                message.obj = response.body().string();
                message.what = 100;
                drawHandler.sendMessage(message);
            }
        });
    }
    /**
     * Parses the winners reply. Only code "0" adds rows; any other code or a parse error leaves
     * the list as it is.
     */
    private Handler recordHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    try {
                        String body = Utils.nullToempty(msg.obj.toString());
                        System.out.println(body);
                        JSONObject result = new JSONObject(body);
                        String res = result.getString("code");
                        if (res.equals("0")) {
                            JSONArray array=result.getJSONArray("data");
                            JSONObject json;
                            for(int i=0;i<array.length();i++){
                                // Only indices 0 to 4 are added, so at most five records are
                                // shown; a reply with eight entries still yields five rows.
                                if(i<=4){
                                    json=array.getJSONObject(i);
                                    Zjjl record=new Zjjl();
                                    record.setName(json.getString("nickname"));
                                    record.setGoodname(json.getString("prize_name"));
                                    String time = Utils.stampToDate(json.getLong("add_time"));
                                    record.setTime(time);
                                    list.add(record);
                                }
                            }
                            // A single notify after the loop redraws the list once with all new
                            // rows.
                            zjjlAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    };
    /**
     * prizeName and prizeImage are set by drawHandler and read by the delayed dialog in
     * scheduleStop, so they hold the prize of the latest successful draw.
     */
    private String prizeName = "";
    private String prizeImage = "";
    /**
     * Panel position of the last won prize, in the range 0 to 7 as set by drawHandler.
     */
    private int luckyPosition;
    //抽奖
    private Handler drawHandler = new Handler() {
        // Turns the draw reply into a spin. On code "0" it finds the prize among itemDataBeans by
        // id, stores its panel position, name and image, starts the panel and schedules the stop.
        // Otherwise it shows the server message and allows another draw.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // uuid is refreshed on every exit of this case: here, in the error and catch
                    // paths, and again in finally.
                    uuid=Utils.getMyUUID();
                    try {
                        String body = Utils.nullToempty(msg.obj.toString());
                        System.out.println(body);
                        JSONObject result = new JSONObject(body);
                        String res = result.getString("code");
                        if (res.equals("0")) {
                            JSONObject data=result.getJSONObject("data");
                            // Maps the prize's index in itemDataBeans to the panel position later
                            // passed to tryToStop. Examples: index 3 stops at position 7 and index
                            // 4 at position 3. If no id matches, luckyPosition keeps its previous
                            // value, which is 0 before the first draw.
                            for(int i=0;i<itemDataBeans.size();i++){
                                // Ids are compared as strings; getId() must return non-null for
                                // each item or the loop throws and goes to the catch block.
                                if(itemDataBeans.get(i).getId().equals(data.getString("id"))){
                                    System.out.println("i ==="+i);
                                    switch (i){
                                        case 0:
                                            luckyPosition=0;
                                            break;
                                        case 1:
                                            luckyPosition=1;
                                            break;
                                        case 2:
                                            luckyPosition=2;
                                            break;
                                        case 3:
                                            luckyPosition=7;
                                            break;
                                        case 4:
                                            luckyPosition=3;
                                            break;
                                        case 5:
                                            luckyPosition=6;
                                            break;
                                        case 6:
                                            luckyPosition=5;
                                            break;
                                        case 7:
                                            luckyPosition=4;
                                            break;
                                    }

                                }
                            }
                            System.out.println("MARK_LUCKY ==="+luckyPosition);
                            // name and image must both be in data; if either is missing the catch
                            // resets canrun and the panel does not start.
                            prizeName=data.getString("name");
                            prizeImage=data.getString("image");
                            // drawTime is recorded just before the spin starts so that scheduleStop can
                            // measure how long the panel has been running.
                            drawTime = System.currentTimeMillis();
                            // The panel starts spinning only after a successful reply, so a wrong
                            // password never shows a spin.
                            luckyPanelView.startGame();
                            uuid=Utils.getMyUUID();
                            // canrun stays false until the prize dialog is about to show, blocking
                            // a second draw during the spin.
                            scheduleStop();
                        }else{
                            // Non-zero code: the server text in messgin is shown and another draw
                            // is allowed.
                            uuid=Utils.getMyUUID();
                            canrun = true;
                            //错误提示
                            ToastUtil.show(getApplicationContext(),result.getString("messgin"));
                        }
                    } catch (Exception ex) {
                        // A parse error or missing field is treated like a refusal: the draw can
                        // be tried again.
                        uuid=Utils.getMyUUID();
                        canrun = true;
                        ex.printStackTrace();
                    }finally {
                        uuid=Utils.getMyUUID();
                    }
                    break;
            }
        }
    };

    /**
     * Waits until at least five seconds have passed since the spin started, then stops the panel
     * at luckyPosition and, a second after the stop animation ends, plays the beep and shows the
     * prize dialog.
     */
    private void scheduleStop() {
        long consumeTime = System.currentTimeMillis() - drawTime;
        long delayTime = 0;
        // Example: a reply handled 1200 ms after drawTime gives delayTime 3800; 5000 ms or more
        // gives 0, so the stop is posted at once.
        if (consumeTime < 5 * 1000) {
            delayTime = 5 * 1000 - consumeTime;
        }
        // Posted on the static handler, so onDestroy removes it if the screen closes during the
        // spin.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing())
                    return;
                    // getPrizePosition returns positions 0 to 7 unchanged, so the panel stops at
                    // the cell chosen in drawHandler.
                    luckyPanelView.tryToStop(getPrizePosition(luckyPosition));

                // A new listener is set for each draw, replacing the previous one.
                luckyPanelView.setGameListener(new LuckyMonkeyPanelView.LuckyMonkeyAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        // One-second pause after the panel stops before the prize is announced.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The panel can stop after the user has left; no dialog is
                                // shown then.
                                if(isFinishing())
                                    return;
                                // A finished spin allows the next draw; a cancel, refusal or
                                // error allows it at once.
                                canrun=true;
                                // The beep plays each time a prize dialog opens.
                                mPlayer.start();
                                new CommonDialog_lucky(SudokuTurnTableActivity.this, R.style.dialogno, prizeImage,new CommonDialog_lucky.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // Closing the prize dialog re-reads the draw count, so the
                                        // count label shows the value left after this draw.
                                        meminfo();
                                        dialog.dismiss();
                                     }
                                }).setTitle(prizeName).show();
                            }
                        }, 1000);

                    }
                });


            }
        }, delayTime);
    }

    /**
     * Requests the user's remaining draw count. params is empty, so the form body has no fields
     * and only the usertoken header identifies the user; drawCountHandler shows the result.
     */
    private void meminfo() {
        SharedPreferences settings =MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        // No timestamp or sign is added here, unlike the other two requests.
        Map<String, String> params = new HashMap<>();
        String token=settings.getString("token", "");
        FormBody.Builder formbody = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
         while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            String key = entry.getKey();
            String value = entry.getValue();
            formbody.add(key, value.toString());
        }
        RequestBody body = formbody.build();
        // A network failure only prints and leaves the count label unchanged.
        Request request = new Request.Builder().post(body).url(url).addHeader("usertoken",token).build();

        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                message.obj = response.body().string();
                message.what = 100;
                drawCountHandler.sendMessage(message);
            }
        });
    }

    //剩余活动次数
    private Handler drawCountHandler = new Handler() {
        // Shows the draw count from data.draw_num on code "0" and otherwise toasts the server
        // message.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    try {
                        String body = Utils.nullToempty(msg.obj.toString());
                        JSONObject result = new JSONObject(body);
                        System.out.println(body);
                        String res = result.getString("code");
                        // messgin is read before the code check, so both code and messgin must be
                        // present; if either is absent the catch runs and the label keeps its
                        // text.
                        String messgin =result.getString("messgin");
                        if (res.equals("0")) {
                            JSONObject data=result.getJSONObject("data");
                            // draw_num is shown as sent by the server, prefixed with the count
                            // label text.
                            needscore.setText("次数:"+data.getString("draw_num"));
                        }else{
                            //错误提示
                            ToastUtil.show(getApplicationContext(),messgin);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Maps a prize grade to a panel position: 0 to 7 return themselves, 8 returns 7, and any other
     * value is returned unchanged.
     */
    private int getPrizePosition(int grade) {
        System.out.println("prizeGrade===" + grade);
        switch (grade) {
            case 0:
                grade = 0;
                break;
            case 1:
                grade = 1;
                break;
            case 2:
                grade = 2;
                break;
            case 3:
                grade = 3;
                break;
            case 4:
                grade = 4;
                break;
            case 5:
                grade = 5;
                break;
            case 6:
                grade = 6;
                break;
            case 7:
                grade = 7;
                break;
            // Grade 8 shares the last position, 7.
            case 8:
                grade = 7;
                break;

        }
        return grade;
    }

    /**
     * Inverse of the index-to-position table in drawHandler. Position 3 reads itemDataBeans[4] and
     * position 7 reads itemDataBeans[3], so the two tables must change together.
     */
    public static String getPrizeName(int grade) {
        System.out.println("grade====" + grade);
        // Grades outside 0 to 7 fall through the switch and return this empty name; a grade inside
        // that range needs itemDataBeans to hold at least eight items.
        String name = "";
        switch (grade) {
            case 0:
                name = itemDataBeans.get(0).getName();
                break;
            case 1:
                name = itemDataBeans.get(1).getName();
                break;
            case 2:
                name = itemDataBeans.get(2).getName();
                break;
            case 3:
                name = itemDataBeans.get(4).getName();
                break;
            case 4:
                name = itemDataBeans.get(7).getName();

                break;
            case 5:
                name = itemDataBeans.get(6).getName();

                break;
            case 6:
                name = itemDataBeans.get(5).getName();
                break;
            case 7:
                name = itemDataBeans.get(3).getName();

                break;


        }
        return name;
    }



}
