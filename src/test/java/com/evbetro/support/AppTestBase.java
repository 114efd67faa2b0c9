package com.evbetro.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.activity.R;
import com.evbetro.activity.TabMenu;
import com.evbetro.Application.HTTPSUtils;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import okhttp3.Dispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.BackendServer;

/** Base of the screen tests: the backend stand-in on a free port that the app is pointed at, member A signed in, real tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Tabs.class,
        TabShadows.Group.class, TabShadows.Sandbox.class})
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + server.port());
        login("token-a", "1001", "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port of 127.0.0.1 where nothing listens, so each call fails at once. */
    protected void offline() throws IOException {
        BackendServer gone = BackendServer.start(0);
        int port = gone.port();
        gone.stop();
        ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + port);
    }

    /** Points the app back at the stand-in. */
    protected void online() {
        ReflectionHelpers.setField(app, "newURL", "http://127.0.0.1:" + server.port());
    }

    /** Adds n copies of the table's row at index, each with its own idKey value. */
    @SuppressWarnings("unchecked")
    protected void copies(String table, int index, String idKey, int n) {
        List<Map<String, Object>> rows = (List<Map<String, Object>>) db().get(table);
        for (int i = 0; i < n; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(rows.get(index));
            copy.put(idKey, copy.get(idKey) + "-" + i);
            rows.add(copy);
        }
    }

    protected void login(String token, String userid, String name) {
        app.getSharedPreferences("MyUserInfo", 0).edit()
                .putString("token", token).putString("userid", userid).putString("name", name).commit();
    }

    /** Runs the main looper until no call of the shared client is open and nothing is due (at most ~10 s). */
    protected void settle() {
        Dispatcher calls = new HTTPSUtils(app).getInstance().dispatcher();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        main.idle();
        while ((calls.queuedCallsCount() + calls.runningCallsCount() > 0 || !main.isIdle())
                && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(20_000_000);
            main.idle();
        }
    }

    /** Starts the activity as Android would (created, started, resumed, visible) and lets its replies arrive. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Map<String, Object> db() {
        return server.data();
    }

    /** Opens the 我的 tab of TabMenu, taps the entry with this id and returns the intent it started. */
    protected Intent fromMy(int id) {
        TabMenu tabs = start(TabMenu.class, null);
        tabs.findViewById(R.id.radio_button3).performClick();
        settle();
        while (nextStarted() != null) { }
        tabs.getLocalActivityManager().getCurrentActivity().findViewById(id).performClick();
        return nextStarted();
    }

    /** The texts of one list row as the adapter draws it. */
    protected static List<String> row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Lays the list out tall enough to show every row, stops a scroll on it, waits out the 1 s delay and the reply. */
    protected void scrollToEnd(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every shown TextView under view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
