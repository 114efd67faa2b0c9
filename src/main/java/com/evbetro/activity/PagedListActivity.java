/*
 * Drives a paged list screen. onResume resets to page 1 and posts the list request, and the
 * load-more listener adds one to the page after a one-second delay and posts again. Each reply
 * comes back through mHandler on the main thread, where page 1 replaces the rows and later pages
 * append to them. The subclass supplies the endpoint path, the row parser and an adapter built
 * over the shared rows list, which the handler fills in place before notifyDataSetChanged.
 * Subclasses may also call post; any reply whose what is not 100 goes to reply instead of the list
 * code.
 */
package com.evbetro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the member's paged lists, loaded like ShopMoneyLogActivity: page 1 on every resume, the
 * next page, limit rows at a time, one second after the list is scrolled to the end. A subclass
 * gives the title, the endpoint, the adapter and how one row is read.
 */
public abstract class PagedListActivity<T> extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;
    protected LoadMoreListView list;
    private LinearLayout nomessage;
    /**
     * Shared with the adapter: adapter(rows) gets this same list, so rows are only cleared and
     * added to in place and never reassigned, which keeps the adapter showing what the handler
     * stores.
     */
    protected List<T> rows = new ArrayList<>();
    private BaseAdapter adapter;
    protected MyApplication myApp = MyApplication.getInstance();
    /**
     * The page the next loadPage asks for. onResume sets it to 1 and each load-more adds 1, so
     * after two scrolls to the end it is 3.
     */
    int page = 1;
    int limit = 20;

    protected abstract String title();

    protected abstract String path();

    protected abstract BaseAdapter adapter(List<T> rows);

    protected abstract T row(JSONObject object) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_host);
        Utils.fullScreen(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(title());
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nomessage = (LinearLayout) findViewById(R.id.nomessage);
        list = (LoadMoreListView) findViewById(R.id.loglist);
        // Built here, after rows exists, so the subclass's adapter wraps the very list the handler
        // fills.
        adapter = adapter(rows);
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // A Handler made with no looper binds to the current thread's looper, the main
                // thread here, so the page bump and the request run there one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadPage();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Going back to page 1 makes the handler clear the rows when the reply arrives, so
        // returning to the screen reloads from the start rather than appending.
        page = 1;
        loadPage();
    }

    /**
     * Runs on the main thread, the only place rows and views are changed. msg.obj holds the raw
     * body text and msg.what the code that was passed to post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                // 100 is the code loadPage tags list requests with; every other code is handed to
                // reply.
                if (msg.what != 100) {
                    reply(msg.what, obj);
                } else if (obj.getString("code").equals("0")) {
                    nomessage.setVisibility(View.GONE);
                    // Clearing only on the first page makes a page-1 reply replace the old rows
                    // while later pages append to them.
                    if (page == 1) {
                        rows.clear();
                    }
                    JSONArray array = obj.getJSONArray("data");
                    for (int j = 0; j < array.length(); j++) {
                        // Each entry is parsed by the subclass's row and appended in the order the
                        // server sent it.
                        rows.add(row(array.getJSONObject(j)));
                    }
                    adapter.notifyDataSetChanged();
                    // The list's load is marked complete after both success and error replies.
                    list.setLoadCompleted();
                } else {
                    ToastUtil.show(getApplicationContext(), obj.getString("messgin"));
                    list.setLoadCompleted();
                    // The empty view shows only when no rows are held, so a failed later page
                    // leaves the earlier rows on screen.
                    nomessage.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                // A body that is not JSON, or a missing key, ends up here; the reply is printed
                // and dropped.
                e.printStackTrace();
            }
        }
    };

    /** A reply to a post of the subclass's own, other than the list (what is not 100). */
    protected void reply(int what, JSONObject obj) throws JSONException {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Sends page and limit as form fields, for example page=2 and limit=20 after the first scroll
     * to the end, tagged 100 so the handler treats the reply as list data.
     */
    protected void loadPage() {
        post(path(), new FormBody.Builder().add("page", "" + page).add("limit", "" + limit).build(), 100);
    }

    /**
     * The token stored under "token" in MyUserInfo goes in the usertoken header, or "" when none
     * is stored; the URL is the app's base URL with path appended.
     */
    protected void post(String path, FormBody body, final int what) {
        String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", MODE_PRIVATE).getString("token", "");
        Request request = new Request.Builder().post(body).url(myApp.getNewURL() + path)
                .addHeader("usertoken", token).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so onResponse only passes the
        // body text to mHandler instead of touching views.
        new HTTPSUtils(this).getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only printed; no message reaches the handler.
                System.out.println("--------------onFailure--------------" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // string() reads the whole body on this worker thread, so the main thread receives
                // finished text.
                msg.obj = response.body().string();
                // Carries the caller's code, so the handler can tell a list reply (100) from one
                // of the subclass's own.
                msg.what = what;
                mHandler.sendMessage(msg);
            }
        });
    }
}
