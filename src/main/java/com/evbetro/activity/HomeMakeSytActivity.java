/*
 * Screen that reserves the good passed in the launching intent: on create it shows the good, then
 * fetches member info and the saved addresses, and the user may pick another address, toggle a
 * switch and choose a delivery type before posting a signed reservation order. Each request runs
 * through OkHttp's enqueue, and its reply body is handed to the main thread through its own
 * Handler, tagged with what=100. The handlers and onActivityResult share adrId, the address views
 * and progressDialog. The dialog is shown before the order is posted and hidden either by the
 * order handler or by the failure callback.
 */
package com.evbetro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.entity.Address;
import com.evbetro.entity.Good;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMakeSytActivity extends AppCompatActivity implements View.OnClickListener{
    public static HomeMakeSytActivity instance=null;
    private MyApplication myApp = MyApplication.getInstance() ;
    /**
     * Empty means no address has been chosen yet, and gotoorder refuses to post while it stays
     * empty. It is filled by addressHandler from the default entry or by onActivityResult from the
     * picked one, and is sent as adr_id.
     */
    private String adrId="";
    /**
     * Holds the province, city and district ids of whichever address filled adrId; both address
     * paths set it.
     */
    private Address adr = new Address();
    private Good good;
    private static final String PREFS_NAME = "MyUserInfo" ;
    private ImageView back,goodurl;
    private TextView title, btn_one, btn_two,postpfice,goodname,price,goodstandard,gotoorder,userName,userPhoto,userAdr;
    private RadioGroup radioGroup;
    private LinearLayout shdz,btkll;
    /**
     * Holds "1" or "0" from the switch and is sent as is_freeca; it starts at "0" until the switch
     * changes.
     */
    private String is_btk = "0";
    private String uuid;
    /**
     * Created on the first showProgressDialog call and reused for later orders.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Raw "freeca" string from the member info reply; its integer value decides whether btkll is
     * shown.
     */
    private String btk = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_make_syt);
        Utils.fullScreen(this);
        myApp.addActivity(this) ;
        uuid = Utils.getMyUUID();
        title = (TextView) findViewById(R.id.title);
        title.setText("预约活动");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        shdz = (LinearLayout) findViewById(R.id.shdz);
        shdz.setOnClickListener(this);
        postpfice = (TextView) findViewById(R.id.postpfice);
        postpfice.setText("包邮");

        // Precondition: the intent must carry a Serializable "good", because the lines below
        // dereference it at once.
        good = (Good) getIntent().getSerializableExtra("good");

        goodname = (TextView) findViewById(R.id.goodname);
        goodname.setText(good.getName());
        goodstandard = (TextView) findViewById(R.id.goodstandard);
        goodstandard.setText(good.getGoodStandard());
        price = (TextView) findViewById(R.id.price);
        price.setText(good.getPrice());
        goodurl = (ImageView) findViewById(R.id.goodurl);
        Glide.with(this).load(good.getUrl()).into(goodurl);
        gotoorder = (TextView) findViewById(R.id.gotoorder);
        gotoorder.setOnClickListener(this);

        userName = (TextView) findViewById(R.id.userName);
        userPhoto = (TextView) findViewById(R.id.userPhoto);
        userAdr= (TextView) findViewById(R.id.userAdr);

        // The switch is only a local variable; its state survives solely through the listener
        // writing is_btk.
        Switch switch_btk = (Switch) findViewById(R.id.switch_btk);
        switch_btk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_btk = "1";
                } else {
                    is_btk = "0";
                }
            }
        });

        btkll = (LinearLayout) findViewById(R.id.btkll);

        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);

        // Both requests run at the same time, so their replies can reach the main thread in either
        // order; each touches different views.
        meminfo();
        Defaut_Address();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.shdz:
                Intent intent=new Intent();
                // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
                intent.putExtra("time", ""+System.currentTimeMillis()/1000);
                intent.setClass(this, AdrListActivity.class);
                // REORDER_TO_FRONT brings a running AdrListActivity forward instead of stacking a
                // new one; request code 1001 is the one onActivityResult checks.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent,1001);
                break;
            case R.id.gotoorder:
                // Blocks the order until an address id exists, because adr_id would otherwise go
                // out empty.
                if(adrId.equals("")) {
                    ToastUtil.show(getApplicationContext(), "请选择收货地址");
                    return;
                }
                // The dialog cannot be cancelled, so no second tap posts another order before the
                // reply hides it.
                showProgressDialog("提示", "正在加载......");
                postReservationOrder();
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the view changes below are allowed. Example: freeca "2" converts to 2, which is
     * not below 1, so btkll shows; "0" converts to 0 and hides it, and the fallback of 0 passed to
     * convertToInt governs any value it cannot convert.
     */
    private Handler memInfoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject jsonObject=new JSONObject(json);
                    System.out.println(json);
                    String code = jsonObject.getString("code");
                    String messgin = jsonObject.getString("messgin");
                    if (code.equals("0")) {
                        JSONObject dataobject=jsonObject.getJSONObject("data");
                        btk = dataobject.getString("freeca");
                        if(Utils.convertToInt(btk,0)<1){
                            btkll.setVisibility(View.GONE);
                        }else{
                            btkll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), messgin);
                    }
                } catch (Exception e) {
                    // A missing key or malformed reply only prints a trace, leaving btkll as the
                    // layout declared it.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posts an empty form, since map is never filled, with the stored "token" as the usertoken
     * header; an empty string is sent when no token is saved.
     */
    private void meminfo(){
        String url = myApp.getNewURL()+ HttpToPc.meminfo;
        Map<String,String> map = new HashMap<>();
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String usertoken = preferences.getString("token","");
        FormBody.Builder formBuilder= new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.i("参数:",entry.getKey()+":"+entry.getValue());
            formBuilder.add(entry.getKey(),entry.getValue().toString());
        }
        FormBody body=formBuilder.build();
        Request request=new Request.Builder().post(body).url(url).addHeader("usertoken",usertoken).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged, so btkll keeps its layout visibility and the user gets
                // no message.
                System.out.println("--------------onFailure--------------"+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                // The body is read on OkHttp's background thread, where views must not be touched,
                // so the text travels to the main thread inside the Message.
                msg.obj = response.body().string();
                msg.what=100;
                memInfoHandler.sendMessage(msg);    //这里会回调到主线程
            }
        });
    }


    private void postReservationOrder(){
        String url = myApp.getNewURL()+HttpToPc.reservation_order;
        Map<String,String> postParams = new HashMap<>();
        // homeid comes from the launching intent, next to the good.
        postParams.put("id",getIntent().getStringExtra("homeid"));
        postParams.put("adr_id",adrId);
        postParams.put("goodinfoid",good.getId());
        postParams.put("is_freeca",is_btk);
        postParams.put("uuid",uuid);
        //获取单选按钮
        for(int i=0;i<radioGroup.getChildCount();i++)
        {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (rb.isChecked())
            {
                if(rb.getText().toString().equals("快递")) {
                    postParams.put("send_type", "1");
                }else{
                    postParams.put("send_type","2");
                }
            }
        }

        // Timestamp in seconds, computed the same way as the time extra in onClick.
        postParams.put("timestamp",""+System.currentTimeMillis()/1000);
        // The signature covers every parameter put so far, timestamp included, but not sign
        // itself, so any new parameter must be put above this line to be signed. Keys are passed
        // through toUpperKey, then getSign, the result of yanzheng is appended, and the whole
        // string is hashed with MD5.
        postParams.put("sign", MD5.md5(Utils.getSign(Utils.toUpperKey(postParams)) + Utils.yanzheng()));

        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String usertoken = preferences.getString("token","");
        FormBody.Builder formBuilder= new FormBody.Builder();
        // HashMap iteration order is unspecified, so form fields go out in no fixed order.
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            Log.i("参数:",entry.getKey()+":"+entry.getValue());
            formBuilder.add(entry.getKey(),entry.getValue().toString());
        }
        FormBody body=formBuilder.build();
        Request request=new Request.Builder().post(body).url(url).addHeader("usertoken",usertoken).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------"+e.toString());
                // OkHttp calls onFailure off the main thread, and the dialog and toast need the
                // main thread; hiding the dialog here lets the user tap again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                msg.obj = response.body().string();
                msg.what=100;
                orderHandler.sendMessage(msg);    //这里会回调到主线程
            }
        });
    }


    /**
     * A code of "0" closes the screen; the server's messgin is shown as a toast on success and on
     * error alike, and it still appears after finish because it uses the application context. The
     * finally block hides the dialog even when parsing throws, so the screen never stays blocked
     * after a reply.
     */
    private Handler orderHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject jsonObject=new JSONObject(json);
                    System.out.println(json);
                    String code = jsonObject.getString("code");
                    String messgin = jsonObject.getString("messgin");
                    if (code.equals("0")) {
                        finish();
                    }
                    ToastUtil.show(getApplicationContext(), messgin);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 carrying a "man" extra are handled; a cancelled picker
        // returning null data changes nothing.
        if (requestCode == 1001 && data != null && data.getStringExtra("man") != null) {
            // An empty name means no usable address came back, so the default is fetched again
            // from the server.
            if (data.getStringExtra("man").equals("")){
                Defaut_Address();
            }else{
                userAdr.setVisibility(View.VISIBLE);
                userName.setText(data.getStringExtra("man"));
                userPhoto.setText(data.getStringExtra("phone"));
                // Joins four extras with dashes, e.g. province A, city B, district C and address D
                // show as "A-B-C-D".
                userAdr.setText(data.getStringExtra("storeidinprovincename")+"-"+data.getStringExtra("storeidincityname")
                        +"-"+data.getStringExtra("storeidindistrictname")+"-"+data.getStringExtra("address"));
                adrId = data.getStringExtra("id");
                adr.setStoreIDInProvinceID(data.getStringExtra("storeidinprovinceid"));
                adr.setStoreIDInCityID(data.getStringExtra("storeidincityid"));
                adr.setStoreIDInDistrictID(data.getStringExtra("storeidindistrictid"));
            }
        }
    }

    /**
     * Posts the same empty, token-only form as meminfo but to the address list endpoint; failure
     * is only logged.
     */
    private void Defaut_Address(){
        String url = myApp.getNewURL()+ HttpToPc.address_list;
        Map<String,String> map = new HashMap<>();
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String usertoken = preferences.getString("token","");
        FormBody.Builder formBuilder= new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.i("参数:",entry.getKey()+":"+entry.getValue());
            formBuilder.add(entry.getKey(),entry.getValue().toString());
        }
        FormBody body=formBuilder.build();
        Request request=new Request.Builder().post(body).url(url).addHeader("usertoken",usertoken).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------"+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                msg.obj = response.body().string();
                msg.what=100;
                addressHandler.sendMessage(msg);    //这里会回调到主线程
            }
        });
    }

    /**
     * Walks the returned array for entries whose isdefaut equals 是. If several are marked, each
     * overwrites the views and adrId, so the last one wins. A non-zero code shows the placeholder
     * prompt instead.
     */
    private Handler addressHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                try {
                    // Unlike the other handlers, the body is parsed without nullToempty; any parse
                    // error lands in the catch below.
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int foundDefault = 0;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject addobj = jsonArray.getJSONObject(j);
                            if(addobj.getString("isdefaut").equals("是")) {
                                userAdr.setVisibility(View.VISIBLE);
                                userName.setText(addobj.getString("getman"));
                                userPhoto.setText(addobj.getString("getphone"));
                                userAdr.setText(addobj.getString("province")+"-"+addobj.getString("city")
                                        +"-"+addobj.getString("district")+"-"+addobj.getString("adr"));
                                adrId = addobj.getString("memadrid");
                                adr.setStoreIDInProvinceID(addobj.getString("provincecode"));
                                adr.setStoreIDInCityID(addobj.getString("citycode"));
                                adr.setStoreIDInDistrictID(addobj.getString("districtcode"));
                                foundDefault=1;
                            }
                            // This check runs on every pass, so entries before the default briefly
                            // set the placeholder and the default then overwrites it. Once foundDefault is
                            // 1, later entries leave it alone. An empty data array never enters
                            // the loop and leaves the views as they were.
                            if(foundDefault==0){
                                userAdr.setVisibility(View.GONE);
                                userName.setText("请选择收货地址!");
                            }
                        }
                    }else{
                        userAdr.setVisibility(View.GONE);
                        userName.setText("请选择收货地址!");
                    }
                } catch (Exception e) {
                    // On a parse error the address views and adrId keep whatever they held before.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The first call builds the dialog with ProgressDialog.show, indeterminate and not cancelable,
     * which already shows it. Later calls change the title and message only while it is showing; a
     * hidden dialog is shown again with its old title and message.
     */
    public void showProgressDialog(String title, String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog
                    .show(this, title, msg, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }

        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the failure path and the
     * order handler can both call it.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
