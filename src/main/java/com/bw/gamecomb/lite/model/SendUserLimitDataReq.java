/*
 * User limit upload request: the common ids plus the limit data text, fixed at construction.
 */
package com.bw.gamecomb.lite.model;

public class SendUserLimitDataReq extends CommnReq {
	private String userLimitData;

	public SendUserLimitDataReq(String userLimitData) {
		this.userLimitData = userLimitData;
	}

	public String getUserLimitData() {
		return userLimitData;
	}
}
