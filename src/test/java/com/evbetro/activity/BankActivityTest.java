/*
 * Exercises BankActivity's card form against the backend records in db(): filling the fields from
 * the stored card, requesting an SMS code with a countdown, refusing empty fields, and saving a
 * card only with the right code. Each test reads its results back from the db() maps, the latest
 * toast and the latest dialog, calling settle() after each click that sends a request.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BankActivity (我的银行卡). */
public class BankActivityTest extends AppTestBase {

    private BankActivity open() {
        return start(BankActivity.class, new Intent(app, BankActivity.class));
    }

    /**
     * The first member record is the one whose card the screen loads and saves.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> memberA() {
        return ((List<Map<String, Object>>) db().get("members")).get(0);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The countdown runs on a real Timer, so this waits in real time for the button's text. */
    private void waitForText(TextView view, String wanted) {
        // Allows 70 seconds in real time, enough for the countdown that starts at 60s to run out,
        // with some margin.
        long end = System.currentTimeMillis() + 70000;
        while (!view.getText().toString().equals(wanted) && System.currentTimeMillis() < end) {
            // Sleeps 20 ms, then runs the main looper so that text updates posted by the timer
            // thread are applied before the next check.
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, showing the last text seen, if the wanted text never appeared in time.
        assertEquals(wanted, view.getText().toString());
    }

    @Test
    public void storedCardFillsTheForm() {
        BankActivity a = open();
        assertEquals("张三", text(a, R.id.name));
        // The holder's name is filled from the stored card and the field takes no focus.
        assertFalse(a.findViewById(R.id.name).isFocusable());
        assertEquals("6222020000001111", text(a, R.id.bankcard));
        assertEquals("北京朝阳支行", text(a, R.id.khbankname));
        assertEquals("工商银行", text(a, R.id.ylphone));
        assertEquals("13800000001", text(a, R.id.phones));
    }

    /** A second tap before the first tick starts no second timer and sends no second SMS. */
    @Test
    public void codeButtonAsksForACodeAndCountsDown() {
        BankActivity a = open();
        TextView button = a.findViewById(R.id.getphnoeno);
        button.performClick();
        button.performClick();
        settle();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> codes = (List<Map<String, Object>>) db().get("smscodes");
        assertEquals(1, codes.size());
        assertEquals("13800000001", codes.get(0).get("phone"));
        assertEquals("银行卡", codes.get(0).get("type"));
        // A successful code request shows no toast.
        assertNull(latestToast());
        waitForText(button, "60s");
        // While counting down, the button has no click listener, so taps do nothing; the listener
        // returns with 重新获取.
        assertFalse(button.hasOnClickListeners());
        waitForText(button, "59s");
        waitForText(button, "重新获取");
        assertTrue(button.hasOnClickListeners());
    }

    @Test
    public void eachEmptyFieldIsRefusedInOrder() {
        BankActivity a = open();
        // Each step empties one more field, and each toast names the newly emptied one, which
        // shows the check order: ylphone, then phones, then name, then bankcard.
        type(a, R.id.ylphone, "");
        a.findViewById(R.id.btn).performClick();
        assertEquals("开户支行不能为空", latestToast());
        type(a, R.id.phones, "");
        a.findViewById(R.id.btn).performClick();
        assertEquals("手机号不能为空", latestToast());
        type(a, R.id.name, "");
        a.findViewById(R.id.btn).performClick();
        assertEquals("开户人名称不能为空", latestToast());
        type(a, R.id.bankcard, "");
        a.findViewById(R.id.btn).performClick();
        assertEquals("银行卡号不能为空", latestToast());
        settle();
        // Nothing is sent: no progress dialog, the stored bank is still 工商银行, and the screen stays
        // open.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("工商银行", memberA().get("bank"));
        assertFalse(a.isFinishing());
    }

    /** Saving sends the SMS code for the stand-in to check, and the branch bank with the card. */
    @Test
    @SuppressWarnings("unchecked")
    public void savingNeedsTheSmsCodeAndStoresTheCardAndReopeningShowsIt() {
        BankActivity a = open();
        type(a, R.id.bankcard, "6222000099998888");
        type(a, R.id.ylphone, "招商银行");
        type(a, R.id.khbankname, "上海浦东支行");
        type(a, R.id.phones, "13900000009");
        // A save without any code is refused by the backend with 验证码错误, and the screen stays open.
        a.findViewById(R.id.btn).performClick();
        settle();
        assertEquals("验证码错误", latestToast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.getphnoeno).performClick();
        settle();
        // Stops the countdown so its ticks do not run while the rest of the test settles.
        a.timer.cancel();
        // Types the code the backend recorded for this request, as the user would from the SMS.
        type(a, R.id.code, (String) ((List<Map<String, Object>>) db().get("smscodes")).get(0).get("code"));
        a.findViewById(R.id.btn).performClick();
        // The progress dialog is shown at the click, before the reply arrives, and is dismissed
        // once the reply is handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(texts(progress.getWindow().getDecorView()).contains("正在加载......"));
        settle();
        assertEquals("修改成功", latestToast());
        assertFalse(progress.isShowing());
        assertTrue(a.isFinishing());
        assertEquals("6222000099998888", memberA().get("bankcard"));
        assertEquals("招商银行", memberA().get("bank"));
        assertEquals("上海浦东支行", memberA().get("branchbank"));

        // A fresh screen loads the card from the backend again and shows the saved values.
        BankActivity again = open();
        assertEquals("6222000099998888", text(again, R.id.bankcard));
        assertEquals("招商银行", text(again, R.id.ylphone));
        assertEquals("上海浦东支行", text(again, R.id.khbankname));
    }

    /** A failed load toasts the stand-in's message and nothing else. */
    @Test
    public void failedLoadToastsOnlyTheServersMessage() {
        // Logs in with a token the backend refuses, so the card load fails.
        login("token-unknown", "", "13800000001");
        BankActivity a = open();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请先登录", latestToast());
        // The card field stays empty after the failed load.
        assertEquals("", text(a, R.id.bankcard));
    }
}
