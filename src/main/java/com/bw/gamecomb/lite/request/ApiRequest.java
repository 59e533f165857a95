/*
 * Base for the SDK's server calls: a subclass builds a request model, hands it to post with a path
 * and a response class, then reads the code and message that post stored. Post turns the model
 * into JSON, encrypts and encodes it, sends it to the URL from buildUrl, and reverses those steps
 * on a 200 reply. Code and message are instance fields reset by every post, so they describe the
 * latest call.
 */
package com.bw.gamecomb.lite.request;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.model.CommnReq;
import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.util.CryptoUtil;
import com.bw.gamecomb.lite.util.JsonUtil;
import com.bw.gamecomb.lite.util.Logger;
import com.bw.gamecomb.lite.util.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public abstract class ApiRequest {


	 private static final String[] managementHosts = {
	 		"http://management.paysdk.example",
	 		"http://en.management.paysdk.example",
	 		"http://us.management.paysdk.example",
	 		"http://tw.management.paysdk.example"
	 };
	 public static String fallbackUrl = "http://203.0.113.82:8035/mpbusinesscenter";

	/**
	 * Picks a host by the configured server index, falling back to index 0 when the index is past
	 * the list (index 5 with four hosts gives the first host); when the fallback flag is set, the
	 * fixed fallback URL is used and the index is ignored.
	 */
	private String buildUrl(String path) {
		int currentIndex = GameConfig.getInstance().getServerIndex();
		if(currentIndex >= managementHosts.length) currentIndex = 0;
		if(!GameConfig.getInstance().useFallbackUrl()) {
			return managementHosts[currentIndex] + path;
		}
		return fallbackUrl + path;

	}

	static byte[] encodeBody(byte[] content) throws GeneralSecurityException {
		content = CryptoUtil.encrypt(content, 0, content.length);
		return CryptoUtil.encode(content, 0, content.length);
	}

	/**
	 * Undoes encodeBody in reverse order: decode first, then decrypt.
	 */
	static byte[] decodeBody(byte[] content) throws GeneralSecurityException {
		content = CryptoUtil.decode(content, 0, content.length);
		return CryptoUtil.decrypt(content, 0, content.length);
	}

	protected int code;
	protected String msg;

	protected int getCode() {
		return code;
	}

	protected CommnResp post(String path, CommnReq cReq, Class cls) {
		CommnResp cResp = null;
		// Reset before each call so a failed or non-200 call leaves code -1 and an empty message,
		// which subclasses then return through getCode.
		code = -1;
		msg = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String req_json = JsonUtil.toJson(cReq);
			Logger.debug("[REQUEST-->]" + req_json);
			byte[] req_buf = encodeBody(req_json.getBytes("UTF-8"));
			Map<String, String> headerMap = new Hashtable<String, String>();
			String localeLanguage = Locale.getDefault().getLanguage();
			String localeCountry = Locale.getDefault().getCountry();
			// Built from the default locale, for example language zh and country CN give zh-CN.
			String acceptLanguage = localeLanguage + "-" + localeCountry;
			Logger.info("Accept-Language:" + acceptLanguage);
			headerMap.put("Accept-Language", acceptLanguage);
			headerMap.put("Content-Type", "application/octet-stream");

			int status = NetworkHelper.httpPost(buildUrl(path), headerMap, req_buf, baos);
			Logger.debug("[resp-->]status = " + status) ;
			if (status == 200) {
				String resp_json = new String(decodeBody(baos.toByteArray()),
						"UTF-8");
				Logger.debug("[RESPONSE-->]" + resp_json);
				cResp = (CommnResp) JsonUtil.fromJson(resp_json, cls);
				this.code = cResp.getCode();
				this.msg = cResp.getMsg();


			}


			baos.close();
		} catch (Exception e) {
			if(Logger.debugEnabled) e.printStackTrace();

		}
		return cResp;
	}

	public String getMsg() {
		return msg;
	}

}
