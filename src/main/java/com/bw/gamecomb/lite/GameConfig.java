package com.bw.gamecomb.lite;

import com.bw.gamecomb.stub.impl.SdkConfig;

/**
 * SDK settings: which management server ApiRequest posts to, the loading texts and the game.
 */
public class GameConfig {

	/**
	 * Created on first use. getInstance is synchronized, so two threads asking at once still share
	 * one object.
	 */
	private static GameConfig instance = null;

	private int serverIndex = 0;
	/**
	 * Off by default. The tests turn it on right after setting ApiRequest.fallbackUrl.
	 */
	private boolean fallbackUrl = false;
	private String gameId;

	public static synchronized GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	public int getServerIndex() {
		return serverIndex;
	}

	public void setServerIndex(int serverIndex) {
		this.serverIndex = serverIndex;
	}

	/**
	 * When true, ApiRequest posts to ApiRequest.fallbackUrl instead of the management hosts.
	 */
	public boolean useFallbackUrl() {
		return fallbackUrl;
	}

	public void setUseFallbackUrl(boolean fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	public String getLoadingText() {
		return "正在处理，请稍候...";
	}

	public String getLoadingMessage() {
		return "加载中...";
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * This is read from SdkConfig.sdk_package on each call, so changing that static field changes
	 * the channel id.
	 */
	public String getChannelId() {
		return SdkConfig.sdk_package;
	}
}
