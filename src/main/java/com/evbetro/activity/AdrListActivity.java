/*
 * Shows the logged-in member's saved addresses as a one-column list and returns the chosen one to
 * the caller as an activity result. onCreate sets a default cancel result, wires the views and
 * starts address_list, which posts the stored token on OkHttp's background thread. The raw
 * response goes through mHandler to the main thread, which parses it and fills texts and results
 * in step. A tap returns the Intent at the tapped position, so the two lists must stay
 * index-aligned.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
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
 * 收货地址: the member's addresses from address_list. A tap returns that address to
 * HomeMakeSytActivity in the extras it reads (man, phone, the region names and ids, address, id);
 * back returns man "", which makes it reload its default address.
 */
public class AdrListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private GridView grid;
    private LinearLayout nomessage;
    /**
     * Display lines for the adapter; entry i describes the same address as results entry i.
     */
    private List<String> texts = new ArrayList<>();
    /**
     * Ready-made result Intents, one per address, in the same order as texts, so a grid position
     * selects both.
     */
    private List<Intent> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_host);
        Utils.fullScreen(this);
        // Default result for back or any exit without a tap, so the caller receives an Intent
        // whose man extra is the empty string rather than no data at all.
        setResult(RESULT_CANCELED, new Intent().putExtra("man", ""));
        title = (TextView) findViewById(R.id.title);
        title.setText("收货地址");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        grid = (GridView) findViewById(R.id.grid);
        // One column makes the grid read like a plain list of two-line entries.
        grid.setNumColumns(1);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the prebuilt Intent directly; this relies on results having the same
                // order and length as texts.
                setResult(RESULT_OK, results.get(position));
                finish();
            }
        });
        address_list();
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views and lists; the OkHttp callback only posts the raw body here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 100, the tag set in address_list, is handled; other messages are ignored.
            if (msg.what == 100) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Both lists are cleared before refilling so a repeated load replaces the
                        // rows instead of appending to them.
                        texts.clear();
                        results.clear();
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            Intent intent = new Intent();
                            intent.putExtra("man", object.getString("getman"));
                            intent.putExtra("phone", object.getString("getphone"));
                            intent.putExtra("storeidinprovincename", object.getString("province"));
                            intent.putExtra("storeidincityname", object.getString("city"));
                            intent.putExtra("storeidindistrictname", object.getString("district"));
                            intent.putExtra("address", object.getString("adr"));
                            intent.putExtra("id", object.getString("memadrid"));
                            intent.putExtra("storeidinprovinceid", object.getString("provincecode"));
                            intent.putExtra("storeidincityid", object.getString("citycode"));
                            intent.putExtra("storeidindistrictid", object.getString("districtcode"));
                            results.add(intent);
                            // Each row becomes two lines, for example a man A, phone B, province
                            // P, city C, district D and adr S show as "A  B" then "P-C-D-S".
                            texts.add(object.getString("getman") + "  " + object.getString("getphone") + "\n"
                                    + object.getString("province") + "-" + object.getString("city") + "-"
                                    + object.getString("district") + "-" + object.getString("adr"));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                        // On a non-zero code earlier rows are kept, and the empty-state view
                        // appears only when nothing has been loaded yet.
                        nomessage.setVisibility(texts.size() == 0 ? View.VISIBLE : View.GONE);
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

    private void address_list() {
        // The token saved under MyUserInfo goes in the usertoken header; when none is saved an
        // empty string is sent.
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", MODE_PRIVATE).getString("token", "");
        // The POST carries no form fields; the only member-specific data in the request is the
        // header.
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + HttpToPc.address_list)
                .addHeader("usertoken", token).build();
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no message reaches mHandler, so the screen
                // keeps its current state.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // Runs on OkHttp's worker thread; the whole body is read here and passed across as
                // msg.obj, and non-2xx responses are forwarded too, since only the JSON code field
                // decides success.
                msg.obj = response.body().string();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }
}
