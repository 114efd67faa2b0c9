/*
 * Drives the welfare-order list against the florders records in db(): choosing express or
 * self-pickup for an order, showing a pickup code as a QR image, opening the commission and
 * performance logs, paging, and the empty state. Rows are inflated fresh through the list adapter
 * and clicked directly; after settle() each test checks both the stored record and a newly
 * inflated row.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import com.evbetro.view.LoadMoreListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** FlOrderTabMenu (started directly: behind the check) with FlOrderAdapter. */
public class FlOrderTabMenuTest extends AppTestBase {

    private FlOrderTabMenu open() {
        return start(FlOrderTabMenu.class, new Intent(app, FlOrderTabMenu.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.loglist);
    }

    /**
     * Inflates a new row view on every call, so a row taken before a change keeps the old state;
     * call it again after settle to see the update.
     */
    static View row(Activity a, int position) {
        return list(a).getAdapter().getView(position, null, list(a));
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Reads the QR code that the pickup-code dialog shows. */
    static String qrText(Dialog dialog) throws Exception {
        // The dialog's image must be a BitmapDrawable, or the cast fails the test.
        Bitmap b = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ewm)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row into one array, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing's decode throws if no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders() {
        return (List<Map<String, Object>>) db().get("florders");
    }

    /** 9701, the first row. */
    private Map<String, Object> first() {
        return orders().get(0);
    }

    /** Opens the 提货方式 dialog of the first row (9701, express, no method chosen yet). */
    private Dialog chooser(Activity a) {
        View first = row(a, 0);
        assertEquals("订单号:FL202405100001", label(first, R.id.orderno));
        assertTrue(shown(first, R.id.thfs));
        assertFalse(shown(first, R.id.hxm));
        first.findViewById(R.id.thfs).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("选择提货方式:"));
        return d;
    }

    @Test
    public void choosingPickupStoresItAndTheReloadedRowOffersTheCode() {
        FlOrderTabMenu a = open();
        assertEquals("福利订单", text(a, R.id.title));
        assertEquals(4, list(a).getAdapter().getCount());
        Dialog d = chooser(a);
        ((RadioButton) d.findViewById(R.id.ziti)).setChecked(true);
        d.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("选择成功", latestToast());
        // Self-pickup is stored as send_type 2 and moves the order to 待自提.
        assertEquals("2", first().get("send_type"));
        assertEquals("待自提", first().get("sendflag"));
        View first = row(a, 0);
        assertFalse(shown(first, R.id.thfs));
        // The reloaded row swaps the method button for the pickup-code button.
        assertTrue(shown(first, R.id.hxm));
        assertEquals("待自提", label(first, R.id.ordertype));
    }

    @Test
    public void pickupCodeDialogShowsTheOrderNumberAsQrCode() throws Exception {
        FlOrderTabMenu a = open();
        View second = row(a, 1);
        assertTrue(shown(second, R.id.hxm));
        second.findViewById(R.id.hxm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("向商家展示提货码:【山东花生油】", label(d.getWindow().getDecorView(), R.id.title));
        // Both the code text and the decoded QR image carry the bare order number, without the 订单号
        // prefix that rows show.
        assertEquals("FL202405080002", label(d.getWindow().getDecorView(), R.id.code));
        assertEquals("FL202405080002", qrText(d));
    }

    @Test
    public void commissionAndPerformanceOpenLogTabMenuForTheCycle() {
        FlOrderTabMenu a = open();
        View third = row(a, 2);
        // The third row, cycle 103, offers the commission and performance buttons; the first row
        // does not.
        assertTrue(shown(third, R.id.show_yy));
        assertFalse(shown(row(a, 0), R.id.show_yy));

        third.findViewById(R.id.show_yy).performClick();
        Intent yy = nextStarted();
        assertEquals(LogTabMenu.class.getName(), yy.getComponent().getClassName());
        // show_yy sends 佣金 and show_yj sends 业绩, each with the row's cycle id.
        assertEquals("佣金", yy.getStringExtra("logtype"));
        assertEquals("103", yy.getStringExtra("cycleid"));
        start(LogTabMenu.class, yy);

        third.findViewById(R.id.show_yj).performClick();
        Intent yj = nextStarted();
        assertEquals("业绩", yj.getStringExtra("logtype"));
        assertEquals("103", yj.getStringExtra("cycleid"));
        // Started with 业绩, the log screen titles itself 待发业绩.
        assertEquals("待发业绩", text(start(LogTabMenu.class, yj), R.id.title));
    }

    @Test
    public void cancelKeepsTheOrderAndExpressIsSentAsOne() {
        FlOrderTabMenu a = open();
        // Cancel sends nothing, so send_type stays 0.
        chooser(a).findViewById(R.id.cancel).performClick();
        settle();
        assertEquals("0", first().get("send_type"));

        // Submitting without touching the radio buttons stores express, send_type 1.
        chooser(a).findViewById(R.id.submit).performClick();
        settle();
        assertEquals("1", first().get("send_type"));
        View first = row(a, 0);
        assertEquals("待发货", label(first, R.id.ordertype));
        assertFalse(shown(first, R.id.thfs));
        // An express order shows 待发货 and the courier-info button instead of the method button.
        assertTrue(shown(first, R.id.kdxx));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        // Adds 20 copies of the fourth order with order numbers FL202310 to FL202329, making 24
        // records, more than the 20 rows the first page shows.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(orders().get(3));
            copy.put("id", "98" + (10 + i));
            copy.put("orderno", "FL2023" + (10 + i));
            copy.put("buyTime", "2023-01-" + (10 + i) + " 10:00:00");
            orders().add(copy);
        }
        FlOrderTabMenu a = open();
        LoadMoreListView list = (LoadMoreListView) list(a);
        // Only the first 20 rows load at start.
        assertEquals(20, list.getAdapter().getCount());
        // Selects the last row and lays the screen out at 1080 by 1920 so the list has laid-out
        // rows when the scroll stops.
        list.setSelection(19);
        View content = a.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        // An idle scroll state with the last row in view asks for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs main-looper tasks posted up to one second ahead before the request is settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The second page adds the remaining 4 records; row 23, the last, is FL202310, the copy
        // with the earliest buyTime.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("订单号:FL202310", label(row(a, 23), R.id.orderno));
    }

    @Test
    public void memberWithoutOrdersSeesNomessage() {
        // Logs in as member 1002, who has no orders.
        login("token-b", "1002", "13800000002");
        FlOrderTabMenu a = open();
        assertEquals("暂无数据", latestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nomessage).getVisibility());
        assertEquals(0, list(a).getAdapter().getCount());
    }
}
