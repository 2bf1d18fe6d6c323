/*
 * Robolectric tests of login and logout. They drive the main and login screens by typing into
 * views and clicking, idling the main looper after each click. They read the results from views,
 * toasts and the user store. BackendStub supplies and inspects the back end's side, and Host.await
 * is given a label and a condition for results that come later. Host.logIn stores a driver session
 * directly for tests that must start logged in.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.ui.LoginActivity;
import com.sina.auto.woshishi.driver.ui.MyOrderActivity;
import com.sina.auto.woshishi.driver.ui.PendingOrderActivity;
import com.sina.auto.woshishi.driver.utils.CaptchaHelper;
import com.sina.auto.woshishi.driver.utils.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The driver identity the tests log in with; refusesEachMissingOrWrongField also uses this
     * mobile for a login with a wrong SMS code.
     */
    private static final String DRIVER = "13800138000", SESSION = "s13800138000";

    private static SharedPrefsStore store() {
        return BaseApplication.getInstance().getUserStore();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * idle() runs only the tasks due now, such as a toast the click posted; delayed tasks like
     * countdown ticks need idleFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the bitmap object itself, so assertNotSame shows that a new picture was drawn rather
     * than the old one kept.
     */
    private static Object picture(LoginActivity login) {
        return ((BitmapDrawable) ((ImageView) login.findViewById(R.id.login_piccode_img)).getDrawable()).getBitmap();
    }

    /** Image code, SMS code with countdown, login; the main screen then knows (no pending orders). */
    @Test
    public void logsInWithImageAndSmsCode() {
        // setup() runs create, start and resume, so the main screen is built while logged out.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        click(main, R.id.title_login_tv);
        // The click only records the start request; the test builds LoginActivity itself from the
        // recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        Object first = picture(login);
        // The code is read from the CaptchaHelper singleton; a click on the image must change both
        // the bitmap and the code.
        String firstCode = CaptchaHelper.getInstance().getCode();
        click(login, R.id.login_piccode_img);
        assertNotSame(first, picture(login));
        assertNotEquals(firstCode, CaptchaHelper.getInstance().getCode());

        String mobile = "13700137000";
        type(login, R.id.login_account_ed, mobile);
        // The lower-case form is typed, so the test expects the image code to match regardless of
        // case.
        type(login, R.id.login_pic_code_ed, CaptchaHelper.getInstance().getCode().toLowerCase());
        click(login, R.id.login_getcode_btn);
        // Right after the click the button reads 59s and is disabled. Sixty seconds of main-looper
        // time later it has its label back and is enabled.
        assertEquals("59s", text(login, R.id.login_getcode_btn));
        assertFalse(login.findViewById(R.id.login_getcode_btn).isEnabled());
        Host.await("SMS code", () -> "验证码已发送到您的手机，请注意查收!".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", text(login, R.id.login_getcode_btn));
        assertTrue(login.findViewById(R.id.login_getcode_btn).isEnabled());

        // The SMS code for this mobile is taken from the back-end stub.
        type(login, R.id.login_code_ed, BackendStub.smsCode(mobile));
        click(login, R.id.login_btn);
        Host.await("login", login::isFinishing);
        assertEquals(mobile, store().getMobile());
        assertFalse(store().getSessionId().isEmpty());

        // Pausing and resuming make the main screen read the stored login again. It then shows the
        // logout label, and with no pending orders it greys out and disables that entry.
        mainScreen.pause().resume();
        assertEquals("退出", text(main, R.id.title_login_tv));
        Host.await("empty pending orders", () -> !main.pendingOrdersLayout.isEnabled());
        assertEquals(0xff6a6a6a, main.pendingOrdersText.getCurrentTextColor());
    }

    /** Each empty or wrong field is refused with its message; the back end's refusals show its message. */
    @Test
    public void refusesEachMissingOrWrongField() {
        // Fields are filled one at a time so each validation message shows in turn; the two
        // buttons word the empty-mobile message differently.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_getcode_btn);
        assertEquals("手机号不能为空！", toast());
        click(login, R.id.login_btn);
        assertEquals("手机号不能为空哦！", toast());
        type(login, R.id.login_account_ed, "12812345678");
        click(login, R.id.login_getcode_btn);
        assertEquals("手机号格式错误！", toast());
        type(login, R.id.login_account_ed, "13600136000");
        click(login, R.id.login_getcode_btn);
        assertEquals("图片验证码不能为空哦！", toast());
        Object picture = picture(login);
        String code = CaptchaHelper.getInstance().getCode();
        // A wrong image code on login also produces a new picture and a new code, checked by
        // bitmap identity and by code value.
        type(login, R.id.login_pic_code_ed, "0000");
        click(login, R.id.login_btn);
        assertEquals("图片验证码错误哦！", toast());
        assertNotSame(picture, picture(login));
        assertNotEquals(code, CaptchaHelper.getInstance().getCode());

        type(login, R.id.login_pic_code_ed, CaptchaHelper.getInstance().getCode());
        click(login, R.id.login_btn);
        assertEquals("验证码不能为空哦！", toast());
        // not a driver: the back end refuses and the countdown stops
        click(login, R.id.login_getcode_btn);
        Host.await("refusal", () -> "该手机号不是注册司机".equals(toast()));
        // One more second of clock lets the stopped countdown put its label back on the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("发送验证码", text(login, R.id.login_getcode_btn));
        // a wrong SMS code: the back end's message, no login
        type(login, R.id.login_account_ed, DRIVER);
        type(login, R.id.login_code_ed, "123456");
        click(login, R.id.login_btn);
        Host.await("refusal", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the stored mobile empty.
        assertEquals("", store().getMobile());
    }

    /** The order entries need a login and the network; logged in, the title reads 退出 and the orders show. */
    @Test
    public void mainScreenShowsPendingOrdersAndOpensOrdersWhenLoggedIn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Both order entries give the same not-logged-in toast while logged out.
        for (int id : new int[] {R.id.main_pending_orders_layout, R.id.main_main_orders_layout}) {
            click(main, id);
            assertEquals("您还没有登录，请先登录！", toast());
        }
        // A login stored under the live screen shows only after pause and resume.
        Host.logIn(DRIVER, SESSION);
        screen.pause().resume();
        assertEquals("退出", text(main, R.id.title_login_tv));
        Host.await("pending orders", () -> main.pendingCountView.getVisibility() == View.VISIBLE);
        assertEquals("4", text(main, R.id.main_pending_orders_count_tv));
        assertEquals(4, main.orderAdapter.getCount());
        assertEquals("2015050128", ((OrderItem) main.orderAdapter.getItem(0)).orderId);
        click(main, R.id.main_pending_orders_layout);
        assertEquals(PendingOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.main_main_orders_layout);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no active network the orders entry shows a toast and starts nothing, so the next
        // started activity is null.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.main_main_orders_layout);
        assertEquals("网络不可用，请检查", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Logout asks first; it ends the session at the back end, so that session later gets 1050, which clears it. */
    @Test
    public void logoutAsksFirstAndEndsTheSession() {
        Host.logIn(DRIVER, SESSION);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Host.await("pending orders", () -> main.pendingCountView.getVisibility() == View.VISIBLE);
        click(main, R.id.title_login_tv);
        // Cancel closes the dialog and keeps the login. Confirm goes through the back end, so the
        // label change has to be awaited.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.logout_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("退出", text(main, R.id.title_login_tv));
        assertEquals(DRIVER, store().getMobile());

        click(main, R.id.title_login_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_sure_btn).performClick();
        Host.await("logout", () -> "登录".equals(text(main, R.id.title_login_tv)));
        assertEquals("", store().getMobile());
        assertEquals("", store().getSessionId());

        // The ended session is stored again; the back end's refusal of it raises its toast and
        // empties the store once more.
        Host.logIn(DRIVER, SESSION);
        screen.pause().resume();
        Host.await("1050", () -> "登录已失效，请重新登录".equals(toast()));
        assertEquals("", store().getMobile());
        assertEquals("", store().getSessionId());
    }
}
