/*
 * Rebuilds a PushServiceInfo from a parcel, field by field.
 */
package com.sina.push.spns.service;

import android.os.Parcel;
import android.os.Parcelable;

final class PushServiceInfoCreator implements Parcelable.Creator<PushServiceInfo> {

	/**
	 * Reads in the order PushServiceInfo.writeToParcel writes: role ordinal, app id, id, service
	 * action, timestamp.
	 */
	@Override
	public PushServiceInfo createFromParcel(Parcel in) {
		PushServiceInfo info = new PushServiceInfo();
		// The role travels as its ordinal, so reordering ServiceRole changes the roles read back,
		// and an unknown ordinal throws ArrayIndexOutOfBoundsException.
		info.setRole(ServiceRole.values()[in.readInt()]);
		info.setAppId(in.readString());
		info.setId(in.readString());
		info.setServiceAction(in.readString());
		info.setTimestamp(in.readLong());
		return info;
	}

	@Override
	public PushServiceInfo[] newArray(int size) {
		return new PushServiceInfo[size];
	}
}
