/*
 * Request base with game and channel ids, read from GameConfig on each call.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.GameConfig;

public class CommnReq {

	public String getGameId() {
		return GameConfig.getInstance().getGameId();
	}

	public String getChannelId() {
		return GameConfig.getInstance().getChannelId();
	}
}
