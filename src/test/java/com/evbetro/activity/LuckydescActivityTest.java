/*
 * Opens the prize order details screen the way a user reaches it from LuckylogActivity's list,
 * checks that it shows the order's fields, and checks that PassMag passes the order id and the
 * type 抽奖 on to PossMagActivity.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.evbetro.entity.Order;
import com.evbetro.support.AppTestBase;
import org.junit.Test;

public class LuckydescActivityTest extends AppTestBase {

    /** Opens the prize log and taps the 9502 row, as a user reaches the order details. */
    private LuckydescActivity openFromLog() {
        LuckylogActivity log = start(LuckylogActivity.class, new Intent(app, LuckylogActivity.class));
        ListView list = log.findViewById(R.id.loglist);
        // Clicks position 1 with a null view. That is the second row in the log, order 9502.
        list.performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(LuckydescActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9502", ((Order) intent.getSerializableExtra("order")).getId());
        // The details screen is started with the very Intent the log built, so the serialized
        // Order it carries is what gets shown.
        return start(LuckydescActivity.class, intent);
    }

    @Test
    public void showsThePrizeOrder() {
        LuckydescActivity a = openFromLog();
        assertEquals("订单详情", text(a, R.id.title));
        assertEquals("蓝牙耳机", text(a, R.id.name));
        assertEquals("张三", text(a, R.id.userName));
        assertEquals("13800000001", text(a, R.id.userPhoto));
        // Here the address parts are joined without the dashes that HomeMakeSytActivity shows.
        assertEquals("北京市北京市朝阳区建国路1号", text(a, R.id.userAdr));
        assertEquals("1份", text(a, R.id.count));
        assertEquals("已发货", text(a, R.id.orderflag));
        assertEquals("2024-05-02 10:00:00", text(a, R.id.addtime));
        assertEquals("2024-05-03 15:00:00", text(a, R.id.paytime));
        assertEquals("顺丰速运", text(a, R.id.express_name));
        assertEquals("SF1234567890", text(a, R.id.express_no));
    }

    @Test
    public void passMagOpensDetailsWithOrderIdAndType() {
        LuckydescActivity a = openFromLog();
        a.findViewById(R.id.PassMag).performClick();
        Intent intent = nextStarted();
        assertEquals(PossMagActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9502", intent.getStringExtra("shoporderd"));
        assertEquals("抽奖", intent.getStringExtra("type"));
        PossMagActivity details = start(PossMagActivity.class, intent);
        assertEquals("查看详情", text(details, R.id.title));
        String shown = text(details, R.id.text);
        // PossMagActivity echoes its extras as "key: value" text. The shown text is the assertion
        // message, so a failure prints it.
        assertTrue(shown, shown.contains("shoporderd: 9502") && shown.contains("type: 抽奖"));
    }
}
