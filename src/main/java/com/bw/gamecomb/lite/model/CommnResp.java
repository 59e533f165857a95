/*
 * Response base holding the server's result code and its message.
 */
package com.bw.gamecomb.lite.model;

public class CommnResp {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
