/*
 * Lets a user submit or revise a shop-settlement application, with a province, city and district
 * picker built from three linked wheels. On creation the screen reads the stored token, asks the
 * server for any existing application, and fills the form from the reply. It also shows or hides
 * the submit button according to the review status. The area JSON text is kept in a static string,
 * parsed lazily into a static tree, and fed to the wheels of a dialog whose OK button writes the
 * joined names into the region field. Submitting validates the fields, signs the form with an MD5
 * over the parameters, and posts it with the token header. Both network replies travel through
 * Handlers, because OkHttp runs enqueue callbacks on a background thread.
 */
package com.evbetro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.BaseActivity;
import com.evbetro.unit.MD5;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.wheellocationselect.utils.AreasBean;
import com.evbetro.wheellocationselect.widget.CustomDialog;
import com.evbetro.wheellocationselect.widget.OnWheelChangedListener;
import com.evbetro.wheellocationselect.widget.WheelView;
import com.evbetro.wheellocationselect.widget.adapters.ArrayWheelAdapter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks for the region field, the back arrow and the submit button, all registered in
 * onCreate, and dispatches them by view id in onClick.
 */
public class ReleaseShop extends BaseActivity implements View.OnClickListener{

    /**
     * Preferences file holding the user id and the session token sent as the usertoken header.
     */
    private static final String PREFS_NAME = "MyUserInfo";

    private EditText likename,likephone,adr;
    /**
     * titleText is read as the shop name, and shop_adr holds the chosen region names. bhyy shows a
     * rejection reason and shz a notice, and detailsHandler toggles both according to the review
     * status.
     */
    private TextView shop_adr,title,titleText,bhyy,shz,btn_two,btn_one;

    private ImageView back;

    private Button login_btn_login;
    private String userid;

    /**
     * Static so the static getAreasData can show a toast with it; the wheel adapters also use it.
     */
    private static Context mContext;
    /**
     * Parsed area tree shared by every instance in the process; once it holds entries,
     * getAreasData returns it without parsing again.
     */
    private static List<AreasBean> areadEntities = new ArrayList<AreasBean>();
    /**
     * Raw area JSON text, reassigned on every onCreate and parsed only while areadEntities is
     * still empty.
     */
    private static String areasJson = "";

    //省市区选择
    private String mAreaId;
    /**
     * Ids and names of the current selection are updated by the wheel listeners; the indices start
     * at 0 and index into the cached tree.
     */
    private String mCityId;
    private String mProvinceId;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewArea;
    protected List<String> mCityArray;
    protected List<String> mAreaArray;
    protected List<String> mProvinceArray;
    private int mSelectProvinceIndex, mSelectCityIndex, mSelectAreaIndex;
    /**
     * mAreaView and mAreaDialog are built on the first region tap and reused afterwards, so the
     * dialog reopens with the last selection.
     */
    private Dialog mAreaDialog;
    private View mAreaView;
    private String mSelectProvinceName,mSelectCityName,mSelectAreaName;

    private MyApplication myApp = MyApplication.getInstance();

    /**
     * Stays empty on a first application; detailsHandler sets it when the server already has one,
     * and addShop always sends it.
     */
    private String shopid = "";//修改入驻才有的店铺id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_shop);
        Utils.fullScreen(this);
        mContext = ReleaseShop.this;

        // An absent key yields an empty string rather than null.
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = setting.getString("userid", "");
        login_btn_login = this.findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        titleText = this.findViewById(R.id.titleText);
        adr = this.findViewById(R.id.adr);
        likename = this.findViewById(R.id.likename);
        likephone = this.findViewById(R.id.likephone);
        // Phone input type shows a dial keypad, but the field still accepts symbols such as '+',
        // and these count toward the 11-character check.
        likephone.setInputType(InputType.TYPE_CLASS_PHONE);
        shop_adr = (TextView) this.findViewById(R.id.shop_adr);
        shop_adr.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("商家入驻");
        btn_one = this.findViewById(R.id.btn_one);
        // Header buttons are hidden here and nothing shown touches them again.
        btn_one.setVisibility(View.GONE);
        btn_two = this.findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        bhyy = (TextView) findViewById(R.id.bhyy);
        shz = (TextView) findViewById(R.id.shz);

        // Runs asynchronously; detailsHandler fills the form later, so the fields may already hold
        // user input when it arrives.
        shopdetails();//获取商家入驻数据
        // Read on the main thread before any permission check, so a denied permission does not
        // stop the area data loading.
        areasJson = Utils.getJson(ReleaseShop.this, "areasJson.txt");

        // A missing permission is requested; the area file is an asset and is read above either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The whole array is requested as soon as one entry is missing. Returning afterwards
            // is harmless because nothing follows in onCreate.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};

            for (String str : permissions) {
                if (ReleaseShop.this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    ReleaseShop.this.requestPermissions(permissions, 101);
                    return;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // mContext is static, so the finished screen is let go here.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the shop-type list for a result with request code 1002; the reorder flag
            // brings an existing instance to the front instead of stacking a new one.
            case R.id.goodType:
                Intent intent = new Intent();
                intent.setClass(ReleaseShop.this, ShopTypeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1002);
                break;
            case R.id.shop_adr:
                // areasJson stays empty only when the area file cannot be read.
                if (areasJson.equals("")) {
                    ToastUtil.show(getApplicationContext(), "数据正在加载中");
                    return;
                }
                showSelectAreaDialog();
                break;
            case R.id.back:
                ReleaseShop.this.finish();
                break;
            case R.id.login_btn_login:
                // Checks run in a fixed order, and only the first failing one shows its message
                // before returning.
                if(titleText.getText().toString().equals("")){
                    ToastUtil.show(getApplicationContext(), "请输入店铺名称");
                    return;
                }
                if(adr.getText().toString().equals("")){
                    ToastUtil.show(getApplicationContext(), "请输入店铺详细地址");
                    return;
                }
                if(likename.getText().toString().equals("")){
                    ToastUtil.show(getApplicationContext(), "请输入联系人");
                    return;
                }
                if(likephone.getText().toString().equals("")){
                    ToastUtil.show(getApplicationContext(), "请输入联系电话");
                    return;
                }
                // Exact length only: a 10-digit entry fails, and so do 11 characters that include
                // a '-'.
                if (likephone.getText().toString().length() != 11){
                    ToastUtil.show(getApplicationContext(), "请输入正确电话");
                    return;
                }
                // A region field still showing "请选择" counts as no region chosen. The picker then
                // reopens directly, unless the area text is empty.
                if(shop_adr.getText().toString().equals("请选择")){
                    ToastUtil.show(getApplicationContext(), "区域不能为空");
                    if (!areasJson.equals("")) showSelectAreaDialog();
                    return;
                }

                addShop();//申请商家入驻

                break;
            default:
                break;
        }
    }

    /**
     * Builds the form fields, signs them, and posts them asynchronously; mHandler handles the
     * reply.
     */
    private void addShop(){
        Map<String, String> params = new HashMap<>();
        String path = myApp.getNewURL() + HttpToPc.shop_settled;
        params.put("shopname", titleText.getText().toString());
        // Region names and the detail address are sent as one string, with no separator between
        // them.
        params.put("shopadr", shop_adr.getText().toString() + adr.getText().toString());
        params.put("linkphone", likephone.getText().toString());
        params.put("linkman", likename.getText().toString());
        params.put("shopid", shopid);
        // Whole seconds, for example 12345678 ms becomes "12345".
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        // The sign is computed before "sign" is added, so it covers only the other fields. Utils
        // reworks the keys and builds the string, Utils.yanzheng() is appended, and the result is
        // hashed.
        String md5 = MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng());

        params.put("sign", md5);
        // Read through the application context; it is empty when no token was stored, and the
        // request is still sent.
        String usertoken = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");

        //实现okhttp异步请求
        FormBody.Builder builder = new FormBody.Builder();

        // Every entry, including the sign, becomes a form field, and each one is logged.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }

        final FormBody requestBody = builder.build();
        final Request request = new Request.Builder().post(requestBody).url(path).addHeader("usertoken", usertoken).build();
        final Call call = new HTTPSUtils(this).getInstance().newCall(request);
        // enqueue returns at once, so the callbacks below run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--------------onFailure--------------" + e.toString());
                // Toasts need the main thread, so the failure message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // The body can be read only once; it is read here on the worker thread and handed
                // over as a String with what = 100.
                msg.obj = response.body().string();
                msg.what = 100;
                ReleaseShop.this.mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject result = new JSONObject(msg.obj.toString());
                    String status = result.getString("code");
                    // Code "0" closes the screen, and the server's message is still shown as a
                    // toast after finish.
                    if (status.equals("0")) {
                        finish();
                    }
                    // messgin arrives URL-encoded. A missing field or a parse failure lands in the
                    // catch, which says the submission failed.
                    String messgin = URLDecoder.decode(result.getString("messgin"), "UTF-8");
                    ToastUtil.show(getApplicationContext(), messgin);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), "提交失败，请重试！");
                }
            }
        }
    };

    /**
     * Same signing and posting as addShop, but with only the timestamp (plus sign); detailsHandler
     * receives the reply.
     */
    private void shopdetails(){
        Map<String, String> params = new HashMap<>();
        String path = myApp.getNewURL() + HttpToPc.shop_core;
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        String md5 = MD5.md5(Utils.getSign(Utils.toUpperKey(params)) + Utils.yanzheng());

        params.put("sign", md5);
        String usertoken = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("token", "");

        //实现okhttp异步请求
        FormBody.Builder builder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }

        final FormBody requestBody = builder.build();
        final Request request = new Request.Builder().post(requestBody).url(path).addHeader("usertoken", usertoken).build();
        final Call call = new HTTPSUtils(this).getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the form keeps its layout defaults and the submit
                // button stays visible.
                System.out.println("--------------onFailure--------------" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                ReleaseShop.this.detailsHandler.sendMessage(msg);

            }
        });
    }

    /**
     * Fills the form from an existing application and chooses the controls from its status. Any
     * missing field throws into the catch, which leaves the fields set up to that point.
     */
    private Handler detailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject result = new JSONObject(msg.obj.toString());
                    String status = result.getString("code");
                    // A code other than "0" means there is no application yet, so the button is
                    // relabelled for a first submission.
                    if (status.equals("0")) {//已经商家入驻
                        JSONObject data = result.getJSONObject("data");
                        // Kept so that a later submit from this screen sends the existing shop id.
                        shopid = data.getString("shopid");

                        titleText.setText(data.getString("shopname"));
                        likename.setText(data.getString("linkman"));
                        likephone.setText(data.getString("linkphone"));
                        // The full stored address goes into the detail field, and shop_adr keeps
                        // its placeholder, so a region must still be picked before resubmitting.
                        adr.setText(data.getString("shopadr"));

                        // "已驳回" allows a revision and shows the reason. "审核中" hides the button and
                        // shows the review notice. Any other status hides the button and both
                        // notices, leaving nothing to submit.
                        if (data.getString("shopflag").equals("已驳回")){
                            login_btn_login.setText("重新修改");
                            bhyy.setVisibility(View.VISIBLE);
                            bhyy.setText("驳回原由:" + data.getString("desc"));
                            shz.setVisibility(View.GONE);
                        } else if (data.getString("shopflag").equals("审核中")){
                            login_btn_login.setVisibility(View.GONE);
                            bhyy.setVisibility(View.GONE);
                            shz.setVisibility(View.VISIBLE);
                        } else {
                            login_btn_login.setVisibility(View.GONE);
                            bhyy.setVisibility(View.GONE);
                            shz.setVisibility(View.GONE);
                        }

                    } else {
                        login_btn_login.setText("确定入驻");
                        shz.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 选择地区
     */
    protected void showSelectAreaDialog() {
        // The view, the wheels, their listeners and the dialog are created once; later calls only
        // show the dialog again.
        if (mAreaView == null) {
            mAreaView = LayoutInflater.from(ReleaseShop.this).inflate(R.layout.layout_dialog_area, null);
            mViewProvince = mAreaView.findViewById(R.id.wheel_province);
            mViewCity = mAreaView.findViewById(R.id.wheel_city);
            mViewArea = mAreaView.findViewById(R.id.wheel_area);
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getProvinceData()));
            // On the first build both indices are 0, so the city and district wheels show the
            // first province's lists.
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
            mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
            mViewProvince.setVisibleItems(6);
            mViewCity.setVisibleItems(6);
            mViewArea.setVisibleItems(6);
            // Changing the province resets the city and district to their first entries. It
            // refreshes every id and name, so the OK button always has a consistent trio.
            mViewProvince.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                    mSelectProvinceIndex = newIndex;
                    AreasBean entity = getAreasData().get(mSelectProvinceIndex);
                    mProvinceId = entity.getId();
                    mSelectProvinceName = entity.getName();
                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
                    mViewCity.setCurrentItem(0, true);// 添加动画

                    mSelectCityIndex = 0;
                    // Reads the first city of the new province through the cached tree that
                    // getAreasData returns.
                    AreasBean city = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = city.getId();
                    mSelectCityName = city.getName();
                    mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);// 添加动画

                    mSelectAreaIndex = 0;

                    List<AreasBean> subarea = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();

                    // A city without districts gets an empty district name and id, so the written
                    // region ends at the city name.
                    if (subarea != null && subarea.size() > 0) {
                        AreasBean area = subarea.get(mSelectAreaIndex);
                        mAreaId = area.getId();
                        mSelectAreaName = area.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });

            // Changing the city keeps the province and resets only the district to its first
            // entry.
            mViewCity.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                    mSelectCityIndex = newIndex;
                    AreasBean entity = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = entity.getId();
                    mSelectCityName = entity.getName();
                    mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);// 添加动画
                    mSelectAreaIndex = 0;

                    List<AreasBean> subarea = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();

                    if (subarea != null && subarea.size() > 0) {
                        AreasBean area = subarea.get(mSelectAreaIndex);
                        mAreaId = area.getId();
                        mSelectAreaName = area.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }

                }
            });

            // A district change updates only the district id and name.
            mViewArea.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                    mSelectAreaIndex = newIndex;
                    AreasBean entity = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
                    mAreaId = entity.getId();
                    mSelectAreaName = entity.getName();
                }
            });


            // All three wheels start at their first entry.
            mViewProvince.setCurrentItem(0, true);
            mViewCity.setCurrentItem(0, true);
            mViewArea.setCurrentItem(0, true);

            // Until a listener has run, the selected names are still null, and OK would write them
            // as they stand. This call on the province wheel is the step placed to fill them from
            // the first entries.
            mViewProvince.notifyChangingListeners();

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Joins the three names with no separator; for example, names "P", "C" and ""
                    // give "PC".
                    shop_adr.setText(mSelectProvinceName + mSelectCityName + mSelectAreaName);

                    dialog.dismiss();
                }
            });

            builder.setContentView(mAreaView);
            mAreaDialog = builder.create();
        }
        if (mAreaDialog != null)
            mAreaDialog.show();
    }


    /**
     * 获取省的数据
     */
    protected List<String> getProvinceData() {
        // A non-empty cached list is reused. An empty result is not treated as cached, so parsing
        // is retried on the next call.
        if (mProvinceArray != null && mProvinceArray.size() > 0) {
            return mProvinceArray;
        }

        List<String> list = new ArrayList<String>();

        try {

            // A null from getAreasData makes the loop throw, and the catch turns that into an
            // empty list.
            List<AreasBean> entities = getAreasData();
            for (AreasBean entity : entities) {
                list.add(entity.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceArray = list;

        return list;

    }


    /**
     * 获取城市的数据
     */
    protected List<String> getCityData(int selectProvinceIndex) {
        // Rebuilt on every call; an index outside the tree is caught and yields an empty list.
        List<String> list = new ArrayList<String>();

        try {

            List<AreasBean> entities = getAreasData().get(selectProvinceIndex).getSubarea();
            for (AreasBean entity : entities) {
                list.add(entity.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mCityArray = list;

        return list;
    }


    protected List<String> getAreaData(int selectProvinceIndex, int selectCityIndex) {
        List<String> list = new ArrayList<String>();

        try {
            // Walks province, then city, then districts. Any missing level or index ends in the
            // catch with an empty list.
            List<AreasBean> entities = getAreasData().get(selectProvinceIndex).getSubarea().get(selectCityIndex).getSubarea();
            for (AreasBean entity : entities) {
                list.add(entity.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mAreaArray = list;

        return list;
    }

    /**
     * Parses three levels (province, city, district), each with id, level, name, parent_id and
     * area_code, and every getString throws when a key is missing. The result is null on a parse
     * error or on a code other than "0".
     */
    private static List<AreasBean> getAreasData() {
        try {
            // Once filled, the static list is returned for the life of the process, and later
            // changes to areasJson are ignored.
            if (areadEntities.size() > 0){
                return areadEntities;
            }
            JSONObject jsonObject = new JSONObject(areasJson);
            String status = jsonObject.getString("code");
            if (status.equals("0")) {
                // Cleared before filling so a retry never appends onto leftover entries.
                areadEntities.clear();
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++){
                    JSONObject object = data.getJSONObject(i);
                    AreasBean entity = new AreasBean();
                    entity.setId(object.getString("id"));
                    entity.setIsChecked(false);
                    entity.setLevel(object.getString("level"));
                    entity.setName(object.getString("name"));
                    entity.setParent_id(object.getString("parent_id"));
                    entity.setPostcode(object.getString("area_code"));
                    JSONArray subarea = object.getJSONArray("subarea");

                    List<AreasBean> subareaList = new ArrayList<AreasBean>();

                    for (int j = 0; j < subarea.length(); j++){
                        JSONObject subareaobject = subarea.getJSONObject(j);
                        AreasBean subareadata = new AreasBean();
                        subareadata.setId(subareaobject.getString("id"));
                        subareadata.setIsChecked(false);
                        subareadata.setLevel(subareaobject.getString("level"));
                        subareadata.setName(subareaobject.getString("name"));
                        subareadata.setParent_id(subareaobject.getString("parent_id"));
                        subareadata.setPostcode(subareaobject.getString("area_code"));
                        JSONArray areaArray = subareaobject.getJSONArray("subarea");
                        List<AreasBean> areaList = new ArrayList<AreasBean>();
                        for (int k = 0; k < areaArray.length(); k++){
                            JSONObject areaObject = areaArray.getJSONObject(k);
                            AreasBean areaBean = new AreasBean();
                            areaBean.setId(areaObject.getString("id"));
                            areaBean.setIsChecked(false);
                            areaBean.setLevel(areaObject.getString("level"));
                            areaBean.setName(areaObject.getString("name"));
                            areaBean.setParent_id(areaObject.getString("parent_id"));
                            areaBean.setPostcode(areaObject.getString("area_code"));
                            areaList.add(areaBean);
                        }

                        subareadata.setSubarea(areaList);

                        subareaList.add(subareadata);
                    }

                    entity.setSubarea(subareaList);

                    areadEntities.add(entity);
                }
            }else {
                // Uses the static context set in onCreate and cleared in onDestroy to show the
                // server's message.
                ToastUtil.show(mContext, jsonObject.getString("messgin"));
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return areadEntities;
    }
}
