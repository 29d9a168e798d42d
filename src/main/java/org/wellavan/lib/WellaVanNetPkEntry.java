/*
 * Holds one ranking row; the constructor copies the given parameter list into the entry's own
 * list.
 */
package org.wellavan.lib;

import java.util.ArrayList;
import java.util.List;

public class WellaVanNetPkEntry {
	public String mUserId;
	public String mScore;
	public String mLevel;
	public String mRank;
	public String mShow;
	public String mNick;
	public List<String> mParams = new ArrayList<String>();

	/**
	 * The argument order puts rank before score. A null params leaves mParams empty.
	 */
	public WellaVanNetPkEntry(String uid, String rank, String score,
			String level, String show, String nick, List<String> params) {
		mUserId = uid;
		mScore = score;
		mLevel = level;
		mRank = rank;
		mShow = show;
		mNick = nick;
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				mParams.add(params.get(i));
			}
		}
	}
}
