/*
 * Parcelable notification body for a push. It holds type, title, app name and id, summary, icon,
 * sound, click action, notify text, show type, extra, push id and image URL, plus lists of aliases
 * and tags. MpsCreator rebuilds it field by field, so the order in writeToParcel is the format
 * shared by the two.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// 消息体
public class MPS implements Parcelable {

	private int type;
	private String title;
	private String appName;
	private String appId;
	private String summary;
	private String iconUrl;
	private String sound;
	private String clickAction;
	private String notifyText;
	private int showType;
	private String extra;
	private String pushId;
	private String imageUrl;
	/**
	 * Both lists start empty, because MpsCreator fills them in place through getAliases and
	 * getTags.
	 */
	private List<String> aliases = new ArrayList<String>();
	private List<String> tags = new ArrayList<String>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the list held by this object, not a copy; readStringList writes into it.
	 */
	public List<String> getTags() {
		return tags;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getSummary() {
		return summary;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public String getClickAction() {
		return clickAction;
	}

	public void setNotifyText(String notifyText) {
		this.notifyText = notifyText;
	}

	public String getNotifyText() {
		return notifyText;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getShowType() {
		return showType;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that MpsCreator.readMps reads back one for one. Adding,
	 * removing or moving a field here without the same change there shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeString(appName);
		out.writeString(appId);
		out.writeString(title);
		out.writeString(summary);
		out.writeString(iconUrl);
		out.writeString(sound);
		out.writeString(clickAction);
		out.writeString(notifyText);
		out.writeInt(showType);
		out.writeString(extra);
		out.writeString(pushId);
		out.writeString(imageUrl);
		// The lists go last; on the reading side, readStringList fills the lists that already
		// exist.
		out.writeStringList(aliases);
		out.writeStringList(tags);
	}

	public static final Parcelable.Creator<MPS> CREATOR = new MpsCreator();
}
