/*
 * Tests LogTabMenu as opened from three callers: the cpbt_ll entry reached through fromMy, the
 * show_yy and show_yj buttons on an FlOrderTabMenu order row, and the ygyj_ll entry of
 * MyKhActivity. Each test first takes the Intent the caller starts and asserts its logtype, types
 * and cycleid extras. It then starts LogTabMenu with that same Intent, so the screen sees exactly
 * what the caller sent. Tab switches go through tap, which settles before any list assertion,
 * because the list_new ListView is reloaded in place by each tab.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import org.junit.Test;

/** The commission and pending-performance log, opened from each of its callers. */
public class LogTabMenuTest extends AppTestBase {

    /** Taps show_yy or show_yj on the 待确认 order (state 4, choice_compensate 0, cycle 103) of FlOrderTabMenu. */
    private Intent fromFlOrder(int button) {
        // FlOrderTabMenu is started without an Intent. Position 2 of its loglist adapter must be
        // order FL202405050003. That is checked before the click, so a change in the order of the
        // fixture rows fails here and not on the button.
        FlOrderTabMenu fl = start(FlOrderTabMenu.class, null);
        ListView orders = fl.findViewById(R.id.loglist);
        assertEquals("FL202405050003", ((com.evbetro.entity.Order) orders.getAdapter().getItem(2)).getOrderno());
        // Builds a fresh row view for position 2 and clicks the chosen button inside it. The
        // Intent that click starts is what this helper returns.
        orders.getAdapter().getView(2, null, orders).findViewById(button).performClick();
        return nextStarted();
    }

    private void tap(LogTabMenu a, int tab) {
        // Clicks the tab, then settles so the assertions read the list after the tab's reload, not
        // before it.
        a.findViewById(tab).performClick();
        settle();
    }

    @Test
    public void commissionEntryShowsItsTypeAndTheStateTabsReload() {
        Intent intent = fromMy(R.id.cpbt_ll);
        // The commission entry sends a non-empty types and an empty cycleid. This is the opposite
        // shape to show_yy, which sends an empty types and cycleid 103.
        assertEquals(Arrays.asList("佣金", "产品补贴", ""), Arrays.asList(intent.getStringExtra("logtype"),
                intent.getStringExtra("types"), intent.getStringExtra("cycleid")));
        LogTabMenu a = start(LogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);
        // Colour that marks the selected tab's text and underline. It is used below to tell which
        // of tab1 and tab3 is active.
        int ring = a.getResources().getColor(R.color.ring_color);

        // The title reads 推广补贴 while the types extra is 产品补贴, so the title is not simply the extra
        // echoed back.
        assertEquals("推广补贴", text(a, R.id.title));
        assertEquals(1, list.getCount());
        // row yields the row's texts in order: type, amount, source and time. On the tab3 row,
        // index 4 holds the failure reason.
        assertEquals(Arrays.asList("推广补贴", "70.00", "来自【华东区第3期】李四【13800000002】", "2024-05-07 08:00:00"),
                row(list, 0));

        // Switching to tab3 must colour tab3 and line3 with ring_color and set tab1 back to black.
        // The list then holds that tab's single row: 80.00, with its reason at index 4.
        tap(a, R.id.tab3);
        assertEquals(ring, ((TextView) a.findViewById(R.id.tab3)).getCurrentTextColor());
        assertEquals(ring, ((ColorDrawable) a.findViewById(R.id.line3).getBackground()).getColor());
        assertEquals(a.getResources().getColor(R.color.black), ((TextView) a.findViewById(R.id.tab1)).getCurrentTextColor());
        assertEquals(1, list.getCount());
        assertEquals(Arrays.asList("80.00", "失效原由:周期未达标"), Arrays.asList(row(list, 0).get(1), row(list, 0).get(4)));

        // Going back to tab1 reloads the list instead of keeping the tab3 row, so the amount reads
        // 70.00 again.
        tap(a, R.id.tab1);
        assertEquals(ring, ((ColorDrawable) a.findViewById(R.id.line1).getBackground()).getColor());
        assertEquals("70.00", row(list, 0).get(1));
    }

    /** show_yy puts no type, and LogTabMenu used to crash on it. Load more asks for the next page. */
    @Test
    public void showYyListsEveryTypeOfTheCycleAndLoadMoreAppendsTheNextPage() {
        Intent intent = fromFlOrder(R.id.show_yy);
        assertEquals(Arrays.asList("佣金", "", "103"), Arrays.asList(intent.getStringExtra("logtype"),
                intent.getStringExtra("types"), intent.getStringExtra("cycleid")));
        // Called before start, so the screen's first load already sees its effect on the profit
        // data. The counts below, 20 and then 21, depend on it.
        copies("profit", 0, "id", 15);
        LogTabMenu a = start(LogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);

        // With an empty types extra the title is empty as well.
        assertEquals("", text(a, R.id.title));
        // The first load shows 20 rows. After scrolling to the end there are 21, and row 0 is
        // unchanged, so the next page is appended and does not replace the first page.
        assertEquals(20, list.getCount());
        assertEquals(Arrays.asList("补贴卡补贴", "110.00"), row(list, 0).subList(0, 2));
        assertEquals(Arrays.asList("育成奖", "90.00", "来自【华东区第3期】"), row(list, 1).subList(0, 3));

        scrollToEnd(list);
        assertEquals(21, list.getCount());
        assertEquals(Arrays.asList("补贴卡补贴", "110.00"), row(list, 0).subList(0, 2));

        // Clicking a commission row starts nothing. The 业绩 rows in the next test open LogDesc
        // instead.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(nextStarted());
    }

    @Test
    public void pendingPerformanceFromMyKhOpensLogDescForARow() {
        MyKhActivity kh = start(MyKhActivity.class, null);
        kh.findViewById(R.id.ygyj_ll).performClick();
        Intent intent = nextStarted();
        // For the 业绩 entry only logtype and an empty cycleid are checked; types is not.
        assertEquals(Arrays.asList("业绩", ""), Arrays.asList(intent.getStringExtra("logtype"), intent.getStringExtra("cycleid")));
        LogTabMenu a = start(LogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);

        assertEquals("待发业绩", text(a, R.id.title));
        assertEquals(2, list.getCount());
        // The fourth field is empty on this row, where the commission row shows a timestamp.
        assertEquals(Arrays.asList("业绩", "3000.00", "来自【华东区第2期】", ""), row(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent desc = nextStarted();
        // The screen was opened with an empty cycleid, yet LogDesc receives 102, which is the
        // cycle of the clicked row.
        assertEquals("102", desc.getStringExtra("cycleid"));
        LogDesc d = start(LogDesc.class, desc);
        assertEquals("业绩明细", text(d, R.id.title));
        // LogDesc echoes the cycleid extra it received as "cycleid: 102".
        assertEquals("cycleid: 102", text(d, R.id.text));
    }

    /** The empty 已失效 tab of cycle 103 must not keep the 待发 tab's row. */
    @Test
    public void anEmptyTabAfterAFullOneShowsNoStaleRows() {
        Intent intent = fromFlOrder(R.id.show_yj);
        assertEquals(Arrays.asList("业绩", "103"), Arrays.asList(intent.getStringExtra("logtype"), intent.getStringExtra("cycleid")));
        LogTabMenu a = start(LogTabMenu.class, intent);
        ListView list = a.findViewById(R.id.list_new);
        // Tab1 of cycle 103 shows one row with amount 2000.00.
        assertEquals(1, list.getCount());
        assertEquals("2000.00", row(list, 0).get(1));

        // Tab3 has no rows for this cycle. The list must be emptied, not left holding tab1's row,
        // and nomessage is shown.
        tap(a, R.id.tab3);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());

        // Returning to tab1 brings its row back and hides nomessage again.
        tap(a, R.id.tab1);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.nomessage).getVisibility());
    }
}
