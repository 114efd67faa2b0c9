/*
 * Checks HomelogActivity's area tabs and period rows, HomeAdapter's countdowns, and
 * RgLogActivity's join log for one period. Tests switch tabs by clicking the children of the
 * navigation bar's first child and read rows by inflating them from the list adapter. One test
 * holds the backend's data lock to force a late reply for an earlier tab, and one builds a
 * HomeAdapter directly to outlive its rows.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.evbetro.Application.HTTPSUtils;
import com.evbetro.adapter.HomeAdapter;
import com.evbetro.entity.Good;
import com.evbetro.entity.Home;
import com.evbetro.support.AppTestBase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import okhttp3.Dispatcher;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import stubserver.BackendServer;

/** The 认购记录 area tabs, their period rows and a period's join log. */
public class HomelogActivityTest extends AppTestBase {
    /**
     * The screen under test, set by each test before it uses the helpers below.
     */
    private HomelogActivity screen;

    private ListView list() {
        return (ListView) screen.findViewById(R.id.list_new);
    }

    private View row(int i) {
        return list().getAdapter().getView(i, null, list());
    }

    private void tab(int i) {
        // The bar's first child holds the tab views, one per area, in the order shown.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontal_navigation)).getChildAt(0);
        tabs.getChildAt(i).performClick();
        // Waits for the period request that the tab click starts.
        settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Reads the resource id the drawable was created from, through Robolectric's shadow.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstAreaRowsShowPeriodStatusLimitCountdownAndFilledProgress() {
        screen = start(HomelogActivity.class, null);
        assertEquals(Arrays.asList("华东区", "华南区", "华北区"), texts(screen.findViewById(R.id.horizontal_navigation)));
        // 华东区 has 6 periods.
        assertEquals(6, list().getAdapter().getCount());
        View[] rows = new View[6];
        for (int i = 0; i < rows.length; i++) {
            // All six rows are inflated before the looper runs, so each row's countdown gets its
            // first tick in the idle below.
            rows[i] = row(i);
        }
        shadowOf(Looper.getMainLooper()).idle(); // the first tick of each countdown
        String[] names = {"华东区第1期", "华东区第2期", "华东区第3期", "华东区第4期", "华东区第5期", "华东区第12期"};
        // Rows 0 and 5 share the same icon; every row shows the same 1-5份 limit.
        int[] flags = {R.mipmap.pjdks, R.mipmap.pjcyz, R.mipmap.pjffz, R.mipmap.pjysb, R.mipmap.pjyfc, R.mipmap.pjdks};
        int[] bars = {0, 40, 100, 20, 100, 30};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i], text(rows[i], R.id.name));
            assertEquals(names[i], flags[i], icon(rows[i], R.id.flag));
            assertEquals("每人限购: 1-5份", text(rows[i], R.id.mrxg));
            // The bar and its label carry the period's percentage, not the layout's 0
            assertEquals(bars[i], ((ProgressBar) rows[i].findViewById(R.id.bar)).getProgress());
            assertEquals(bars[i] + "%", text(rows[i], R.id.barcount));
        }
        // The message argument shows the actual text on failure; row 0 counts down to its start,
        // row 1 to its end with less than a day left.
        assertTrue(text(rows[0], R.id.time), text(rows[0], R.id.time).startsWith("距开始:1天"));
        assertTrue(text(rows[1], R.id.time), text(rows[1], R.id.time).startsWith("距结束:0天"));
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.time).getVisibility());
        // An ended period sets 已结束 but hides its time view.
        assertEquals("已结束", text(rows[2], R.id.time));
        assertEquals(View.GONE, rows[2].findViewById(R.id.time).getVisibility());
    }

    @Test
    public void anotherTabLoadsItsAreaAndAnAreaWithoutPeriodsShowsNoRows() {
        screen = start(HomelogActivity.class, null);
        tab(1);
        // 华南区 has one period, shown with the pjcyz icon; 华北区 has none, so the list is emptied.
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("华南区第1期", text(row(0), R.id.name));
        assertEquals(R.mipmap.pjcyz, icon(row(0), R.id.flag));
        tab(2);
        assertEquals(0, list().getAdapter().getCount());
    }

    /** A cycle reply for an earlier tab that arrives after the current tab's does not replace the rows. */
    @Test
    public void aLateReplyForAnEarlierTabIsDropped() throws Exception {
        screen = start(HomelogActivity.class, null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontal_navigation)).getChildAt(0);
        // A second backend on any free port, not blocked by the lock taken below.
        BackendServer fast = BackendServer.start(0);
        // The HTTP client's dispatcher, used to count calls still in flight.
        Dispatcher calls = new HTTPSUtils(app).getInstance().dispatcher();
        try {
            synchronized (server.data()) { // the stand-in holds each reply while this runs
                // Tab 1's request goes to the locked backend and waits there.
                tabs.getChildAt(1).performClick();
                // Points later requests at the second backend before tab 0 is clicked.
                ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + fast.port());
                tabs.getChildAt(0).performClick();
                long end = System.currentTimeMillis() + 5000;
                // Waits, at most 5 seconds, until only tab 1's blocked call is still running,
                // which means tab 0's reply has come back.
                while (calls.runningCallsCount() > 1 && System.currentTimeMillis() < end) {
                    LockSupport.parkNanos(20_000_000);
                }
                // Delivers tab 0's reply: the 6 rows of 华东区.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(6, list().getAdapter().getCount());
            }
            // Leaving the block releases the lock so tab 1's reply comes through; settle delivers
            // it.
            settle();
            // The list still holds tab 0's 6 rows, not tab 1's single row.
            assertEquals(6, list().getAdapter().getCount());
            assertEquals("华东区第2期", text(row(1), R.id.name));
        } finally {
            // Stops the second backend even when an assertion fails.
            fast.stop();
        }
    }

    /** A countdown still running for a row that the list no longer holds does nothing when it ticks or ends. */
    @Test
    public void countdownsOfRowsTheListNoLongerHoldsStayQuiet() {
        screen = start(HomelogActivity.class, null);
        List<Home> homes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Home h = new Home();
            h.setName("第" + i + "期");
            h.setFlag("参与中");
            h.setXgprice("1-5份");
            h.setBarcont("0");
            h.setType("距结束:");
            // Both periods end 2.5 s from now, so their countdowns finish within the 4 s idled
            // below.
            h.setExpirationTime(System.currentTimeMillis() + 2500);
            homes.add(h);
        }
        HomeAdapter adapter = new HomeAdapter(screen, homes);
        // Starts row 1's countdown, then removes its record so the countdown outlives its row.
        adapter.getView(1, null, list());
        homes.remove(1);
        // Runs every tick and the finish; the test passes if nothing throws and the adapter still
        // holds one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, adapter.getCount());
    }

    /** A join log that fails to load stops loading and shows the empty view. */
    @Test
    public void aJoinLogThatFailsToLoadShowsTheEmptyView() throws Exception {
        Good good = new Good();
        good.setId("102");
        good.setName("第2期");
        // Cuts the network so the join-log request fails.
        offline();
        RgLogActivity log = start(RgLogActivity.class, new Intent().putExtra("good", good));
        assertEquals(View.GONE, log.findViewById(R.id.loadView).getVisibility());
        assertEquals(View.VISIBLE, log.findViewById(R.id.nomessage).getVisibility());
        assertEquals("网络连接失败，请重试！", latestToast());
    }

    @Test
    public void rowOpensItsJoinLogAndAPeriodWithoutJoinsShowsNomessage() {
        screen = start(HomelogActivity.class, null);
        // Clicks row 1, the 第2期 period, whose id 102 goes into the Good extra.
        list().performItemClick(row(1), 1, 0);
        Intent intent = nextStarted();
        assertEquals(RgLogActivity.class.getName(), intent.getComponent().getClassName());
        Good good = (Good) intent.getSerializableExtra("good");
        assertEquals("102", good.getId());
        assertEquals("第2期", good.getName());
        RgLogActivity log = start(RgLogActivity.class, intent);
        assertEquals("第2期参与明细", text(log, R.id.title));
        ListView joins = (ListView) log.findViewById(R.id.loglist);
        assertEquals(2, joins.getAdapter().getCount());
        View first = joins.getAdapter().getView(0, null, joins);
        assertEquals("2024-05-19 11:00:00", text(first, R.id.oper_date));
        // The first join failed and the second succeeded.
        assertEquals("失败", text(first, R.id.Score));
        assertEquals("成功", text(joins.getAdapter().getView(1, null, joins), R.id.Score));
        assertEquals(View.GONE, log.findViewById(R.id.nomessage).getVisibility());

        // 第12期 is only reserved, never joined
        list().performItemClick(row(5), 5, 0);
        RgLogActivity empty = start(RgLogActivity.class, nextStarted());
        assertEquals("第12期参与明细", text(empty, R.id.title));
        // A period without joins gets an empty list with nomessage shown.
        assertEquals(0, ((ListView) empty.findViewById(R.id.loglist)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nomessage).getVisibility());
    }
}
