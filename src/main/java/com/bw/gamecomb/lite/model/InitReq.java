/*
 * Init request carrying the data type that InitRequest sets; the handset model is not stored but
 * read from SDKHelper on each getter call.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.util.SDKHelper;

public class InitReq extends CommnReq {

	private String dataType;
	
	public String getDataType() {
		return dataType;
	}
	public String getHandsetModel() {
		return SDKHelper.getModel();
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
