/*
 * Robolectric tests of MainActivity: banners, the offline copy, the update check, back-to-exit,
 * the GPS prompt, the crash trace file and error answers. Each test starts the screen with
 * setup(), reads the activity's package-visible fields, and uses Host.await for work that finishes
 * later. BackendStub sets what the back end answers, such as the version. Network loss is
 * simulated by clearing the active network info, and private fields are reached by reflection.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.model.PromptData;
import com.sina.auto.woshishi.driver.ui.WebViewActivity;
import com.sina.auto.woshishi.driver.utils.CrashHandler;
import com.sina.auto.woshishi.driver.utils.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsStore store = BaseApplication.getInstance().getUserStore();

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void offline() {
        // A null active network is what the screen treats as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static LinearLayout dots(MainActivity main) {
        return (LinearLayout) main.picContainer.findViewById(R.id.main_select_dot);
    }

    private static boolean pressed(MainActivity main, int dot) {
        ImageView view = (ImageView) dots(main).getChildAt(dot);
        // A dot counts as pressed when the shadow bitmap records that it was made from the
        // dot_pressed resource.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.dot_pressed;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    private static void back(MainActivity main) {
        // Both down and up are sent, as a real key press would deliver them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bannersShowWithDotsScrollAndOpenTheirPage() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Three dots means three banners were loaded, and the first dot starts pressed.
        Host.await("banners", () -> dots(main).getChildCount() == 3);
        assertTrue(pressed(main, 0));
        // the auto-scroll thread moves one page every 10 s; the pressed dot follows
        Host.await("auto-scroll", () -> main.picViewPager.getCurrentItem() == 1);
        assertTrue(pressed(main, 1));
        assertFalse(pressed(main, 0));
        for (int i = 0; i < main.picViewPager.getChildCount(); i++) {  // pictures from the back end, not the placeholder
            ImageView picture = (ImageView) main.picViewPager.getChildAt(i).findViewById(R.id.main_item_img);
            assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        }
        // Down at x 100 and up at 104 is a 4-pixel move, so the pager treats it as a tap that
        // opens the banner's page, not a swipe.
        touch(main.picViewPager, MotionEvent.ACTION_DOWN, 100);
        touch(main.picViewPager, MotionEvent.ACTION_UP, 104);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.example/page/rules.html", page.getStringExtra(WebViewActivity.TAG_EXTRA));
        // The thread is read by reflection before destroy so the test can check that it ends with
        // the screen.
        Field thread = MainActivity.class.getDeclaredField("autoScrollThread");
        thread.setAccessible(true);
        Thread autoScroll = (Thread) thread.get(main);
        screen.pause().stop().destroy();
        // A thread that stays alive after the screen is destroyed makes this wait fail.
        Host.await("the auto-scroll thread to end", () -> !autoScroll.isAlive());
    }

    @Test
    public void offlineShowsTheBannersAndOrdersSavedOnline() {
        // A first screen that runs online fills the saved copy. A second screen started offline
        // must show the same three banners, four orders and count.
        Host.logIn("13800138000", "s13800138000");
        MainActivity online = start();
        Host.await("banners and orders", () -> dots(online).getChildCount() == 3 && online.orderAdapter.getCount() == 4);
        offline();
        MainActivity main = start();
        assertEquals(3, dots(main).getChildCount());
        assertEquals("http://api.example/page/newcar.html", main.bannerList.get(0).url);
        assertEquals(4, main.orderAdapter.getCount());
        assertEquals("2015050128", main.orders.get(0).orderId);
        assertEquals("4", main.pendingCountView.getText().toString());
    }

    @Test
    public void newerVersionDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // External storage is marked mounted for the APK download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A server version above the app's version makes the screen offer the update.
        BackendStub.setVersion("1.1", "0");
        MainActivity main = start();
        Host.await("update dialog", () -> main.updateDialog != null && main.updateDialog.isShowing()
                && dots(main).getChildCount() == 3);
        main.updateDialog.findViewById(R.id.update_sure_btn).performClick();
        assertFalse(main.updateDialog.isShowing());
        assertTrue(main.loadingDialog.isShowing());
        TextView progress = (TextView) main.loadingDialog.findViewById(R.id.detector_dialog_progress_tv);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The installer intent is only peeked, so getNextStartedActivity below still finds it. By
        // then the progress reads 100% and the loading dialog is closed.
        Host.await("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("100%", progress.getText().toString());
        assertFalse(main.loadingDialog.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points to must match the stub's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/driver-update.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void versionRules() throws Exception {
        // equal version: no dialog, today's prompt date saved
        MainActivity main = start();
        Host.await("prompt date", () -> !store.getTime().isEmpty());
        Calendar today = Calendar.getInstance();
        // The date is stored as month:day, with the month counted from 1; for example, March 7 is
        // stored as 3:7.
        assertEquals((today.get(Calendar.MONTH) + 1) + ":" + today.get(Calendar.DAY_OF_MONTH), store.getTime());
        assertNull(main.updateDialog);
        // forced: back and a touch outside leave the dialog up
        BackendStub.setVersion("1.0.1", "1");
        MainActivity forced = start();
        Host.await("forced dialog", () -> forced.updateDialog != null && forced.updateDialog.isShowing());
        forced.updateDialog.onBackPressed();
        forced.updateDialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertTrue(forced.updateDialog.isShowing());
        // an empty hint is no forced update: back closes the dialog
        BackendStub.setVersion("1.0.2", "");
        MainActivity optional = start();
        Host.await("update dialog", () -> optional.updateDialog != null && optional.updateDialog.isShowing());
        optional.updateDialog.onBackPressed();
        assertFalse(optional.updateDialog.isShowing());
        // comparison, part by part as numbers: {app, server, update?}
        String[][] cases = {{"1.0", "1.0", "false"}, {"1.0", "0.9", "false"}, {"1.0", "1.0.1", "true"},
                {"1.9", "1.10", "true"}, {"1.10", "1.9", "false"}, {"2.0.5", "2.1", "true"}, {"2.1", "2.0.5", "false"}};
        for (String[] c : cases) {
            PromptData server = new PromptData();
            server.message = c[1];
            // The assert message names the failing pair. Parts are compared as numbers, so 1.9 is
            // below 1.10. A version that adds a nonzero part is higher, so 1.0 is below 1.0.1,
            // while 2.0.5 is still below 2.1.
            assertEquals(c[0] + " vs " + c[1], Boolean.parseBoolean(c[2]), main.needsUpdate(c[0], server));
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        offline();
        MainActivity main = start();
        // The trap allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the test survives the exit.
        SecurityManager exitTrap = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitTrap);
        try {
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            int toasts = ShadowToast.shownToastCount();
            // 2.1 s is past the two-second window, so the next press counts as a first press and
            // raises the toast count by one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            back(main);  // the window has closed: this press starts over
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            // A second press within the window finishes the activity and calls exit with status 0.
            SecurityException exit = assertThrows(SecurityException.class, () -> back(main));
            assertEquals("exit 0", exit.getMessage());
            assertTrue(main.isFinishing());
        } finally {
            // The security manager is removed even when an assert fails, so later code can exit
            // normally.
            System.setSecurityManager(null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        // With GPS disabled, the screen raises the location alert at startup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        offline();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_message), shadowOf(dialog).getMessage().toString());
        // The positive button opens the location settings and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        // a later screen shows a dialog of its own, not the one built for the screen that is gone
        first.pause().stop().destroy();
        start();
        // The second screen's dialog must be a different object, and it must be showing.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void uncaughtExceptionWritesATraceFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // logDir is a private static field, read by reflection to find where traces are written.
        Field logDir = CrashHandler.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        File dir = new File((String) logDir.get(null));
        // The default handler is called directly with a thread that never runs, so nothing has to
        // actually crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"),
                new IllegalStateException("crash for the trace"));
        // Exactly one crash*.trace file must exist, and its name must contain no colon.
        File[] traces = dir.listFiles((d, name) -> name.startsWith("crash") && name.endsWith(".trace"));
        assertEquals(1, traces.length);
        assertFalse(traces[0].getName().contains(":"));
        String trace = new String(Files.readAllBytes(traces[0].toPath()), StandardCharsets.UTF_8);
        // The trace is deleted right after reading, so a later run finds only its own file.
        traces[0].delete();
        assertTrue(trace.contains("App Version: 1.0_1"));
        assertTrue(trace.contains("java.lang.IllegalStateException: crash for the trace"));
    }

    @Test
    public void anErrorAnswerShowsItsMessage() {
        // a login whose session the back end no longer knows
        Host.logIn("13800138000", "expired");
        MainActivity main = start();
        Host.await("error toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The error answer clears the stored mobile and shows the empty tip.
        assertEquals("", store.getMobile());
        assertEquals(View.VISIBLE, main.emptyTipView.getVisibility());
    }
}
