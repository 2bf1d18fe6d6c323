/*
 * Runs the push SDK end to end in one Robolectric process. App start brings up SinaPushService,
 * which connects to PushServerStub. Tests submit messages through the stub and check
 * notifications, dialogs and started activities through shadows. Timers advance by idling the main
 * looper and firing due alarms through Host. State is shared through the stubs' static fields and
 * the HostContext.running map of live services, and most tests first wait in connectedAid for the
 * connection.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sina.auto.woshishi.driver.ui.OrderDetailsActivity;
import com.sina.auto.woshishi.driver.ui.WebViewActivity;
import com.sina.push.spns.PushManager;
import com.sina.push.spns.protocol.ByteCodec;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.service.ServiceRole;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.store.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendStub;
import stubs.push.PushServerStub;

/** What the push SDK does, run from app start against the push-server and back-end stubs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The service action ends with the app id the tests submit to. stopService with it ends this
     * app's push service.
     */
    private static final String SERVICE = "sina.push.spns.action.service.6032";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A message the app handles itself: extra.app_awake 6 order, 4 web page, 9 message. */
    private static String appMessage(String awake, String destination, String content) {
        // Values go into the JSON without escaping, so callers pass only text that needs none.
        return "{\"mps\":{\"title\":\"司机通知\"},\"extra\":{\"handle_by_app\":\"1\",\"app_awake\":\"" + awake
                + "\",\"destination\":\"" + destination + "\",\"content\":\"" + content + "\"}}";
    }

    /** A message the SDK shows itself: show_type 1 a dialog, otherwise a notification. */
    private static String sdkMessage(int showType, String summary) {
        return "{\"mps\":{\"title\":\"系统消息\",\"summary\":\"" + summary + "\",\"show_type\":" + showType + "}}";
    }

    /** Waits until the push server holds the device's connection and the SDK reads from it (state 1). */
    private static String connectedAid() {
        // The stub maps device id to aid. Each test has one device, so the first value is that
        // device's aid.
        Host.await("the push connection", () -> PushServerStub.devices.values().stream().anyMatch(PushServerStub::connected)
                && service() != null && service().getConnectionManager().getConnectionState() == 1);
        return PushServerStub.devices.values().iterator().next();
    }

    private static SinaPushService service() {
        // Null when no push service is running, which the stop test relies on.
        return (SinaPushService) HostContext.running.get(SinaPushService.class.getName());
    }

    /** Whether a thread of this name is alive. */
    private static boolean alive(String thread) {
        // Checks the names of all live threads in the JVM, so it shows whether a named worker
        // thread has ended.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(thread));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void appStartConnectsAndKeepsTheConnectionWithHeartbeats() throws Exception {
        String aid = connectedAid();
        assertEquals(PreferenceUtil.getInstance(app).getDeviceId(), PushServerStub.devices.keySet().iterator().next());
        // Five minutes of looper time makes the heartbeat alarm due, and fireDueAlarms delivers
        // it. Afterwards the SDK must have taken the server's 240000 ms interval in place of its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.fireDueAlarms(app);
        Host.await("a heartbeat", () -> PushServerStub.heartbeats.contains(aid));
        Host.await("the server's interval", () -> service().getConnectionManager().getConnectionTask().getHeartBeatInterval() == 240000);
    }

    @Test
    public void theKeyNeverGoesOutInClear() {
        // When the stub asks for the key in clear, the client must refuse and retry. A second
        // version exchange with no key received and no device registered shows that the refusal
        // happened.
        PushServerStub.keyInClear = true;
        Host.await("a second try", () -> PushServerStub.versions.get() > 1);
        assertEquals(0, PushServerStub.keys.get());
        assertTrue(PushServerStub.devices.isEmpty());
    }

    /** Taps the notification whose text starts so; returns the intent that started its screen. */
    private Intent tap(String text) throws Exception {
        // Matches by text prefix. If no notification matches, get() throws and fails the test.
        // Sending the content intent starts its screen, which the shadow then reports.
        notifications().stream().filter(n -> n.extras.getString(Notification.EXTRA_TEXT).startsWith(text))
                .findFirst().get().contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void messagesForTheAppShowNotificationsByType() throws Exception {
        Host.logIn("13800138000", "s13800138000");
        String aid = connectedAid();
        Host.await("the push id at the back end", () -> BackendStub.pushIds().contains(aid));
        // Each assigned order yields one "新订单" notification whose text starts with the order id,
        // and tapping it opens the details with that id.
        String first = BackendStub.assignOrder("13800138000"), second = BackendStub.assignOrder("13800138000");
        Host.await("the order notifications", () -> notifications().size() == 2);
        assertEquals("新订单", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        for (String id : new String[] {first, second}) {
            Intent order = tap("订单" + id + "：");
            assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(id, order.getStringExtra(OrderDetailsActivity.ORDER_ID_EXTRA));
        }
        String page = PushServerStub.submit(aid, 6032, appMessage("4", "http://api.example/page", "活动"));
        PushServerStub.submit(aid, 6032, appMessage("4", "http://api.example/other", "另一个活动"));
        // The order notifications stay, so two web messages make four in all.
        Host.await("the web notifications", () -> notifications().size() == 4);
        Intent web = tap("活动");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/page", web.getStringExtra(WebViewActivity.TAG_EXTRA));
        assertEquals("http://api.example/other", tap("另一个活动").getStringExtra(WebViewActivity.TAG_EXTRA));
        PushServerStub.submit(aid, 6032, appMessage("9", "", "你好"));
        Host.await("the message notification", () -> notifications().size() == 5);
        assertEquals(MainActivity.class.getName(), tap("你好").getComponent().getClassName());
        assertTrue(PushServerStub.feedback.contains(page));
    }

    @Test
    public void tokenIsSavedAndRegisteredAtTheBackEnd() {
        String aid = connectedAid();
        Host.await("the push id at the back end", () -> BackendStub.pushIds().contains(aid));
        // The aid is kept in the "saveUser" preferences, and registration at the back end logs
        // onSuccess under the pushId tag.
        assertEquals(aid, app.getSharedPreferences("saveUser", Context.MODE_PRIVATE).getString("aid", null));
        Host.await("the registration's success", () -> ShadowLog.getLogsForTag("pushId").stream().anyMatch(l -> l.msg.equals("onSuccess")));
    }

    @Test
    public void clickOnTheSdksNotificationIsFedBack() throws Exception {
        // A show_type 0 message becomes the SDK's own notification, and clicking it reports the
        // message id to the stub.
        String id = PushServerStub.submit(connectedAid(), 6032, sdkMessage(0, "请升级"));
        Host.await("the SDK's notification", () -> notifications().size() == 1);
        notifications().get(0).contentIntent.send();
        Host.await("the click feedback", () -> PushServerStub.clicks.contains(id));
    }

    @Test
    public void messageTheAppDoesNotHandleIsShownByTheSdk() {
        String aid = connectedAid();
        PushServerStub.submit(aid, 6032, sdkMessage(0, "请升级"));
        Host.await("the SDK's notification", () -> notifications().size() == 1);
        assertEquals("系统消息", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请升级", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.sina.notification.click.action.6032", opens(notifications().get(0)).getAction());
        PushServerStub.submit(aid, 6032, sdkMessage(1, "请注意"));
        Host.await("the SDK's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请注意", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void pollingFetchesMessagesWhenTheStoredConnectionTypeAsksForIt() throws Exception {
        // With login refused, no long connection exists. The order can only arrive when the due
        // alarm starts a poll, which runs on the HttpPush-task thread and ends after it.
        PreferenceUtil.getInstance(app).setConnectionType(2); // poll and connect, as a poll's answer stores it
        PushServerStub.refuseLogin = true; // the long connection does not come up
        Host.await("the device's aid", () -> !PushServerStub.devices.isEmpty());
        PushServerStub.submit(PushServerStub.devices.values().iterator().next(), 6032, appMessage("6", "1002", "轮询订单"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.fireDueAlarms(app);
        Host.await("the polled message's notification", () -> notifications().size() == 1);
        assertEquals("1002", opens(notifications().get(0)).getStringExtra(OrderDetailsActivity.ORDER_ID_EXTRA));
        Host.await("the poll's thread to end", () -> !alive("HttpPush-task"));
    }

    @Test
    public void logSettingCheckStoresTheServersAnswer() throws Exception {
        connectedAid();
        Host.fireDueAlarms(app);
        Host.await("the stored log setting", () -> PreferenceUtil.getInstance(app).isClientLoggable());
    }

    @Test
    public void bootAndNetworkChangeStartTheServiceAgain() {
        String aid = connectedAid();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION}) {
            // For each action, stopping the service must close the connection, and the broadcast
            // alone must bring the same aid back.
            app.stopService(new Intent(SERVICE));
            Host.await("the connection to close", () -> !PushServerStub.connected(aid));
            app.sendBroadcast(new Intent(action));
            Host.await("the connection after " + action, () -> PushServerStub.connected(aid));
        }
    }

    @Test
    public void publicCallsSendTheDeviceIdAgainAndStopTheService() {
        String aid = connectedAid();
        ShadowApplication host = shadowOf(app);
        // Drains the service starts from app start so the next recorded start comes from
        // resetGdid.
        while (host.getNextStartedService() != null) {
            // the starts of app start
        }
        PushManager.getInstance(app).resetGdid();
        Intent command = host.getNextStartedService();
        assertNotNull("nothing sent to the service", command);
        // resetGdid sends command 2 carrying the stored device id. The service then reconnects,
        // and setCanPushFlag(0) stops it and closes the connection.
        assertEquals(2, command.getIntExtra("key.command", 0));
        assertEquals(PreferenceUtil.getInstance(app).getDeviceId(), command.getStringExtra("key.gdid"));
        connectedAid(); // the service restarts its connection on that command
        PushManager.getInstance(app).setCanPushFlag(0);
        Host.await("the service to stop", () -> service() == null && !PushServerStub.connected(aid));
    }

    @Test
    public void secondAppsServiceFindsTheMasterAndUsesItsConnection() {
        String aid = connectedAid();
        SinaPushService second = Robolectric.buildService(SinaPushService.class).create().get();
        HostContext.running.put("second app", second); // ends with the app
        // Gives the second service the identity of another app, with app id 7001 and its own
        // action.
        second.getOwnInfo().setAppId("7001");
        second.getOwnInfo().setId("com.example.second");
        second.getOwnInfo().setServiceAction("sina.push.spns.action.service.7001");
        // it announces itself as at its start, which went out before one process could give it its own app id
        app.sendBroadcast(new Intent("com.sina.detect.master.action").putExtra("key.service.info", second.getOwnInfo()));
        // After the announcement, the second service takes the Slave role and records app 6032 as
        // its master. A message for 7001 then arrives over the master's connection.
        Host.await("the second service to find the master", () -> second.getOwnInfo().getRole() == ServiceRole.Slave);
        assertEquals("6032", second.getMasterInfo().getAppId());
        PushServerStub.submit(aid, 7001, sdkMessage(0, "给第二个应用"));
        Host.await("the second app's notification", () -> notifications().size() == 1);
        assertEquals("给第二个应用", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void lengthTakesOneToThreeBytes() {
        // The encoded length takes one byte up to 63, two bytes from 64 to 16383, and three bytes
        // from 16384. The 20000-character message needs the three-byte form and must still be
        // delivered.
        assertArrayEquals(new byte[]{63}, ByteCodec.encodeLength(63));
        assertArrayEquals(new byte[]{0x40, 64}, ByteCodec.encodeLength(64));
        assertArrayEquals(new byte[]{0x7F, (byte) 0xFF}, ByteCodec.encodeLength(16383));
        assertArrayEquals(new byte[]{(byte) 0x80, 0x40, 0}, ByteCodec.encodeLength(16384));
        PushServerStub.submit(connectedAid(), 6032, appMessage("9", "x".repeat(20000), "长消息"));
        Host.await("the long message's notification", () -> notifications().size() == 1);
    }

    @Test
    public void refusedLoginEndsTheConnectionTaskUntilTheNextCheck() throws Exception {
        // The device still gets an aid, but a refused login stops the connection task and its
        // thread. Only the next due check starts it again once logins are allowed.
        PushServerStub.refuseLogin = true;
        Host.await("the device's aid", () -> !PushServerStub.devices.isEmpty());
        Host.await("the connection task to end", () -> !service().getConnectionManager().isRunning());
        Host.await("its thread to end", () -> !alive("PushTask-runner"));
        PushServerStub.refuseLogin = false;
        Host.fireDueAlarms(app);
        connectedAid();
    }

    @Test
    public void closePacketWaitsThenConnectsAgain() {
        String aid = connectedAid();
        // The timing bounds are read from the start of the close request: the client closes after
        // at least one second and comes back between three and five seconds.
        long start = System.currentTimeMillis();
        PushServerStub.close(aid, 1, 1, 2);
        Host.await("the client to close", () -> !PushServerStub.connected(aid));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        Host.await("the client to come back", () -> PushServerStub.connected(aid));
        long took = System.currentTimeMillis() - start;
        assertTrue("reconnected after " + took + " ms", took >= 3000 && took < 5000);
    }

    @Test
    public void duplicateMessageIsDropped() {
        connectedAid();
        // The packet is handed to the service directly, with app-id added to the JSON. The same
        // message id is delivered twice, and the test waits a further 1500 ms to rule out a late
        // second notification.
        PushMsgPacket packet = new PushMsgPacket();
        packet.setMsgId("42");
        packet.setMsgData(appMessage("9", "", "只一次").replace("{\"mps\"", "{\"app-id\":6032,\"mps\""));
        service().onPushMessage(packet);
        service().onPushMessage(packet);
        Host.await("the message's notification", () -> notifications().size() == 1);
        Host.run(1500);
        assertEquals(1, notifications().size());
    }
}
