/*
 * Runs initialisation as two posts in order and keeps the priority, limit, user limit and extra
 * strings they return for later getters.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.model.InitExtraReq;
import com.bw.gamecomb.lite.model.InitExtraResp;
import com.bw.gamecomb.lite.model.InitReq;
import com.bw.gamecomb.lite.model.InitResp;

public class InitRequest extends ApiRequest {
	String priority;
	String limit;
	String userLimit;
	String extra;
	
	/**
	 * The second post runs only if the first one yielded a response; a null response from either
	 * returns -1 at once, leaving fields from any earlier call untouched. The returned code is
	 * that of the last post made.
	 */
	public int init(String dataType) throws Exception {
		//获取extra
		InitExtraReq initExtraReq = new InitExtraReq();
		 InitExtraResp initExtraResp=(InitExtraResp) this.post("/singleGame_initialBusiness.do", initExtraReq, InitExtraResp.class);
		 if (initExtraResp == null) return getCode();
		 this.extra=initExtraResp.getExtra();
			InitReq initReq = new InitReq();
			initReq.setDataType(dataType);
			InitResp initResp=(InitResp) this.post("/singleGame_updatePayInfo.do", initReq, InitResp.class);
			if (initResp == null) return getCode();
			priority = initResp.getRespDataPriority();
			limit = initResp.getRespDataLimit();
			userLimit = initResp.getRespDataUserLimit();
		return getCode();
	}
	public String getPriority() {
		return priority;
	}
	public String getLimit() {
		return limit;
	}
	public String getUserLimit() {
		return userLimit;
	}
	public String getExtra(){
		return extra;
	}
}
