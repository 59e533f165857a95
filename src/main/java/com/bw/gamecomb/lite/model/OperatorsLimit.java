package com.bw.gamecomb.lite.model;

/**
 * Spending limits from the server: for the device, and per carrier key (cmcc, cucc, ctcc), each a
 * month and a day amount. TimeLimit finds the carrier getters by name.
 */
public class OperatorsLimit {
	/**
	 * Amounts are kept as the strings the server sends, and a field the server leaves out stays
	 * null.
	 */
	private String deviceMonth;
	private String deviceDay;
	private String cmccMonth;
	private String cmccDay;
	private String cuccMonth;
	private String cuccDay;
	private String ctccMonth;
	private String ctccDay;

	public String getDeviceMonth() {
		return deviceMonth;
	}

	public String getDeviceDay() {
		return deviceDay;
	}

	/**
	 * TimeLimit looks these getters up by name, so renaming one breaks the cmcc, cucc and ctcc
	 * lookups.
	 */
	public String getCmccMonth() {
		return cmccMonth;
	}

	public String getCmccDay() {
		return cmccDay;
	}

	public String getCuccMonth() {
		return cuccMonth;
	}

	public String getCuccDay() {
		return cuccDay;
	}

	public String getCtccMonth() {
		return ctccMonth;
	}

	public String getCtccDay() {
		return ctccDay;
	}
}
