/*
 * Covers LuckylogActivity's list of prize wins and the CommonDialog_lucky_get claim dialog. It
 * checks row order, each row's flag and 领取 button, paging past the end, the field checks before a
 * claim, and the list refresh after one. open starts the screen and lays its content out at a
 * fixed 1080x1920 size so the ListView creates child rows. flag and getgood read those children,
 * so after a data change layout must run again before they show the new state. Claims are checked
 * on screen and in the wins table of db(), read through win.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_lucky_get;
import com.evbetro.entity.Order;
import com.evbetro.support.AppTestBase;
import com.evbetro.view.LoadMoreListView;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LuckylogActivityTest extends AppTestBase {

    private LuckylogActivity open() {
        LuckylogActivity a = start(LuckylogActivity.class, new Intent(app, LuckylogActivity.class));
        layout(a);
        return a;
    }

    private static void layout(Activity a) {
        // Measuring and laying out at exact 1080x1920 makes the ListView create its child views.
        // Without this, getChildAt finds no rows.
        View root = a.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static LoadMoreListView list(Activity a) {
        return a.findViewById(R.id.loglist);
    }

    private static String flag(Activity a, int row) {
        // getChildAt counts on-screen children. These match adapter positions only because the
        // list is not scrolled.
        return ((TextView) list(a).getChildAt(row).findViewById(R.id.flag)).getText().toString();
    }

    private static View getgood(Activity a, int row) {
        return list(a).getChildAt(row).findViewById(R.id.getgood);
    }

    /** Taps 领取 on a row and returns the claim dialog. */
    private static Dialog claim(Activity a, int row) {
        // The title check makes sure the latest dialog is the claim dialog and not one shown
        // earlier.
        getgood(a, row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog_lucky_get);
        assertEquals("确定领取吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    private void submitExpecting(Dialog dialog, String toast) {
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(toast, latestToast());
        // After each refused submit the dialog must stay open so that the next field can be filled
        // in.
        assertTrue(dialog.isShowing());
    }

    private static TextView findText(View view, String text) {
        // Depth-first search for the first TextView whose text equals text, returning null when
        // none does. It finds the wheel dialog's 确定 button, which is not reached through an id
        // here.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> win(String id) {
        for (Map<String, Object> w : (List<Map<String, Object>>) db().get("wins")) {
            if (id.equals(w.get("id"))) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void listsWinsNewestFirstAndAsksNoPagePastTheEnd() {
        LuckylogActivity a = open();
        LoadMoreListView list = list(a);
        assertEquals("抽奖记录", text(a, R.id.title));
        assertEquals(3, list.getAdapter().getCount());
        // The rows are in the order 9501, 9502, 9503.
        assertEquals("9501", ((Order) list.getAdapter().getItem(0)).getId());
        assertEquals("9503", ((Order) list.getAdapter().getItem(2)).getId());
        assertEquals("未领取", flag(a, 0));
        // 领取 shows on the 未领取 row and is gone on the 已发货 row.
        assertEquals(View.VISIBLE, getgood(a, 0).getVisibility());
        assertEquals("已发货", flag(a, 1));
        assertEquals(View.GONE, getgood(a, 1).getVisibility());
        assertEquals("已领取", flag(a, 2));

        // Calls the scroll-idle callback directly, then advances the main looper by one second and
        // settles so that any delayed load can run. page, read by reflection, is 2 while the count
        // stays 3, so nothing is appended past the end.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(2, (int) ReflectionHelpers.getField(a, "page"));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void claimsTypeFourPrizeAfterEachFieldCheck() {
        LuckylogActivity a = open();
        Dialog cancelled = claim(a, 0);
        // This row's dialog shows adrll. Cancelling closes it and leaves the stored flag at 未领取.
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.adrll).getVisibility());
        cancelled.findViewById(R.id.cancel).performClick();
        settle();
        assertFalse(cancelled.isShowing());
        assertEquals("未领取", win("9501").get("flag"));

        Dialog dialog = claim(a, 0);
        // Submits are refused in field order: contact name, phone, region, then street address.
        // Each toast names the first empty field.
        submitExpecting(dialog, "请输入联系人");
        ((EditText) dialog.findViewById(R.id.userName)).setText("王小明");
        submitExpecting(dialog, "请输入联系电话");
        ((EditText) dialog.findViewById(R.id.userPhoto)).setText("13900000009");
        submitExpecting(dialog, "请选择省市区");
        // ssq opens a region wheel dialog. Its 确定 button closes the wheel and writes the chosen
        // region into ssq.
        dialog.findViewById(R.id.ssq).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        findText(wheel.getWindow().getDecorView(), "确定").performClick();
        assertFalse(wheel.isShowing());
        assertEquals("广东省广州市天河区", ((TextView) dialog.findViewById(R.id.ssq)).getText().toString());
        submitExpecting(dialog, "请输入详细地址");
        ((EditText) dialog.findViewById(R.id.userAdr)).setText("体育西路1号");
        dialog.findViewById(R.id.submit).performClick();
        settle();

        assertFalse(dialog.isShowing());
        // After the claim the button hides at once and the adapter item reads 已领取. The row's flag
        // text follows only after a fresh layout rebuilds the row.
        assertEquals(View.GONE, getgood(a, 0).getVisibility());
        assertEquals("已领取", ((Order) list(a).getAdapter().getItem(0)).getFlag());
        layout(a);
        assertEquals("已领取", flag(a, 0));
        // The stored win takes the entered name and phone, and the address as the region followed
        // by the street with no separator.
        Map<String, Object> w = win("9501");
        assertEquals("已领取", w.get("flag"));
        assertEquals("王小明", w.get("linkName"));
        assertEquals("13900000009", w.get("buyPhone"));
        assertEquals("广东省广州市天河区体育西路1号", w.get("adr"));
    }

    @Test
    public void claimedRowReadsClaimedAtOnceAndRefusalKeepsTheButton() {
        // Changes the fixture before open so that 9503 loads as unclaimed.
        win("9503").put("flag", "未领取");
        LuckylogActivity a = open();
        assertEquals("未领取", flag(a, 2));
        final int[] changes = {0};
        // Counts adapter change notifications. A refused claim must cause none, and a successful
        // claim exactly one.
        list(a).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        // The store now says 9503 is claimed while the loaded row still reads 未领取 and shows its
        // button.
        win("9503").put("flag", "已领取");
        Dialog refused = claim(a, 2);
        // adrll is gone for this row, and submit is sent without any field filled in. The refusal
        // toast arrives after settle.
        assertEquals(View.GONE, refused.findViewById(R.id.adrll).getVisibility());
        refused.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("该奖品已领取", latestToast());
        assertEquals(View.VISIBLE, getgood(a, 2).getVisibility());
        // The refusal leaves the 领取 button visible and sends no change notification.
        assertEquals(0, changes[0]);

        // Once the store says 未领取 again, the same claim succeeds and notifies the adapter exactly
        // once.
        win("9503").put("flag", "未领取");
        claim(a, 2).findViewById(R.id.submit).performClick();
        settle();
        assertEquals(1, changes[0]);
        layout(a);
        assertEquals("已领取", flag(a, 2));
        assertEquals(View.GONE, getgood(a, 2).getVisibility());
    }

    @Test
    public void memberWithoutWinsSeesNoMessage() {
        // Member 1002 has no wins: a toast appears, nomessage is visible and the adapter is empty.
        login("token-b", "1002", "13800000002");
        LuckylogActivity a = open();
        assertEquals("暂无数据", latestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
        assertEquals(0, list(a).getAdapter().getCount());
    }
}
