/*
 * Init response: code and message plus the priority, limit and user limit data, each as text.
 */
package com.bw.gamecomb.lite.model;

public class InitResp extends CommnResp {
	private String respDataPriority;
	private String respDataLimit;
	private String respDataUserLimit;

	public String getRespDataPriority() {
		return respDataPriority;
	}

	public String getRespDataLimit() {
		return respDataLimit;
	}

	public String getRespDataUserLimit() {
		return respDataUserLimit;
	}
}
