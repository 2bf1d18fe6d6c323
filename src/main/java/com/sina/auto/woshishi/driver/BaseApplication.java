package com.sina.auto.woshishi.driver;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.ak;
import com.loopj.android.http.b;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.auto.woshishi.driver.utils.CrashHandler;
import com.sina.auto.woshishi.driver.utils.SharedPrefsStore;
import com.sina.auto.woshishi.driver.utils.SinaPushServiceUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class BaseApplication extends Application {
    private b httpClient;
    private ak syncClient;
    private static BaseApplication instance;
    private SharedPrefsStore userStore;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static void initImageLoader(Context context, String path) {
        // The size value is 20 * 1024 * 1024 = 20,971,520 bytes; the file cache lives under the
        // given path; queued tasks run LIFO.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).a().b(4).a(5)
                .a(new com.nostra13.universalimageloader.a.b.a.b(20 * 1024 * 1024))
                .a(new com.nostra13.universalimageloader.a.a.a.b(new File(path)))
                .a(com.nostra13.universalimageloader.core.a.h.LIFO)
                .build();
        com.nostra13.universalimageloader.core.g.a().a(config);
    }

    public String getCachePath(String dir) {
        Log.i("app", this.getCacheDir().toString() + "/" + dir);
        // For example, getImageCachePath gives the cache dir plus "/img".
        return this.getCacheDir().toString() + "/" + dir;
    }
    
    public String getImageCachePath(){
        return getCachePath("img");
    }

    public SharedPrefsStore getUserStore() {
        return userStore;
    }

    public b getHttpClient() {
        return httpClient;
    }

    public ak getSyncClient() {
        return syncClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // getInstance returns null until this line runs.
        instance = this;
        // userStore
        userStore = new SharedPrefsStore(this, "saveUser");

        // http client
        httpClient = new b();
        syncClient = new ak();

        // 全局异常捕获处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        // imageloader
        initImageLoader(this, getImageCachePath());
        // Runs last, after the crash handler and image loader are set up.
        SinaPushServiceUtils.getInstance(this).enablePushService();
    }

    @Override
    public void onLowMemory() {
        
        super.onLowMemory();
    }
    
    
}
