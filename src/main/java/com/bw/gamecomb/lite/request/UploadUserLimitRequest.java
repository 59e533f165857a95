/*
 * Sends user-limit data through the same upload path as UploadPayResultRequest, but wrapped in its
 * own request type; returns the code, or -1 on failure.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.model.SendUserLimitDataReq;
import com.bw.gamecomb.lite.model.SendUserLimitDataResp;

public class UploadUserLimitRequest extends ApiRequest {
	public int upload(String result) throws Exception {
		SendUserLimitDataReq sendUserLimitDataRequest=new SendUserLimitDataReq(result);
		this.post("/singleGame_uploadPayResult.do", sendUserLimitDataRequest, SendUserLimitDataResp.class);
		return getCode();
	}
}
