/*
 * Exercises the add-goods form, opened with a shop id and a seconds-based time extra as open()
 * builds them. The main path picks a gallery image and answers the crop request by writing a real
 * 16x16 JPEG to the crop output file. It then polls until the background upload sets the form's
 * image URL, and downloads that URL from the local server to compare bytes. Submit is tapped once
 * per missing field to read each validation toast in order. The stored good is then read back from
 * the server's shopgoods table. Category choice runs a real GoodTypeListActivity and hands its
 * result back through the shadow.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** ReleaseGood (添加商品), started as ShopInfoActivity starts it. */
public class ReleaseGoodTest extends AppTestBase {

    @Test
    public void croppedImageIsUploadedAndAFullFormAddsTheGood() throws Exception {
        ReleaseGood form = open();
        form.findViewById(R.id.goodiamge).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("图片来源", shadowOf(source).getTitle().toString());
        // Item 0 of the source dialog is the gallery choice, as the ACTION_PICK check below
        // confirms.
        shadowOf(source).clickOnItem(0);
        IntentForResult gallery = ShopInfoTest.lastStarted(form);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        IntentForResult crop = ShopInfoTest.lastStarted(form);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(1500, crop.intent.getIntExtra("outputX", 0));
        // The form uploads whatever sits at the crop intent's output path, so a JPEG is written
        // there before RESULT_OK is delivered; mkdirs covers a missing parent folder.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        String url = awaitUpload(form);
        // The URL is the assertion message, so a wrong prefix shows what came back.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/uploads/"));
        try (InputStream served = new URL(url).openStream()) {
            // Byte equality shows the server stored exactly the cropped file.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
        assertEquals(url, ShopInfoTest.glideModel(form.findViewById(R.id.goodiamge)));

        // Each step sets one field and gives the toast the next tap must show. teamprice is stored
        // as inprice and price as saleprice, as the checks at the end confirm.
        Object[][] steps = {{R.id.titleText, "矿泉水", "请输入原价"}, {R.id.teamprice, "3.00", "请输入售价"},
                {R.id.price, "2.50", "请输入库存"}};
        form.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请输入标题", latestToast());
        for (Object[] step : steps) {
            ((TextView) form.findViewById((Integer) step[0])).setText((String) step[1]);
            form.findViewById(R.id.login_btn_login).performClick();
            assertEquals(step[2], latestToast());
        }
        ((TextView) form.findViewById(R.id.scoreCount)).setText("30");
        form.findViewById(R.id.goodType).performClick();
        IntentForResult pick = ShopInfoTest.lastStarted(form);
        GoodTypeListActivity picker = start(GoodTypeListActivity.class, pick.intent);
        ((AdapterView<?>) picker.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // The finished picker's result code and intent are delivered to the form, which is the
        // only way the form learns the category.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.findViewById(R.id.login_btn_login).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("发布成功", latestToast());
        List<Map<String, Object>> goods = table("shopgoods");
        // Rows are appended, so the new good is the last entry of the table list.
        Map<String, Object> good = goods.get(goods.size() - 1);
        assertEquals("2001", good.get("shopid"));
        assertEquals("矿泉水", good.get("goodname"));
        assertEquals(url, good.get("goodimage"));
        assertEquals("3.00", good.get("inprice"));
        assertEquals("2.50", good.get("saleprice"));
        assertEquals("30", good.get("storenum"));
        assertEquals("饮料", good.get("goodtype"));
    }

    @Test
    public void chosenCategoryIsShownAndALeftPickerChangesNothing() {
        ReleaseGood form = open();
        form.findViewById(R.id.goodType).performClick();
        IntentForResult pick = ShopInfoTest.lastStarted(form);
        assertEquals(1001, pick.requestCode);
        assertEquals(GoodTypeListActivity.class.getName(), pick.intent.getComponent().getClassName());
        GoodTypeListActivity left = start(GoodTypeListActivity.class, pick.intent);
        left.findViewById(R.id.back).performClick();
        // The picker's own back result and a plain cancel are both delivered, and neither may
        // change the default label.
        shadowOf(form).receiveResult(pick.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("请选择", text(form, R.id.goodType));

        form.findViewById(R.id.goodType).performClick();
        pick = ShopInfoTest.lastStarted(form);
        GoodTypeListActivity picker = start(GoodTypeListActivity.class, pick.intent);
        ((AdapterView<?>) picker.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // A grid tap finishes the picker at once, so its result is already set when it is handed
        // back.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("饮料", text(form, R.id.goodType));
    }

    @Test
    public void optionalFieldsToggleAndAGoodNeedsAnImage() {
        ReleaseGood form = open();
        // Each tap on showall flips the optional block's visibility and swaps its own label.
        form.findViewById(R.id.showall).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.isshow).getVisibility());
        assertEquals("收起显示", text(form, R.id.showall));
        form.findViewById(R.id.showall).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.isshow).getVisibility());
        assertEquals("显示全部", text(form, R.id.showall));

        ((TextView) form.findViewById(R.id.titleText)).setText("矿泉水");
        form.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请选择图片", latestToast());
    }

    private ReleaseGood open() {
        // The time extra is the current epoch time in whole seconds, as a string.
        return start(ReleaseGood.class, new Intent().putExtra("shopid", "2001")
                .putExtra("time", System.currentTimeMillis() / 1000 + ""));
    }

    /** The upload runs on a plain thread: waits until its reply has set the image URL. */
    private static String awaitUpload(ReleaseGood form) {
        // The wait ends after ten seconds. If the field is still empty by then, the empty value is
        // returned and the caller's prefix assertion fails on it.
        long end = System.currentTimeMillis() + 10000;
        String url = "";
        while (url.isEmpty() && System.currentTimeMillis() < end) {
            // Each pass parks 20 ms, then drains the main looper so a reply posted there can run
            // before the private imgurl field is read.
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
            url = ReflectionHelpers.getField(form, "imgurl");
        }
        return url;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        // db() maps table names to the server's rows, each row a column-name map.
        return (List<Map<String, Object>>) db().get(name);
    }
}
