/*
 * Tests the member screen the way it is reached: TabMenu is started, radio_button3 is clicked, and
 * the hosted MyActivity is taken from the local activity manager. Each tap clicks a view, runs
 * pending work with settle and returns the next started Intent, so every destination assertion
 * follows from one click. member returns a live entry from the seeded data so a test can change a
 * stored member mid-test. assertPlain then launches a destination with the captured Intent to
 * check its title, its extras and its back button.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_del;
import com.evbetro.support.AppTestBase;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member screen as a user runs it: TabMenu, then 我的 (radio_button3). The three entries
 * behind the licence-style check (fxhy, chongzhi, beshorder) are never tapped.
 */
public class MyActivityTest extends AppTestBase {
    /**
     * Kept so that tests can switch tabs on the host and read its current child after my()
     * returns.
     */
    private TabMenu menu;

    private MyActivity my() {
        menu = start(TabMenu.class, null);
        menu.findViewById(R.id.radio_button3).performClick();
        settle();
        // MyActivity is not started directly; it is the child the tab host made current after the
        // click.
        return (MyActivity) menu.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps id on the screen and returns the Intent it started (null if none). */
    private Intent tap(Activity screen, int id) {
        // Goes through the decor view so both overloads share one click, settle and collect
        // sequence.
        return tap(screen.getWindow().getDecorView(), id);
    }

    private static void assertOpens(Intent intent, Class<?> target) {
        // Reads the class name from the Intent's component, so the Intent must be explicit; an
        // implicit one has a null component and throws instead of failing the assertion.
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    /** The extra time: the epoch time in whole seconds, as a string. */
    private static void assertTime(Intent intent) {
        long time = Long.parseLong(intent.getStringExtra("time"));
        // The value must be within 600 seconds of now. Milliseconds are divided by 1000 to match
        // the whole-second unit, so 12345678 ms becomes 12345.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 600);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> member(String memid) {
        // Returns the live map from the seeded member list, so a test's changes are seen by the
        // next reload.
        for (Map<String, Object> m : (List<Map<String, Object>>) db().get("members")) {
            if (memid.equals(m.get("memid"))) {
                return m;
            }
        }
        // An unknown memid fails the test with the id as its message instead of returning null.
        throw new AssertionError(memid);
    }

    @Test
    public void headerBalancesAndPendingAmountsFillForAShopOwner() {
        MyActivity my = my();
        // The phone view is bound, so everything after the nickname fills too.
        assertEquals("张三 - V2|预估:V3", text(my, R.id.user_name));
        assertEquals("邀请码:A1001", text(my, R.id.phone));
        assertEquals("5000.00", text(my, R.id.leftscore));
        assertEquals("1000.00", text(my, R.id.reservation_money));
        assertEquals("1200.00", text(my, R.id.score));
        assertEquals("3.00", text(my, R.id.qgk));
        assertEquals("300.00", text(my, R.id.frozen_money));
        assertEquals("0.00", text(my, R.id.frozen_moneyss));
        assertEquals("50.00", text(my, R.id.frozen_promissory));
        assertEquals("80.00", text(my, R.id.huodong_score));
        assertEquals(View.VISIBLE, my.findViewById(R.id.shopinfo).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.sqmd).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.isshow).getVisibility());
        // Four pending amounts summed; 积分补贴 on its own line; 补贴卡补贴 neither shown nor summed.
        assertEquals("10.00", text(my, R.id.fxjl));
        assertEquals("50.00", text(my, R.id.llj));
        assertEquals("90.00", text(my, R.id.ycj));
        assertEquals("70.00", text(my, R.id.cpbt));
        assertEquals("待发消费积分:30.00", text(my, R.id.dfjf));
        // 220 is fxjl 10 + llj 50 + ycj 90 + cpbt 70; the 30.00 shown in dfjf is left out.
        assertEquals("待发:【合计:220】", text(my, R.id.dfall));
        assertEquals("额外补贴:0", text(my, R.id.btkbt));
        // shopinfo is visible only for this shop owner, so its tap is checked here.
        assertOpens(tap(my, R.id.shopinfo), ShopInfoActivity.class);
    }

    @Test
    public void memberWithoutShopSeesApplyEntryWhichOpensReleaseShop() {
        // The second member has no shop, so sqmd takes the place of shopinfo, and the pending
        // total is 0.
        login("token-b", "1002", "13800000002");
        MyActivity my = my();
        assertEquals("李四 - V1|预估:V1", text(my, R.id.user_name));
        assertEquals("邀请码:B1002", text(my, R.id.phone));
        assertEquals("100.00", text(my, R.id.frozen_moneyss));
        assertEquals(View.GONE, my.findViewById(R.id.shopinfo).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.sqmd).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.isshow).getVisibility());
        assertEquals("待发:【合计:0】", text(my, R.id.dfall));
        assertOpens(tap(my, R.id.sqmd), ReleaseShop.class);
    }

    @Test
    public void returningToMyReloadsTheHeaderAndLevelsZeroShowTheBareNickname() {
        MyActivity my = my();
        Map<String, Object> a = member("1001");
        // Setting both levels to 0 should make the name show without the level suffix.
        a.put("lev", "0");
        a.put("yj_lev", "0");
        a.put("leftmoney", "4321.00");
        // Leaving the tab and coming back is what triggers the reload; the same MyActivity
        // instance is read afterwards, so its header must refresh in place.
        menu.findViewById(R.id.radio_button0).performClick();
        settle();
        menu.findViewById(R.id.radio_button3).performClick();
        settle();
        assertEquals("张三", text(my, R.id.user_name));
        assertEquals("4321.00", text(my, R.id.leftscore));
    }

    @Test
    public void signedOutMemberGetsTheRefusalAndZeroPendingAmounts() {
        // An empty token, id and phone give a signed-out member.
        login("", "", "");
        MyActivity my = my();
        assertEquals("请先登录", latestToast());
        assertEquals("邀请码:", text(my, R.id.phone));
        assertEquals(View.GONE, my.findViewById(R.id.isshow).getVisibility());
        // Without member data, the pending amounts show a bare 0 rather than 0.00.
        assertEquals("0", text(my, R.id.fxjl));
        assertEquals("0", text(my, R.id.llj));
        assertEquals("0", text(my, R.id.cpbt));
        assertEquals("0", text(my, R.id.ycj));
        assertEquals("额外补贴:0", text(my, R.id.btkbt));
    }

    @Test
    public void eachEntryOpensItsScreenWithItsExtras() {
        MyActivity my = my();
        assertOpens(tap(my, R.id.set), SetActivity.class);
        assertOpens(tap(my, R.id.order), OrderTabMenu.class);
        // Both aboutus and newlist open the news list, and each must carry the time extra.
        for (int id : new int[] {R.id.aboutus, R.id.newlist}) {
            Intent news = tap(my, id);
            assertOpens(news, NewsListActivity.class);
            assertTime(news);
        }
        Intent money = tap(my, R.id.mymoney);
        assertOpens(money, MySocreActivity.class);
        assertTime(money);

        // Parallel arrays: the id at index i pairs with the oper_type at index i, so qgk_ll
        // expects 预购卡.
        int[] scoreIds = {R.id.huodong_ll, R.id.fhscore, R.id.qgk_ll, R.id.qp_ll};
        String[] scoreTypes = {"活动积分", "积分", "预购卡", "期票"};
        for (int i = 0; i < scoreIds.length; i++) {
            Intent log = tap(my, scoreIds[i]);
            assertOpens(log, ScoreLogActivity.class);
            assertEquals(scoreTypes[i], log.getStringExtra("oper_type"));
        }
        Intent balance = tap(my, R.id.allscore);
        assertOpens(balance, MoneyLogActivity.class);
        assertEquals("余额", balance.getStringExtra("oper_type"));

        // Each commission entry opens LogTabMenu with logtype 佣金, its own types value and an empty
        // cycleid; btkbt is tapped even though its line reads 0.
        int[] logIds = {R.id.fxjl_ll, R.id.dfjfll, R.id.llj_ll, R.id.cpbt_ll, R.id.ycj_ll, R.id.btkbt};
        String[] logTypes = {"分享收益", "积分补贴", "流量奖", "产品补贴", "育成奖", "补贴卡补贴"};
        for (int i = 0; i < logIds.length; i++) {
            Intent log = tap(my, logIds[i]);
            assertOpens(log, LogTabMenu.class);
            assertEquals("佣金", log.getStringExtra("logtype"));
            assertEquals(logTypes[i], log.getStringExtra("types"));
            assertEquals("", log.getStringExtra("cycleid"));
        }
        assertOpens(tap(my, R.id.isshow), MyKhActivity.class);
        assertOpens(tap(my, R.id.schoolvideo), ZrLogActivity.class);
        Intent smrz = tap(my, R.id.smrz);
        assertOpens(smrz, SmrzActivity.class);
        assertTime(smrz);
    }

    @Test
    public void scoreLogHeadImageAndCopyHaveTheirListeners() {
        // The three entries that have a case and need a listener.
        MyActivity my = my();
        assertOpens(tap(my, R.id.scorelog), JfjlTabMenu.class);
        Intent head = tap(my, R.id.yuanimage);
        assertOpens(head, AddHeadActivity.class);
        assertTime(head);

        // copy starts no screen; its effect is the clipboard text, which is the whole phone line,
        // label included.
        assertNull(tap(my, R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码:A1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", latestToast());
    }

    @Test
    public void transferSheetOpensChangeScoreWithItsType() {
        MyActivity my = my();
        int[] rows = {R.id.lpzc, R.id.jfzc, R.id.qpzc};
        String[] types = {"粮票", "积分", "期票"};
        for (int i = 0; i < rows.length; i++) {
            // The sheet is reopened on each pass because choosing a row closes it.
            assertNull(tap(my, R.id.jfzc));
            PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
            assertTrue(sheet.isShowing());
            // While the sheet shows, the screen is dimmed to half alpha; choosing a row or del
            // must restore it to 1.
            assertEquals(0.5f, my.getWindow().getAttributes().alpha, 0f);
            Intent change = tap(sheet.getContentView(), rows[i]);
            assertOpens(change, ChangeScoreActivity.class);
            assertEquals(types[i], change.getStringExtra("type"));
            assertFalse(sheet.isShowing());
            assertEquals(1f, my.getWindow().getAttributes().alpha, 0f);
        }
        tap(my, R.id.jfzc);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // del closes the sheet without starting a screen.
        assertNull(tap(sheet.getContentView(), R.id.del));
        assertFalse(sheet.isShowing());
        assertEquals(1f, my.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheScreen() {
        MyActivity my = my();
        my.findViewById(R.id.tuichu).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog_del);
        assertTrue(dialog.isShowing());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Cancel only closes the dialog: the activity is not finishing, and the tab host still
        // shows MyActivity.
        dialog.findViewById(R.id.cancel).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(my.isFinishing());
        assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof MyActivity);
    }

    @Test
    public void plainScreensOpenedFromMyShowTheirTitleAndExtras() {
        MyActivity my = my();
        int[] ids = {R.id.set, R.id.newlist, R.id.mymoney, R.id.smrz, R.id.schoolvideo, R.id.scorelog,
                R.id.yuanimage};
        String[] titles = {"设置", "消息", "我的资产", "实名认证", "转入记录", "积分记录", "修改头像"};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = tap(my, ids[i]);
            // Only an Intent with a time extra expects that extra printed as time: followed by its
            // value; the others expect empty text.
            String extras = intent.hasExtra("time") ? "time: " + intent.getStringExtra("time") : "";
            assertPlain(intent, titles[i], extras);
        }
        tap(my, R.id.jfzc);
        Intent change = tap(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.qpzc);
        assertPlain(change, "期票转出", "type: 期票");
    }

    /** Starts the screen with the caller's Intent: its title, the extras as text, and back closes it. */
    private void assertPlain(Intent intent, String title, String extras) {
        // Built from the captured Intent so that the destination receives the same extras
        // MyActivity put in.
        Activity screen = Robolectric.buildActivity(plainClass(intent), intent).setup().get();
        assertEquals(title, text(screen, R.id.title));
        assertEquals(extras, text(screen, R.id.text));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static Class<? extends Activity> plainClass(Intent intent) {
        try {
            // Resolves the target by class name; a class that is not an Activity throws from
            // asSubclass, and an unknown name becomes an AssertionError.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
        // Settling before nextStarted lets work posted by the click handler run first.
        return nextStarted();
    }
}
