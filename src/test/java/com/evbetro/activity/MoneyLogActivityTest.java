/*
 * Checks the balance log screen, started with the Intent that MyActivity builds for its allscore
 * entry. Its list is read back row by row for content, paging and filtering by the type tabs. tap
 * is the shared step for every tab change, and it also asserts that the tapped tab switched to the
 * green selected background.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import org.junit.Test;

/** The balance log, opened from MyActivity's allscore. */
public class MoneyLogActivityTest extends AppTestBase {

    private void tap(MoneyLogActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
        TextView tab = a.findViewById(id);
        // getCreatedFromResId tells which drawable resource the background came from: a selected
        // tab has bg_yf_green and an unselected one has bg_yf.
        assertEquals(R.drawable.bg_yf_green, shadowOf(tab.getBackground()).getCreatedFromResId());
    }

    @Test
    public void balanceLogShowsSignedRowsAndAppendsPageTwo() {
        MoneyLogActivity a = start(MoneyLogActivity.class, fromMy(R.id.allscore));
        ListView list = a.findViewById(R.id.loglist);

        // The first page holds 20 rows; scrolling to the end brings the total to 28, so the second
        // page holds 8.
        assertEquals(20, list.getCount());
        assertEquals(Arrays.asList("认购下单", "-1000.00", "华东区第12期预约", "2024-04-28 10:00:00", "余额:5000.00"),
                row(list, 0));
        assertEquals(Arrays.asList("推广补贴 | 李四", "+40.00"), row(list, 3).subList(0, 2));
        assertEquals(View.GONE, a.findViewById(R.id.nomessage).getVisibility());

        scrollToEnd(list);
        assertEquals(28, list.getCount());
        assertEquals("李四参与第1期分享收益", row(list, 27).get(2));
    }

    @Test
    public void typeTabsFilterFromPageOne() {
        MoneyLogActivity a = start(MoneyLogActivity.class, fromMy(R.id.allscore));
        ListView list = a.findViewById(R.id.loglist);
        // Loads page two first, so the 1-row result after cpbt shows the filter restarts from page
        // one instead of filtering the 28 rows already shown.
        scrollToEnd(list);

        tap(a, R.id.cpbt);
        assertEquals(R.drawable.bg_yf, shadowOf(a.findViewById(R.id.all).getBackground()).getCreatedFromResId());
        assertEquals(1, list.getCount());
        assertEquals("推广补贴 | 李四", row(list, 0).get(0));

        tap(a, R.id.all);
        assertEquals(20, list.getCount());
    }

    /** A load that fails stops loading and says so; the next tab tap loads again. */
    @Test
    public void aFailedLoadHidesTheLoadingViewAndSaysSo() throws Exception {
        Intent intent = fromMy(R.id.allscore);
        offline();
        // The Intent is built before going offline, so only the screen's own load fails.
        MoneyLogActivity a = start(MoneyLogActivity.class, intent);
        assertEquals(View.GONE, a.findViewById(R.id.loadView).getVisibility());
        assertEquals("网络连接失败，请重试！", latestToast());

        online();
        tap(a, R.id.all);
        assertEquals(20, ((ListView) a.findViewById(R.id.loglist)).getCount());
    }

    @Test
    public void aTabWithoutRowsEmptiesTheListAndShowsTheEmptyView() {
        login("token-b", "1002", "13800000002");
        // Starts with only the oper_type extra, for the second member, who has a single balance
        // row.
        MoneyLogActivity a = start(MoneyLogActivity.class, new Intent().putExtra("oper_type", "余额"));
        ListView list = a.findViewById(R.id.loglist);
        assertEquals(1, list.getCount());

        tap(a, R.id.ycj);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());

        // Back on a tab with a row, the empty view must hide again instead of staying from the
        // previous tab.
        tap(a, R.id.yhcz);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.nomessage).getVisibility());
    }
}
