/*
 * Parcelable.Creator for ACTS. It reads the name and then the URL list, in the order
 * ACTS.writeToParcel writes them, and appends the list to a fresh ACTS.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ActsCreator implements Parcelable.Creator<ACTS> {

	public ACTS readActs(Parcel in) {
		ACTS a = new ACTS();

		a.setName(in.readString());
		a.addUrls((ArrayList<String>)in.readArrayList(ArrayList.class.getClassLoader()));
		
		return a;
	}

	@Override
	public ACTS createFromParcel(Parcel source) {
		return readActs(source);
	}

	public ACTS[] newActsArray(int size) {
		return new ACTS[size];
	}

	@Override
	public ACTS[] newArray(int size) {
		return newActsArray(size);
	}
}
