/*
 * Uploads a pay-result string wrapped in SendResultReq and returns the server's code, or -1 if the
 * post fails or the reply is not 200.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.model.SendResultReq;
import com.bw.gamecomb.lite.model.SendResultResp;

public class UploadPayResultRequest extends ApiRequest {
	public UploadPayResultRequest()
	{
		
	}
	
	public int upload(String result) throws Exception {
		SendResultReq sendResultRequest=new SendResultReq();
		sendResultRequest.setUserPayInfos(result);
		this.post("/singleGame_uploadPayResult.do", sendResultRequest, SendResultResp.class);
		return getCode();
	}
	
	
	
}
