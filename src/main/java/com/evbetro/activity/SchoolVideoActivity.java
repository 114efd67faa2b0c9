/*
 * Shows a list of video entries built in memory and opens the chosen one in VideoActivity.
 * onCreate wires the list, disables pull-to-refresh and calls setData, which fills schoolList with
 * five School objects and notifies SchoolAdapter. A row tap sends the School at that position as
 * the "school" extra. A banner path is also defined: getNewsList posts to the carousel endpoint on
 * OkHttp's worker thread, and mHandler parses the reply on the main thread. It then fills the
 * parallel images and imageTitle lists and calls initView, which configures and starts the Banner;
 * taps on the Banner come back through OnBannerClick.
 */
package com.evbetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;
import com.evbetro.adapter.SchoolAdapter;
import com.evbetro.entity.School;
import com.evbetro.http.HttpToPc;
import com.evbetro.unit.BaseActivity;
import com.evbetro.unit.Utils;
import com.evbetro.view.GlideImageLoader;
import com.evbetro.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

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

import org.json.JSONArray;
import org.json.JSONObject;

//教学视频
public class SchoolVideoActivity extends BaseActivity implements View.OnClickListener, OnBannerListener {

    /**
     * Lists a fixed set of tutorial videos. Tapping a row opens VideoActivity with that School.
     */
    private ImageView back;
    /**
     * Only the load-more gesture is active on this layout, because refresh is switched off in
     * onCreate.
     */
    SmartRefreshLayout mRefreshLayout;
    private TextView title,btn_one,btn_two;
    private MyListView list_new;
    private MyApplication myApp=MyApplication.getInstance();
    private Banner banner;
    /**
     * images and imageTitle are parallel: index i of one is the picture captioned by index i of
     * the other. Nothing here clears them, so every successful carousel reply appends to both.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> imageTitle = new ArrayList<>();
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * Starts at 1 and grows by one on each load-more gesture. No request is tied to it, since the
     * list is filled locally.
     */
    private int page=1;
    private List<School> schoolList =new ArrayList<School>();
    private SchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_video);
        Utils.fullScreen(this);

        title=(TextView)findViewById(R.id.title);
        title.setText("教学视频");
        btn_one=(TextView) findViewById(R.id.btn_one);btn_one.setVisibility(View.GONE);
        btn_two=(TextView) findViewById(R.id.btn_two);btn_two.setVisibility(View.GONE);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        mRefreshLayout=(SmartRefreshLayout)findViewById(R.id.smartRefreshLayout_home);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Each load-more gesture only advances the counter and closes the footer, so the
                // list stays at five rows.
                page=page+1;
                // The five entries are built locally, so there is no further page to wait for.
                mRefreshLayout.finishLoadmore(true);
            }
        });
        list_new=(MyListView) findViewById(R.id.list_new);
        adapter = new SchoolAdapter(SchoolVideoActivity.this, schoolList);
        list_new.setAdapter(adapter);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SchoolVideoActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                // position indexes schoolList directly; this holds because the adapter was built
                // on this very list, so row n is element n.
                bundle.putSerializable("school", schoolList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Banner taps arrive here with the slide index and are ignored.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Must run after images and imageTitle are filled, because setImages and setBannerTitles read
     * them at setup. mHandler calls it only after parsing a successful reply.
     */
    private void initView() {
        banner = (Banner)findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(imageTitle);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // start() comes last so the Banner begins with the loader, titles, timing and listener
        // already set.
        banner.setImages(images).setOnBannerListener(this).start();
    }

    private void getNewsList(){
        String url= myApp.getNewURL()+ HttpToPc.carousel_list;
        // The map stays empty, so the loop adds nothing and the request is an empty form whose
        // only credential is the usertoken header.
        Map<String, String> params = new HashMap<>();
        SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = settings.getString("token", "");
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i("参数:", entry.getKey() + ":" + entry.getValue());
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .addHeader("usertoken", token)
                .build();
        HTTPSUtils httpsUtils=new HTTPSUtils(this);
        OkHttpClient mOkHttpClient = httpsUtils.getInstance();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed carousel request still ends any load-more indicator, so the footer does
                // not stay spinning.
                mRefreshLayout.finishLoadmore(true);
                System.out.println("--------------onFailure--------------" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg =new Message();
                msg.obj=response.body().string();
                msg.what=100;
                mHandler.sendMessage(msg);
            }
        });
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){
                try{
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if(object.getString("code").equals("0")){

                        JSONArray datamessage = object.getJSONArray("data");
                        for (int i = 0; i < datamessage.length(); i++) {
                            JSONObject dataRow = datamessage.getJSONObject(i);
                            // Only rows whose ismain equals that exact string become slides. For
                            // example, a reply of four rows with two matching yields two images
                            // and two titles.
                            if(dataRow.getString("ismain").equals("是")){
                                images.add(dataRow.getString("listimage"));
                                imageTitle.add(dataRow.getString("title"));
                            }
                        }
                        // initView runs once per reply whose code is "0"; with any other code, or
                        // on a parse error, the Banner is never set up.
                        initView();

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Fills schoolList with five hard-coded School objects; each has an id, a label, a name, a
     * text and a video URL.
     */
    private void setData(){
        School school=new School();
        school.setId("1");
        school.setFlag("去学习");
        school.setName("如何下载和注册示例商城");
        school.setTextcox("如何下载和注册示例商城");
        school.setTvurl("http://media.example/uploads/20230315/a7c130103c666b606b7e82549c9ac059.mp4");
        schoolList.add(school);

        School school1=new School();
        school1.setId("2");
        school1.setFlag("去学习");
        school1.setName("如何修改地址和充值粮票");
        school1.setTextcox("如何修改地址和充值粮票");
        school1.setTvurl("http://media.example/uploads/20230315/bd33ecb4e199e076ac6139ace56f5a93.mp4");
        schoolList.add(school1);

        School school2=new School();
        school2.setId("3");
        school2.setFlag("去学习");
        school2.setName("如何直接参与团购");
        school2.setTextcox("如何直接参与团购");
        school2.setTvurl("http://media.example/uploads/20230315/f51aefd52151130f45f4fa4aa0dd2aa7.mp4");
        schoolList.add(school2);

        School school3=new School();
        // The ids do not follow list order: the entry at position 3 carries id "0" and the last
        // carries "5". The row tap passes the whole object, not the id.
        school3.setId("0");
        school3.setFlag("去学习");
        school3.setName("如何使用预约功能参与团购");
        school3.setTextcox("如何使用预约功能参与团购");
        school3.setTvurl("http://media.example/uploads/20230315/46bcf7657261554a57f04195760642fe.mp4");
        schoolList.add(school3);

        School school4=new School();
        school4.setId("5");
        school4.setFlag("去学习");
        school4.setName("如何使用APP群聊");
        school4.setTextcox("如何使用APP群聊");
        school4.setTvurl("http://media.example/uploads/20230315/a698fa07b98c2a3f83b557b450b7f845.mp4");
        schoolList.add(school4);

        // The adapter is notified once, after all five adds, so the list draws every row in one
        // pass; finishLoadmore then resets the footer.
        adapter .notifyDataSetChanged();
        mRefreshLayout.finishLoadmore(true);
    }

}
