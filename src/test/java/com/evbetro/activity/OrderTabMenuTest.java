/*
 * Drives the order list the way a user reaches it. The tab host switches to the third tab, and the
 * order entry on MyActivity starts OrderTabMenu, whose adapter must build three rows. Row and
 * dialog readers (list, row, shown, label, qrText) come from FlOrderTabMenuTest, so both tests
 * inspect rows the same way. Only the pickup row carries the code button. That button opens a
 * dialog whose title names the good, and whose code text and QR content are the order number; its
 * submit button dismisses it.
 */
package com.evbetro.activity;

import static com.evbetro.activity.FlOrderTabMenuTest.label;
import static com.evbetro.activity.FlOrderTabMenuTest.list;
import static com.evbetro.activity.FlOrderTabMenuTest.qrText;
import static com.evbetro.activity.FlOrderTabMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.evbetro.support.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** OrderTabMenu with OrderAdapter, run as a user runs it: TabMenu, 我的, 我的订单. */
public class OrderTabMenuTest extends AppTestBase {

    @Test
    public void pickupOrderShowsItsCodeAndOtherRowsDoNot() throws Exception {
        TabMenu tabs = start(TabMenu.class, new Intent(app, TabMenu.class));
        tabs.findViewById(R.id.radio_button3).performClick();
        settle();
        Activity my = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(my instanceof MyActivity);
        // The loop empties the queue of started intents, so the intent read after the tap can only
        // be the one the order entry started.
        while (nextStarted() != null) {
            // drop what the tabs started before the tap
        }
        my.findViewById(R.id.order).performClick();
        Intent next = nextStarted();
        assertEquals(OrderTabMenu.class.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent, so it sees whatever extras the order entry
        // attached.
        OrderTabMenu a = start(OrderTabMenu.class, next);
        assertEquals("我的订单", text(a, R.id.title));
        assertEquals(3, list(a).getAdapter().getCount());

        View shipped = FlOrderTabMenuTest.row(a, 1);
        assertFalse(shown(shipped, R.id.qpj));
        View returned = FlOrderTabMenuTest.row(a, 2);
        assertFalse(shown(returned, R.id.qpj));
        assertTrue(shown(returned, R.id.thyy));
        assertEquals("商品破损", label(returned, R.id.thyy));

        // The pickup row is checked last, after both other rows were shown to lack the code
        // button.
        View pickup = FlOrderTabMenuTest.row(a, 0);
        assertEquals("OD202405110001", label(pickup, R.id.orderno));
        assertEquals("待自提", label(pickup, R.id.ordertype));
        assertTrue(shown(pickup, R.id.qpj));
        pickup.findViewById(R.id.qpj).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("向商家展示提货码:【矿泉水】", label(d.getWindow().getDecorView(), R.id.title));
        assertEquals("OD202405110001", label(d.getWindow().getDecorView(), R.id.code));
        assertEquals("OD202405110001", qrText(d));
        d.findViewById(R.id.submit).performClick();
        assertFalse(d.isShowing());
    }
}
