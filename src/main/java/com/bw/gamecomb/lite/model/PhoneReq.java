/*
 * Bind-phone request: the common game and channel ids plus the phone number.
 */
package com.bw.gamecomb.lite.model;

public class PhoneReq extends CommnReq {
	private String gc_bindPhoneNum;

	public String getGc_bindPhoneNum() {
		return gc_bindPhoneNum;
	}

	public void setGc_bindPhoneNum(String gc_bindPhoneNum) {
		this.gc_bindPhoneNum = gc_bindPhoneNum;
	}
}
