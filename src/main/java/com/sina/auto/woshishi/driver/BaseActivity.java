/*
 * Gives activities shared setup: on creation it caches the application, a network helper, a
 * loading dialog, and the display size and density. A resumed flag is set in onCreate and onResume
 * and cleared in onPause, and showLoading does nothing while the flag is false. Subclasses add
 * their AsyncTasks to tasks so onDestroy can cancel them all at once. showLoading and
 * dismissLoading share the single loadingDialog field.
 */
package com.sina.auto.woshishi.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
    public BaseApplication app;
    protected float density;
    protected int screenHeight, screenWidth;
    /**
     * Subclasses register background tasks here so cancelTasks can cancel them and empty the list.
     */
    protected List<AsyncTask<Void, Void, Boolean>> tasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
    protected NetWorkUtils netWorkUtils;
    private boolean resumed;
    protected Dialog loadingDialog;

    @SuppressLint("InflateParams")
    private void fillDialog(Dialog dialog, String text, boolean isCancelable) {
        // The view is inflated with no parent, so the dialog's content view sets its layout
        // parameters.
        final View view = LayoutInflater.from(this).inflate(
                R.layout.layout_general_nobtn_dialog, null);
        TextView textView = (TextView) view
                .findViewById(R.id.detector_dialog_content_tv);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.detector_dialog_progress_layout);
        TextView detector_dialog_progress_tv = (TextView) view
                .findViewById(R.id.detector_dialog_progress_tv);
        // In non-cancelable mode the progress layout replaces the text, and the progress label
        // shows only when text contains 下载; the text itself is not placed on any view in this
        // branch.
        if (!isCancelable) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            if (text.contains("下载")) {
                detector_dialog_progress_tv.setVisibility(View.VISIBLE);
            } else {
                detector_dialog_progress_tv.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // Only cancellation by touching outside depends on isCancelable; the back key keeps the
        // dialog's default behaviour.
        dialog.setCanceledOnTouchOutside(isCancelable);
    }

    protected void cancelTasks() {
        for (AsyncTask<Void, Void, Boolean> task : tasks) {
            if (task != null)
                if (!task.isCancelled())
                    task.cancel(true);
        }
        // Clearing after cancelling drops the list's references, so later calls only touch newly
        // added tasks.
        this.tasks.clear();
    }

    /**
     * 显示加载框
     * 
     * @param text
     */
    public void showLoading(String text, boolean isCancelable) {
        // Paused activities return early, so a dialog is never shown over an activity that is not
        // in the foreground.
        if (!resumed)
            return;
        if (text == null)
            text = "加载中";
        // A dialog that is still showing is reused and refilled; for example, showLoading("a")
        // then showLoading("b") swaps the content of the same dialog. A dismissed dialog is
        // replaced by a new one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
        }
        fillDialog(loadingDialog, text, isCancelable);
        loadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        netWorkUtils = new NetWorkUtils(this);
        // Creating the dialog here gives dismissLoading a dialog to check before any showLoading
        // call.
        loadingDialog = new Dialog(this, R.style.CustomDialog);
        resumed = true;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Sizes are read from the default display in pixels; density is the scale factor from dp
        // to pixels.
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before the superclass teardown runs.
        cancelTasks();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }
}
