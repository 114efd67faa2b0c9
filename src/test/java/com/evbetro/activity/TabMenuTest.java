/*
 * Tests the TabMenu shell, which shows each tab's activity through its LocalActivityManager and
 * switches tabs from a five-button RadioGroup. shown() returns the activity shown inside the
 * shell. assertHighlighted checks every button's text colour and top icon by resource id. The 订单
 * tab, index 1, first shows a rules dialog built from the 规则 news article. Confirming switches to
 * HomeActivity and is remembered by this instance, declining returns to the goods tab, and with no
 * such article the dialog is skipped.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.evbetro.dialog.CommonDialog_xieyi1;
import com.evbetro.support.AppTestBase;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** TabMenu: the home shell, its five tabs, the icons and colours, the 订单 rules dialog and its entries. */
public class TabMenuTest extends AppTestBase {
    /**
     * Index i is tab i; tap(i), button(i) and plain[i] in assertHighlighted all rely on this
     * order.
     */
    private static final int[] BUTTONS = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2,
            R.id.radio_button3, R.id.radio_button4};

    private TabMenu menu;

    private Activity shown() {
        // Returns the hosted activity of the current tab, not the shell itself.
        return menu.getLocalActivityManager().getCurrentActivity();
    }

    private RadioButton button(int i) {
        return (RadioButton) menu.findViewById(BUTTONS[i]);
    }

    private int icon(int i) {
        // getCompoundDrawablesRelative returns start, top, end and bottom, so index 1 is the top
        // icon; the shadow reports the resource id it came from, so icons compare as ints.
        return shadowOf(button(i).getCompoundDrawablesRelative()[1]).getCreatedFromResId();
    }

    /** Button on is highlighted (its selected icon, ring_color); every other button has its plain icon and tab_color. */
    private void assertHighlighted(int on, int onIcon) {
        // plain[i] is button i's unselected icon; each test passes the selected icon as onIcon.
        int[] plain = {R.mipmap.icon_3_n, R.mipmap.icon_1_n, R.mipmap.icon_4_n, R.mipmap.icon_2_n, R.mipmap.icon_9_n};
        for (int i = 0; i < BUTTONS.length; i++) {
            // Colours are resolved from resources so they compare by value with the button's
            // current text colour.
            int colour = menu.getResources().getColor(i == on ? R.color.ring_color : R.color.tab_color);
            assertEquals("colour of button " + i, colour, button(i).getCurrentTextColor());
            if (i != on) {
                assertEquals("icon of button " + i, plain[i], icon(i));
            }
        }
        assertEquals(onIcon, icon(on));
    }

    private void tap(int i) {
        // settle() after the click lets the tab switch, and any rules request it makes, finish
        // before the asserts.
        button(i).performClick();
        settle();
    }

    private String title() {
        return text(shown(), R.id.title);
    }

    @Test
    public void startsOnGoodsAndTapOnMyShowsMyActivity() {
        menu = start(TabMenu.class, null);
        // Five tabs in the host and five radio buttons; the shell starts on tab 0, the goods
        // screen titled 商品.
        assertEquals(5, menu.getTabHost().getTabWidget().getTabCount());
        assertEquals(5, ((RadioGroup) menu.findViewById(R.id.main_radio)).getChildCount());
        assertEquals(0, menu.getTabHost().getCurrentTab());
        assertTrue(shown() instanceof HealthyActivity);
        assertEquals("商品", title());
        assertTrue(button(0).isChecked());
        assertHighlighted(0, R.mipmap.icon_7_n);

        tap(3);
        assertTrue(shown() instanceof MyActivity);
        assertEquals(3, menu.getTabHost().getCurrentTab());
    }

    @Test
    public void eachTabButtonSwitchesTabIconAndColour() {
        menu = start(TabMenu.class, null);
        tap(2);
        assertTrue(shown() instanceof LeftMoneyGoodActivity);
        assertEquals("客户", title());
        assertHighlighted(2, R.mipmap.icon_8_n);
        tap(3);
        assertTrue(shown() instanceof MyActivity);
        assertHighlighted(3, R.mipmap.icon_6_n);
        tap(4);
        assertTrue(shown() instanceof RedGoodActivity);
        assertEquals("群聊", title());
        assertHighlighted(4, R.mipmap.icon_10_n);
        tap(0);
        assertTrue(shown() instanceof HealthyActivity);
        assertHighlighted(0, R.mipmap.icon_7_n);
    }

    @Test
    public void ordersTabAsksForTheRulesOnceAndConfirmOpensIt() {
        menu = start(TabMenu.class, null);
        tap(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog_xieyi1);
        assertTrue(dialog.isShowing());
        assertEquals("活动专区参与规则", text(dialog, R.id.title));
        assertEquals("一、每期预约成功后按规则发放收益。\n\n二、未达标的周期全额退回。", text(dialog, R.id.textcox).trim());
        // While the dialog is open the current tab is still the goods screen.
        assertTrue("the tab waits for the answer", shown() instanceof HealthyActivity);

        dialog.findViewById(R.id.submit).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(shown() instanceof HomeActivity);
        assertEquals("订单", title());
        // Once confirmed, button 1 carries icon_5_n and the ring colour, and all others are plain.
        assertHighlighted(1, R.mipmap.icon_5_n);

        // Accepted once in this instance: the next visit switches straight to 订单.
        tap(0);
        tap(1);
        // The latest dialog is still the first one, so the second visit built no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(shown() instanceof HomeActivity);
        assertHighlighted(1, R.mipmap.icon_5_n);
    }

    @Test
    public void ordersTabEntriesOpenTheReservationsTheRecordsAndTheDraw() {
        menu = start(TabMenu.class, null);
        tap(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        settle();
        // Drains any intents queued so far, so each entry() call reads only the one its own click
        // queues.
        while (nextStarted() != null) { }
        assertEquals("预约活动", text(start(LongMakeActivity.class, entry(R.id.yyhd)), R.id.title));
        assertEquals("认购记录", text(start(HomelogActivity.class, entry(R.id.rgjl)), R.id.title));
        Intent draw = entry(R.id.cjhd);
        // The draw entry's intent is checked by component before it is started, since its title
        // comes from the started screen.
        assertEquals(SudokuTurnTableActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("抽奖活动", text(start(SudokuTurnTableActivity.class, draw), R.id.title));
    }

    private Intent entry(int id) {
        shown().findViewById(id).performClick();
        settle();
        return nextStarted();
    }

    @Test
    public void decliningTheRulesGoesBackToGoodsAndNoRulesOpensOrdersStraight() {
        menu = start(TabMenu.class, null);
        tap(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(shown() instanceof HealthyActivity);
        assertTrue(button(0).isChecked());
        assertHighlighted(0, R.mipmap.icon_7_n);

        // With no 规则 article the list answers code "1": no dialog, straight to 订单.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> news = (List<Map<String, Object>>) db().get("news");
        news.removeIf(n -> "规则".equals(n.get("new_type")));
        // Counting the shown dialogs before and after the tap proves none opened, because
        // getLatestDialog would still return the earlier one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(shown() instanceof HomeActivity);
        assertHighlighted(1, R.mipmap.icon_5_n);
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView inside a dialog by id.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
