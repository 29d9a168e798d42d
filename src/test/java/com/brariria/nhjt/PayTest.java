/*
 * Robolectric tests of the game's pay entry point yxlm.doPay. The SIM operator set before start
 * picks the billing path: SMSPurchase with no SIM set, UnicomPay for 46009 and EgamePay for 46011.
 * On every path the payment ends with the game receiving MainPayCB(-1). pay starts a fresh
 * activity, passes the &-separated parameters and runs the main looper one frame so posted work
 * lands before the checks. The last test drives IAPHandler's dialog directly.
 */
package com.brariria.nhjt;

import android.app.AlertDialog;

import host.GameHost;

import libgame.Game;

import mm.sms.purchasesdk.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.brariria.nhjt.StartTest.logged;
import static com.brariria.nhjt.StartTest.setSim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameHost {

	private void pay(String param) {
		startGame();
		yxlm.doPay(param);
		// Without this step, work that doPay posts to the main looper would not have run, and the
		// logs and callbacks checked below would be missing.
		idle();
	}

	@Test
	public void mobileOrdersTheGamesPayCodeAndAnswersUnpaid() {
		pay("6&0&5&30000812345&300008999999&AAAA1111BBBB2222");
		assertTrue(logged("SMSPurchase", "order 3000081234504 appId=300008999999 payMode=2"));
		assertEquals("[MainPayCB(-1)]", Game.received.toString());
		// the order ended: the lock is free again and the purchase state reset
		assertFalse(SdkConfig.tryLock(2));
		// tryLock returns false when it takes a free lock, as SdkConfigTest shows, so the lock is
		// released again here before the next test.
		SdkConfig.unlock();
		assertEquals(1, SdkConfig.getPayMode());
	}

	@Test
	public void paysOnTheActivityStartedLast() {
		setSim("46009");
		startGame();
		// The first activity is destroyed before pay starts a second one, so the toast must be
		// shown on the newest activity rather than on an old reference.
		controller.pause().stop().destroy();
		pay("600&0&5&9081234567");
		assertSame(controller.get(), ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
	}

	@Test
	public void unicomPaysThePriceInYuanAndAnswersUnpaid() {
		setSim("46009");
		pay("600&0&5&9081234567");
		// The first field, 600, reaches the SDK as price=6.
		assertTrue(logged("UnicomPay", "pay code=908123456705 point=908123456703 price=6"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("[MainPayCB(-1)]", Game.received.toString());
	}

	@Test
	public void telecomPaysTheToolAliasAndAnswersUnpaid() {
		setSim("46011");
		pay("5&TOOL");
		// The second field, TOOL, is sent as toolsAlias=TOOL02, and the SDK's -201 code appears in
		// the toast.
		assertTrue(logged("EgamePay", "pay {toolsAlias=TOOL02}"));
		assertEquals("支付失败：错误代码：-201", ShadowToast.getTextOfLatestToast());
		assertEquals("[MainPayCB(-1)]", Game.received.toString());
	}

	@Test
	public void purchaseDialogShowsTheMessageOrUndefinedError() {
		IAPHandler handler = new IAPHandler(startGame());
		handler.showDialog("购买", "已购买");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已购买", shadowOf(dialog).getMessage().toString());
		assertEquals("购买", shadowOf(dialog).getTitle().toString());
		// A null message is replaced by "Undefined error" rather than leaving the dialog empty.
		handler.showDialog("购买", null);
		assertEquals("Undefined error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
