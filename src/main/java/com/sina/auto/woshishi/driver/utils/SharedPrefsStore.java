/*
 * Wraps one private SharedPreferences file, named by key, with accessors for a few string values.
 * Each setter updates an in-memory copy and commits it to disk at once through one shared editor.
 * A getter reads the file only while its cached copy is empty, so an empty stored value is read
 * again on every call.
 */
package com.sina.auto.woshishi.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String mobile = "";
    private String code = "";
    private String sessionId = "";
    private String time = "";
    private String aid = "";

    @SuppressLint("CommitPrefEdits")
    public SharedPrefsStore(Context cxt, String key) {
        prefs = cxt.getSharedPreferences(key, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter, and each commit also writes any
        // puts still pending on it.
        editor = prefs.edit();
    }

    public String getMobile() {
        // The cached value is used when present; the prefs file is read only while the cache is
        // null or empty.
        if (mobile == null || mobile.isEmpty()) {
            mobile = prefs.getString("mobile", "");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        this.editor.putString("mobile", mobile);
        // commit writes synchronously on the calling thread before returning.
        this.editor.commit();
    }

    @SuppressLint("NewApi")
    public String getSessionId() {
        if (sessionId.isEmpty()) {
            // The value is stored under the key "Sessionid", which any other reader of this file
            // must also use.
            sessionId = prefs.getString("Sessionid", "");
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        this.editor.putString("Sessionid", sessionId);
        this.editor.commit();
    }

    @SuppressLint("NewApi")
    public String getTime() {
        if (time.isEmpty()) {
            time = prefs.getString("time", "");
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        this.editor.putString("time", time);
        this.editor.commit();
    }

    public void setCode(String code) {
        this.code = code;
        this.editor.putString("code", code);
        this.editor.commit();
    }

    public void setAid(String aid) {
        this.aid = aid;
        this.editor.putString("aid", aid);
        this.editor.commit();
    }

}
