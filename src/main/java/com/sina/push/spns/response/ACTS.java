/*
 * Parcelable that holds a name and a list of URLs; ActsCreator rebuilds it from a parcel.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ACTS implements Parcelable {
	private String name;
	private List<String> urls;

	/**
	 * urls starts empty, so addUrl and addUrls never work on a null list.
	 */
	public ACTS() {
		urls = new ArrayList<String>();
	}

	public List<String> getUrls() {
		return urls;
	}

	public void addUrl(String url) {
		this.urls.add(url);
	}

	public void addUrls(List<String> urls) {
		this.urls.addAll(urls);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeList(urls);
	}

	public static final Parcelable.Creator<ACTS> CREATOR = new ActsCreator();
}
