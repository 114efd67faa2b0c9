/*
 * Shows a paged list of shops near the device's location, fetched from the server, and opens a
 * detail screen for a tapped shop. onCreate wires the list, adapter and load-more listener, then
 * calls getshop for page 1. Reaching the list's end calls loadMore, which waits one second, raises
 * page and calls getshop again. getshop posts lat, lng, page and limit as a form with a usertoken
 * header and passes the raw response text to mHandler as message 100. The handler parses rows into
 * shopList, which the adapter renders; page is shared by the request, the handler and the failure
 * path.
 */
package com.evbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.AdrGridViewAdapter;
import com.evbetro.entity.Shop;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.LocationUtils1;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

import java.io.IOException;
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

public class BdshActivity extends AppCompatActivity implements View.OnClickListener {
       private LoadMoreListView list;
       private TextView title;
       private TextView btn_one,btn_two;
       private ImageView back;
       private AdrGridViewAdapter adapter;
       private LinearLayout nomessage;
       private String userid;
       private static final String PREFS_NAME = "MyUserInfo";
       private MyApplication myApp = MyApplication.getInstance();
       /**
        * page is the 1-based page number sent with each request. loadMore raises it, and onFailure
        * lowers it again but not below 1. limit is the page size sent to the server.
        */
       int page = 1;
       int limit = 20;
       int total = 0;
       /**
        * JD_Adr holds the longitude and WD_Adr the latitude, as text. They start empty and keep
        * the previous fix when no new location is available, so a request can carry empty lat and
        * lng.
        */
       private String JD_Adr = "";
       private String WD_Adr = "";
       /**
        * This is the same list instance given to the adapter, so it is changed in place and
        * followed by notifyDataSetChanged rather than replaced.
        */
       private List<Shop> shopList = new ArrayList<Shop>();
       /**
        * Created on the main thread, so handleMessage runs there. Views and shopList are touched
        * only from this thread, even though the network callback runs on another one. Only
        * messages with what 100 are handled.
        */
       private Handler mHandler = new Handler() {
              public void handleMessage(android.os.Message msg) {
                     super.handleMessage(msg);
                     if (msg.what == 100) {
                            try {
                                   String json = Utils.nullToempty(msg.obj.toString());
                                   JSONObject newdata = new JSONObject(json);
                                   System.out.println(json);
                                   String code = newdata.getString("code");
                                   // A first-page response replaces the list and later pages
                                   // append to it. The clear happens before the code check, so a
                                   // failed first page also empties the list.
                                   if (page == 1) {
                                          shopList.clear();
                                   }
                                   // Code "0" marks success; the rows are then read from the
                                   // top-level data array.
                                   if (code.equals("0")) {
                                          JSONArray array = newdata.getJSONArray("data");
                                          nomessage.setVisibility(View.GONE);
                                          for (int i = 0; i < array.length(); i++) {
                                                 JSONObject row = array.getJSONObject(i);
                                                 Shop shop = new Shop();

                                                 shop.setId(row.getString("shopid"));
                                                 shop.setName(row.getString("shopname"));
                                                 Double dis = Utils.convertToDouble(row.getString("distance"), 0);
                                                 // Values above 1000 are divided by 1000 and given a
                                                 // km suffix, so the server value is taken as metres.
                                                 // For example, 2500 becomes 2.5 km, while 800 stays
                                                 // 800 m.
                                                 if (dis > 1000) {
                                                        dis = dis / 1000;
                                                        shop.setDistance(Utils.doubleToString(dis) + "km");
                                                 } else {
                                                        shop.setDistance(Utils.doubleToString(dis) + "m");
                                                 }
                                                 String image="";
                                                 // The literal texts null, empty and [] all mean no
                                                 // image, and both image fields are set to empty.
                                                 if(row.getString("shopimage").equals("null")||row.getString("shopimage").equals("")||row.getString("shopimage").equals("[]")){
                                                        shop.setImageurl("");
                                                        shop.setAllImage("");
                                                 }else{
                                                        // The first and last characters are cut off, and the
                                                        // rest is kept as the full image text. For example,
                                                        // ["a.png","b.png"] becomes "a.png","b.png".
                                                        image=row.getString("shopimage").substring(1,row.getString("shopimage").length()-1);
                                                        shop.setAllImage(image);
                                                        if(image.contains(",")){
                                                               String[] allimage=image.split(",");
                                                               // With several entries, the first one minus its
                                                               // surrounding characters becomes the thumbnail, e.g.
                                                               // "a.png" gives a.png. A single entry is unwrapped
                                                               // the same way.
                                                               shop.setImageurl(allimage[0].substring(1,allimage[0].length()-1));
                                                        }else {
                                                               shop.setImageurl(image.substring(1,image.length()-1));
                                                        }
                                                 }
                                                 shop.setAdr(row.getString("shopadr"));
                                                 shop.setLinkPhone(row.getString("linkphone"));
                                                 shop.setJd(row.getString("jd_adr"));
                                                 shop.setWd(row.getString("wd_adr"));
                                                 shop.setLikeman(row.getString("linkman"));
                                                 shop.setShopdesc(row.getString("shopdesc"));
                                                 shopList.add(shop);
                                          }
                                          // The adapter refreshes once after all rows are added,
                                          // then the list is told the load finished so another
                                          // load-more can start.
                                          adapter.notifyDataSetChanged();
                                          list.setLoadCompleted();
                                   } else {
                                          // On any other code nothing is added. The empty view
                                          // shows only when no rows exist, as after a failed first
                                          // page, while a failed later page keeps the rows already
                                          // shown.
                                          if (shopList.size() == 0) {
                                                 nomessage.setVisibility(View.VISIBLE);
                                          }else{
                                                 nomessage.setVisibility(View.GONE);
                                          }
                                          list.setLoadCompleted();
                                   }
                            } catch (Exception e) {
                                   e.printStackTrace();
                                   adapter.notifyDataSetChanged();
                                   list.setLoadCompleted();
                            }
                     }
              }
       };

       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_bdsh);
              Utils.fullScreen(this);
              if (getSupportActionBar() != null) {//去掉标题栏
                     getSupportActionBar().hide();
              }
              // userid read here is replaced in getshop by the value stored under token before
              // each request.
              SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
              userid = settings.getString("userid", "");
              list=(LoadMoreListView)findViewById(R.id.loglist);
              title=(TextView)findViewById(R.id.title);
              title.setText("示例商城");
              btn_one=(TextView)findViewById(R.id.btn_one);
              btn_one.setVisibility(View.GONE);
              btn_two=(TextView)findViewById(R.id.btn_two);
              btn_two.setVisibility(View.GONE);
              back=(ImageView)findViewById(R.id.back);
              back.setOnClickListener(this);
              nomessage = (LinearLayout) findViewById(R.id.nomessage);
              adapter = new AdrGridViewAdapter(this, shopList);
              list.setAdapter(adapter);
              list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // The tapped Shop travels whole as a Serializable extra under the key
                            // shop to AdrShopGoodActivity.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // position indexes shopList directly, the same list the adapter
                            // renders.
                            bundle.putSerializable("shop", shopList.get(position));
                            intent.putExtras(bundle);
                            intent.setClass(BdshActivity.this, AdrShopGoodActivity.class);
                            startActivity(intent);

                     }
              });
              list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                     @Override
                     public void onloadMore() {
                            loadMore();
                     }
              });


              // The first load always starts from page 1, so the handler clears shopList before
              // filling it.
              page = 1;
              getshop();
       }

       /**
        * page is raised inside the delayed Runnable, which runs on the main thread, the same
        * thread on which the handler reads page. The new number is therefore in place before this
        * page's request is built.
        */
       private void loadMore() {
              new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                            page++;
                            getshop();
                     }
              }, 1000);
       }


       @Override
       public void onResume() {
              super.onResume();
       }

       public void onClick(View v) {
              if (v.getId() == R.id.back) {
                     finish();
              }

       }

       private void getshop() {
              // When no location is returned, the coordinates from the previous call are reused,
              // or empty strings on the first call.
              Location newlocation = LocationUtils1.getInstance(this).showLocation();
              if (newlocation != null) {
                     String msg = "纬度：" + newlocation.getLatitude() + "经度：" + newlocation.getLongitude();
                     JD_Adr = newlocation.getLongitude() + "";
                     WD_Adr = newlocation.getLatitude() + "";
                     Log.d("FLY.LocationUtils", msg);
              }
              String url = myApp.getNewURL() + HttpToPc.shop_list;
              Map<String, String> params = new HashMap<String, String>();
              params.put("lat", WD_Adr);
              params.put("lng", JD_Adr);
              params.put("page", page + "");
              params.put("limit", limit + "");

              // The header value is read again from stored preferences on every request, so a
              // token saved after onCreate is still used.
              userid = MyApplication.getAppContext()
                      .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                      .getString("token", "");
              //创建表单请求体
              FormBody.Builder builder = new FormBody.Builder();
              // HashMap iteration order is unspecified, so the form fields may appear in any
              // order. The server reads them by name.
              for (Map.Entry<String, String> entry : params.entrySet()) {
                     //追加表单信息
                     Log.i("参数:", entry.getKey() + ":" + entry.getValue());
                     builder.add(entry.getKey(), entry.getValue().toString());
              }
              //创建Request
              FormBody body = builder.build();
              final Request request = new Request.Builder().post(body).url(url).addHeader("usertoken", userid).build();


              //创建一个Call
              final Call call = new HTTPSUtils(BdshActivity.this).getInstance().newCall(request);


              // onFailure frees the footer and steps page back, so the next pull asks for the
              // failed page again.
              call.enqueue(new Callback() {
                     @Override
                     public void onFailure(Call call, IOException e) {
                            System.out.println("--------------onFailure--------------" + e.toString());
                            runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                          // The check keeps a failed first load at page 1 instead
                                          // of 0. A failed page 3, for example, goes back to 2, so
                                          // the next load-more asks for 3 again.
                                          if (page > 1) {
                                                 page--;
                                          }
                                          list.setLoadCompleted();
                                          ToastUtil.show(getApplicationContext(), "网络连接失败，请重试！");
                                   }
                            });
                     }


                     @Override
                     public void onResponse(Call call, Response response) throws IOException {
                            //得到服务器返回的具体内容
                            Message msg = new Message();
                            // string() reads the whole body on this background thread. Only the
                            // text crosses to the main thread, as message 100. OkHttp also
                            // delivers non-2xx responses here, and the handler then tries to parse
                            // them.
                            msg.obj = response.body().string();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                     }
              });
       }
}
