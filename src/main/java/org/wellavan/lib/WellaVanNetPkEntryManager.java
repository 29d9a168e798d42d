/*
 * Keeps two in-memory lists of ranking rows, top ranks and user ranks, behind a lazily created
 * shared instance. The add methods wrap their arguments in a new entry and append it. The getters
 * return the live lists, so resetAllList also empties any list a caller is still holding.
 */
package org.wellavan.lib;

import java.util.ArrayList;
import java.util.List;

public class WellaVanNetPkEntryManager {
	/**
	 * Created on the first getInstance call. The public constructor still allows separate
	 * instances with their own lists.
	 */
	private static WellaVanNetPkEntryManager mJNetPkEntryManager = null;
	private List<WellaVanNetPkEntry> mJNetPkEntryUserList = null;
	private List<WellaVanNetPkEntry> mJNetPkEntryTopList = null;

	public WellaVanNetPkEntryManager() {
		mJNetPkEntryUserList = new ArrayList<WellaVanNetPkEntry>();
		mJNetPkEntryTopList = new ArrayList<WellaVanNetPkEntry>();
	}

	public static WellaVanNetPkEntryManager getInstance() {

		if (mJNetPkEntryManager == null) {
			mJNetPkEntryManager = new WellaVanNetPkEntryManager();
		}

		return mJNetPkEntryManager;
	}

	public void addTopRank(String uid, String rank, String score, String level,
			String show, String nick, List<String> params) {
		WellaVanNetPkEntry Entry = new WellaVanNetPkEntry(uid, rank, score,
				level, show, nick, params);

		if (Entry != null) {
			mJNetPkEntryTopList.add(Entry);
		}
	}

	public void addUserRank(String uId, String rank, String score,
			String level, String show, String nick, List<String> params) {
		WellaVanNetPkEntry Entry = new WellaVanNetPkEntry(uId, rank, score,
				level, show, nick, params);

		if (Entry != null) {
			mJNetPkEntryUserList.add(Entry);
		}
	}

	/**
	 * Returns the backing list itself, not a copy, so changes a caller makes alter the manager's
	 * state.
	 */
	public List<WellaVanNetPkEntry> getTopRankList() {
		return mJNetPkEntryTopList;
	}

	public List<WellaVanNetPkEntry> getUserRankList() {
		return mJNetPkEntryUserList;
	}

	public void resetAllList() {
		if (mJNetPkEntryUserList != null) {
			mJNetPkEntryUserList.clear();
		}

		if (mJNetPkEntryTopList != null) {
			mJNetPkEntryTopList.clear();
		}
	}
}
