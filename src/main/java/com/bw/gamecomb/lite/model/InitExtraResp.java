/*
 * Response to the init-extra call; InitRequest keeps its extra string for its getExtra.
 */
package com.bw.gamecomb.lite.model;

public class InitExtraResp extends CommnResp{
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
