package com.sina.push.spns.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one push service's identity: its role, app id, id and service action, plus a timestamp.
 * It is sent between processes as a Parcelable.
 */
public class PushServiceInfo implements Parcelable {
	private ServiceRole	role;
	private String	appId;
	private String	id;
	private String	serviceAction;
	private long timestamp;

	public ServiceRole getRole() {
		return role;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRole(ServiceRole role) {
		this.role = role;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}

	public String getServiceAction() {
		return serviceAction;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	/**
	 * Two infos are equal when their ids match; role, app id, service action and timestamp are
	 * ignored. So the knownServices set keeps one entry per id.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o instanceof PushServiceInfo) {
				result = this.id.equals(((PushServiceInfo) o).getId());
			}
		}
		return result;
	}

	/**
	 * Hashes the id only, matching equals; a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return this.id != null ? this.id.hashCode() : 0;
	}

	/**
	 * Fields are written in this order: role ordinal, app id, id, service action, timestamp. The
	 * creator must read them in the same order. Reordering ServiceRole constants changes the ordinal
	 * that is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.role.ordinal());
		dest.writeString(this.appId);
		dest.writeString(this.id);
		dest.writeString(this.serviceAction);
		dest.writeLong(this.timestamp);
		
	}

	public static final Creator<PushServiceInfo> CREATOR = new PushServiceInfoCreator();
}
