/*
 * Checks the sale log rows built by JgLogAdapter. An unpaid row shows both 详情 and 打款, and each
 * button starts its own screen with the row's SellLog and its id as orderid. The detail intent
 * also carries isshow set to "2". Rows in other states show fewer buttons, judged only by the
 * texts they display.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.evbetro.entity.SellLog;
import com.evbetro.support.AppTestBase;
import java.util.List;
import org.junit.Test;

/** SellMoneyActivity with JgLogAdapter's row buttons. */
public class SellMoneyTest extends AppTestBase {

    @Test
    public void rowButtonsFollowTheTypeAndOpenTheRow() {
        SellMoneyActivity screen = start(SellMoneyActivity.class, null);
        ListView list = screen.findViewById(R.id.loglist);
        // Row views come straight from the adapter, so the adapter's click handlers run without
        // the list laying anything out.
        View unpaid = list.getAdapter().getView(0, null, list);
        assertEquals(List.of("五常大米", "1100.00", "T202405150001", "2024-05-15 10:00:00", "详情", "打款"),
                texts(unpaid));
        unpaid.findViewById(R.id.flag).performClick();
        Intent detail = nextStarted();
        assertEquals(QrskActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9601", ((SellLog) detail.getSerializableExtra("log")).getId());
        assertEquals("9601", detail.getStringExtra("orderid"));
        assertEquals("2", detail.getStringExtra("isshow"));
        unpaid.findViewById(R.id.dakuan).performClick();
        Intent pay = nextStarted();
        assertEquals(DaKuanActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("9601", ((SellLog) pay.getSerializableExtra("log")).getId());
        assertEquals("9601", pay.getStringExtra("orderid"));

        // 待分配 shows neither button, 已完成 only 详情
        assertEquals(List.of("东北木耳", "1050.00", "T202405120001", "2024-05-12 10:00:00"),
                texts(list.getAdapter().getView(1, null, list)));
        assertEquals(List.of("海南椰子", "1020.00", "T202405010001", "2024-05-01 10:00:00", "详情"),
                texts(list.getAdapter().getView(2, null, list)));
    }
}
