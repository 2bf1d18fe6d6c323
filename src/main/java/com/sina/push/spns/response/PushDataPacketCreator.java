/*
 * Parcelable.Creator for PushDataPacket; readPushDataPacket builds an empty packet and fills it
 * from the parcel.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PushDataPacketCreator implements Parcelable.Creator<PushDataPacket> {

	/**
	 * Reads in the order PushDataPacket.writeToParcel writes: data, id, app id, actions, mps,
	 * extras.
	 */
	public PushDataPacket readPushDataPacket(Parcel in) {
		PushDataPacket message = new PushDataPacket();

		message.setMsgData(in.readString());
		message.setMsgId(in.readString());
		message.setAppId(in.readInt());
		// Actions are appended to the packet's own list through ACTS.CREATOR, matching
		// writeTypedList.
		in.readTypedList(message.getActions(), ACTS.CREATOR);
		// The class loader of MPS lets readParcelable find the MPS creator.
		message.setMps(in.readParcelable(MPS.class.getClassLoader()));
		// Extras are merged into the packet's initial empty Bundle instead of replacing it.
		message.addExtras(in.readBundle());

		return message;
	}

	public PushDataPacket createFromParcel(Parcel source) {
		return readPushDataPacket(source);
	}

	public PushDataPacket[] newPushDataPacketArray(int size) {
		return new PushDataPacket[size];
	}

	@Override
	public PushDataPacket[] newArray(int size) {
		return newPushDataPacketArray(size);
	}
}
