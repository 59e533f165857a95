package com.bw.gamecomb.lite.request;

import java.util.Map;

/**
 * What the game pays for; PayRequest copies it into the order request.
 */
public class PayParam {
	public String orderId;
	public String product;
	/**
	 * The amounts are boxed, so an unset amount stays null rather than 0.
	 */
	public Integer rechargeAmount;
	public Integer consumeAmount;
	public String currency;
	public String gameServerZone;
	public String extra;
	public String backUrl;
	public Map<String, String> payInfo;
}
