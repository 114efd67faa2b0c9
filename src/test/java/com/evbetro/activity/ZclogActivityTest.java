/*
 * Checks that ZclogActivity, started with an explicit intent, shows the title 转出日志.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.evbetro.support.AppTestBase;
import org.junit.Test;

public class ZclogActivityTest extends AppTestBase {

    @Test
    public void opensWithItsTitle() {
        ZclogActivity a = start(ZclogActivity.class, new Intent(app, ZclogActivity.class));
        assertEquals("转出日志", text(a, R.id.title));
    }
}
