// Stand-in for Qihoo's game-centre sign-in SDK: the callback that receives a call's JSON result.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
