// Stand-in for the game's C++ side (libgame): yxlm's natives. See Game.
package libgame;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brariria.nhjt.yxlm;

import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(yxlm.class)
public class ShadowYxlm extends ShadowActivity {
	private static final List<String> UNICOM = Arrays.asList("46001", "46006", "46009");
	private static final List<String> TELECOM = Arrays.asList("46003", "46005", "46011");
	private static final List<String> MOBILE = Arrays.asList("46000", "46002", "46007");
	private static final String MOBILE_PAY_PARAMS = "300008123456&8F2A6C41D9E03B57&";
	private static final String UNICOM_PAY_PARAMS = "88001234&90812345670120160501&5c3e9a7b21d4&";

	@Implementation
	protected static void setDefaultOperators(int operators) {
		Game.defaultOperator = operators;
		Game.log("setDefaultOperators(" + operators + ")");
	}

	/** The operator of the device's SIM, else the default. */
	@Implementation
	protected static int JT_GetOperators() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = telephony.getSimOperator();
		int operators = UNICOM.contains(sim) ? 1 : TELECOM.contains(sim) ? 2 : MOBILE.contains(sim) ? 0 : Game.defaultOperator;
		return Game.answer("JT_GetOperators", operators);
	}

	@Implementation
	protected static void GetParamsFromServer(byte[] params) {
		int operators = JT_GetOperators();
		String value = operators == 1 ? UNICOM_PAY_PARAMS : operators == 0 ? MOBILE_PAY_PARAMS : "";
		Game.write(params, Game.answer("GetParamsFromServer", value));
	}

	/** The pay code the game keeps for an item: its key followed by the two-digit index. */
	@Implementation
	protected static String getGameString(int index, String key) {
		return Game.answer("getGameString(" + index + ", " + key + ")", key + String.format("%02d", index));
	}

	@Implementation
	protected static void MainPayCB(int result) {
		Game.receive("MainPayCB(" + result + ")");
	}

	@Implementation
	protected static void GotoTheRank(int rank) {
		Game.receive("GotoTheRank(" + rank + ")");
	}
}
