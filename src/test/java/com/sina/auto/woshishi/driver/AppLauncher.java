/*
 * A Robolectric test that starts MainActivity and waits up to 15 seconds for its banner list to
 * fill. It then lets the app run 3 more seconds, prints the visible texts and saves a PNG of the
 * decor view.
 */
package com.sina.auto.woshishi.driver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does (README: mvn -q test -Dtest=AppLauncher): both stubs, then
 * BaseApplication and MainActivity; prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await("the banners", () -> !main.bannerList.isEmpty());
        // Keeps the looper and the app's other threads going for 3 seconds after the banners
        // arrive, so work done in that time shows in the output.
        Host.run(3000);
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        print(screen);
        // NATIVE graphics mode makes screen.draw render real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree; isShown also takes hidden
        // ancestors into account.
        if (!view.isShown()) {
            return;
        }
        // Texts are printed in depth-first order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
