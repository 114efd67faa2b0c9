/*
 * Shows a header-only page that holds an embedded JCVideoPlayer. It sets the title, hides both
 * header buttons and routes the back icon to finish. init then gives the player fixed setUp
 * arguments and starts it, with no Intent data involved. The img view is looked up but never given
 * content.
 */
package com.evbetro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.unit.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView title,btn_one,btn_two;
    private ImageView back,img;
    private JCVideoPlayerStandard playerStandard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Utils.fullScreen(WelcomeActivity.this);
        title = (TextView) findViewById(R.id.title);
        title.setText("在线学习");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        img=(ImageView)findViewById(R.id.img);
        playerStandard=findViewById(R.id.videoplayer);
        // init needs playerStandard, so it runs only after the view lookup above.
        init();
    }
    private void init(){

        //给JCVideoPlayerStandard设置一个视频地址
        playerStandard.setUp("", JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL,  "");
        //设置自动开始播放
        playerStandard.startVideo();
    }
    @Override
    public void onBackPressed() {
        // If the player consumes the back key, the activity is not closed.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback once the screen is left.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
        }
    }
}
