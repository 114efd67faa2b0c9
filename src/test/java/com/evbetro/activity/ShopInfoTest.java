/*
 * Covers the shop owner's screen reached from the third tab: shop details, a withdraw link, and a
 * grid where tile 0 scans goods orders, tile 1 opens the money log and tile 2 scans points orders.
 * Scans run end to end. Permission prompts are answered through the shadow, a real CaptureActivity
 * is fed NV21 frames holding a ZXing-encoded QR, its result is handed back, and the confirm dialog
 * is accepted. The server's hxorders row and the shown balance are then checked. lastStarted,
 * confirm and glideModel are also used by ReleaseGoodTest.
 */
package com.evbetro.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.google.zxing.activity.CaptureActivity;
import com.evbetro.support.AppTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** ShopInfoActivity (scan and verify) and ShopMoneyLogActivity; helpers the other shop owner's tests share. */
public class ShopInfoTest extends AppTestBase {

    @Test
    public void myShopEntryShowsTheShop() {
        Activity tabs = start(TabMenu.class, null);
        tabs.findViewById(R.id.radio_button3).performClick();
        settle();
        ((TabActivity) tabs).getLocalActivityManager().getCurrentActivity().findViewById(R.id.shopinfo).performClick();
        ShopInfoActivity shop = start(ShopInfoActivity.class, nextStarted());
        assertEquals("张三便利店", text(shop, R.id.shop_name));
        assertEquals("联系人: 张三", text(shop, R.id.link_mem));
        assertEquals("联系电话: 13800000001", text(shop, R.id.link_Photo));
        // The balance label includes the bracketed withdraw hint.
        assertEquals("商家金额: 1000.00【 提现至余额 】", text(shop, R.id.redmoney));
        assertEquals("http://127.0.0.1:" + server.port() + "/uploads/shop2001a.jpg",
                glideModel(shop.findViewById(R.id.shopimage)));
    }

    @Test
    public void withdrawAndLogOpenWithTheShopIdOnceTheShopLoaded() {
        ShopInfoActivity shop = start(ShopInfoActivity.class, null);
        shop.findViewById(R.id.redmoney).performClick();
        Intent withdraw = nextStarted();
        assertEquals(ChangeShopScoreToMemActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("2001", withdraw.getStringExtra("shopid"));
        // Tile 1 is the money log; it and the withdraw link both carry shop id 2001 taken from the
        // loaded shop.
        tapGrid(shop, 1);
        Intent log = nextStarted();
        assertEquals(ShopMoneyLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("2001", log.getStringExtra("shopid"));

        // Member 1002 has no shop, so withdraw only toasts and tile 1 starts nothing.
        login("token-b", "1002", "13800000002");
        ShopInfoActivity none = start(ShopInfoActivity.class, null);
        none.findViewById(R.id.redmoney).performClick();
        assertEquals("获取数据失败，请返回重试！", latestToast());
        tapGrid(none, 1);
        assertNull(nextStarted());
    }

    @Test
    public void scannedGoodsOrderIsVerifiedAndLogged() {
        // Granting both permissions up front skips the prompts, so tile 0 starts the scanner
        // directly.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        ShopInfoActivity shop = start(ShopInfoActivity.class, null);
        tapGrid(shop, 0);
        IntentForResult scan = lastStarted(shop);
        assertEquals(11002, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // A blank frame decodes to nothing, so the capture screen stays open.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(capture.isFinishing());
        // The 400x400 code at offset (120, 40) ends at column 520 and row 440, inside the 640x480
        // frame.
        shadowOf(camera).invokePreviewCallback(frame(qr("GO202405010001"), 120, 40));
        assertTrue(capture.isFinishing());
        shadowOf(shop).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        confirm("确定核销吗？");
        settle();
        assertEquals("核销成功", latestToast());
        assertEquals("1", hxorder("GO202405010001").get("state"));
        // Verifying the goods order adds 88.00, taking the balance from 1000.00 to 1088.00.
        assertEquals("商家金额: 1088.00【 提现至余额 】", text(shop, R.id.redmoney));

        tapGrid(shop, 1);
        ShopMoneyLogActivity log = start(ShopMoneyLogActivity.class, nextStarted());
        ListView list = log.findViewById(R.id.loglist);
        assertEquals(4, list.getAdapter().getCount());
        // The newest log row is the verification just made.
        assertEquals(Arrays.asList("类型:抢购  |  核销  |  李四  13800000002", "+88.00", "单号：GO202405010001【矿泉水】"),
                row(list, 0).subList(0, 3));
    }

    @Test
    public void pointsScanGoesToThePointsEndpoint() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        ShopInfoActivity shop = start(ShopInfoActivity.class, null);
        // A points order scanned on tile 2 is verified and raises the shown balance to 1120.00.
        scanResult(shop, 2, "SO202405010002");
        settle();
        assertEquals("1", hxorder("SO202405010002").get("state"));
        assertEquals("商家金额: 1120.00【 提现至余额 】", text(shop, R.id.redmoney));

        // A goods order number sent to the points scan is not found, so its state stays "0" and
        // the balance is unchanged.
        scanResult(shop, 2, "GO202405010001");
        settle();
        assertEquals("订单不存在", latestToast());
        assertEquals("0", hxorder("GO202405010001").get("state"));
        assertEquals("商家金额: 1120.00【 提现至余额 】", text(shop, R.id.redmoney));
    }

    @Test
    public void scanAsksCameraThenStorageAndEachDenialSaysWhich() {
        ShopInfoActivity shop = start(ShopInfoActivity.class, null);
        tapGrid(shop, 0);
        // The camera is asked first, and a denial names the camera and stops there; storage is
        // asked only after the camera is granted.
        answerPermission(shop, CAMERA, false);
        assertEquals("请至权限中心打开本应用的相机访问权限！", latestToast());
        tapGrid(shop, 0);
        answerPermission(shop, CAMERA, true);
        answerPermission(shop, READ_EXTERNAL_STORAGE, false);
        assertEquals("请至权限中心打开本应用的存储访问权限！", latestToast());
        tapGrid(shop, 0);
        answerPermission(shop, READ_EXTERNAL_STORAGE, true);
        // With both granted, the third tap starts the scanner.
        assertEquals(11002, lastStarted(shop).requestCode);
    }

    @Test
    public void moneyLogShowsRowsAndAppendsTheNextPage() {
        List<Map<String, Object>> table = hxTable("shopmoneylog");
        // Twenty copies of row 1, dated days 10 to 29 of one month, bring the table to 23 rows: 20
        // on page one and 3 on page two. The last row must be the copy dated the 10th, so rows
        // come newest first.
        for (int i = 10; i < 30; i++) {
            Map<String, Object> row = new LinkedHashMap<>(table.get(1));
            row.put("create_date", "2024-03-" + i + " 10:00:00");
            table.add(row);
        }
        ShopMoneyLogActivity log = start(ShopMoneyLogActivity.class, new Intent().putExtra("shopid", "2001"));
        ListView list = log.findViewById(R.id.loglist);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(Arrays.asList("类型:积分  |  核销  |  李四  13800000002", "+100.00", "单号：SO202404190001【面包】",
                "核销时间:2024-04-19 10:00:00", "余额:950.00"), row(list, 1));
        scrollToEnd(list);
        settle();
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("核销时间:2024-03-10 10:00:00", row(list, 22).get(3));

        // Shop 2002 is not this member's, so the server refuses and the empty view shows.
        log = start(ShopMoneyLogActivity.class, new Intent().putExtra("shopid", "2002"));
        assertEquals("无权查看", latestToast());
        assertEquals(View.VISIBLE, log.findViewById(R.id.nomessage).getVisibility());
    }

    /** A page that failed to load is asked for again on the next pull. */
    @Test
    public void aFailedMoneyLogPageLoadsOnTheNextPull() throws Exception {
        copies("shopmoneylog", 1, "id", 20);
        ShopMoneyLogActivity log = start(ShopMoneyLogActivity.class, new Intent().putExtra("shopid", "2001"));
        ListView list = log.findViewById(R.id.loglist);
        // With the network off, the page-two request fails and toasts. After going online the same
        // page is asked for again, and all 23 rows appear, so a failed page is never skipped.
        offline();
        scrollToEnd(list);
        assertEquals("网络连接失败，请重试！", latestToast());
        online();
        scrollToEnd(list);
        assertEquals(23, list.getAdapter().getCount());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> hxTable(String name) {
        return (List<Map<String, Object>>) db().get(name);
    }

    private Map<String, Object> hxorder(String no) {
        // get() throws when no row has that order number, which fails the test.
        return hxTable("hxorders").stream().filter(r -> no.equals(r.get("order_no"))).findFirst().get();
    }

    private static void tapGrid(Activity shop, int position) {
        ((AdapterView<?>) shop.findViewById(R.id.shopgood)).performItemClick(null, position, position);
    }

    /** Taps a scan tile, hands back the scanner's result and confirms the dialog. */
    private static void scanResult(ShopInfoActivity shop, int position, String text) {
        tapGrid(shop, position);
        shadowOf(shop).receiveResult(lastStarted(shop).intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", text));
        confirm("确定核销吗？");
    }

    /** Checks the last prompt asks for this permission alone, and answers it as the system would. */
    private void answerPermission(Activity activity, String permission, boolean grant) {
        IntentForResult prompt = lastStarted(activity);
        // A permission request is recorded as an activity started for result, with this extra
        // naming the permissions; the assert demands exactly one permission per prompt.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(new String[]{permission}, prompt.intent.getStringArrayExtra(names));
        if (grant) {
            shadowOf(app).grantPermissions(permission);
        }
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED. A grant is also
        // applied to the shadow app first, so later permission checks see it.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra(names,
                new String[]{permission}).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                new int[]{grant ? 0 : -1}));
    }

    /** The last activity started for result so far (permission prompts are started too). */
    static IntentForResult lastStarted(Activity activity) {
        IntentForResult last = null;
        // The queue is drained and everything before the last entry is dropped, so a later call
        // only sees activities started after this one.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = next;
        }
        return last;
    }

    static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is checked before submit is pressed, so an unexpected dialog fails the test
        // instead of being confirmed.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
    }

    static String glideModel(View image) {
        // The object Glide stores under its custom view target tag keeps the load source in a
        // field named model; String.valueOf turns a null model into "null".
        Object model = ReflectionHelpers.getField(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
        return String.valueOf(model);
    }

    private static BitMatrix qr(String text) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        } catch (Exception e) {
            // The checked WriterException is rethrown as an AssertionError, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** A 640x480 NV21 preview frame: a white Y plane with the code's dark modules at (left, top); U/V 128. */
    static byte[] frame(BitMatrix code, int left, int top) {
        // 640*480 luma bytes plus half as many chroma bytes make 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Byte i lies at column i%640 and row i/640; subtracting left and top gives code
            // coordinates, so i = 40*640+120 maps to the code's (0, 0).
            int x = i % 640 - left, y = i / 640 - top;
            boolean dark = x >= 0 && y >= 0 && x < code.getWidth() && y < code.getHeight() && code.get(x, y);
            // Dark modules get luma 0 and every other pixel 255, giving the decoder full contrast.
            frame[i] = (byte) (dark ? 0 : 255);
        }
        return frame;
    }
}
