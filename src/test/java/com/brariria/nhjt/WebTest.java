/*
 * Checks yxlm.startweb. The values 1 and 2 open the ads and games pages through ACTION_VIEW
 * intents, and an unknown value such as 9 opens nothing and sends the game nothing. The value 3
 * signs in offline and sends the game to the rank screen with GotoTheRank(1).
 */
package com.brariria.nhjt;

import android.content.Intent;

import host.GameHost;

import libgame.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends GameHost {

	@Test
	public void opensTheAdsAndGamesPages() {
		ShadowActivity activity = shadowOf(startGame());
		yxlm.startweb("1");
		idle();
		Intent intent = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/", intent.getDataString());
		yxlm.startweb("2");
		idle();
		assertEquals("http://games.example/", activity.getNextStartedActivity().getDataString());
		yxlm.startweb("9");
		idle();
		// getNextStartedActivity consumes each intent it returns, so null here means startweb("9")
		// started nothing new.
		assertNull(activity.getNextStartedActivity());
		assertEquals("[]", Game.received.toString());
	}

	@Test
	public void signsInOfflineAndEntersTheRank() {
		startGame();
		yxlm.startweb("3");
		idle();
		assertEquals("[GotoTheRank(1)]", Game.received.toString());
	}
}
