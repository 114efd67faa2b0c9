/*
 * Checks the teaching-video list and the player screen it opens. The list must hold five lesson
 * rows, each with its title and a study label. Tapping a row starts VideoActivity with a School
 * extra. That screen shows the lesson name as caption and player title, and loads a fixed media
 * URL.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.evbetro.entity.School;
import com.evbetro.support.AppTestBase;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SchoolVideoActivityTest extends AppTestBase {
    /**
     * Expected titles in list order; the first test indexes this by row position.
     */
    private static final List<String> NAMES = Arrays.asList("如何下载和注册示例商城", "如何修改地址和充值粮票",
            "如何直接参与团购", "如何使用预约功能参与团购", "如何使用APP群聊");

    @Test
    public void showsTheFiveLessons() {
        SchoolVideoActivity a = start(SchoolVideoActivity.class, new Intent(app, SchoolVideoActivity.class));
        assertEquals("教学视频", text(a, R.id.title));
        ListView list = a.findViewById(R.id.list_new);
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // Each row view, built fresh from the adapter, must show exactly its title and the
            // button label.
            assertEquals(Arrays.asList(NAMES.get(i), "去学习"), texts(list.getAdapter().getView(i, null, list)));
        }
    }

    @Test
    public void rowOpensVideoScreenWithItsLesson() {
        SchoolVideoActivity a = start(SchoolVideoActivity.class, new Intent(app, SchoolVideoActivity.class));
        ListView list = a.findViewById(R.id.list_new);
        // Position 3 is the fourth lesson. Its School extra must carry that name and an empty
        // type.
        list.performItemClick(null, 3, 3);
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        School school = (School) intent.getSerializableExtra("school");
        assertEquals("如何使用预约功能参与团购", school.getName());
        assertEquals("", school.getType());

        // The captured intent is started directly, so the player screen is checked with the very
        // extra the list sent.
        VideoActivity video = start(VideoActivity.class, intent);
        assertEquals("如何使用预约功能参与团购", text(video, R.id.textcox));
        JCVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        assertEquals("http://media.example/uploads/20230315/46bcf7657261554a57f04195760642fe.mp4", player.url);
        assertEquals("如何使用预约功能参与团购", player.titleTextView.getText().toString());
    }
}
