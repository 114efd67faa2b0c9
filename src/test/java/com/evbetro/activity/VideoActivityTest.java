/*
 * Tests VideoActivity, opened with a School extra. open() builds it through an ActivityController
 * so the test can later drive pause, stop and destroy itself. The School type chooses the image
 * and whether the JCVideoPlayerStandard is shown. Type "5" shows rljrhy and starts preparing the
 * lesson URL, titled with the School name. Type "1" shows rhzc and hides the player.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import com.evbetro.entity.School;
import com.evbetro.support.AppTestBase;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoActivityTest extends AppTestBase {

    private ActivityController<VideoActivity> open(String type) {
        School school = new School();
        school.setName("如何使用APP群聊");
        school.setTextcox("群聊的用法");
        school.setTvurl("http://media.example/uploads/chat.mp4");
        school.setType(type);
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("school", school);
        // setup() runs create, start and resume; settle() then lets queued work finish before the
        // caller asserts.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static int image(VideoActivity a) {
        // The shadow drawable reports the resource id it was loaded from, so the chosen image
        // compares as an int.
        return shadowOf(((ImageView) a.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typeFiveShowsItsImageAndPlaysTheLesson() {
        ActivityController<VideoActivity> controller = open("5");
        VideoActivity a = controller.get();
        assertEquals("在线学习", text(a, R.id.title));
        assertEquals("群聊的用法", text(a, R.id.textcox));
        assertEquals(R.mipmap.rljrhy, image(a));
        JCVideoPlayerStandard player = a.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://media.example/uploads/chat.mp4", player.url);
        assertEquals("如何使用APP群聊", player.titleTextView.getText().toString());
        // The preparing state right after setup shows that playback is requested as soon as the
        // screen opens.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        // Back only finishes the activity; the lifecycle calls below are driven by hand, and once
        // destroy has run no current player remains registered.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // leaving stops and releases the player (it reaches the app's AppCompatActivity on the way)
        controller.pause().stop().destroy();
        assertEquals(null, JCVideoPlayerManager.getCurrentJcvd());
    }

    @Test
    public void typeOneShowsItsImageWithoutPlayer() {
        VideoActivity a = open("1").get();
        assertEquals(R.mipmap.rhzc, image(a));
        assertEquals(View.GONE, a.findViewById(R.id.videoplayer).getVisibility());
    }
}
