/*
 * Drives three shop-order screens through the test base's start and settle helpers, then checks
 * both what they show and what they write to the records returned by db(). The first test opens an
 * order by card number, lists its goods, confirms verification and expects the order's state and
 * the shop's money to change. The second creates a pending order from a typed amount and reads the
 * drawn QR bitmap back through the scanner screen. The third passes a GoodsOrder extra and reads
 * its fields back. Each click is followed by settle() so that queued work has finished before the
 * asserts.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.evbetro.entity.GoodsOrder;
import com.evbetro.google.zxing.activity.CaptureActivity;
import com.evbetro.support.AppTestBase;
import com.google.zxing.common.BitMatrix;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** HxGoodsActivity, HxewmActivity and BdshGoodsdescActivity. */
public class ShopOrdersTest extends AppTestBase {

    @Test
    public void hxGoodsListsTheOrderAndVerifiesIt() {
        // The card extra selects the order and shopid selects the shop; the two rows expected
        // below are that order's goods.
        HxGoodsActivity screen = start(HxGoodsActivity.class,
                new Intent().putExtra("card", "GO202405010001").putExtra("shopid", "2001"));
        ListView list = screen.findViewById(R.id.list_new);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(List.of("矿泉水", "￥2.00", "x2"), row(list, 0));
        assertEquals(List.of("面包", "￥6.00", "x14"), row(list, 1));

        // Tapping ewm opens a confirm dialog, which ShopInfoTest.confirm answers by its message;
        // the activity only finishes after settle() lets the verify reply arrive.
        screen.findViewById(R.id.ewm).performClick();
        ShopInfoTest.confirm("确定核销吗？");
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("核销成功", latestToast());
        // Verification sets the order's state to "1" and credits the shop. shop2001() reads the
        // first shops row, so this total holds only while that row is shop 2001.
        assertEquals("1", order("GO202405010001").get("state"));
        assertEquals("1088.00", shop2001().get("shopmoney"));
    }

    @Test
    public void hxewmDrawsTheQrOfANewPendingOrder() {
        HxewmActivity screen = start(HxewmActivity.class, new Intent().putExtra("shopid", "2001"));
        // The count before any click lets the new order be found by index once it is appended.
        int before = orders().size();
        screen.findViewById(R.id.btn_go).performClick();
        settle();
        // With the amount field empty the click is refused by a toast, and the unchanged size
        // proves no order was added.
        assertEquals("请输入正确的金额", latestToast());
        assertEquals(before, orders().size());

        ((EditText) screen.findViewById(R.id.user_name)).setText("25.5");
        screen.findViewById(R.id.btn_go).performClick();
        settle();
        Map<String, Object> made = orders().get(before);
        // The typed "25.5" is stored with two decimals as "25.50", and state "0" marks the new
        // order as pending.
        assertEquals("25.50", made.get("money"));
        assertEquals("0", made.get("state"));

        // the scanner the shop owner uses reads the code shown in head
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.head)).getDrawable()).getBitmap();
        assertEquals(480, code.getWidth());
        // Rebuilds the code as a 480x480 BitMatrix: each pure-black pixel becomes a set module and
        // any other colour stays unset.
        BitMatrix modules = new BitMatrix(480, 480);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 480; x++) {
                if (code.getPixel(x, y) == Color.BLACK) {
                    modules.set(x, y);
                }
            }
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup().get();
        // The scanner's camera field is read by reflection so a preview frame built from the
        // matrix by ShopInfoTest.frame can be pushed into it.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(ShopInfoTest.frame(modules, 80, 0));
        // The scanner's result extra must equal the new order's order_no, which proves the QR
        // encodes that number.
        assertEquals(made.get("order_no"), shadowOf(capture).getResultIntent().getStringExtra("qr_scan_result"));
    }

    @Test
    public void orderGoodsScreenShowsTheOrderAndItsGoods() {
        GoodsOrder order = new GoodsOrder();
        order.setLinkName("李四");
        order.setBuyPhone("13800000002");
        order.setMoney("88.00");
        order.setOrderno("GO202405010001");
        order.setType("待核销");
        order.setBuyTime("2024-05-01 10:00:00");
        Intent intent = new Intent();
        intent.putExtra("order", order);
        BdshGoodsdescActivity screen = start(BdshGoodsdescActivity.class, intent);
        // Link name and phone are joined with two spaces into get_name; the other fields appear
        // exactly as set on the GoodsOrder.
        assertEquals(List.of("李四  13800000002", "88.00", "GO202405010001", "待核销", "2024-05-01 10:00:00"),
                List.of(text(screen, R.id.get_name), text(screen, R.id.allmoney), text(screen, R.id.orderno),
                        text(screen, R.id.orderflag), text(screen, R.id.addtime)));
        ListView list = screen.findViewById(R.id.list_new);
        // The second goods row matches the one HxGoodsActivity lists for the same order number.
        assertEquals(List.of("面包", "￥6.00", "x14"), row(list, 1));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders() {
        // Rows are maps keyed by column name and kept in stored order; the pending-order test
        // relies on new orders being appended at the end.
        return (List<Map<String, Object>>) db().get("hxorders");
    }

    private Map<String, Object> order(String no) {
        // findFirst().get() throws NoSuchElementException when no row has that order number.
        return orders().stream().filter(r -> no.equals(r.get("order_no"))).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> shop2001() {
        // Takes the first shops row whatever its id.
        return ((List<Map<String, Object>>) db().get("shops")).get(0);
    }
}
