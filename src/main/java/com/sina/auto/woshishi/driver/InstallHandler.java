/*
 * Drives the download dialog from ApkDownloader messages, which carry their payload in msg.obj
 * rather than in a bundle. Progress updates the percent text. Success closes the dialog and opens
 * the file at the given path as an Android package archive. Failure closes it with a toast. Any
 * other what is ignored.
 */
package com.sina.auto.woshishi.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Receives ApkDownloader's messages: 4 progress, 2 done (hands the apk to the installer), 3 failed.
 */
class InstallHandler extends Handler {
	
	final MainActivity owner;

	InstallHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 4) {
			int[] progress = (int[]) msg.obj;  // length, downloaded
			// A length of 0 skips the update, so the division never divides by zero.
			if (progress[0] > 0) {
				((TextView) owner.loadingDialog.findViewById(R.id.detector_dialog_progress_tv))
						.setText(progress[1] * 100L / progress[0] + "%");
			}
		} else if (msg.what == 2) {
			owner.dismissLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
			// NEW_TASK is added to the intent before it is started.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.startActivity(intent);
		} else if (msg.what == 3) {
			owner.dismissLoading();
			Toast.makeText(owner, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

}
