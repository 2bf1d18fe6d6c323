package com.sina.push.spns.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// Push数据包
public class PushDataPacket implements Parcelable {

	private String packetId;
	private String packetType;
	private int resultCode;
	private MPS mps;
	private ArrayList<ACTS> actions = new ArrayList<ACTS>();
	/**
	 * Extras start as an empty Bundle, so a missing key returns null rather than failing.
	 */
	private Bundle extras = new Bundle();

	public void setResultCode(int result) {
		resultCode = result;
	}

	public void addExtras(Bundle bundle) {
		// putAll overwrites any key that already exists.
		extras.putAll(bundle);
	}

	public void setMps(Parcelable p) {
		// The cast throws ClassCastException for any Parcelable that is not an MPS. Null passes
		// through.
		mps = (MPS) p;
	}

	public void addAction(ACTS acts) {
		actions.add(acts);
	}

	public void setPacketType(String type) {
		packetType = type;
	}

	public void putExtra(String key, String value) {
		extras.putString(key, value);
	}

	public boolean isHandledByApp() {
		// Only the exact string "1" counts. A missing key, null or any other value means false.
		String flag = extras.getString("handle_by_app");
		if (flag != null && flag.equals("1"))
			return true;

		return false;
	}

	public String getPacketType() {
		return packetType;
	}

	public void setPacketId(String gid) {
		packetId = gid;
	}

	public int getResultCode() {
		return resultCode;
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

	public String getPacketId() {
		return packetId;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match PushDataPacketCreator: id, type, result code, actions, mps, extras.
		out.writeString(packetId);
		out.writeString(packetType);
		out.writeInt(resultCode);
		out.writeTypedList(actions);
		// mps may be null. writeParcelable records that, and the reader gets null back.
		out.writeParcelable(mps, 0);
		out.writeBundle(extras);
	}

	public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();
}
