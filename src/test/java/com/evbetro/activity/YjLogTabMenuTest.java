package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import com.evbetro.support.AppTestBase;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** 已发业绩 (J-YjLogTabMenu-1..3), opened from MyKhActivity's tdyy (J-MyKh-5). */
public class YjLogTabMenuTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void issuedPerformanceListsCyclesReloadsAndOpensLogDesc() {
        MyKhActivity kh = start(MyKhActivity.class, null);
        kh.findViewById(R.id.tdyy).performClick();
        Intent intent = nextStarted();
        assertEquals(YjLogTabMenu.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
        YjLogTabMenu a = start(YjLogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);

        assertEquals("已发业绩", text(a, R.id.title));
        assertEquals(1, list.getCount());
        assertEquals(Arrays.asList("业绩", "8000.00", "来自【华东区第5期】", ""), row(list, 0));

        // Load more asks for the same rows again and replaces the list; the changed amount shows it did.
        for (Object r : (List<Object>) db().get("yj")) {
            if ("7103".equals(((Map<String, Object>) r).get("id"))) {
                ((Map<String, Object>) r).put("yf_yj", "8100.00");
            }
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, list.getCount());
        assertEquals("8100.00", row(list, 0).get(1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent desc = nextStarted();
        assertEquals(LogDesc.class.getName(), desc.getComponent().getClassName());
        assertEquals("105", desc.getStringExtra("cycleid"));
    }

    @Test
    public void noIssuedPerformanceShowsTheEmptyView() {
        login("token-c", "1003", "13800000003");
        YjLogTabMenu a = start(YjLogTabMenu.class, null);

        assertEquals(0, ((ListView) a.findViewById(R.id.list_new)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
    }
}
