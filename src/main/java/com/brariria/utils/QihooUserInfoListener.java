/*
 * Callback for a user-info lookup; QihooUserInfoTask passes null here on any failure.
 */
package com.brariria.utils;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
