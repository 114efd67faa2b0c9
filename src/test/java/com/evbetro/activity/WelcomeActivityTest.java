/*
 * Opens WelcomeActivity, expects the 在线学习 title and a player that is preparing even though its URL
 * is empty, and checks that back finishes the screen.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evbetro.support.AppTestBase;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import org.junit.Test;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void startsThePlayerOnTheEmptyUrlAndBackCloses() {
        WelcomeActivity a = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertEquals("在线学习", text(a, R.id.title));
        JCVideoPlayerStandard player = a.findViewById(R.id.videoplayer);
        assertEquals("", player.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
