// Stand-in for China Mobile's SMS billing SDK's transaction id builder: the fields joined, then a
// short digest of them keyed by the app key.
package mm.sms.purchasesdk.fingerprint;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdentifyApp {
	public static String generateTransactionID(String timeCode, String amount, String placeholder, String order,
			String imei, String imsi, String appKey) {
		String fields = timeCode + amount + placeholder + order + imei + imsi;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + fields).getBytes(StandardCharsets.UTF_8));
			return fields + String.format("%02X%02X", digest[0], digest[1]);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
