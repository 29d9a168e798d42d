/*
 * Builds a GET URL from the match server's base address with the token and app key, sends it on a
 * new Volley queue, and reports to the listener either the parsed user info or null when encoding,
 * the network or JSON parsing fails. The pending request is kept so doCancel can drop it before
 * the answer arrives; Volley delivers nothing for a cancelled request, so then the listener is not
 * called at all.
 */
package com.brariria.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.wellavan.lib.WellaVanNetPkServer;

/**
 * Asks the app server (the match server, its "get user info" action) for the signed-in user's info.
 */
public class QihooUserInfoTask {
	private Request<String> mRequest;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		String url;
		try {
			// The base address is joined to "action=" with nothing in between, so it must already
			// end where a query parameter can start; String.valueOf turns a null token or key into
			// the text "null" instead of throwing.
			url = WellaVanNetPkServer.getInstance().getMatchUrl() + "action=" + WellaVanNetPkServer.NETPK_SERVER_ACTION_USER_INFO
					+ "&token=" + URLEncoder.encode(String.valueOf(accessToken), "utf-8") + "&appkey=" + URLEncoder.encode(String.valueOf(appKey), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run, but it still
			// answers null so the caller is not left waiting.
			listener.onGotUserInfo(null);
			return;
		}
		mRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QihooUserInfo userInfo = null;
				try {
					// A body that is not JSON is caught and reported as null; JSON without an id
					// still yields an object, which isValid then rejects.
					userInfo = QihooUserInfo.parseUserInfo(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onGotUserInfo(userInfo);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onGotUserInfo(null);
			}
		});
		Volley.newRequestQueue(context).add(mRequest);
	}

	public void doCancel() {
		// Only the most recent request can be cancelled, because each doRequest overwrites
		// mRequest.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
