/*
 * Order details for one payment, filled field by field by PayRequest.pay and then posted as the
 * order request. Plain getters and setters hold each value, except the extra pay info, which lives
 * in a single map the object owns for its whole life.
 */
package com.bw.gamecomb.lite.model;

import java.util.HashMap;
import java.util.Map;

public class PayReq extends CommnReq {
	private String payType; // 调用者传入的支付command
	private String gameId;
	private String channelId;
	private String userId;
	private String orderId; // 游戏客户的订单号
	private String product; // 产品名称
	private Integer rechargeAmount;
	private Integer consumeAmount;
	private String currency; // 货币单位（RMB、美元等）
	
	private String gameServerZone; // 游戏的（服务器）分区
	private String extra;
	private String backUrl;
	/**
	 * Final so the map is never replaced; setPayInfo refills it in place.
	 */
	private final HashMap<String, String> payInfo = new HashMap<String, String>();

	public String getBackUrl() {
		return backUrl;
	}

	/**
	 * Returns this class's own field, so the value comes from setChannelId here, not from
	 * CommnReq.
	 */
	@Override
	public String getChannelId() {
		return channelId;
	}

	public Integer getConsumeAmount() {
		return consumeAmount;
	}

	public String getCurrency(){
		return currency;
	}
	
	public String getExtra() {
		return extra;
	}

	/**
	 * Likewise backed by this class's own field, set through setGameId.
	 */
	@Override
	public String getGameId() {
		return gameId;
	}

	public String getGameServerZone() {
		return gameServerZone;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns the internal map itself, so changes made by the caller alter this request's pay
	 * info.
	 */
	public Map<String, String> getPayInfo() {
		return payInfo;
	}

	public String getPayType() {
		return payType;
	}

	public String getProduct() {
		return product;
	}

	public Integer getRechargeAmount() {
		return rechargeAmount;
	}

	public String getUserId() {
		return userId;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setConsumeAmount(Integer consumeAmount) {
		this.consumeAmount = consumeAmount;
	}
	public void setCurrency(String currency){
		this.currency = currency;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameServerZone(String gameServerZone) {
		this.gameServerZone = gameServerZone;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Copies the entries rather than keeping the caller's map: old entries are cleared first, and
	 * a null argument leaves the map empty.
	 */
	public void setPayInfo(Map<String, String> payInfo) {
		this.payInfo.clear();
		if (payInfo != null)
			this.payInfo.putAll(payInfo);
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setRechargeAmount(Integer rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
