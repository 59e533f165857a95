/*
 * Posts a phone number to bind and returns the resulting code, or -1 when the call fails or the
 * reply is not 200.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.model.PhoneReq;
import com.bw.gamecomb.lite.model.PhoneResp;

public class BindPhoneRequest extends ApiRequest{

	public int bindPhone(String phoneNum) {
		PhoneReq phoneReq=new PhoneReq();
		phoneReq.setGc_bindPhoneNum(phoneNum);
		 this.post("/singleGame_upGcBindPhone.do", phoneReq, PhoneResp.class);
		 return getCode();
	}
}
