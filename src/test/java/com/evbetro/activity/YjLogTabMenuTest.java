package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import org.junit.Test;

/** 已发业绩, opened from MyKhActivity's tdyy. */
public class YjLogTabMenuTest extends AppTestBase {

    /** Load more asks for the next page; a page that failed is asked for again on the next pull. */
    @Test
    public void issuedPerformanceListsCyclesPagesAndOpensLogDesc() throws Exception {
        MyKhActivity kh = start(MyKhActivity.class, null);
        kh.findViewById(R.id.tdyy).performClick();
        Intent intent = nextStarted();
        assertEquals(YjLogTabMenu.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
        // Adds 20 copies of yj row 2, with ids suffixed -0 to -19, so the member's rows run past
        // what the first load shows.
        copies("yj", 2, "id", 20);
        YjLogTabMenu a = start(YjLogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);

        assertEquals("已发业绩", text(a, R.id.title));
        assertEquals(20, list.getCount());
        assertEquals(Arrays.asList("业绩", "8000.00", "来自【华东区第5期】", ""), row(list, 0));

        // With the app pointed at a closed port, the load-more call fails at once: the toast shows
        // and the count stays at 20.
        offline();
        scrollToEnd(list);
        assertEquals("网络连接失败，请重试！", latestToast());
        assertEquals(20, list.getCount());
        // Back online, the same scroll asks again for the page that failed, and the one remaining
        // row brings the count to 21.
        online();
        scrollToEnd(list);
        assertEquals(21, list.getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent desc = nextStarted();
        assertEquals(LogDesc.class.getName(), desc.getComponent().getClassName());
        assertEquals("105", desc.getStringExtra("cycleid"));
    }

    @Test
    public void noIssuedPerformanceShowsTheEmptyView() {
        // Signs in as the token-c member, replacing member A from the setup, so the list loads
        // that member's rows, of which the test expects none.
        login("token-c", "1003", "13800000003");
        YjLogTabMenu a = start(YjLogTabMenu.class, null);

        assertEquals(0, ((ListView) a.findViewById(R.id.list_new)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
    }
}
