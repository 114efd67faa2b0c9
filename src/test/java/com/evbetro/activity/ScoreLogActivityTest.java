/*
 * Checks the score log screen for each oper_type that MyActivity's entries put on the intent, read
 * through fromMy. For the 积分 account the filter tabs and total show, page one holds 20 rows, and
 * scrolling to the end appends the last two. A filter tab turns green, resets the others and
 * reloads from page one with its own total. A filter with no rows clears both the rows and the
 * total. Other accounts hide the tabs and total, and an account with no rows shows the empty view
 * and a toast.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The score logs, opened from MyActivity's entries. */
public class ScoreLogActivityTest extends AppTestBase {

    /**
     * A selected tab uses the green background drawable and the bai text color.
     */
    private static void assertGreen(Activity a, int id) {
        TextView tab = a.findViewById(id);
        assertEquals(R.drawable.bg_yf_green, shadowOf(tab.getBackground()).getCreatedFromResId());
        assertEquals(a.getResources().getColor(R.color.bai), tab.getCurrentTextColor());
    }

    @Test
    public void scoreAccountShowsSignedRowsTotalAndAppendsPageTwo() {
        Intent intent = fromMy(R.id.fhscore);
        assertEquals("积分", intent.getStringExtra("oper_type"));
        ScoreLogActivity a = start(ScoreLogActivity.class, intent);
        ListView list = a.findViewById(R.id.loglist);

        assertEquals(View.VISIBLE, a.findViewById(R.id.isshow).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.isshow1).getVisibility());
        assertEquals("合计:280.00", text(a, R.id.allmoney));
        // 20 rows is one page; scrolling later brings the count to 22, the last row being the
        // oldest entry.
        assertEquals(20, list.getCount());
        assertEquals(Arrays.asList("转出 | 李四", "-20.00", "积分转出", "2024-03-22 12:00:00", "余额:1200.00"), row(list, 0));
        // Amounts carry an explicit sign: minus on outgoing rows, plus as on row 4.
        assertEquals("+20.00", row(list, 4).get(1));

        scrollToEnd(list);
        assertEquals(22, list.getCount());
        assertEquals("积分补偿", row(list, 21).get(0));
        assertEquals("2024-03-01 12:00:00", row(list, 21).get(3));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void filterTabsTurnGreenAndReloadFromPageOne() {
        ScoreLogActivity a = start(ScoreLogActivity.class, fromMy(R.id.fhscore));
        ListView list = a.findViewById(R.id.loglist);
        // Page two is loaded first, so the 4 rows below prove the filter replaced the list instead
        // of appending to it.
        scrollToEnd(list);
        assertEquals(22, list.getCount());

        a.findViewById(R.id.zr).performClick();
        settle();
        assertGreen(a, R.id.zr);
        assertEquals(R.drawable.bg_yf, shadowOf(a.findViewById(R.id.all_from).getBackground()).getCreatedFromResId());
        // Only the incoming rows remain: four of them, totalling 80.00.
        assertEquals(4, list.getCount());
        assertEquals("转入 | 李四", row(list, 0).get(0));
        assertEquals("合计:80.00", text(a, R.id.allmoney));

        a.findViewById(R.id.all_from).performClick();
        settle();
        assertGreen(a, R.id.all_from);
        assertEquals(20, list.getCount());
        assertEquals("合计:280.00", text(a, R.id.allmoney));

        // A filter without rows, after one with rows, clears the rows and the total.
        ((List<Map<String, Object>>) db().get("scorelog")).removeIf(r -> "转出".equals(r.get("oper_type")));
        a.findViewById(R.id.zc).performClick();
        settle();
        assertEquals("暂无数据", latestToast());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
        assertEquals("合计:0.00", text(a, R.id.allmoney));
    }

    @Test
    public void otherAccountsHideTheTabsAndTotal() {
        Intent intent = fromMy(R.id.huodong_ll);
        assertEquals("活动积分", intent.getStringExtra("oper_type"));
        ScoreLogActivity a = start(ScoreLogActivity.class, intent);
        ListView list = a.findViewById(R.id.loglist);

        assertEquals(View.GONE, a.findViewById(R.id.isshow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.allmoney).getVisibility());
        assertEquals(4, list.getCount());
        assertEquals(Arrays.asList("转出 | 李四", "-1.00", "活动积分转出", "2024-04-04 15:00:00", "余额:80.00"), row(list, 0));
        assertEquals(View.GONE, a.findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void anAccountWithoutRowsShowsTheEmptyView() {
        login("token-b", "1002", "13800000002");
        // This member has no rows for the 期票 account.
        ScoreLogActivity a = start(ScoreLogActivity.class, new Intent().putExtra("oper_type", "期票"));

        assertEquals(0, ((ListView) a.findViewById(R.id.loglist)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
        assertEquals("暂无数据", latestToast());
    }
}
