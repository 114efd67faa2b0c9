/*
 * Shows one order passed in the intent under the key order, together with the goods in it, which
 * are fetched from the server by order number. onCreate fills the header views from the
 * GoodsOrder, attaches a BdshSytGoodAdapter over list, then calls setData. setData posts order_no
 * as a form, with the stored token as the usertoken header. The response text is sent as message
 * 100 to mHandler on the main thread, which rebuilds list from the nested data array and refreshes
 * the adapter. On a non-zero code the server's messgin text is shown as a toast; a network failure
 * is only printed.
 */
package com.evbetro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.BdshSytGoodAdapter;
import com.evbetro.entity.Good;
import com.evbetro.entity.GoodsOrder;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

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

public class BdshGoodsdescActivity extends AppCompatActivity implements View.OnClickListener {
       private ImageView back;
       private TextView title;
       private TextView btn_one,btn_two,btn_onea;
       private String userid;
       private static final String PREFS_NAME = "MyUserInfo";
       private MyApplication myApp = MyApplication.getInstance();
       private TextView orderno,orderflag,get_name,allmoney,addtime;
       private GoodsOrder order;
       private ListView list_new;
       BdshSytGoodAdapter adapter;
       /**
        * This is the instance given to the adapter; the handler clears and refills it in place and
        * does not replace it.
        */
       List<Good> list = new ArrayList<>();
       /**
        * Created on the main thread, so parsing and adapter updates run there. Only messages with
        * what 100 are handled.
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
                                   // messgin is read before the code check, so it has to be
                                   // present even in a success response. If it is missing,
                                   // getString throws and the catch only refreshes the adapter.
                                   String messgin=newdata.getString("messgin");
                                   if (code.equals("0")) {
                                          // The list is cleared only on success, so an error
                                          // response leaves the previous rows in place.
                                          list.clear();
                                          JSONObject data = newdata.getJSONObject("data");
                                          // Rows sit two levels down, as in
                                          // {"code":"0","messgin":...,"data":{"data":[...]}}.
                                          JSONArray array = data.getJSONArray("data");

                                          for (int i = 0; i < array.length(); i++) {
                                                 JSONObject object = array.getJSONObject(i);
                                                 Good good = new Good();
                                                 good.setId(object.getString("goodinfoid"));
                                                 good.setName(object.getString("goodname"));
                                                 // getInt accepts a number or numeric text; anything
                                                 // else throws into the catch, which still shows the
                                                 // rows read so far.
                                                 good.setBuycount(object.getInt("goodnum"));
                                                 good.setUrl(object.getString("goodimage"));
                                                 good.setPrice(object.getString("price"));
                                                 list.add(good);
                                          }
                                          adapter.notifyDataSetChanged();
                                   } else {
                                          ToastUtil.show(getApplicationContext(),messgin);
                                   }
                            } catch (Exception e) {
                                   e.printStackTrace();
                                   adapter.notifyDataSetChanged();
                            }
                     }
              }
       };

       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              // requestWindowFeature has to run before setContentView, or Android throws.
              requestWindowFeature(Window.FEATURE_NO_TITLE);
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              setContentView(R.layout.acitivty_bdshgoods);
              Utils.fullScreen(this);
              myApp.addActivity(this);
              SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
              userid = settings.getString("userid", "");
              title=(TextView)findViewById(R.id.title);
              title.setText("订单商品");
              btn_one=(TextView)findViewById(R.id.btn_one);
              btn_one.setVisibility(View.GONE);
              btn_two=(TextView)findViewById(R.id.btn_two);
              btn_two.setVisibility(View.GONE);
              back=(ImageView)findViewById(R.id.back);
              back.setOnClickListener(this);
              // The intent has to carry a GoodsOrder under the key order. All header fields and
              // the request's order_no come from it.
              order=(GoodsOrder)getIntent().getSerializableExtra("order");
              get_name = (TextView) findViewById(R.id.get_name);
              get_name.setText(order.getLinkName() + "  " + order.getBuyPhone());
              allmoney = (TextView) findViewById(R.id.allmoney);
              allmoney.setText(order.getMoney());
              orderno = (TextView) findViewById(R.id.orderno);
              orderno.setText(order.getOrderno());
              orderflag = (TextView) findViewById(R.id.orderflag);
              orderflag.setText(order.getType());
              addtime = (TextView) findViewById(R.id.addtime);
              addtime.setText(order.getBuyTime());
              list_new = (ListView) findViewById(R.id.list_new);
              adapter = new BdshSytGoodAdapter(this, list);
              list_new.setAdapter(adapter);
              setData();
       }


       public void onClick(View v) {
              if (v.getId() == R.id.back) {
                     finish();
              }
       }
       private void setData() {
              String url = myApp.getNewURL() + HttpToPc.shop_hx_order_info;
              Map<String, String> params = new HashMap<String, String>();
              params.put("order_no", order.getOrderno());
              // The usertoken header uses the value stored under token, read again when the
              // request is built, and it overwrites userid.
              userid = MyApplication.getAppContext()
                      .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                      .getString("token", "");
              //创建表单请求体
              FormBody.Builder formbody = new FormBody.Builder();
              for (Map.Entry<String, String> entry : params.entrySet()) {
                     //追加表单信息
                     Log.i("参数:", entry.getKey() + ":" + entry.getValue());
                     formbody.add(entry.getKey(), entry.getValue().toString());
              }
              //创建Request
              final Request request = new Request.Builder().post(formbody.build()).url(url).addHeader("usertoken", userid).build();


              //创建一个Call
              final Call call = new HTTPSUtils(BdshGoodsdescActivity.this).getInstance().newCall(request);


              // Both callbacks run on an OkHttp background thread, which is why the result is
              // passed on through the handler.
              call.enqueue(new Callback() {
                     @Override
                     public void onFailure(Call call, IOException e) {
                            // A failure is only printed: no toast appears and the list keeps what
                            // it had.
                            System.out.println("--------------onFailure--------------" + e.toString());
                     }


                     @Override
                     public void onResponse(Call call, Response response) throws IOException {
                            //得到服务器返回的具体内容
                            Message msg = new Message();
                            // string() reads the whole body here. Only the text goes to the
                            // main-thread handler, and non-2xx responses arrive here as well.
                            msg.obj = response.body().string();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                     }
              });
       }
}
