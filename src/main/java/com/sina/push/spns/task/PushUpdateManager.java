/*
 * Process-wide singleton holding the push service's settings, which handleLogin uses to store a
 * changed aid. updateAid writes the new aid and marks it for reporting only when the value is
 * non-empty and differs from the stored one. It returns whether it did so.
 */
package com.sina.push.spns.task;

import android.text.TextUtils;

import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.PreferenceUtil;

public class PushUpdateManager {
    private static PushUpdateManager instance;
    private final int maxRetries = 3;

    private final long retryIntervalMs = 20000;
    private final long updateTimeoutMs = 600000;
    private SinaPushService pushService;
    private PreferenceUtil settings;
    private LogWriter logWriter;
    private Thread updateThread = null;

    private volatile boolean running = false;

    private String updateUrl = "https://api.weibo.cn/2/push/update.php";

    private PushUpdateManager(SinaPushService ctx) {
        pushService = ctx;
        this.settings = ctx.getAppConfig();
        this.logWriter = ctx.getLogWriter();
    }

    /**
     * Only the first caller's service is kept.
     */
    public static synchronized PushUpdateManager getInstance(SinaPushService ctx) {
        if (instance == null) {
            instance = new PushUpdateManager(ctx);
        }
        return instance;
    }

    public boolean updateAid(String newAid) {
        boolean updateOriginAid = false;
        if (!TextUtils.isEmpty(newAid)) {
            String originAid = settings.getAid();
            // For example, a stored aid A with reply A changes nothing and returns false. Reply B
            // sets the report flag to "1", stores B and returns true.
            if (!originAid.equals(newAid)) {
                settings.setNeedReportAid("1");
                settings.setAid(newAid);
                updateOriginAid = true;
            }
        }
        return updateOriginAid;
    }
}
