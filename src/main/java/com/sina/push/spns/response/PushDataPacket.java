/*
 * Parcelable push payload that holds message data and id, an int app id, a list of ACTS actions,
 * an MPS body and a Bundle of extras. PushDataPacketCreator rebuilds it from a parcel.
 */
package com.sina.push.spns.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// Push数据包
public class PushDataPacket implements Parcelable {

	private String msgData;
	private String msgId;
	private int appId;
	private MPS mps;
	private ArrayList<ACTS> actions = new ArrayList<ACTS>();
	private Bundle extras = new Bundle();

	public void setAppId(int id) {
		appId = id;
	}

	public void addExtras(Bundle bundle) {
		extras.putAll(bundle);
	}

	/**
	 * Takes a Parcelable so that the creator can pass the result of readParcelable. Anything that
	 * is not an MPS throws ClassCastException, and null is stored as null.
	 */
	public void setMps(Parcelable p) {
		mps = (MPS) p;
	}

	public void addAction(ACTS acts) {
		actions.add(acts);
	}

	public void setMsgId(String id) {
		msgId = id;
	}

	public void putExtra(String key, String value) {
		extras.putString(key, value);
	}

	/**
	 * True only when the extra "handle_by_app" is exactly the string "1"; a missing value, "0" or
	 * "true" all give false.
	 */
	public boolean isHandledByApp() {
		String flag = extras.getString("handle_by_app");
		if (flag != null && flag.equals("1"))
			return true;

		return false;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgData(String data) {
		msgData = data;
	}

	public int getAppId() {
		return appId;
	}

	public MPS getMps() {
		return mps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<ACTS> getActions() {
		return actions;
	}

	public Bundle getExtras() {
		return extras;
	}

	public String getMsgData() {
		return msgData;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match PushDataPacketCreator: data, id, app id, actions, mps, extras.
		out.writeString(msgData);
		out.writeString(msgId);
		out.writeInt(appId);
		out.writeTypedList(actions);
		out.writeParcelable(mps, 0);
		out.writeBundle(extras);
	}

	public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();
}
