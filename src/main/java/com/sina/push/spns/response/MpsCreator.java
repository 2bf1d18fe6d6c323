/*
 * Parcelable.Creator for MPS. readMps makes a fresh MPS and sets each field in the same order that
 * writeToParcel wrote it.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

final class MpsCreator implements Parcelable.Creator<MPS> {
	public MPS readMps(Parcel in) {
		MPS m = new MPS();

		// The first read is the int type, matching the first write in writeToParcel.
		m.setType(in.readInt());
		m.setAppName(in.readString());
		m.setAppId(in.readString());
		m.setTitle(in.readString());
		m.setSummary(in.readString());
		m.setIconUrl(in.readString());
		m.setSound(in.readString());
		m.setClickAction(in.readString());
		m.setNotifyText(in.readString());
		m.setShowType(in.readInt());
		m.setExtra(in.readString());
		m.setPushId(in.readString());
		m.setImageUrl(in.readString());
		// Fills, in place, the lists that the new MPS already created.
		in.readStringList(m.getAliases());
		in.readStringList(m.getTags());

		return m;
	}

	@Override
	public MPS createFromParcel(Parcel source) {
		return readMps(source);
	}

	public MPS[] newMpsArray(int size) {
		return new MPS[size];
	}

	@Override
	public MPS[] newArray(int size) {
		return newMpsArray(size);
	}
}
