/*
 * Sets up shared services once when the process starts: crash reporting, a static self reference,
 * a preferences store named "saveUser", asynchronous and synchronous HTTP clients, a global crash
 * handler, an image loader and push delivery. Other code reaches these through getInstance() and
 * the getters, which all return null until onCreate has run.
 */
package com.sina.auto.woshishi.driver;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.auto.woshishi.driver.utils.CrashHandler;
import com.sina.auto.woshishi.driver.utils.SharedPrefsStore;
import com.sina.auto.woshishi.driver.utils.SinaPushServiceUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class BaseApplication extends Application {
    private AsyncHttpClient httpClient;
    private SyncHttpClient syncClient;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    private SharedPrefsStore userStore;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static void initImageLoader(Context context, String path) {
        // Memory cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes, and the disk cache has no
        // size limit. LIFO loads the most recent requests first, using at most 5 threads. Only one
        // size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).denyCacheImageMultipleSizesInMemory().threadPriority(4).threadPoolSize(5)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(20 * 1024 * 1024))
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(path)))
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public String getCachePath(String dir) {
        Log.i("app", this.getCacheDir().toString() + "/" + dir);
        // For dir "img" the result is the app cache directory followed by "/img"; the path is also
        // logged on each call.
        return this.getCacheDir().toString() + "/" + dir;
    }
    
    public String getImageCachePath(){
        return getCachePath("img");
    }

    public SharedPrefsStore getUserStore() {
        return userStore;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public SyncHttpClient getSyncClient() {
        return syncClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before the other services are built.
        Fabric.with(this, new Crashlytics());
        instance = this;
        // userStore
        userStore = new SharedPrefsStore(this, "saveUser");

        // http client
        httpClient = new AsyncHttpClient();
        syncClient = new SyncHttpClient();

        // 全局异常捕获处理
        CrashHandler.getInstance().init(this);

        // imageloader
        initImageLoader(this, getImageCachePath());
        // Push is enabled last, after the clients, stores and image loader exist.
        SinaPushServiceUtils.getInstance(this).enablePushService();
    }

    @Override
    public void onLowMemory() {
        
        super.onLowMemory();
    }
    
    
}
