// Stand-in for the game's C++ side (libgame): the match client's natives. See Game.
package libgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.wellavan.lib.WellaVanNetPkServer;

@Implements(WellaVanNetPkServer.class)
public class ShadowWellaVanNetPkServer {

	@Implementation
	protected static void GetNetPkUidAndPsw(byte[] param) {
		Game.write(param, Game.answer("GetNetPkUidAndPsw", Game.uid + "&" + Game.psw));
	}

	@Implementation
	protected static int GetNetPkLock() {
		return Game.answer("GetNetPkLock", Game.lock);
	}

	@Implementation
	protected static void SetNetPkLock(int lock) {
		Game.lock = lock;
		Game.receive("SetNetPkLock(" + lock + ")");
	}

	@Implementation
	protected static int GetUserIsRegister() {
		return Game.answer("GetUserIsRegister", Game.registered ? 1 : 0);
	}

	@Implementation
	protected static void SetNetPkUidAndPsw(int uid, int psw) {
		Game.uid = uid;
		Game.psw = psw;
		Game.registered = true;
		Game.receive("SetNetPkUidAndPsw(" + uid + ", " + psw + ")");
	}

	@Implementation
	protected static int GetNetPkNeed() {
		return Game.answer("GetNetPkNeed", Game.need);
	}

	@Implementation
	protected static void SetNetPkNeed(int need) {
		Game.need = need;
		Game.receive("SetNetPkNeed(" + need + ")");
	}

	@Implementation
	protected static int GetNetPkNotifyIgnore() {
		return Game.answer("GetNetPkNotifyIgnore", Game.notifyIgnore);
	}

	@Implementation
	protected static void SetNetPkNotifyIgnore(int version) {
		Game.notifyIgnore = version;
		Game.receive("SetNetPkNotifyIgnore(" + version + ")");
	}

	@Implementation
	protected static void InitNetPkLimit(int limitTime, int timeInterval, int date) {
		Game.limit = new int[] {limitTime, timeInterval, date};
		Game.receive("InitNetPkLimit(" + limitTime + ", " + timeInterval + ", " + date + ")");
	}

	@Implementation
	protected static String GetMobile() {
		return Game.answer("GetMobile", Game.mobile);
	}

	@Implementation
	protected static String GetNick() {
		return Game.answer("GetNick", Game.nick);
	}

	@Implementation
	protected static void SetNickAndMobile(String nick, String mobile, boolean haveNick, boolean haveMobile) {
		if (haveNick) {
			Game.nick = nick;
		}
		if (haveMobile) {
			Game.mobile = mobile;
		}
		Game.receive("SetNickAndMobile(" + nick + ", " + mobile + ", " + haveNick + ", " + haveMobile + ")");
	}

	@Implementation
	protected static void GotoTheMatch(int action) {
		Game.receive("GotoTheMatch(" + action + ")");
	}
}
