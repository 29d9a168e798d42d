/*
 * Runnable entry point: main runs the single test through JUnitCore, prints every failure trace
 * and exits with 1 when anything failed. The test sends Robolectric's log to stdout, then starts
 * MatchServer and sets netpk.url before building the activity, so the address is ready when the
 * game starts. It runs the main looper once, prints what the game received, and then tears down
 * the activity and the server.
 */
package host;

import com.brariria.nhjt.yxlm;

import libgame.Game;
import matchserver.MatchServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game's activity under Robolectric, its host here, with the match server stand-in on
 * this machine: create, start, resume, pause, destroy, with the log on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MatchServer server = MatchServer.start();
		System.setProperty("netpk.url", server.url());
		ActivityController<yxlm> controller = Robolectric.buildActivity(yxlm.class).create().start().resume();
		ShadowLooper.idleMainLooper();
		System.out.println("yxlm is running; the game received " + Game.received);
		controller.pause().stop().destroy();
		server.stop();
	}
}
