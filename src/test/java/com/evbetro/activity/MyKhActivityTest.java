/*
 * Checks the direct-members screen: its counters, the single row for member 1002, and how the
 * lock-amount dialogs change both the stored member and the row. Most tests start MyKhActivity
 * directly. The first reaches it through TabMenu and the isshow entry in MyActivity, to show that
 * entry's Intent opens it. storedLock reads the seeded data back, so each dialog action is checked
 * in storage as well as in the reloaded row.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_contract;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 我的粉丝: the counters, the direct members and their locked amounts. */
public class MyKhActivityTest extends AppTestBase {

    private View row(MyKhActivity a) {
        ListView list = a.findViewById(R.id.list_new);
        // Every test here expects exactly one direct member; more rows fail before any row is
        // built.
        assertEquals(1, list.getCount());
        return list.getAdapter().getView(0, null, list);
    }

    private static String sdmoney(View row) {
        return ((TextView) row.findViewById(R.id.sdmoney)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private String storedLock() {
        for (Object m : (List<Object>) db().get("members")) {
            if ("1002".equals(((Map<String, Object>) m).get("memid"))) {
                return (String) ((Map<String, Object>) m).get("frozen_money");
            }
        }
        // Returns null when member 1002 is absent, which then fails the string comparisons.
        return null;
    }

    /** Taps setmoney on B's row and returns the amount dialog. */
    private Dialog amountDialog(MyKhActivity a) {
        row(a).findViewById(R.id.setmoney).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The amount change uses the contract dialog with an input field, while cancelling the
        // lock uses the delete-style confirmation.
        assertTrue(d instanceof CommonDialog_contract);
        assertEquals("确定修改锁定额度吗？", ((TextView) d.findViewById(R.id.title)).getText().toString());
        return d;
    }

    private static String amount(Dialog d) {
        return ((EditText) d.findViewById(R.id.money)).getText().toString();
    }

    @Test
    public void teamScreenShowsCountersAndOneRowPerDirectMember() {
        TabMenu tabs = start(TabMenu.class, null);
        tabs.findViewById(R.id.radio_button3).performClick();
        settle();
        // Discards Intents started while the member screen loaded, so the next one read comes from
        // the isshow click.
        while (nextStarted() != null) { }
        tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.isshow).performClick();
        Intent intent = nextStarted();
        assertEquals(MyKhActivity.class.getName(), intent.getComponent().getClassName());
        MyKhActivity a = start(MyKhActivity.class, intent);

        assertEquals("1", text(a, R.id.mykh_count));
        assertEquals("2", text(a, R.id.team_count));
        assertEquals("8000.00", text(a, R.id.team_valid_count));
        assertEquals("5000.00", text(a, R.id.ygyj));
        assertEquals(Arrays.asList("138****0002", "李四 - V1", "2023-03-10 14:20:00", "直推:1 | 团队:1",
                "当前锁定金额:100.00", "修改锁定", "取消锁定", "最后参与时间:2024-05-18 20:00:00", "已发业绩:600.00",
                "待发业绩:120.00"), texts(row(a)));
    }

    /** The dialog starts from the current amount, not "1000". */
    @Test
    public void changingTheLockedAmountStartsFromTheCurrentOneAndShowsAfterReload() {
        MyKhActivity a = start(MyKhActivity.class, null);
        Dialog d = amountDialog(a);
        // The dialog is pre-filled with the current lock, 100.00.
        assertEquals("100.00", amount(d));

        ((EditText) d.findViewById(R.id.money)).setText("250.5");
        // The typed 250.5 must be stored and shown with two decimals, as 250.50.
        d.findViewById(R.id.submit).performClick();
        settle();
        assertFalse(d.isShowing());
        assertEquals("设置成功", latestToast());
        assertEquals("250.50", storedLock());
        assertEquals("当前锁定金额:250.50", sdmoney(row(a)));
    }

    @Test
    public void cancellingTheLockShowsZeroAndTheNextChangeStartsFrom1000() {
        MyKhActivity a = start(MyKhActivity.class, null);
        row(a).findViewById(R.id.setmoney0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CommonDialog_del);
        assertEquals("确定取消锁定吗？", ((TextView) d.findViewById(R.id.title)).getText().toString());

        d.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("0.00", storedLock());
        assertEquals("当前锁定金额:0.00", sdmoney(row(a)));
        // Once the lock is cancelled and stored as 0.00, the amount dialog falls back to 1000.
        assertEquals("1000", amount(amountDialog(a)));
    }

    @Test
    public void aRefusedOrCancelledAmountChangesNothing() {
        MyKhActivity a = start(MyKhActivity.class, null);
        Dialog d = amountDialog(a);
        ((EditText) d.findViewById(R.id.money)).setText("-5");
        // A negative amount is refused with a toast, and neither storage nor the row changes.
        d.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("金额有误", latestToast());
        assertEquals("100.00", storedLock());
        assertEquals("当前锁定金额:100.00", sdmoney(row(a)));

        d = amountDialog(a);
        ((EditText) d.findViewById(R.id.money)).setText("300");
        // Cancel discards the typed 300, and storage keeps 100.00.
        d.findViewById(R.id.cancel).performClick();
        settle();
        assertFalse(d.isShowing());
        assertEquals("100.00", storedLock());
    }
}
