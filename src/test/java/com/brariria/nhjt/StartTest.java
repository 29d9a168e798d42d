/*
 * Checks what starting the activity sets up for each SIM operator. It also provides two helpers
 * that PayTest imports statically: setSim sets the shadowed TelephonyManager's operator, and
 * logged searches Robolectric's captured log of one tag for a substring. With no SIM set, startup
 * fills SdkConfig's app id and key and logs status 100. With 46001 set, startup initialises
 * UnicomPay; with 46003 set, it initialises EgamePay.
 */
package com.brariria.nhjt;

import android.content.Context;
import android.telephony.TelephonyManager;

import host.GameHost;

import mm.sms.purchasesdk.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameHost {

	/**
	 * Each test calls this before startGame, so the activity started next sees the new operator.
	 */
	static void setSim(String operator) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	@Test
	public void startsOnMobileByDefault() {
		startGame();
		assertEquals("300008123456", SdkConfig.getAppId());
		assertEquals("8FCFAD78130F16FB", SdkConfig.getAppKey());
		assertTrue(SdkConfig.getInitialized());
		assertTrue(logged("IAPListener", "status code = 100"));
		controller.pause().stop().destroy();
		assertTrue(logged("Matrix", "destroy"));
	}

	@Test
	public void startsOnTheSimsOperator() {
		setSim("46001");
		startGame();
		assertTrue(logged("UnicomPay", "init merchantId=88001234 appId=90812345670120160501"));
		setSim("46003");
		startGame();
		assertTrue(logged("EgamePay", "init com.brariria.nhjt.yxlm"));
	}
}
