/*
 * Turns a PayParam into a PayReq, posts it as an order, and keeps the returned order id, notify
 * URL and result map for getters.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.model.PayReq;
import com.bw.gamecomb.lite.model.PayResp;
import com.bw.gamecomb.lite.util.SDKHelper;

import java.util.Map;

public class PayRequest extends ApiRequest {
	String bwOrderId;
	String notifyUrl;

	Map<String, String> payResult;
	public PayRequest() {
		
	}
	
	public int pay(String payType, String appId,
			String channelId,PayParam param) throws Exception {
		PayReq payReq=new PayReq();
		payReq.setGameId(appId);
		payReq.setChannelId(channelId);
		payReq.setPayType(payType);
		//构造userId
		String userId=SDKHelper.getUDID()+"_"+SDKHelper.getAndroidId();
		payReq.setUserId(userId);
		payReq.setOrderId(param.orderId);
		payReq.setProduct(param.product);
		payReq.setRechargeAmount(param.rechargeAmount);
		payReq.setConsumeAmount(param.consumeAmount);
		//需要传货币类型
		payReq.setCurrency(param.currency == null? "RMB": param.currency);
		payReq.setGameServerZone(param.gameServerZone);
		payReq.setExtra(param.extra);
		payReq.setBackUrl(param.backUrl == null ? "http://bwsdkwebviewclose" : param.backUrl);
		payReq.setPayInfo(param.payInfo);
		PayResp payResp=(PayResp)this.post("/json_order.do", payReq, PayResp.class);
		// Null means the post failed, so -1 is returned and the stored order fields keep their
		// earlier values.
		if (payResp == null) return getCode();
		this.code=payResp.getCode();
		// A server code of 0 is reported as 20; other codes pass through unchanged, e.g. 3 stays
		// 3.
		if(code == 0) this.code = 20;
		this.msg=payResp.getMsg();
		this.bwOrderId = payResp.getBwOrderId();
		this.notifyUrl = payResp.getNotifyUrl();
		this.payResult = payResp.getResult();
		return getCode();
	}
	
	public String getBwOrderId() {
		return bwOrderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public Map<String, String> getPayResult() {
		return payResult;
	}

}
