/*
 * Shows a shop centre: on each resume it fetches shop details with the stored token and fills the
 * header views, and a three-item grid lets the user scan an order code or open the verification
 * log. A scan first clears camera and storage permissions, then launches the capture screen; the
 * returned code is confirmed in a dialog and posted as a signed verification request. Network
 * replies arrive on OkHttp worker threads and are handed to two Handlers, which update views on
 * the main thread. The shopid field is set only by a successful shop-details reply and is required
 * before any action that sends or forwards it.
 */
package com.evbetro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.google.zxing.activity.CaptureActivity;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShopInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preferences file that holds both the userid read in onCreate and the token later sent as the
     * usertoken header.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private ImageView back;
    private TextView title, shop_name, link_mem, link_Photo, redmoney;
    private TextView btn_one, btn_two;
    /**
     * Backing rows for the grid adapter; each map holds an image resource under "image" and a
     * label under "text", filled by getData.
     */
    private List<Map<String, Object>> data_list;
    private GridView shopgood;
    private SimpleAdapter sim_adapter;
    // 图标
    private int[] icon = {R.mipmap.ssfk, R.mipmap.shopyzjf, R.mipmap.ssfk};
    /**
     * Parallel to icon: entry i labels icon i, and getData loops over icon.length, so this array
     * needs at least as many entries as icon.
     */
    private String[] iconName = {"消费扫码", "核销日志", "积分核销"};
    private MyApplication myApp = MyApplication.getInstance();

    /**
     * Empty until a shop_core reply with code "0" supplies it; every action that forwards or posts
     * the shop id checks for empty first and shows a retry toast instead.
     */
    private String shopid = "";
    private CircleImageView shopimage;//头像

    /**
     * Chosen before scanning and read later in verifyOrder. "0" posts to order_hx; any other value
     * posts to scoreorder_hx.
     */
    private String hxtype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        Utils.fullScreen(this);
        // supplier_info and verifyOrder later overwrite userid with the stored "token", which is what
        // they send as the usertoken header.
        userid = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid", "");
        title = (TextView) findViewById(R.id.title);
        title.setText("商家中心");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);

        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        shop_name = (TextView) findViewById(R.id.shop_name);
        link_mem = (TextView) findViewById(R.id.link_mem);

        link_Photo = (TextView) findViewById(R.id.link_Photo);
        redmoney = (TextView) findViewById(R.id.redmoney);
        // Opens the screen that moves shop money, passing shopid; it is blocked until the shop
        // details have loaded.
        redmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (shopid.equals("")) {
                    ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                    return;
                }
                intent.putExtra("shopid", shopid);
                intent.setClass(ShopInfoActivity.this,
                        ChangeShopScoreToMemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });


        shopgood = (GridView) findViewById(R.id.shopgood);
        data_list = new ArrayList<Map<String, Object>>();
        // Runs before the adapter is built so the grid starts with all three items.
        getData();
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.shop_grad_item, from, new int[]{R.id.image,
                R.id.text});
        shopgood.setAdapter(sim_adapter);
        // With three rows in data_list, positions 0 and 2 start a scan for an order or a score
        // order, recording the choice in hxtype before the scan begins, and position 1 opens the
        // money log for shopid.
        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (position == 10) {
                    if (shopid.equals("")) {
                        ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                        return;
                    }
                    intent.putExtra("time",
                            System.currentTimeMillis() / 1000 + "");
                    intent.putExtra("shopid", shopid);
                    intent.setClass(ShopInfoActivity.this, ReleaseGood.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                } else if (position == 11) { //跳转至商品列表
                    if (shopid.equals("")) {
                        ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                        return;
                    }
                    intent.putExtra("shopid", shopid);
                    intent.setClass(ShopInfoActivity.this, ShopGoodActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (position == 12) {
                    if (shopid.equals("")) {
                        ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                        return;
                    }
                    Intent orderIntent = new Intent();
                    orderIntent.putExtra("time",
                            System.currentTimeMillis() / 1000 + "");
                    orderIntent.putExtra("shopid", shopid);
                    orderIntent.setClass(ShopInfoActivity.this, FhOrderTabMenu.class);
                    orderIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(orderIntent);

                } else if (position == 0) {
                    // Scans do not check shopid here; onActivityResult checks it once a code comes
                    // back.
                    hxtype = "0";
                    startQrCode();
                } else if (position == 1) {
                    if (shopid.equals("")) {
                        ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                        return;
                    }
                    intent.putExtra("shopid", shopid);
                    intent.setClass(ShopInfoActivity.this, ShopMoneyLogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (position == 5) {
                    if (shopid.equals("")) {
                        ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                        return;
                    }
                    intent.putExtra("shopid", shopid);
                    intent.setClass(ShopInfoActivity.this, ZrLogActivity.class);
                    intent.putExtra("type", "0");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (position == 2) {
                    hxtype = "2";
                    startQrCode();
                }
            }
        });
        shopimage = (CircleImageView) findViewById(R.id.shopimage);
    }

    /**
     * Rebuilds data_list from icon and iconName; clearing first keeps repeated calls from
     * duplicating items. It returns the same list object the adapter holds.
     */
    public List<Map<String, Object>> getData() {
        data_list.clear();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the name, contact and amount current after returning
        // from the screens launched here.
        supplier_info();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();

        }

    }


    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper; supplier_info posts what 100 carrying the raw reply body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {

                    // Success is code "0"; any other code leaves the views and shopid unchanged.
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject obj = new JSONObject(json);
                    System.out.println(json);
                    String code = obj.getString("code");
                    String message = obj.getString("messgin");
                    if (code.equals("0")) {
                        JSONObject data = obj.getJSONObject("data");
                        // shopid is set before the view updates, so a later step that throws does
                        // not undo it.
                        shopid = data.getString("shopid");
                        shop_name.setText(data.getString("shopname"));
                        link_mem.setText("联系人: " + data.getString("linkman"));
                        link_Photo.setText("联系电话: " + data.getString("linkphone"));
                        redmoney.setText("商家金额: " + data.getString("shopmoney") + "【 提现至余额 】");
                        //头像
                        String images = data.getString("shopimage").substring(1, data.getString("shopimage").length() - 1);
                        if (images.contains(",")) {
                            String[] urls = images.split(",");
                            //有多张照片时取第一张
                            Glide.with(ShopInfoActivity.this).load(urls[0].substring(1, urls[0].length() - 1)).into(shopimage);

                        } else if (!images.equals("null") && !images.equals("") && !images.equals("[]")) {
                            Glide.with(ShopInfoActivity.this).load(images.substring(1, images.length() - 1)).into(shopimage);
                        }


                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            }
        }

    };

    /**
     * Posts to shop_core with no form fields, identifying the user only by the token header. The
     * reply goes to mHandler; a failure is only logged, leaving the previous values and shopid in
     * place.
     */
    private void supplier_info() {
        String url = myApp.getNewURL() + HttpToPc.shop_core;
        Map<String, String> map = new HashMap<String, String>();
        // Reads the token into userid, replacing the value onCreate loaded.
        userid = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString("token", "");
        FormBody.Builder builder = new FormBody.Builder();
        //新建一个FormBody.Builder用于添加参数
        for (Map.Entry<String, String> entry : map.entrySet()) {// 显示所有Entry对象
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();
        //创建表单请求
        final Request request = new Request.Builder().post(formBody)
                .url(url).addHeader("usertoken", userid).build();
        HTTPSUtils https = new HTTPSUtils(this);
        OkHttpClient mClientInstance = https.getInstance();
        Call call = mClientInstance.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so no views are touched here.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                System.out.println("--------------onFailure--------------"
                        + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                //请求成功
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Camera permission is checked before storage; each missing one is requested and the method
     * returns. onRequestPermissionsResult calls back in on a grant, so with neither granted the
     * flow is request 11003, grant, request 11004, grant, and then the capture screen opens.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }
        // 扫码二维码
        Intent intent = new Intent(ShopInfoActivity.this, CaptureActivity.class);
        // The result comes back to onActivityResult under REQUEST_CODE, which is kept distinct
        // from the permission codes 11003 and 11004.
        startActivityForResult(intent, ShopInfoActivity.REQUEST_CODE);
    }

    private static final int REQUEST_CODE = 11002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (shopid.equals("")) {
                ToastUtil.show(getApplicationContext(), "获取数据失败，请返回重试！");
                return;
            }
            Bundle bundle = data.getExtras();
            // The capture screen returns the scanned text under the qr_scan_result extra, and it
            // is used as the order number.
            final String scanResult = bundle.getString("qr_scan_result");
            // Nothing is sent unless the dialog is confirmed; the dialog is dismissed either way.
            new CommonDialog_del(this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        verifyOrder(scanResult);
                    }
                    dialog.dismiss();
                }
            }).setTitle("确定核销吗？").show();
        }
    }

    /**
     * hxtype, set when the scan started, picks the endpoint. The form carries order_no, shopid, a
     * timestamp in seconds and a sign, and the reply goes to verifyHandler.
     */
    private void verifyOrder(String orderNo) {
        String url = "";
        if (hxtype.equals("0")) {
            //商品
            url = myApp.getNewURL() + HttpToPc.order_hx;
        } else {//积分
            url = myApp.getNewURL() + HttpToPc.scoreorder_hx;
        }
        Map<String, String> jsonmap = new HashMap<String, String>();
        jsonmap.put("order_no", orderNo);
        jsonmap.put("shopid", shopid);
        jsonmap.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // sign is the MD5 of Utils.getSign over the upper-keyed map plus Utils.yanzheng(); it is
        // added to the map only after it is computed, so it is not part of its own input.
        String s = Utils.getSign(Utils.toUpperKey(jsonmap)) + Utils.yanzheng();
        String sign = MD5.md5(s);
        jsonmap.put("sign", sign);
        userid = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString("token", "");
        FormBody.Builder builder = new FormBody.Builder();
        //新建一个FormBody.Builder用于添加参数
        for (Map.Entry<String, String> entry : jsonmap.entrySet()) {// 显示所有Entry对象
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();
        //创建表单请求
        final Request request = new Request.Builder().post(formBody)
                .url(url).addHeader("usertoken", userid).build();
        HTTPSUtils https = new HTTPSUtils(this);
        OkHttpClient mClientInstance = https.getInstance();
        Call call = mClientInstance.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                System.out.println("--------------onFailure--------------"
                        + e.toString());
                // onFailure runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                //请求成功
                Message msg = new Message();
                msg.obj = response.body().string();
                msg.what = 100;
                verifyHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Handles verifyOrder replies on the main thread. On code "0" it refetches shop details so the
     * shown amount reflects the verification. The server's messgin text is toasted for every code,
     * and a reply that lacks it or is not JSON only prints a stack trace.
     */
    private Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    String json = Utils.nullToempty(msg.obj.toString());
                    JSONObject obj = new JSONObject(json);
                    System.out.println(json);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        supplier_info();
                    }
                    ToastUtil.show(getApplicationContext(),obj.getString("messgin"));
                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            }
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant re-enters startQrCode, which then checks the next permission or opens the
        // scanner; hxtype keeps the value chosen before the request. A denial names the missing
        // permission in a toast.
        switch (requestCode) {
            case 11003:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode();
                } else {
                    // Permission Denied
                    ToastUtil.show(getApplicationContext(), "请至权限中心打开本应用的相机访问权限！");
                }
                break;
            case 11004:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode();
                } else {
                    // Permission Denied
                    ToastUtil.show(getApplicationContext(), "请至权限中心打开本应用的存储访问权限！");

                }
                break;
        }
    }
}
