/*
 * Covers the nearby-shops list and the good detail screen. locate grants fine location and sets a
 * last-known GPS fix, from which each shop's distance is shown. shops() exposes the live seeded
 * shop list so tests can add copies or change flags before starting the screen. The detail test
 * builds a Good by hand and passes it as the good extra. It then checks the texts, the
 * struck-through original price and the HTML handed to the WebView.
 */
package com.evbetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.evbetro.entity.Good;
import com.evbetro.entity.Shop;
import com.evbetro.support.AppTestBase;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** BdshActivity (nearby shops) and BdshGooddescActivity. */
public class NearbyShopsTest extends AppTestBase {

    @Test
    public void shopsShowTheirDistanceFromTheDeviceAndOpen() {
        // The fix lies close to the first shop, so it shows in metres (556m), while the second
        // shows in kilometres with two decimals.
        locate(39.9037, 116.4551);
        BdshActivity screen = start(BdshActivity.class, null);
        ListView list = screen.findViewById(R.id.loglist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(List.of("张三便利店", "556m", "北京市朝阳区建国路1号"), row(list, 0));
        assertEquals(List.of("赵六超市", "1065.43km", "上海市黄浦区南京东路8号"), row(list, 1));

        // Clicking position 0 opens the nearest shop, id 2001, whose image URL is expected to be
        // absolute on the test server.
        list.performItemClick(null, 0, 0);
        Intent open = nextStarted();
        assertEquals(AdrShopGoodActivity.class.getName(), open.getComponent().getClassName());
        Shop shop = (Shop) open.getSerializableExtra("shop");
        assertEquals("2001", shop.getId());
        assertEquals(base() + "/uploads/shop2001a.jpg", shop.getImageurl());
    }

    /** A page that fails to load is asked for again on the next pull. */
    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // Adds 25 copies of the second shop with ids "250" to "2524", making 27 shops: 20 on the
        // first page and 7 on the second.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(shops().get(1));
            copy.put("shopid", "25" + i);
            shops().add(copy);
        }
        locate(39.9037, 116.4551);
        BdshActivity screen = start(BdshActivity.class, null);
        ListView list = screen.findViewById(R.id.loglist);
        assertEquals(20, list.getAdapter().getCount());
        // The failed second page leaves the 20 rows untouched, and the next pull asks for that
        // page again.
        offline();
        scrollToEnd(list);
        assertEquals("网络连接失败，请重试！", latestToast());
        assertEquals(20, list.getAdapter().getCount());
        online();
        scrollToEnd(list);
        assertEquals(27, list.getAdapter().getCount());
    }

    @Test
    public void withoutApprovedShopsTheEmptyViewShows() {
        // With every shop marked 审核中, none are listed.
        shops().forEach(s -> s.put("shopflag", "审核中"));
        BdshActivity screen = start(BdshActivity.class, null);
        assertEquals(0, ((ListView) screen.findViewById(R.id.loglist)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void goodDetailShowsPricesAndDescription() {
        Good good = new Good();
        good.setName("五常大米");
        good.setPrice("9.90");
        good.setFirstprice("12.00");
        good.setUrl(base() + "/uploads/good1111.jpg");
        // The content holds a relative image path plus '#' and '%'; the screen must turn the path
        // into an absolute one against the server base.
        good.setGoodContent("<p style=\"color:#f00\">详情 100%</p><img src=\"/uploads/good1111.jpg\">");
        BdshGooddescActivity screen = start(BdshGooddescActivity.class, new Intent().putExtra("good", good));
        assertEquals("五常大米", text(screen, R.id.goodname));
        assertEquals("秒杀价: ￥9.90", text(screen, R.id.price));
        CharSequence first = ((TextView) screen.findViewById(R.id.firstprice)).getText();
        assertEquals("原价: ￥12.00", first.toString());
        // The strikethrough span must end at the last character, so it reaches the end of the
        // original price.
        assertEquals(first.length(), ((Spanned) first).getSpanEnd(
                ((Spanned) first).getSpans(0, first.length(), StrikethroughSpan.class)[0]));
        assertTrue(texts(screen.findViewById(R.id.banner)).contains("五常大米"));
        // Handed over as text, not as URL-encoded data, so '#' and '%' reach the page.
        String page = shadowOf((WebView) screen.findViewById(R.id.new_web)).getLastLoadDataWithBaseURL().data;
        // Only the end of the page is compared, so whatever the screen puts before the content
        // does not matter.
        assertTrue(page, page.endsWith("<p style=\"color:#f00\">详情 100%</p><img src=\"" + base() + "/uploads/good1111.jpg\">"));

        screen.findViewById(R.id.back1).performClick();
        assertTrue(screen.isFinishing());
    }

    private void locate(double latitude, double longitude) {
        // Grants the permission and enables the provider before setting the fix; the fix is
        // stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private String base() {
        // Built from the running server's port so the expected URLs match the port it listens on.
        return "http://127.0.0.1:" + server.port();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> shops() {
        return (List<Map<String, Object>>) db().get("shops");
    }
}
