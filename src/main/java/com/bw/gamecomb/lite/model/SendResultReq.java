/*
 * Pay-result upload request: the common ids plus the pay infos as one text.
 */
package com.bw.gamecomb.lite.model;

public class SendResultReq extends CommnReq {
	private String userPayInfos;

	public String getUserPayInfos() {
		return userPayInfos;
	}

	public void setUserPayInfos(String userPayInfos) {
		this.userPayInfos = userPayInfos;
	}
}
