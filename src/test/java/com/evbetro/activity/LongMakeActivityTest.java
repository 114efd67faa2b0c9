/*
 * Follows a reservation through several screens. It starts on LongMakeActivity's list of periods
 * and passes the CommonDialog_make rules dialog, HomeMakeGoodActivity's grid of goods, and
 * HomeMakeSytActivity's order form with the AdrListActivity address picker. It ends back on the
 * period list and in MakeOrderTabMenu's records. open keeps the ActivityController in a field so
 * that a test can pause and resume the same LongMakeActivity and see the new reservation. The
 * result is checked on screen and also in the reservations, members and cyclegoods tables of db(),
 * read through stored.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_make;
import com.evbetro.entity.Good;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * LongMakeActivity, CommonDialog_make, HomeMakeGoodActivity with HomeMakeGoodAdapter and HomeMakeSytActivity:
 * reserving a period from the list of reservable periods to the reservation records.
 */
public class LongMakeActivityTest extends AppTestBase {
    /**
     * Set by open. It is kept so that a later pause and resume acts on the same activity instance.
     */
    private ActivityController<LongMakeActivity> controller;
    private LongMakeActivity screen;

    private void open() {
        // setup() takes the activity through create to resumed. settle then lets its first load
        // finish before any assertion.
        controller = Robolectric.buildActivity(LongMakeActivity.class).setup();
        screen = controller.get();
        settle();
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.list_new);
    }

    private View row(int i) {
        // A fresh view for position i from the adapter, not an on-screen child, so it works
        // without laying the list out.
        return list().getAdapter().getView(i, null, list());
    }

    private void tapRow(int i) {
        // Goes through performItemClick so the list's item click listener runs, with position i
        // and id 0.
        list().performItemClick(row(i), i, 0);
        settle();
    }

    private void tab(int i) {
        // The area tabs are the children of the first child of horizontal_navigation. Index 0 is
        // 全部, so tab(2) is 华南区.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontal_navigation)).getChildAt(0);
        tabs.getChildAt(i).performClick();
        settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Robolectric records the resource id a drawable was created from. Comparing it with
        // R.mipmap ids shows which icon the ImageView holds.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> stored(String table, String key, String value) {
        // Returns the first row of the db() table whose key equals value, or null when none
        // matches. The sold-out test relies on that null.
        for (Map<String, Object> r : (List<Map<String, Object>>) db().get(table)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** The Intent HomeMakeGoodAdapter builds for good 1131 of period 113. */
    private static Intent sytIntent() {
        // Builds the extras by hand so that HomeMakeSytActivity can be opened without going
        // through the period list or the goods grid.
        Good good = new Good();
        good.setId("1131");
        good.setName("海南椰子");
        good.setHomeid("113");
        return new Intent().putExtra("good", good).putExtra("homeid", "113");
    }

    @Test
    public void periodsShowFlagDaysReservedIconAndProgressAndRecordsOpensMakeOrderTabMenu() {
        open();
        assertEquals(Arrays.asList("全部", "华东区", "华南区", "华北区"), texts(screen.findViewById(R.id.horizontal_navigation)));
        assertEquals(3, list().getAdapter().getCount());
        String[] names = {"华东区第11期", "华东区第12期", "华南区第13期"};
        // The arrays are indexed by row. Row 0 has flag yym and a 100% bar, and a tap on it
        // reports the period as full. Rows 1 and 2 have flag yyz. Only row 1, the period already
        // reserved, shows wyy.
        int[] flags = {R.mipmap.yym, R.mipmap.yyz, R.mipmap.yyz};
        int[] shows = {R.mipmap.yyy, R.mipmap.wyy, R.mipmap.yyy};
        int[] bars = {100, 30, 15};
        for (int i = 0; i < 3; i++) {
            View row = row(i);
            assertEquals(names[i], text(row, R.id.name));
            assertEquals(names[i], flags[i], icon(row, R.id.flag));
            assertEquals(names[i], shows[i], icon(row, R.id.show));
            // Days to start grow with the row: 3, 4 and 5 for rows 0, 1 and 2.
            assertEquals("距开始：" + (i + 3) + "天", text(row, R.id.time));
            assertEquals(bars[i], ((ProgressBar) row.findViewById(R.id.bar)).getProgress());
            // barcount is the bar's progress followed by a percent sign; for example, 30 gives
            // "30%".
            assertEquals(bars[i] + "%", text(row, R.id.barcount));
        }
        tap(screen, R.id.btn_one);
        // btn_one opens the reservation records.
        assertEquals(MakeOrderTabMenu.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void areaTabLoadsItsPeriodsAndAnAreaWithoutPeriodsShowsNone() {
        open();
        // 华南区 (tab 2) has one period and 华东区 (tab 1) has two. 华北区 (tab 3) has none, and the
        // adapter is then empty rather than still holding the previous tab's rows.
        tab(2);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("华南区第13期", text(row(0), R.id.name));
        tab(1);
        assertEquals(2, list().getAdapter().getCount());
        tab(3);
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void reservedOrFullPeriodSaysSoAndTheRulesDialogWantsTheAgreement() {
        open();
        // Row 1 is already reserved and row 0 is full. Both answer only with a toast, and
        // getLatestDialog stays null, so neither opens the rules dialog.
        tapRow(1);
        assertEquals("该期已预约！", latestToast());
        tapRow(0);
        assertEquals("该期已约满！", latestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Row 2 is the only one that opens the rules dialog.
        tapRow(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog_make);
        assertEquals("预约规则:", text(dialog.getWindow().getDecorView(), R.id.title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.textcox).startsWith("1. 通过预约而团购成功的补贴为7%；"));
        // Submitting without ticking the agreement shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请先阅读并同意《预约规则》", latestToast());
        // Back does not dismiss this dialog; only cancel does. Cancelling starts no activity.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());

        tapRow(2);
        dialog = ShadowDialog.getLatestDialog();
        // With the agreement ticked, submit closes the dialog and starts HomeMakeGoodActivity for
        // homeid 113 with FLAG_ACTIVITY_CLEAR_TOP set.
        dialog.findViewById(R.id.agreement).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted();
        assertEquals(HomeMakeGoodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("113", intent.getStringExtra("homeid"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void reservingPeriod113ShowsInTheRecordsAndMarksItReserved() {
        open();
        tapRow(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agreement).performClick();
        dialog.findViewById(R.id.submit).performClick();

        HomeMakeGoodActivity goods = start(HomeMakeGoodActivity.class, nextStarted());
        GridView grid = (GridView) goods.findViewById(R.id.grid);
        // Period 113 has two goods. Cell 0 is not sold out, so its ysq mark is gone.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("海南椰子", text(cell, R.id.name));
        assertEquals("￥: 1000.00", text(cell, R.id.text));
        assertEquals(View.GONE, cell.findViewById(R.id.ysq).getVisibility());
        // ljct passes the Good and homeid on to HomeMakeSytActivity with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        cell.findViewById(R.id.ljct).performClick();
        Intent toSyt = nextStarted();
        assertEquals(HomeMakeSytActivity.class.getName(), toSyt.getComponent().getClassName());
        assertEquals("1131", ((Good) toSyt.getSerializableExtra("good")).getId());
        assertEquals("113", toSyt.getStringExtra("homeid"));
        assertTrue((toSyt.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // The form shows the good and the logged-in member's address with its parts joined by
        // dashes. btkll is visible for this member, while for member 1002 further down it is gone.
        HomeMakeSytActivity syt = start(HomeMakeSytActivity.class, toSyt);
        assertEquals("海南椰子", text(syt, R.id.goodname));
        assertEquals("500g/份", text(syt, R.id.goodstandard));
        assertEquals("1000.00", text(syt, R.id.price));
        assertEquals("包邮", text(syt, R.id.postpfice));
        assertEquals(View.VISIBLE, syt.findViewById(R.id.btkll).getVisibility());
        assertEquals("张三", text(syt, R.id.userName));
        assertEquals("北京市-北京市-朝阳区-建国路1号", text(syt, R.id.userAdr));

        tap(syt, R.id.shdz);
        // The address picker is started for result with request code 1001 and a time extra. Its
        // result is delivered back by hand below.
        ShadowActivity.IntentForResult picker = shadowOf(syt).getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        assertEquals(AdrListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.hasExtra("time"));
        AdrListActivity adr = start(AdrListActivity.class, picker.intent);
        GridView adrs = (GridView) adr.findViewById(R.id.grid);
        assertEquals(2, adrs.getAdapter().getCount());
        // Picking cell 1 finishes the picker. Its result code and Intent are then handed to syt as
        // if the picker had returned, and the new address is shown.
        adrs.performItemClick(adrs.getAdapter().getView(1, null, adrs), 1, 0);
        assertTrue(adr.isFinishing());
        shadowOf(syt).receiveResult(picker.intent, shadowOf(adr).getResultCode(), shadowOf(adr).getResultIntent());
        assertEquals("上海市-上海市-浦东新区-世纪大道100号", text(syt, R.id.userAdr));

        // switch_btk and rb_zt are tapped before ordering. The stored order below records
        // is_freeca 1 and send_type 2, along with adr_id 9002 from the picked address.
        tap(syt, R.id.switch_btk);
        tap(syt, R.id.rb_zt);
        tap(syt, R.id.gotoorder);
        // A dialog that cannot be cancelled keeps a second tap from posting another order.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        // settle lets the order request finish. After it the progress dialog is closed, syt is
        // finishing and the success toast has appeared.
        settle();
        assertFalse(progress.isShowing());
        assertTrue(syt.isFinishing());
        assertEquals("预约成功", latestToast());
        // After the order, the member's freeca reads 1 and the good's OKNum reads 29.
        Map<String, Object> order = stored("reservations", "cycleid", "113");
        assertEquals("1131", order.get("goodinfoid"));
        assertEquals("9002", order.get("adr_id"));
        assertEquals("1", order.get("is_freeca"));
        assertEquals("2", order.get("send_type"));
        assertEquals("1", stored("members", "memid", "1001").get("freeca"));
        assertEquals("29", stored("cyclegoods", "id", "1131").get("OKNum"));

        // Pausing and resuming the same LongMakeActivity reloads its list. Period 113's row now
        // shows wyy, and tapping it reports the period as already reserved.
        controller.pause().resume();
        settle();
        assertEquals(R.mipmap.wyy, icon(row(2), R.id.show));
        tapRow(2);
        assertEquals("该期已预约！", latestToast());

        // The records hold 5 entries with the new order first. Its order number is the id
        // generated for the row stored in reservations.
        MakeOrderTabMenu records = start(MakeOrderTabMenu.class, null);
        ListView orders = (ListView) records.findViewById(R.id.list_new);
        assertEquals(5, orders.getAdapter().getCount());
        View first = orders.getAdapter().getView(0, null, orders);
        assertEquals("订单号:" + order.get("id"), text(first, R.id.orderno));
        // The money text keeps a leading space and ends with 【补贴卡预约】.
        assertEquals(" 1000.00【补贴卡预约】", text(first, R.id.money));
        assertEquals("华南区第13期 【参与中】", text(first, R.id.area));
        assertEquals("已预约", text(first, R.id.ordertype));
        assertEquals("海南椰子", text(first, R.id.name));
    }

    @Test
    public void withoutAnAddressTheReservationIsRefusedAndBackingOutOfThePickerKeepsTheScreen() {
        // Logged in as member 1002, the form opens with a prompt in userName, and userAdr and
        // btkll are hidden.
        login("token-b", "1002", "13800000002");
        HomeMakeSytActivity syt = start(HomeMakeSytActivity.class, sytIntent());
        assertEquals("请选择收货地址!", text(syt, R.id.userName));
        assertEquals(View.GONE, syt.findViewById(R.id.userAdr).getVisibility());
        assertEquals(View.GONE, syt.findViewById(R.id.btkll).getVisibility());
        // Ordering is stopped with a toast, the screen stays open and reservations still holds its
        // 4 rows.
        tap(syt, R.id.gotoorder);
        settle();
        assertEquals("请选择收货地址", latestToast());
        assertFalse(syt.isFinishing());
        assertEquals(4, ((List<?>) db().get("reservations")).size());

        // The picker returns no Intent
        tap(syt, R.id.shdz);
        ShadowActivity.IntentForResult picker = shadowOf(syt).getNextStartedActivityForResult();
        // A cancelled picker delivers a null Intent. The form must keep its prompt and stay open.
        shadowOf(syt).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("请选择收货地址!", text(syt, R.id.userName));
        assertFalse(syt.isFinishing());
    }

    @Test
    public void soldOutGoodIsRefusedAndAPeriodNoLongerOpenHasNoGoods() {
        // Opened with only a homeid extra, not from the period list.
        HomeMakeGoodActivity goods = start(HomeMakeGoodActivity.class, new Intent().putExtra("homeid", "113"));
        GridView grid = (GridView) goods.findViewById(R.id.grid);
        // Cell 1 shows the ysq mark but can still be tapped through to the form. The refusal only
        // comes on gotoorder, and no reservation is stored for cycle 113.
        View soldOut = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ysq).getVisibility());
        soldOut.findViewById(R.id.ljct).performClick();
        HomeMakeSytActivity syt = start(HomeMakeSytActivity.class, nextStarted());
        assertEquals("云南普洱", text(syt, R.id.goodname));
        tap(syt, R.id.gotoorder);
        settle();
        assertEquals("该商品已约完", latestToast());
        assertFalse(syt.isFinishing());
        assertNull(stored("reservations", "cycleid", "113"));

        // Period 101 yields no goods: a toast appears, the grid is empty and nomessage is shown.
        HomeMakeGoodActivity closed = start(HomeMakeGoodActivity.class, new Intent().putExtra("homeid", "101"));
        assertEquals("暂无数据", latestToast());
        assertEquals(0, ((GridView) closed.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.nomessage).getVisibility());
    }
}
