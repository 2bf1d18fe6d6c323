/*
 * Robolectric tests of the order details screen. They cover the order fields and map marker, the
 * call and navigation intents, the submit button that walks an order through its states, minute
 * polling, and the location reports GetLocationService sends. details() logs in, opens the screen
 * for an order id and waits until the status text is filled. click() then waits for the title the
 * screen fetches again. GPS fixes are fed through the shadow LocationManager, and the reports are
 * read back from BackendStub.tracks() as maps of parameters.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.sina.auto.woshishi.driver.service.GetLocationService;
import com.sina.auto.woshishi.driver.ui.OrderDetailsActivity;
import com.sina.auto.woshishi.driver.utils.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    private static ActivityController<OrderDetailsActivity> details(String orderId) {
        Host.logIn("13800138000", "s13800138000");
        Intent intent = new Intent(BaseApplication.getInstance(), OrderDetailsActivity.class)
                .putExtra(OrderDetailsActivity.ORDER_ID_EXTRA, orderId);
        ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        // A non-empty status text means the details have arrived from the back end.
        Host.await("details", () -> text(controller.get(), R.id.details_status_tv).length() > 0);
        return controller;
    }

    private static OrderDetailsActivity open(String orderId) {
        return details(orderId).get();
    }

    private static String text(OrderDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(OrderDetailsActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a view and waits until the screen shows this title (fetched again from the back end). */
    private static void click(OrderDetailsActivity screen, int id, String title) {
        screen.findViewById(id).performClick();
        Host.await(title, () -> text(screen, R.id.title_tv).equals(title));
    }

    private static boolean locating() {
        // Locating means the service is in HostContext's running map: it was created and has not
        // been stopped or destroyed.
        return HostContext.running.containsKey(GetLocationService.class.getName());
    }

    /** How many track reports of this type the back end holds ("" for the periodic one). */
    private static long reports(String type) {
        // A track without a type key is counted under the empty type.
        return BackendStub.tracks().stream().filter(t -> t.getOrDefault("type", "").equals(type)).count();
    }

    /** The phone's GPS gives a fix, as the device would. */
    private static void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both wall time and elapsed time are set to now, so the fix reads as current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** The app runs for this many seconds with a GPS fix each second. */
    private static void gps(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            fix();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The short real sleep lets work on other threads run between the simulated seconds.
            Thread.sleep(20);
        }
    }

    /** Gives GPS fixes until the back end holds a report of this type. */
    private static void awaitReport(String type) {
        Host.await("report " + type, () -> {
            // A new fix is given on every check, because a report may wait for a location.
            fix();
            return reports(type) > 0;
        });
    }

    @Test
    public void showsTheOrderWithAMarkerAtItsPlace() throws Exception {
        OrderDetailsActivity screen = open("2015050128");
        assertEquals("待接驾", text(screen, R.id.title_tv));
        assertEquals("请在预约时间前到达接驾地点", text(screen, R.id.details_status_tv));
        assertEquals("2015-05-29 09:00-10:00", text(screen, R.id.details_time_tv));
        assertEquals("北京市丰台区丽泽路16号", text(screen, R.id.details_place_tv));
        assertEquals("宝马 3系 320Li 时尚型 A3F207", text(screen, R.id.details_models_tv));
        assertEquals("京", text(screen, R.id.details_configure_tv));
        assertEquals("18600001036", text(screen, R.id.details_contact_tv));
        assertEquals("我已出发", text(screen, R.id.details_submit_btn));
        assertFalse(shown(screen, R.id.details_usermiss_tv) || shown(screen, R.id.details_canceltest_tv));

        // the map keeps its markers in its overlay layer (the screen shows none here: nothing renders)
        Field delegate = AMap.class.getDeclaredField("mapDelegate");
        delegate.setAccessible(true);
        Object layer = ((IAMapDelegate) delegate.get(((MapView) screen.findViewById(R.id.details_map)).getMap()))
                .getGlOverlayLayer();
        List<Object> markers = new ArrayList<>();
        // The values of every Map field in the overlay layer are counted as markers; exactly one
        // must sit at the order's place.
        for (Field f : layer.getClass().getDeclaredFields()) {
            if (Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                markers.addAll(((Map<?, ?>) f.get(layer)).values());
            }
        }
        assertEquals(1, markers.size());
        assertEquals(39.8652, ((Marker) markers.get(0)).getPosition().latitude, 1e-9);
        assertEquals(116.3167, ((Marker) markers.get(0)).getPosition().longitude, 1e-9);
    }

    @Test
    public void callsTheCustomerNavigatesAndGoesHome() {
        OrderDetailsActivity screen = open("2015050128");
        screen.findViewById(R.id.details_contact_layout).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18600001036", call.getDataString());

        screen.findViewById(R.id.details_place_tv).performClick();
        Intent navi = shadowOf(screen).getNextStartedActivity();
        // The navigation intent targets the map app's package and carries the place's coordinates
        // in its data.
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("androidamap://navi?")
                && navi.getDataString().contains("&lat=39.8652&lon=116.3167&"));

        screen.findViewById(R.id.title_home_img).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Going home starts MainActivity and finishes the details screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theButtonWalksTheOrderAndEachStepReportsItsPlace() throws Exception {
        OrderDetailsActivity screen = open("2015050128");
        // Each click moves the order one status on. Leaving for the customer starts the location
        // service and sends a report of type 1.
        click(screen, R.id.details_submit_btn, "途中");
        assertEquals("开始试驾", text(screen, R.id.details_submit_btn));
        assertTrue(shown(screen, R.id.details_usermiss_tv) && shown(screen, R.id.details_canceltest_tv));
        assertTrue(locating());
        awaitReport("1");

        click(screen, R.id.details_submit_btn, "试驾中");
        assertEquals("结束试驾", text(screen, R.id.details_submit_btn));
        assertFalse(shown(screen, R.id.details_usermiss_tv) || shown(screen, R.id.details_contact_layout));
        awaitReport("2");

        // Finishing hides the button, stops the location service and sends a report of type 3.
        click(screen, R.id.details_submit_btn, "已完成");
        assertFalse(shown(screen, R.id.details_submit_btn));
        assertFalse(locating());
        awaitReport("3");
        // Three more seconds of fixes must add no second report for any step.
        gps(3); // each step reports once
        assertEquals(1, reports("1"));
        assertEquals(1, reports("2"));
        assertEquals(1, reports("3"));
    }

    @Test
    public void noShowCancelAndClosedOrdersOfferNoStep() throws Exception {
        // This order opens with the location service already running; a no-show stops it and
        // removes the button.
        OrderDetailsActivity screen = open("2015050126");
        assertTrue(locating());
        click(screen, R.id.details_usermiss_tv, "爽约");
        assertFalse(shown(screen, R.id.details_submit_btn) || shown(screen, R.id.details_usermiss_tv));
        assertFalse(locating());

        // This order is set to status 11 before opening; cancelling then shows the
        // driver-cancelled text and no button.
        BackendStub.setStatus("2015050127", "11");
        OrderDetailsActivity other = open("2015050127");
        click(other, R.id.details_canceltest_tv, "已取消");
        assertEquals("司机已取消本次试驾", text(other, R.id.details_status_tv));
        assertFalse(shown(other, R.id.details_submit_btn));

        // A closed order shows its closed title and no button.
        OrderDetailsActivity closed = open("2015050111");
        assertEquals("订单关闭", text(closed, R.id.title_tv));
        assertFalse(shown(closed, R.id.details_submit_btn));
    }

    @Test
    public void pollsTheStatusEveryMinute() throws Exception {
        ActivityController<OrderDetailsActivity> controller = details("2015050128");
        OrderDetailsActivity screen = controller.get();
        click(screen, R.id.details_submit_btn, "途中");
        // The back end moves to status 12 behind the screen. Fifty seconds is short of a minute,
        // so the button keeps the label it had after the click.
        BackendStub.setStatus("2015050128", "12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        Host.run(200);
        assertEquals("开始试驾", text(screen, R.id.details_submit_btn));
        // Ten more seconds complete the minute, so the poll picks up status 12 and the button
        // moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host.await("polled", () -> text(screen, R.id.details_status_tv).equals("客户正在试驾"));
        assertEquals("结束试驾", text(screen, R.id.details_submit_btn));
        // the screen is left: its polling ends
        controller.pause().stop().destroy();
        BackendStub.setStatus("2015050128", "13");
        // After destroy, a status change and 61 s of clock must leave the title as it was, which
        // shows polling stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.run(500);
        assertEquals("试驾中", text(screen, R.id.title_tv));
    }

    @Test
    public void underWayTheServiceReportsThePlaceEveryMinute() throws Exception {
        open("2015050126");
        assertTrue(locating());
        // 150 s of fixes give exactly two periodic reports, one per minute. Each carries the order
        // id and no type.
        gps(150);
        List<Map<String, String>> tracks = BackendStub.tracks();
        assertEquals(2, tracks.size());
        for (Map<String, String> track : tracks) {
            assertEquals("2015050126", track.get("orderid"));
            assertFalse(track.containsKey("type"));
            // the location client gives the map's coordinates of the GPS fix
            assertEquals(39.9012, Double.parseDouble(track.get("lat")), 1e-3);
            assertEquals(116.3061, Double.parseDouble(track.get("lng")), 1e-3);
        }
    }

    @Test
    public void aFailedStepChangesNothingAndAnUnknownReportTypeSendsNothing() throws Exception {
        OrderDetailsActivity screen = open("2015050128");
        // Status 13 at the back end makes the step fail: the button and title stay as they were,
        // and the back end's message shows.
        BackendStub.setStatus("2015050128", "13");
        screen.findViewById(R.id.details_submit_btn).performClick();
        Host.await("message", () -> "订单当前状态为已完成，不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我已出发", text(screen, R.id.details_submit_btn));
        assertEquals("待接驾", text(screen, R.id.title_tv));

        // Type 4 is not a report type the app sends, so five seconds of fixes add no track.
        LocationHelper.requestLocation("2015050128", "4");
        gps(5);
        assertEquals(0, BackendStub.tracks().size());
    }
}
