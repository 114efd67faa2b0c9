/*
 * Lets the member pick a goods category from a server-loaded list and returns it as an activity
 * result. onCreate sets a default cancel result, binds a GoodTypeAdapter to typeList and calls
 * good_type_list, which posts the saved token. The OkHttp callback forwards the body to mHandler,
 * which parses it on the main thread and rebuilds typeList. A tap puts both the category name and
 * the GoodType object into the result.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.GoodTypeAdapter;
import com.evbetro.entity.GoodType;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类: the goods categories from good_type_list, shown by GoodTypeAdapter. A tap returns the
 * category to ReleaseGood as man (its name) and goodTypeA; back returns man "".
 */
public class GoodTypeListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private GridView grid;
    private LinearLayout nomessage;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<GoodType> typeList = new ArrayList<>();
    private GoodTypeAdapter adapter;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_host);
        Utils.fullScreen(this);
        // Covers back and any other exit: the caller gets man as an empty string unless a tap
        // replaces this result.
        setResult(RESULT_CANCELED, new Intent().putExtra("man", ""));
        title = (TextView) findViewById(R.id.title);
        title.setText("商品分类");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        grid = (GridView) findViewById(R.id.grid);
        adapter = new GoodTypeAdapter(this, typeList);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("man", typeList.get(position).getGoodtype());
                // Passed as an Intent extra, which compiles only because GoodType is Serializable
                // or Parcelable; just goodtype and isshow are set on it.
                intent.putExtra("goodTypeA", typeList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        good_type_list();
    }

    /**
     * Bound to the thread that builds the activity, so parsing and list updates run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // Only code "0" replaces the list; any other code toasts messgin, keeps
                    // earlier rows, and shows the empty state only when nothing is loaded yet.
                    if (obj.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        typeList.clear();
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            GoodType goodType = new GoodType();
                            // Each category keeps only goodtype and isshow; isshow is stored but
                            // not used for filtering here.
                            goodType.setGoodtype(object.getString("goodtype"));
                            goodType.setIsshow(object.getString("isshow"));
                            typeList.add(goodType);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                        nomessage.setVisibility(typeList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void good_type_list() {
        // With no saved token an empty string is still sent as the usertoken header.
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", MODE_PRIVATE).getString("token", "");
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + HttpToPc.good_type_list)
                .addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only printed; the list stays as it was and nomessage keeps its
                // current visibility.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // Runs on OkHttp's worker thread; string() reads the whole body before it is
                // handed to mHandler under what 100.
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }
}
