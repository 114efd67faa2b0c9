/*
 * Checks that BackMoneyMemActivity lists one set of accounts for each type extra and sends a
 * tapped account on to the next screen as a serialized User. Each test starts the screen through
 * open, inspects the grid adapter's rows and the intent the screen started, and then starts the
 * target screen from that intent to check what it shows.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.evbetro.entity.User;
import com.evbetro.support.AppTestBase;
import java.util.Arrays;
import org.junit.Test;

/** BackMoneyMemActivity (选择), started directly as its callers start it. */
public class BackMoneyMemActivityTest extends AppTestBase {

    /**
     * Builds the intent the way its callers do: the type extra as a string, "0" or "1", plus
     * REORDER_TO_FRONT.
     */
    private BackMoneyMemActivity open(String type) {
        return start(BackMoneyMemActivity.class, new Intent(app, BackMoneyMemActivity.class)
                .putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Test
    public void typeZeroListsTransferAccountsAndOpensZr() {
        BackMoneyMemActivity a = open("0");
        assertEquals(View.GONE, a.findViewById(R.id.isshow).getVisibility());
        GridView grid = a.findViewById(R.id.shopgood);
        // Type 0 lists two accounts; row 0's four text views are read in layout order.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("建设银行", "服务商甲", "卡号:6217000010001000", "甲服务中心"),
                texts(grid.getAdapter().getView(0, null, grid)));

        // Taps position 1, the second account, so the User passed on must have id "2".
        grid.performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertEquals(ZrActivity.class.getName(), next.getComponent().getClassName());
        User user = (User) next.getSerializableExtra("user");
        assertEquals("2", user.getId());
        // Only the presence of time is checked.
        assertNotNull(next.getStringExtra("time"));
        ZrActivity zr = start(ZrActivity.class, next);
        assertEquals("转账充值", text(zr, R.id.title));
        assertTrue(text(zr, R.id.text).contains("服务商乙"));
    }

    @Test
    public void typeOneListsPayoutAccountsAndOpensTx() {
        BackMoneyMemActivity a = open("1");
        // The prompt view is shown for type 1 and hidden for type 0.
        assertEquals(View.VISIBLE, a.findViewById(R.id.isshow).getVisibility());
        assertEquals("请选择提现账户", text(a, R.id.isshow));
        GridView grid = a.findViewById(R.id.shopgood);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        assertEquals(TxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((User) next.getSerializableExtra("user")).getId());
        assertEquals("fws", next.getStringExtra("txflag"));
        assertNotNull(next.getStringExtra("time"));
        TxActivity tx = start(TxActivity.class, next);
        assertEquals("提现", text(tx, R.id.title));
        assertTrue(text(tx, R.id.text).contains("提现服务商"));
    }

    @Test
    public void refusedListShowsTheMessageAndNoAccounts() {
        // Logs in with a token the backend refuses, so the list request answers 请先登录.
        login("token-unknown", "", "");
        BackMoneyMemActivity a = open("0");
        assertEquals("请先登录", latestToast());
        // A refused request leaves the grid with no adapter at all, not an empty one.
        assertNull(((GridView) a.findViewById(R.id.shopgood)).getAdapter());
    }
}
