/*
 * Tests the 产品预购 flow. ask() types an amount, taps tuichu and returns the confirm dialog.
 * Confirming shows a 正在保存 progress dialog and posts the order. On success a recharges row is
 * added, the order number is printed and the WeChat SDK is called, which sdkAsked() detects from
 * the SDK's log tag. If no reply comes within 8 s of main-looper time, the progress closes and a
 * retry dialog appears; the retry resends and reuses the same progress dialog.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_http;
import com.evbetro.support.AppTestBase;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** WxZrActivity (产品预购), started directly (behind the licence-style check). */
public class WxZrActivityTest extends AppTestBase {
    /** The real WeChat SDK logs under this tag when sendReq finds no WeChat app on the device. */
    private static final String SDK_TAG = "MicroMsg.SDK.WXApiImplV10";

    private WxZrActivity open() {
        return start(WxZrActivity.class, new Intent(app, WxZrActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** Types the amount, taps 预购 and returns the confirm dialog. */
    private Dialog ask(WxZrActivity a, String amount) {
        ((EditText) a.findViewById(R.id.price)).setText(amount);
        a.findViewById(R.id.tuichu).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm dialog is recognised by its message text, collected from its whole decor
        // view.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确认充值吗？"));
        return ask;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> recharges() {
        return (List<Map<String, Object>>) db().get("recharges");
    }

    private static boolean sdkAsked() {
        // Any log entry under the SDK tag starting with sendReq counts as the hand-off to WeChat.
        return ShadowLog.getLogsForTag(SDK_TAG).stream().anyMatch(l -> l.msg.startsWith("sendReq"));
    }

    @Test
    public void confirmedAmountCreatesAnOrderAndHandsItToWeChat() {
        WxZrActivity a = open();
        assertEquals("产品预购", text(a, R.id.title));
        ask(a, "100").findViewById(R.id.submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在保存", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

        // System.out is swapped only while settle() runs, so the printed request is captured; the
        // finally block restores it even if settle() throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            settle();
        } finally {
            System.setOut(out);
        }
        assertEquals(1, recharges().size());
        Map<String, Object> order = recharges().get(0);
        assertEquals("1001", order.get("memid"));
        assertEquals("微信", order.get("paytype"));
        assertEquals("100.00", order.get("paymoney"));
        // The printed text must contain order_no= followed by the stored orderno, which ties the
        // printed output to the saved row.
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("order_no=" + order.get("orderno")));
        assertTrue(sdkAsked());
        assertEquals("下单成功", latestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void noReplyWithinEightSecondsOffersARetryThatSendsTheRequestAgain() throws Exception {
        WxZrActivity a = open();
        int closed;
        // Binds an ephemeral loopback port and closes it at once, leaving a port nothing listens
        // on; newURL then points the app at it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + closed);
        ask(a, "50").findViewById(R.id.submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        // After 7 s the progress is still showing; one more second reaches the 8 s limit, the
        // progress closes and the CommonDialog_http retry dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout instanceof CommonDialog_http);
        assertTrue(timeout.isShowing());
        assertTrue(texts(timeout.getWindow().getDecorView()).contains("链接超时，请重试！"));

        // The stand-in is reachable again, so the resent request lands; its reply ends the wait for good.
        ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + server.port());
        // Retry closes the timeout dialog and shows the same progress dialog again before the
        // resent request is settled.
        timeout.findViewById(R.id.submit).performClick();
        assertFalse(timeout.isShowing());
        assertTrue(progress.isShowing());
        settle();
        assertEquals(1, recharges().size());
        assertEquals("50.00", recharges().get(0).get("paymoney"));
        assertFalse(progress.isShowing());
        assertTrue(sdkAsked());
        // A further 8 s brings no new dialog, so the reply cancelled the pending timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyAmountOrCancelSendsNothing() {
        WxZrActivity a = open();
        a.findViewById(R.id.tuichu).performClick();
        // With an empty amount the tap only shows a toast, and no dialog is created.
        assertEquals("请输入预购金额", latestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Dialog ask = ask(a, "100");
        ask.findViewById(R.id.cancel).performClick();
        // Cancel closes the confirm dialog without opening another, and settling afterwards shows
        // that nothing was stored.
        assertSame(ask, ShadowDialog.getLatestDialog());
        settle();
        assertTrue(recharges().isEmpty());
    }

    @Test
    public void refusedAmountShowsTheMessageAndSkipsWeChat() {
        WxZrActivity a = open();
        // "0" reaches the server and is refused: the progress closes, no row is added and WeChat
        // is not called.
        ask(a, "0").findViewById(R.id.submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        assertEquals("请输入正确的充值金额", latestToast());
        assertFalse(progress.isShowing());
        assertTrue(recharges().isEmpty());
        assertFalse(sdkAsked());
    }
}
