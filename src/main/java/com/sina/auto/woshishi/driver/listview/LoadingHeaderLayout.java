/*
 * Header for the pull-to-refresh list. It inflates a layout that holds a text label, an arrow
 * image and a progress bar. The four state methods each set the matching label and arrow or
 * spinner state: reset for idle, pullToRefresh, releaseToRefresh and refreshing. The arrow flips
 * between pointing down and pointing up with two 150 ms rotations whose end positions persist. The
 * label setters only store text, so a new label appears at the next state call that uses it.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.R;

/**
 * 下拉刷新布局 标题部分布局
 */
public class LoadingHeaderLayout extends FrameLayout {

	private String mPullLabel;

	private String mRefreshingLabel;

	private String mReleaseLabel;

	private final ImageView mArrowImageView;

	private final TextView mHeaderText;

	private final ProgressBar mProgressBar;

	private final Animation mRotateUpAnimation;

	private final Animation mRotateDownAnimation;

	public LoadingHeaderLayout(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);

		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's views as children of this frame.
		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.pull_to_refresh_header, this);

		mHeaderText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderText.setText(pullLabel);

		mArrowImageView = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		mProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);

		final Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow from 0 to -180 degrees about its own centre. Because fillAfter is set,
		// it stays flipped after the animation ends.
		mRotateUpAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnimation.setInterpolator(interpolator);
		mRotateUpAnimation.setDuration(150);
		mRotateUpAnimation.setFillAfter(true);

		// The reverse turn, from -180 back to 0, used when the user pulls back below the release
		// point.
		mRotateDownAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnimation.setInterpolator(interpolator);
		mRotateDownAnimation.setDuration(150);
		mRotateDownAnimation.setFillAfter(true);

		// Both branches set the same arrow drawable, so mode does not change the header's look
		// here.
		switch (mode) {
		case 2:
			mArrowImageView
					.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			break;
		default:
			mArrowImageView
					.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			break;
		}
	}

	public void reset() {
		mHeaderText.setText(mPullLabel);
		// Clearing the animation drops any fill-after rotation, which leaves the arrow upright
		// again.
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mArrowImageView.clearAnimation();
		mArrowImageView.startAnimation(mRotateUpAnimation);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mArrowImageView.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space in the layout, so the label does not
		// move while the spinner shows.
		mArrowImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mArrowImageView.clearAnimation();
		mArrowImageView.startAnimation(mRotateDownAnimation);
	}

	/**
	 * Only stores the text. The visible label stays as it is until reset, pullToRefresh,
	 * releaseToRefresh or refreshing runs.
	 */
	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
	}
}
