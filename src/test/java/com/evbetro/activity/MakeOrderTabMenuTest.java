/*
 * Drives the reservation-record screen in Robolectric against the shared seeded data from db().
 * Each test starts the screen, rebuilds rows from the list adapter and checks row text, state-tab
 * filtering and paging. The list, row and ids helpers all read the screen field, so a test must
 * assign it through start before calling them. ids flattens the adapter into space-separated order
 * numbers, so both order and filter results are checked with a single string comparison.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import com.evbetro.view.LoadMoreListView;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** MakeOrderTabMenu: the reservation records, their state tabs and paging. */
public class MakeOrderTabMenuTest extends AppTestBase {
    /**
     * Assigned at the start of each test, and assigned again when a second login restarts the
     * screen; every helper reads the list from it.
     */
    private MakeOrderTabMenu screen;

    private ListView list() {
        return (ListView) screen.findViewById(R.id.list_new);
    }

    private View row(int i) {
        // Builds a fresh row from the adapter with no recycled view, so its text reflects the
        // adapter's current data rather than whatever is laid out on screen.
        return list().getAdapter().getView(i, null, list());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String ids() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Strips the order-number label so each row contributes just its number, such as 8101;
            // the trailing space is trimmed after the loop, so an empty list gives an empty
            // string.
            out.append(text(row(i), R.id.orderno).replace("订单号:", "")).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void rowsShowOrderAmountPeriodStateTimeAndGood() {
        screen = start(MakeOrderTabMenu.class, null);
        assertEquals("8101 8102 8103 8104", ids());
        View reserved = row(0);
        assertEquals(" 1000.00", text(reserved, R.id.money));
        assertEquals("华东区第12期 【参与中】", text(reserved, R.id.area));
        assertEquals("已预约", text(reserved, R.id.ordertype));
        assertEquals("预约时间:2024-05-20 12:00:00", text(reserved, R.id.time));
        assertEquals(View.VISIBLE, reserved.findViewById(R.id.isshow).getVisibility());
        assertEquals("东北木耳", text(reserved, R.id.name));
        View done = row(1);
        assertEquals("华东区第3期 【发放中】", text(done, R.id.area));
        assertEquals("预约成功", text(done, R.id.ordertype));
        assertEquals(View.GONE, done.findViewById(R.id.isshow).getVisibility());
        View card = row(2);
        assertEquals(" 1000.00【补贴卡预约】", text(card, R.id.money));
        assertEquals("华东区第4期 【已失败】", text(card, R.id.area));
        assertEquals("预约失败", text(card, R.id.ordertype));
        assertEquals("华东区第5期 【已完成】", text(row(3), R.id.area));
    }

    @Test
    public void eachTabTurnsRingColourAndReloadsWithItsState() {
        screen = start(MakeOrderTabMenu.class, null);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab0};
        int[] lines = {R.id.line1, R.id.line2, R.id.line3, R.id.line0};
        // Expected ids per tab, in click order: tab1 gives 8101, tab2 gives 8102, tab3 gives 8104,
        // and tab0 gives all four, so tab0 comes last to show the unfiltered list returns after
        // filtering.
        String[] shown = {"8101", "8102", "8104", "8101 8102 8103 8104"};
        int ring = screen.getResources().getColor(R.color.ring_color);
        int black = screen.getResources().getColor(R.color.black);
        for (int t = 0; t < tabs.length; t++) {
            screen.findViewById(tabs[t]).performClick();
            settle();
            assertEquals(shown[t], ids());
            // Exactly one tab text may carry the ring colour at a time; every other tab must be
            // black.
            for (int other = 0; other < tabs.length; other++) {
                assertEquals(other == t ? ring : black, ((TextView) screen.findViewById(tabs[other])).getCurrentTextColor());
            }
            assertEquals(ring, ((ColorDrawable) screen.findViewById(lines[t]).getBackground()).getColor());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrollingToTheEndAppendsTheNextPageAndNoRecordsShowNomessage() {
        List<Map<String, Object>> stored = (List<Map<String, Object>>) db().get("reservations");
        // Adds copies of the first reservation with ids 8201 to 8220, making 24 stored records;
        // the first page is expected to hold 20, and the original 8104 is expected last, at index
        // 23.
        for (int i = 1; i <= 20; i++) {
            Map<String, Object> r = new LinkedHashMap<>(stored.get(0));
            r.put("id", String.valueOf(8200 + i));
            // Keeps a two-digit day: i = 5 gives 2024-06-05 12:00:00, and i = 12 gives 2024-06-12
            // 12:00:00.
            r.put("create_date", "2024-06-" + (i < 10 ? "0" : "") + i + " 12:00:00");
            stored.add(r);
        }
        screen = start(MakeOrderTabMenu.class, null);
        assertEquals(20, list().getAdapter().getCount());
        LoadMoreListView more = (LoadMoreListView) list();
        // Lays the list out very tall so its end is inside the viewport when the idle scroll state
        // is reported below.
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 1080, 100000);
        more.onScrollStateChanged(more, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Advances the main looper by one second so work posted by the scroll callback runs before
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(24, list().getAdapter().getCount());
        assertEquals("8104", text(row(23), R.id.orderno).replace("订单号:", ""));
        assertEquals(View.GONE, screen.findViewById(R.id.nomessage).getVisibility());

        // The second member has no reservations, so the list is empty and nomessage must show.
        login("token-b", "1002", "13800000002");
        screen = start(MakeOrderTabMenu.class, null);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nomessage).getVisibility());
    }

    /** A page that failed is asked for again on the next pull; a compensation choice reloads from page 1. */
    @Test
    public void aFailedPageLoadsOnTheNextPullAndACompensationChoiceReloadsPageOne() throws Exception {
        // Seeds enough extra records for a second page, as the later count of 24 shows.
        copies("reservations", 0, "id", 20);
        screen = start(MakeOrderTabMenu.class, null);
        offline();
        scrollToEnd(list());
        assertEquals("网络连接失败，请重试！", latestToast());
        online();
        scrollToEnd(list());
        assertEquals(24, list().getAdapter().getCount());

        // Calls the compensation handler directly with an option and an order id. Afterwards the
        // list holds 20 rows again, so it was replaced by page one rather than appended to.
        screen.choice_compensate("1", "8101");
        settle();
        assertEquals("操作成功", latestToast());
        assertEquals(20, list().getAdapter().getCount());
    }
}
