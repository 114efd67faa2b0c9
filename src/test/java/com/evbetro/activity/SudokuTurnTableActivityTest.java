/*
 * Tests the nine-cell lucky draw. open() writes luck_list, is_content and status into the
 * luck_setting record, taps HomeActivity's cjhd entry, then starts SudokuTurnTableActivity with
 * the intent that tap queued. draw() taps the draw button and answers the password dialog. Spins
 * are advanced on the paused main looper with idleFor, so the timing asserts depend on the panel's
 * run length: it is still running at 4.9 s and stopped by 7.9 s. litCell finds the cell with the
 * highlight colour, and the wins and drawcodes records in db() tie the stopped cell and the count
 * to the drawn prize.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.dialog.CommonDialog_luck_pow;
import com.evbetro.dialog.CommonDialog_lucky;
import com.evbetro.support.AppTestBase;
import com.evbetro.view.LuckyMonkeyPanelView;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class SudokuTurnTableActivityTest extends AppTestBase {
    /** The stand-in's prizes, 101..108, in stored order. */
    private static final String[] NAMES = {"智能手机", "蓝牙耳机", "100积分", "50积分", "补贴卡1张", "10元红包", "电饭煲", "谢谢参与"};

    @Before
    public void beep() {
        // Registers a 60 second media info for the raw beep resource so the screen's player can
        // load and start it under the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Stores the draw's settings, then opens the draw from 订单's 抽奖活动 entry. */
    @SuppressWarnings("unchecked")
    private SudokuTurnTableActivity open(String luckList, String isContent, String status) {
        // These writes change the seeded setting in place before the screen reads it. All three
        // "1" lets the log and content blocks show and the draw run; all three "0" hides both
        // blocks and refuses the draw.
        Map<String, Object> setting = (Map<String, Object>) db().get("luck_setting");
        setting.put("luck_list", luckList);
        setting.put("is_content", isContent);
        setting.put("status", status);
        // The cjhd tap fetches the draw info and queues the next activity. nextStarted() hands
        // over that intent, so the extras HomeActivity put on it reach the draw screen.
        start(HomeActivity.class, null).findViewById(R.id.cjhd).performClick();
        settle();
        return start(SudokuTurnTableActivity.class, nextStarted());
    }

    /** Taps the draw button and answers the password dialog; returns that dialog. */
    private Dialog draw(SudokuTurnTableActivity a, String password, boolean confirm) {
        a.findViewById(R.id.id_draw_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog_luck_pow);
        assertEquals("请输入抽奖密码", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.key)).setText(password);
        // confirm chooses submit or cancel, and settle() lets the password check reply before the
        // caller asserts.
        dialog.findViewById(confirm ? R.id.submit : R.id.cancel).performClick();
        settle();
        return dialog;
    }

    /** The label of the lit cell. */
    private static String litCell(LuckyMonkeyPanelView panel) {
        String lit = null;
        // Visits places 0 to 8 in three rows of three: row place / 3 and column place % 3, so
        // place 5 is row 1, column 2. If several cells matched, the last would win; null means
        // none is lit.
        for (int place = 0; place < 9; place++) {
            View cell = ((ViewGroup) panel.getChildAt(place / 3)).getChildAt(place % 3);
            if (cell.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) cell.getBackground()).getColor() == 0xFFFF8A00) {
                lit = ((TextView) cell).getText().toString();
            }
        }
        return lit;
    }

    @Test
    public void showsDrawCountAndNewestWins() {
        SudokuTurnTableActivity a = open("1", "1", "1");
        // Cells 0 1 2 / 7 centre 3 / 6 5 4 name the prizes in the order the screen maps them.
        assertEquals(Arrays.asList(NAMES[0], NAMES[1], NAMES[2], NAMES[3], "", NAMES[4], NAMES[5], NAMES[6], NAMES[7]),
                texts(a.findViewById(R.id.lucky_panel)));
        // "次数:3" is the draw count; one accepted draw lowers it to 2 once the prize dialog is
        // closed.
        assertEquals("次数:3", text(a, R.id.needscore));
        assertEquals(View.VISIBLE, a.findViewById(R.id.jl_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hd_layout).getVisibility());
        ListView zjjl = a.findViewById(R.id.zjjl);
        // The win log holds four rows, newest first: row 0 is 赵六's 10元红包 and row 2 names 蓝牙耳机.
        assertEquals(4, zjjl.getAdapter().getCount());
        List<String> first = texts(zjjl.getAdapter().getView(0, null, zjjl));
        assertEquals("赵六", first.get(0));
        assertEquals("10元红包", first.get(1));
        assertEquals("蓝牙耳机", texts(zjjl.getAdapter().getView(2, null, zjjl)).get(1));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void validPasswordSpinsStopsOnTheDrawnPrizeBeepsAndCountsDown() {
        SudokuTurnTableActivity a = open("1", "1", "1");
        // DRAW0002 is accepted; DRAW0001 is refused in the cancel test.
        draw(a, "DRAW0002", true);

        Map<String, Object> win = null;
        // Takes the last wins row of member 1001 whose id does not start with "95", which is the
        // row this draw created.
        for (Map<String, Object> w : (List<Map<String, Object>>) db().get("wins")) {
            if ("1001".equals(w.get("memid")) && !((String) w.get("id")).startsWith("95")) {
                win = w;
            }
        }
        // prizeid "101" to "108" maps to index 0 to 7, so "106" gives 5, which is 10元红包.
        int index = Integer.parseInt((String) win.get("prizeid")) - 101;
        LuckyMonkeyPanelView panel = a.findViewById(R.id.lucky_panel);
        Dialog pow = ShadowDialog.getLatestDialog();
        assertTrue(panel.isGameRunning());
        // At 4.9 s the panel is still spinning and the password dialog is still the latest, so no
        // prize dialog has appeared early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(panel.isGameRunning());
        assertTrue(ShadowDialog.getLatestDialog() == pow);

        // Three more seconds, 7.9 s in all, is past the stop. The lit cell, the beep and the prize
        // dialog all have to agree with the stored win.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.isGameRunning());
        assertEquals(NAMES[index], litCell(panel));
        // mPlayer is read by reflection; the STARTED state shows the beep played when the panel
        // stopped.
        MediaPlayer player = ReflectionHelpers.getField(a, "mPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize instanceof CommonDialog_lucky);
        assertEquals(NAMES[index], ((TextView) prize.findViewById(R.id.title)).getText().toString());
        // Accepting DRAW0002 marks drawcodes row 1 as used.
        assertEquals("1", ((List<Map<String, Object>>) db().get("drawcodes")).get(1).get("used"));

        prize.findViewById(R.id.submit).performClick();
        settle();
        assertFalse(prize.isShowing());
        // Closing the prize dialog refreshes the count from 3 to 2.
        assertEquals("次数:2", text(a, R.id.needscore));
    }

    @Test
    public void cancelOrRefusedPasswordLeavesTheButtonWorking() {
        SudokuTurnTableActivity a = open("1", "1", "1");
        // Cancelling with an empty password closes the dialog; the refused attempt below proves
        // the button still opens a new one.
        Dialog cancelled = draw(a, "", false);
        assertFalse(cancelled.isShowing());

        Dialog refused = draw(a, "DRAW0001", true);
        assertNotSame(cancelled, refused);
        // A refused password only shows a toast, and the panel never starts.
        assertEquals("抽奖密码无效", latestToast());
        LuckyMonkeyPanelView panel = a.findViewById(R.id.lucky_panel);
        assertFalse(panel.isGameRunning());

        a.findViewById(R.id.id_draw_btn).performClick();
        // A further tap builds a fresh dialog, and the count stays at 3 because neither attempt
        // used a draw.
        assertNotSame(refused, ShadowDialog.getLatestDialog());
        assertEquals("次数:3", text(a, R.id.needscore));
    }

    /** Leaving while the panel stops shows no prize dialog on the closed screen. */
    @Test
    public void leavingWhileThePanelStopsShowsNoPrizeDialog() {
        SudokuTurnTableActivity a = open("1", "1", "1");
        draw(a, "DRAW0002", true);
        Dialog pow = ShadowDialog.getLatestDialog();
        // Back is pressed 5 s into the spin. Five seconds later the panel has stopped, but the
        // password dialog is still the latest, so no prize dialog was shown on the finished
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        a.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(((LuckyMonkeyPanelView) a.findViewById(R.id.lucky_panel)).isGameRunning());
        assertTrue(ShadowDialog.getLatestDialog() == pow);
    }

    /** Settings lacking a key leave the status unread; the draw button still asks for the password. */
    @Test
    public void settingsLackingAKeyStillLetTheDrawAsk() {
        start(HomeActivity.class, null).findViewById(R.id.cjhd).performClick();
        settle();
        // Replacing the json extra with an empty object gives the screen no settings keys, yet the
        // password dialog still opens and the spin runs.
        SudokuTurnTableActivity a = start(SudokuTurnTableActivity.class, nextStarted().putExtra("json", "{}"));
        draw(a, "DRAW0002", true);
        assertTrue(((LuckyMonkeyPanelView) a.findViewById(R.id.lucky_panel)).isGameRunning());
    }

    @Test
    public void notStartedActivityRefusesAndHidesBlocks() {
        SudokuTurnTableActivity a = open("0", "0", "0");
        assertEquals(View.GONE, a.findViewById(R.id.jl_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hd_layout).getVisibility());
        a.findViewById(R.id.id_draw_btn).performClick();
        assertEquals("活动暂未开始", latestToast());
        // The refusal happens before any dialog is built, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedDrawInfoShowsItsMessageAndOpensNothing() {
        // With this login the draw-info request is refused with 请先登录, and no activity is queued.
        login("token-x", "", "");
        start(HomeActivity.class, null).findViewById(R.id.cjhd).performClick();
        settle();
        assertEquals("请先登录", latestToast());
        assertNull(nextStarted());
    }

    @Test
    public void recordButtonOpensLuckyLog() {
        SudokuTurnTableActivity a = open("1", "1", "1");
        a.findViewById(R.id.btn_one).performClick();
        // The record button starts LuckylogActivity, as the component of the queued intent shows.
        assertEquals(LuckylogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
