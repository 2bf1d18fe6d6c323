/*
 * Wraps one string so it can cross a Parcel. writeToParcel writes msgId, and CREATOR reads it back
 * in the same order, so any added field must be written and read at the same position in both.
 */
package com.sina.push.spns.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The message id of a tapped notification, sent to the push service for its click feedback.
 */
public class ClickFeedBean implements Parcelable {
	private String msgId;

	public ClickFeedBean(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
	}

	/**
	 * Android finds this through the public static field named CREATOR when it unparcels the
	 * object.
	 */
	public static final Parcelable.Creator<ClickFeedBean> CREATOR = new Parcelable.Creator<ClickFeedBean>() {
		@Override
		public ClickFeedBean createFromParcel(Parcel in) {
			// A null msgId written by writeToParcel reads back as null.
			return new ClickFeedBean(in.readString());
		}

		@Override
		public ClickFeedBean[] newArray(int size) {
			return new ClickFeedBean[size];
		}
	};
}
