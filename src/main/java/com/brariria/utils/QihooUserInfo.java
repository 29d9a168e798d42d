/*
 * Holds a user's id and name parsed from JSON; a user counts as valid only when the id is
 * non-empty.
 */
package com.brariria.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class QihooUserInfo {
	private String id;
	private String name;

	public static QihooUserInfo parseUserInfo(JSONObject joUser) {
		QihooUserInfo userInfo = new QihooUserInfo();
		// optString gives an empty string rather than null when a key is missing, so a reply
		// without an id still parses but isValid rejects it.
		userInfo.id = joUser.optString("id");
		userInfo.name = joUser.optString("name");
		return userInfo;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
