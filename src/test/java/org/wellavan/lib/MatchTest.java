/*
 * Robolectric tests of the match client against a local MatchServer, which startMatch seeds with
 * one running match. Each test calls netPk with the action numbers used here: 7 for the notice,
 * 1000 for the rank screen, 2000 for the report, 3 for an upload, 3000 for registration and 4000
 * for the limit notices. It then inspects the dialogs, views and toasts that appear and the calls
 * Game recorded. Server replies arrive on Volley threads, so anything that depends on them is
 * checked through waitFor, nextDialog or waitForToast; a click runs the looper one frame, so its
 * local effect shows at once.
 */
package org.wellavan.lib;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brariria.nhjt.yxlm;
import com.jt.nhjt.R;

import host.GameHost;

import libgame.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchTest extends GameHost {
	private yxlm activity;

	@Before
	public void startMatch() {
		// Runs before startGame, so the match already exists on the server when the activity first
		// asks for it.
		server.startMatch("春季争霸赛", "冲榜赢大奖", "按最高分排名", "3月1日", "3月31日", "手机一部", "第一期", 5, "平板电脑");
		activity = startGame();
	}

	/** Waits for a dialog of that type to show: each test closes the one before. */
	private static Dialog nextDialog(Class<? extends Dialog> type) throws InterruptedException {
		// Both the type and isShowing are required, because the latest dialog may still be one
		// that an earlier step has just closed.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Object root, int id) {
		// Accepts a dialog or a view, so the same helper searches both dialogs and the rank
		// screen's views.
		View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void click(Object root, int id) {
		View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		view.performClick();
		idle();
	}

	private static int resourceOf(Drawable drawable) {
		// Gives the resource id the drawable was loaded from, so images can be compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noticeShowsTheMatchAndStartsIt() throws Exception {
		netPk("", 7);
		Dialog notice = nextDialog(WellaVanNotifyDialog.class);
		assertEquals("春季争霸赛", text(notice, R.id.jt_dialog_title));
		assertEquals("第一期", text(notice, R.id.jt_TxtCompetitionSubTitle));
		assertEquals("冲榜赢大奖", text(notice, R.id.jt_TxtCompetitionDesc));
		assertTrue(Game.received.contains("SetNetPkNeed(1)"));
		assertTrue(Game.received.contains("InitNetPkLimit(3, 30, 5)"));
		waitForToast("争霸赛进行中，冲榜抢奖品。");

		// Each click of the ignore control writes a new value to the game: 5 first, then 4, so the
		// second click does not simply repeat the first.
		click(notice, R.id.jt_BtnIgnoreTip);
		assertEquals(5, Game.notifyIgnore);
		click(notice, R.id.jt_BtnIgnoreTip);
		assertEquals(4, Game.notifyIgnore);
		click(notice, R.id.jt_dialog_btn_left);
		assertFalse(notice.isShowing());
		assertTrue(Game.received.contains("GotoTheMatch(0)"));
	}

	@Test
	public void noticeWithoutAMatchReleasesTheLock() throws Exception {
		server.endMatch();
		// The game is marked as locked first, to show that a notice with no match releases the
		// lock to 0 and sets need to 4.
		Game.lock = 1;
		netPk("", 7);
		waitForToast("暂时没有争霸赛。");
		assertEquals(0, Game.lock);
		assertEquals(4, Game.need);
	}

	/** Opens the rank screen for a new player with Alice (900) and Bob (500) ahead: my rank is 3. */
	private View openRankScreen() throws Exception {
		// Registered directly on the server before the screen opens, so the list has three rows
		// with the new player last.
		player("Alice", 900);
		player("Bob", 500);
		// With parameters 0&0, action 1000 opens the rank screen; the next test shows that this
		// also registers the player.
		netPk("0&0", 1000);
		// The list exists only once the screen has been inflated, hence the null check before its
		// rows are counted.
		waitFor(() -> activity.findViewById(R.id.jt_rank_content_layout_user) != null
				&& ((ViewGroup) activity.findViewById(R.id.jt_rank_content_layout_user)).getChildCount() == 3);
		// getRootView climbs from the close button to the screen's top view, which the tests then
		// search.
		return activity.findViewById(R.id.jt_btnClose).getRootView();
	}

	@Test
	public void rankScreenListsMyRankTopRankAndRules() throws Exception {
		View screen = openRankScreen();
		assertTrue(Game.registered);
		ViewGroup mine = screen.findViewById(R.id.jt_rank_content_layout_user);
		View alice = mine.getChildAt(0);
		assertEquals("1", text(alice, R.id.jt_txtRankNum));
		assertEquals("Alice", text(alice, R.id.jt_txtNickname));
		assertEquals("lv.9", text(alice, R.id.jt_txtLevel));
		assertEquals("900", text(alice, R.id.jt_txtBests));
		// the server's first player, 10001, has show id 2
		assertEquals(R.drawable.jt_rank_show3, resourceOf(((ImageView) alice.findViewById(R.id.jt_imgShow)).getDrawable()));
		View me = mine.getChildAt(2);
		assertEquals("3", text(me, R.id.jt_txtRankNum));
		assertEquals("未设置昵称", text(me, R.id.jt_txtNickname));
		assertEquals("lv.1", text(me, R.id.jt_txtLevel));
		// Only the current player's row carries the selected background; the other rows have none.
		assertEquals(R.drawable.jt_rank_list_item_selected, resourceOf(me.getBackground()));
		assertNull(alice.getBackground());

		click(screen, R.id.jt_img_TopRank);
		ViewGroup top = screen.findViewById(R.id.jt_rank_content_layout_top);
		// The top list loads through its own request, so its rows are waited for.
		waitFor(() -> top.getChildCount() == 3);
		assertEquals(R.drawable.jt_cup_first, resourceOf(top.getChildAt(0).findViewById(R.id.jt_topImgCup).getBackground()));
		assertEquals(R.drawable.jt_cup_third, resourceOf(top.getChildAt(2).findViewById(R.id.jt_topImgCup).getBackground()));
		click(screen, R.id.jt_img_Rules);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.jt_rank_sv_rule).getVisibility());
		assertEquals("按最高分排名", text(screen, R.id.jt_rank_rules_text));

		// Set so that closing the screen can be shown to release the game's lock.
		Game.lock = 1;
		click(screen, R.id.jt_btnClose);
		// Closing removes the screen from the activity, so its list can no longer be found.
		assertNull(activity.findViewById(R.id.jt_rank_content_layout_user));
		assertEquals(0, Game.lock);
	}

	@Test
	public void rankScreenOpensOnTheActivityStartedLast() throws Exception {
		// A second activity replaces the first, to check that the screen attaches to the new
		// window rather than the destroyed one.
		controller.pause().stop().destroy();
		activity = startGame();
		openRankScreen();
		assertTrue(activity.getWindow().getDecorView().findViewById(R.id.jt_btnClose).isShown());
	}

	@Test
	public void accountEditChecksTheInputThenChangesNickAndMobile() throws Exception {
		View screen = openRankScreen();
		click(screen, R.id.jt_btnAccountSet);
		Dialog account = nextDialog(WellaVanDialog.class);
		// Each pair is refused: both fields empty, a five-digit mobile number, and a ten-character
		// nickname.
		String[][] refused = {{"", ""}, {"Tom", "12345"}, {"名字超过了八个字符长", ""}};
		for (String[] input : refused) {
			// Cleared each round so the toast checked is the one this click produced.
			ShadowToast.reset();
			((EditText) account.findViewById(R.id.jt_username_edit)).setText(input[0]);
			((EditText) account.findViewById(R.id.jt_mobile_edit)).setText(input[1]);
			click(account, R.id.jt_dialog_btn_left);
			assertEquals("信息修改失败。", ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs reached the game.
		assertFalse(Game.received.toString().contains("SetNickAndMobile"));

		((EditText) account.findViewById(R.id.jt_username_edit)).setText("Tom");
		((EditText) account.findViewById(R.id.jt_mobile_edit)).setText("13800138000");
		click(account, R.id.jt_dialog_btn_left);
		waitForToast("信息修改成功。");
		assertTrue(Game.received.contains("SetNickAndMobile(Tom, 13800138000, true, true)"));
		// The new nick shows both in the header and in the player's own row, the third in the
		// list.
		assertEquals("Tom", text(screen, R.id.jt_txtUserName));
		assertEquals("Tom", text(((ViewGroup) screen.findViewById(R.id.jt_rank_content_layout_user)).getChildAt(2), R.id.jt_txtNickname));
	}

	@Test
	public void uploadShowsANewRecordANotBestOrAnError() throws Exception {
		player("Alice", 900);
		player("Bob", 500);
		// A score of 0 registers this player without a best score, so they start ranked behind
		// both others.
		String[] me = player("Me", 0).split("&");
		// The game is given this player's credentials, so the uploads below are made for them.
		Game.uid = Integer.parseInt(me[0]);
		Game.psw = Integer.parseInt(me[1]);
		Game.registered = true;

		// Action 2000 with 1,600 opens the report for a single score of 600; its left button
		// closes it before the upload.
		netPk("1,600", 2000);
		click(ShadowDialog.getLatestDialog(), R.id.jt_dialog_btn_left);
		// The upload is given as uid_psw_score. A score of 600 passes the player with 500, so this
		// player moves from rank 3 to rank 2, one place up, as the dialog says.
		netPk(me[0] + "_" + me[1] + "_600", 3);
		Dialog record = nextDialog(WellaVanNotifyDialog.class);
		assertEquals("600", text(record, R.id.jt_cur_score_in_breaking_dialog));
		assertEquals("2", text(record, R.id.jt_cur_rank_in_breaking_dialog));
		assertEquals("排名提升了1名", text(record, R.id.jt_rank_progress_in_breaking_dialog));
		click(record, R.id.jt_dialog_btn_close);

		// 400 is below the stored 600, so the not-best dialog shows the best record and rank
		// instead.
		netPk(me[0] + "_" + me[1] + "_400", 3);
		Dialog notBest = nextDialog(WellaVanNotifyDialog.class);
		assertEquals("600", text(notBest, R.id.jt_best_record));
		assertEquals("2", text(notBest, R.id.jt_best_rank));
		click(notBest, R.id.jt_dialog_btn_close);

		// With the server stopped the upload fails and the error dialog appears; received was just
		// cleared, so GotoTheMatch(1) is the only call its left button sends.
		server.stop();
		Game.received.clear();
		netPk(me[0] + "_" + me[1] + "_400", 3);
		Dialog error = nextDialog(WellaVanNotifyDialog.class);
		assertEquals("600", text(error, R.id.jt_score_this_time));
		click(error, R.id.jt_dialog_btn_left);
		assertEquals("[GotoTheMatch(1)]", Game.received.toString());
	}

	@Test
	public void reportShowsTheScoresAndGoesOn() throws Exception {
		// The leading 3 matches the number of scores that follow, one current and two upload rows,
		// so rows beyond the second stay hidden.
		netPk("3,120,100,90", 2000);
		Dialog report = ShadowDialog.getLatestDialog();
		assertEquals("120", text(report, R.id.jt_cur_score));
		assertEquals("100", text(report, R.id.jt_upload_score_tv1));
		assertEquals("90", text(report, R.id.jt_upload_score_tv2));
		assertEquals(View.VISIBLE, report.findViewById(R.id.jt_upload_score_rl2).getVisibility());
		assertEquals(View.GONE, report.findViewById(R.id.jt_upload_score_rl3).getVisibility());
		assertEquals(View.GONE, report.findViewById(R.id.jt_upload_score_rl7).getVisibility());
		click(report, R.id.jt_dialog_btn_left);
		// The report's left button both sends the game to the match and releases its lock, in that
		// order.
		assertEquals("[GotoTheMatch(1), SetNetPkLock(0)]", Game.received.toString());
	}

	@Test
	public void registersTheNewPlayer() throws Exception {
		// Action 3000 registers with the server, and the new uid and password reach the game
		// through SetNetPkUidAndPsw.
		netPk("", 3000);
		waitForToast("注册成功 。");
		assertTrue(Game.registered);
		assertTrue(Game.uid > 0 && Game.psw > 0);
		assertTrue(Game.received.contains("GotoTheMatch(4)"));
	}

	@Test
	public void limitsShowTheDailyAndMonthlyNotice() throws Exception {
		// Action 4000 with 1 gives the daily notice and with 2 the monthly one; these toasts are
		// checked straight after netPk, without waiting for a server reply.
		netPk("1", 4000);
		assertEquals("今天的参赛次数已用完，请明天再来。", ShadowToast.getTextOfLatestToast());
		netPk("2", 4000);
		assertEquals("本月的参赛次数已用完，请下月再来。", ShadowToast.getTextOfLatestToast());
	}
}
