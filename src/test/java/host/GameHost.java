/*
 * Base class for the Robolectric tests. Before each test it clears libgame's Game state and the
 * statics listed below, pauses the Choreographer, starts a local MatchServer and points the
 * netpk.url property at it; after each test it stops that server. Subclasses call startGame, drive
 * the game through netPk or yxlm's methods, and then use idle or waitFor so looper work and Volley
 * replies have landed before they assert.
 */
package host;

import android.os.Looper;

import com.brariria.nhjt.yxlm;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import libgame.Game;
import matchserver.MatchServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.wellavan.lib.WellaVanNetPkEntryManager;
import org.wellavan.lib.WellaVanNetPkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a new process would have: a clean game and clean singletons, the match server stand-in on
 * this machine, and the game's address pointed at it.
 */
public abstract class GameHost {
	protected MatchServer server;
	protected ActivityController<yxlm> controller;

	@Before
	public void newProcess() throws Exception {
		Game.reset();
		// Nulling these statics makes each test build the singletons and the pay handler afresh
		// instead of reusing what the previous test left.
		setStatic(WellaVanNetPkServer.class, "mJNetPkServer", null);
		setStatic(WellaVanNetPkServer.class, "mJNetPkActionHandler", null);
		setStatic(WellaVanNetPkEntryManager.class, "mJNetPkEntryManager", null);
		setStatic(yxlm.class, "mPayHandler", null);
		// the rank screen's cup turns for ever: frames wait for the clock, which idle() moves a frame on
		ShadowChoreographer.setPaused(true);
		server = MatchServer.start();
		// Set before any activity starts, so the address is in place when the game first needs it.
		System.setProperty("netpk.url", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected yxlm startGame() {
		// setup() drives create, start, postCreate, resume and visible; the controller is kept so
		// tests can later pause, stop and destroy the activity.
		controller = Robolectric.buildActivity(yxlm.class).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds; Volley answers on its own threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep plus a one-frame looper step, which gives about 5
		// seconds of real time before the timeout assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Calls doNetPKAction as the game does through JNI. */
	protected static void netPk(String params, int action) throws Exception {
		Method method = WellaVanNetPkServer.class.getDeclaredMethod("doNetPKAction", String.class, int.class);
		method.setAccessible(true);
		method.invoke(null, params, action);
		idle();
	}

	/** Runs the main looper one frame on. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Registers a player straight with the match server, with a best score when it is above 0: "uid&psw". */
	protected String player(String nick, int score) throws Exception {
		// The reply is split on ▨, with the uid and password in fields 1 and 2. A score above 0 is
		// then posted with action 3 as uid_psw_score, the same form the game uploads.
		String[] answer = ask("action=1&nick=" + nick).split("▨");
		if (score > 0) {
			ask("action=3&param=" + answer[1] + "_" + answer[2] + "_" + score);
		}
		return answer[1] + "&" + answer[2];
	}

	private String ask(String query) throws Exception {
		try (InputStream in = new URL(server.url() + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
