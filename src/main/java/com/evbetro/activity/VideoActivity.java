/*
 * Shows one learning item that arrives in the launching Intent as a Serializable "school" extra.
 * It displays the item's text, picks one of five images by the item's type, and sets up and starts
 * an embedded JCVideoPlayer with the item's video URL and name. Only type "5" leaves the player
 * visible. Types "1" to "4" hide it, and any other type keeps the layout's own visibility. Pausing
 * the activity releases every player, and the back key is offered to the player before the
 * activity handles it.
 */
package com.evbetro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.entity.School;
import com.evbetro.unit.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoActivity  extends AppCompatActivity implements View.OnClickListener{
    private TextView title,btn_one,btn_two,textcox;
    private ImageView back,img;
    private School school;
    private JCVideoPlayerStandard playerStandard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Utils.fullScreen(VideoActivity.this);
        title = (TextView) findViewById(R.id.title);
        title.setText("在线学习");
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Precondition: the Intent must carry a School under "school". Without it, school is null
        // and the getTextcox call below throws.
        school=(School)getIntent().getSerializableExtra("school");
        textcox=(TextView)findViewById(R.id.textcox);
        textcox.setText(school.getTextcox());
        img=(ImageView)findViewById(R.id.img);
        playerStandard=findViewById(R.id.videoplayer);
        System.out.println("type="+school.getType());
        // The type is compared as a string, so a null type throws here. Example: type "3" shows
        // rhtg and hides the player, while "5" shows rljrhy and shows the player.
        if(school.getType().equals("1")){
            img.setImageResource(R.mipmap.rhzc);
            playerStandard.setVisibility(View.GONE);
        }else if(school.getType().equals("2")){
            img.setImageResource(R.mipmap.rhtx);
            playerStandard.setVisibility(View.GONE);
        }else if(school.getType().equals("3")){
            img.setImageResource(R.mipmap.rhtg);
            playerStandard.setVisibility(View.GONE);
        }else if(school.getType().equals("4")){
            img.setImageResource(R.mipmap.rhcz);
            playerStandard.setVisibility(View.GONE);
        }else if(school.getType().equals("5")){
            img.setImageResource(R.mipmap.rljrhy);
            playerStandard.setVisibility(View.VISIBLE);
        }
        // init runs after the branch for every type, so setUp and startVideo are called even when
        // the player was hidden above.
        init();
    }
    private void init(){

        //给JCVideoPlayerStandard设置一个视频地址
        playerStandard.setUp(school.getTvurl(), JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL,  school.getName());
        //设置自动开始播放
        playerStandard.startVideo();
    }
    @Override
    public void onBackPressed() {
        // A true result means the player consumed the key itself, so the activity stays open and
        // super is skipped.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every JCVideoPlayer is released when the activity leaves the foreground, so playback
        // does not go on behind other screens.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the header back icon is registered with this listener, so the back case is the only
        // one handled.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
        }
    }
}
