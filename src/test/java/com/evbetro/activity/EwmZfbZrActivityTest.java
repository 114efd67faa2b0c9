/*
 * Opens EwmActivity with a time extra and ZfbZrActivity without any extra, checks each screen's
 * title and text, and checks that the back view finishes each of them.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evbetro.support.AppTestBase;
import org.junit.Test;

/** EwmActivity and ZfbZrActivity, started directly as MyActivity would behind the check. */
public class EwmZfbZrActivityTest extends AppTestBase {

    @Test
    public void bothOpenWithTheirTitleAndBackCloses() {
        EwmActivity ewm = start(EwmActivity.class, new Intent(app, EwmActivity.class)
                .putExtra("time", "1700000000").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        assertEquals("分享好友", text(ewm, R.id.title));
        // The text view echoes the time extra as "time: " followed by its value.
        assertEquals("time: 1700000000", text(ewm, R.id.text));
        ewm.findViewById(R.id.back).performClick();
        assertTrue(ewm.isFinishing());

        ZfbZrActivity zfb = start(ZfbZrActivity.class, new Intent(app, ZfbZrActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        assertEquals("支付宝充值", text(zfb, R.id.title));
        // With no extras the text view stays empty.
        assertEquals("", text(zfb, R.id.text));
        zfb.findViewById(R.id.back).performClick();
        assertTrue(zfb.isFinishing());
    }
}
