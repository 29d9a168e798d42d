// Stand-in for the game's C++ side (libgame), which the Java code reaches through its native
// methods. Robolectric, the host here, routes those natives to the shadows beside this class
// (listed in robolectric.properties); they keep the game's state here and answer from it. Every
// call is logged under one tag, and what the game received is kept in order. Its fields are the
// game's memory, which a test may set.
package libgame;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Game {
	public static final String TAG = "libgame";
	public static final List<String> received = new ArrayList<String>();

	public static int defaultOperator;
	public static int uid;
	public static int psw;
	public static boolean registered;
	public static int lock;
	public static int need;
	public static int notifyIgnore;
	public static int[] limit = new int[3];
	public static String nick;
	public static String mobile;

	static {
		reset();
	}

	/** The state of a newly started game. */
	public static void reset() {
		received.clear();
		defaultOperator = 0;
		uid = 0;
		psw = 0;
		registered = false;
		lock = 0;
		need = 0;
		notifyIgnore = 0;
		limit = new int[3];
		nick = "";
		mobile = "";
	}

	static void log(String call) {
		Log.i(TAG, call);
	}

	static <T> T answer(String call, T value) {
		log(call + " -> " + value);
		return value;
	}

	static void receive(String call) {
		received.add(call);
		log(call);
	}

	static void write(byte[] buffer, String value) {
		byte[] bytes = value.getBytes();
		System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, buffer.length));
	}
}
