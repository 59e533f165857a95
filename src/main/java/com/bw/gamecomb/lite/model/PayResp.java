/*
 * Order response: code and message plus the order id, a notify URL and a string map of result
 * values.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class PayResp extends CommnResp {
	private String bwOrderId;
	private String notifyUrl;
	private Map<String, String> result;

	public String getBwOrderId() {
		return bwOrderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public Map<String, String> getResult() {
		return result;
	}
}
