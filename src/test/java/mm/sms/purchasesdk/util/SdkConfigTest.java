/*
 * Unit tests of SdkConfig's helpers: base-36 text, the purchase lock and what unlock resets,
 * display scaling by orientation, and the transaction id assembled from the values set.
 */
package mm.sms.purchasesdk.util;

import mm.sms.purchasesdk.ui.ResourcePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

	@Test
	public void writesBase36() {
		// 1296 is 36 squared, so it is written as 100; 35 is the highest digit, Z; zero gives "0"
		// rather than an empty string.
		assertEquals("100", SdkConfig.toBase36(1296));
		assertEquals("Z", SdkConfig.toBase36(35));
		assertEquals("0", SdkConfig.toBase36(0));
	}

	@Test
	public void lockIsHeldUntilUnlockResetsTheState() {
		SdkConfig.setContext(RuntimeEnvironment.getApplication());
		SdkConfig.setPayMode(2);
		// tryLock returns false when it takes a free lock and true when another owner already
		// holds it, so the owner stays 7 after 8 is refused.
		assertFalse(SdkConfig.tryLock(7));
		assertTrue(SdkConfig.tryLock(8));
		assertEquals(7, SdkConfig.lockOwner);
		SdkConfig.unlock();
		assertEquals(-1, SdkConfig.lockOwner);
		// unlock also clears the context and restores pay mode 1; afterwards the lock is free
		// again, so 9 takes it.
		assertNull(SdkConfig.getContext());
		assertEquals(1, SdkConfig.getPayMode());
		assertFalse(SdkConfig.tryLock(9));
		// Released again so no later test starts with the lock held.
		SdkConfig.unlock();
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void configuresTheDisplayByOrientation() {
		SdkConfig.setContext(RuntimeEnvironment.getApplication());
		// Run twice to show that a second call gives the same values and does not build on the
		// first.
		for (int i = 0; i < 2; i++) {
			SdkConfig.configureDisplay();
			// 1280x720 fits 800x480 at 1.5; density 2.0 gives 1.333, the smaller
			assertEquals(2.0F / 1.5F, ResourcePaths.scale, 0.001F);
			assertEquals("mmiap/03/horizontal/", ResourcePaths.imagePath);
			assertEquals("mmiap/horizontal/", ResourcePaths.resourcePath);
		}
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-port-mdpi");
		for (int i = 0; i < 2; i++) {
			SdkConfig.configureDisplay();
			// 320x480 fits 480x800 at 0.6; density 1.0 gives 0.667
			assertEquals(0.6F, ResourcePaths.scale, 0.001F);
			assertEquals("mmiap/03/vertical/", ResourcePaths.imagePath);
			assertEquals("mmiap/vertical/", ResourcePaths.resourcePath);
		}
	}

	@Test
	public void buildsTheTransactionIdFromTheSetValues() {
		SdkConfig.setContext(RuntimeEnvironment.getApplication());
		SdkConfig.setAppCredentials("300008123456", "KEY");
		SdkConfig.setAmount("1296");
		SdkConfig.setPlaceholderId("35");
		SdkConfig.setOrderNumber("NO.72");
		String id = SdkConfig.getTransactionId();
		// no IMEI or IMSI on this device: both fall back to 10086, "7S6" in base 36
		String fields = SdkConfig.getTimeCode() + "100" + "Z" + "20" + "7S6" + "7S6";
		assertTrue(id, id.startsWith(fields));
		// The amount 1296, placeholder 35 and order NO.72 appear in base 36 as 100, Z and 20 (72 =
		// 2 × 36); four more characters follow these fields.
		assertEquals(fields.length() + 4, id.length());
	}
}
