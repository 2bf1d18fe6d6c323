/*
 * Checks that with no active network the main screen still comes up with its title and login
 * texts, and that the app shows its no-network toast.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainScreenShowsWithoutNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // This must run before the activity is built, so any network check the app makes at start
        // already sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("司机版", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("登录", ((TextView) main.findViewById(R.id.title_login_tv)).getText().toString());
        assertEquals("网络不可用，请检查", ShadowToast.getTextOfLatestToast());
    }
}
