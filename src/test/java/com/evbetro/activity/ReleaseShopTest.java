/*
 * Checks the shop application form across members, calling login before each start to switch
 * accounts. The stored shop flag decides prefill and visibility. A rejected shop fills every field
 * and shows its reason under a resubmit label. An approved shop hides submit, and a shop under
 * review hides submit but shows the review notice. A new application passes through the validation
 * toasts and the region wheel dialog, then a submit saved in the server's shops table. Two tests
 * empty the static area data by reflection: the picker must still open, and submit must only
 * report the missing region.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.evbetro.support.AppTestBase;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** ReleaseShop (商家入驻). */
public class ReleaseShopTest extends AppTestBase {

    @Test
    public void formIsPrefilledByTheShopFlag() {
        login("token-c", "1003", "13800000003");
        ReleaseShop rejected = start(ReleaseShop.class, null);
        // The lists are compared whole, so a single failure prints every field at once.
        assertEquals(List.of("王五水果", "王五", "13800000003", "广东省广州市天河区体育西路3号", "重新修改", "驳回原由:营业执照不清晰"),
                List.of(text(rejected, R.id.titleText), text(rejected, R.id.likename), text(rejected, R.id.likephone),
                        text(rejected, R.id.adr), text(rejected, R.id.login_btn_login), text(rejected, R.id.bhyy)));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.bhyy).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.shz).getVisibility());

        login("token-a", "1001", "13800000001");
        ReleaseShop approved = start(ReleaseShop.class, null);
        assertEquals(View.GONE, approved.findViewById(R.id.login_btn_login).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.shz).getVisibility());
    }

    @Test
    public void newApplicationPicksARegionAndIsThenUnderReview() {
        login("token-b", "1002", "13800000002");
        ReleaseShop form = start(ReleaseShop.class, null);
        assertEquals("确定入驻", text(form, R.id.login_btn_login));
        // All text fields are valid but no region is set, so submit names the region and opens the
        // wheel dialog.
        fill(form, "李四小店", "文三路1号", "李四", "13800000002");
        form.findViewById(R.id.login_btn_login).performClick();
        assertEquals("区域不能为空", latestToast());

        Dialog wheels = ShadowDialog.getLatestDialog();
        assertTrue(wheels.isShowing());
        ((AdapterView<?>) wheels.findViewById(R.id.wheel_province)).performItemClick(null, 1, 1);
        ((AdapterView<?>) wheels.findViewById(R.id.wheel_area)).performItemClick(null, 2, 2);
        // The confirm button is found by its text through the dialog's view tree.
        clickText(wheels.getWindow().getDecorView(), "确定");
        assertEquals("浙江省杭州市拱墅区", text(form, R.id.shop_adr));

        form.findViewById(R.id.login_btn_login).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("提交成功，请等待审核", latestToast());
        Map<String, Object> shop = shops().get(shops().size() - 1);
        assertEquals("1002", shop.get("memid"));
        assertEquals("李四小店", shop.get("shopname"));
        // The stored address is the region string followed by the street detail.
        assertEquals("浙江省杭州市拱墅区文三路1号", shop.get("shopadr"));
        assertEquals("审核中", shop.get("shopflag"));

        // A fresh start for the same member must reflect the under-review state just saved.
        ReleaseShop again = start(ReleaseShop.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.login_btn_login).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.shz).getVisibility());
    }

    @Test
    public void eachMissingFieldIsNamedInTurn() {
        login("token-b", "1002", "13800000002");
        ReleaseShop form = start(ReleaseShop.class, null);
        int before = shops().size();
        // Each row holds name, street, contact, phone and the expected toast, and fields are
        // checked in that order. The last row's 10-digit phone passes the empty checks but fails
        // the format check.
        String[][] steps = {
                {"", "", "", "", "请输入店铺名称"},
                {"李四小店", "", "", "", "请输入店铺详细地址"},
                {"李四小店", "文三路1号", "", "", "请输入联系人"},
                {"李四小店", "文三路1号", "李四", "", "请输入联系电话"},
                {"李四小店", "文三路1号", "李四", "1380000000", "请输入正确电话"}};
        for (String[] step : steps) {
            fill(form, step[0], step[1], step[2], step[3]);
            form.findViewById(R.id.login_btn_login).performClick();
            assertEquals(step[4], latestToast());
        }
        settle();
        // No rejected step may add a row or reach the region dialog.
        assertEquals(before, shops().size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void regionPickerOpensBeforeTheStoragePermissionIsGranted() {
        // Both the JSON and the static list are emptied before start, so the form begins with no
        // area data, yet tapping the region field must still show the dialog.
        ReflectionHelpers.setStaticField(ReleaseShop.class, "areasJson", "");
        areas().clear();
        login("token-b", "1002", "13800000002");
        ReleaseShop form = start(ReleaseShop.class, null);
        form.findViewById(R.id.shop_adr).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAreaDataSubmitOnlySaysTheRegionIsMissing() {
        login("token-b", "1002", "13800000002");
        ReleaseShop form = start(ReleaseShop.class, null);
        // Here the data is cleared after the form started. Submit then reports the region without
        // opening a dialog, and a tap on the region field reports loading.
        ReflectionHelpers.setStaticField(ReleaseShop.class, "areasJson", "");
        areas().clear();
        fill(form, "李四小店", "文三路1号", "李四", "13800000002");
        form.findViewById(R.id.login_btn_login).performClick();
        assertEquals("区域不能为空", latestToast());
        assertNull(ShadowDialog.getLatestDialog());
        form.findViewById(R.id.shop_adr).performClick();
        assertEquals("数据正在加载中", latestToast());
    }

    private static void fill(ReleaseShop form, String name, String adr, String man, String phone) {
        ((TextView) form.findViewById(R.id.titleText)).setText(name);
        ((TextView) form.findViewById(R.id.adr)).setText(adr);
        ((TextView) form.findViewById(R.id.likename)).setText(man);
        ((TextView) form.findViewById(R.id.likephone)).setText(phone);
    }

    /**
     * Depth-first search from root that clicks every TextView with matching text; two matches mean
     * two clicks.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static List<?> areas() {
        // The static area list is reached by reflection under the field's own name.
        return ReflectionHelpers.getStaticField(ReleaseShop.class, "areadEntities");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> shops() {
        return (List<Map<String, Object>>) db().get("shops");
    }
}
