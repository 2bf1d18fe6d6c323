/*
 * Keeps a row of dot images in step with the banner pager. On each selection, the pager's raw
 * position is stored in the activity, and every dot is redrawn.
 */
package com.sina.auto.woshishi.driver.listener;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.auto.woshishi.driver.MainActivity;
import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.model.OrderItem;

import java.util.List;

/**
 * Marks the dot of the selected banner and keeps the activity's current page.
 */
public class MyPageChangeListener implements OnPageChangeListener {
	
	private final LinearLayout dotLayout;
	private final MainActivity activity;
	/**
	 * Must be non-empty, because the wrap below takes a modulo by its size.
	 */
	private final List<OrderItem> banners;

	public MyPageChangeListener(LinearLayout dotLayout, MainActivity activity, List<OrderItem> banners) {
		this.dotLayout = dotLayout;
		this.activity = activity;
		this.banners = banners;
	}

	@Override
	public void onPageSelected(int position) {
		// The unwrapped position is stored, not the banner index.
		activity.currentPage.set(position);
		// For example, position 7 with 3 banners gives 7 % 3 = 1, so the second dot is marked.
		// Dots beyond the banner count are never selected.
		int selected = position % banners.size();  // the pager's positions wrap around the banners
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i)).setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
					i == selected ? R.drawable.dot_pressed : R.drawable.dot_normal));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
