/*
 * Caches one row's child views so getView looks them up only once.
 */
package com.sina.auto.woshishi.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView finishImage;
	TextView statusView;
	TextView timeView;
	TextView placeView;
	TextView modelsView;
	TextView orderIdView;
}
