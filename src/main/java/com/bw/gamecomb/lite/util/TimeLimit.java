/*
 * Tracks how much was paid per day and per month, once for the whole device and once per carrier
 * key, and blocks payment when a total reaches its limit. needLimit loads the stored record into
 * the shared limitdata, first fetching it from the server when it is empty and the network is up.
 * needLimits then parses the device entry and the carrier entry into static period and total
 * fields and checks them. The first exceeded limit shows a blocking dialog whose button reports
 * the code to the listener; otherwise NO_EXCEED is reported at once. addMoney builds new entries
 * from those cached totals, saves them to file and uploads them, so it needs a prior needLimit
 * call.
 */
package com.bw.gamecomb.lite.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;

import com.bw.gamecomb.lite.model.OperatorsLimit;
import com.bw.gamecomb.lite.model.UserLimitData;
import com.bw.gamecomb.lite.task.BwInitTask;
import com.bw.gamecomb.lite.task.BwSendUserLimitDataTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to check whether there is a time limit. <br/>
 * 
 * 用于检测是否有消费上限的问题 <br/>
 * 
 */
public class TimeLimit {

	/***
	 * 一天
	 */
	private final static String LIMIT_DAY = "day_limit";
	/***
	 * 一个月
	 */
	private final static String LIMIT_MONTH = "month_limit";
	/***
	 * 设备存档键
	 */
	private static final String KEY_DEVICE = "device_key";
	/***
	 * 存存档文件名
	 */
	private static final String LIMIT_FILENAME = "bwlimitdata";
	/***
	 * 没有到达上限
	 */
	public final static int NO_EXCEED = 0;
	/***
	 * 24小时金额已到达上限
	 */
	public final static int EXCEED_BY_DAY = 1;
	/***
	 * 一月金额已到达上限
	 */
	public final static int EXCEED_BY_MONTH = 2;

	/***
	 * 限制类型为 设备， 不具体区分运营商
	 */
	public final static int DEVICE_LIMITDATA = 3;
	/***
	 * 限制类型为 运营商
	 */
	public final static int CARRIER_LIMITDATA = 4;

	/***
	 * 限制数据
	 */
	private static UserLimitData limitdata;
	/***
	 * 查看月份
	 */
	private static String monthSav = "";
	/***
	 * 已消费的钱(月)
	 */
	private static int monthdataSav = 0;
	/***
	 * 查看天
	 */
	private static String daySav = "";
	/***
	 * 已消费的钱(天)
	 */
	private static int daydataSav = 0;
	/***
	 * 查看月份
	 */
	private static String monthSav_Device = "";
	/***
	 * 已消费的钱(月)
	 */
	private static int monthdataSav_Device = 0;
	/***
	 * 查看天
	 */
	private static String daySav_Device = "";
	/***
	 * 已消费的钱(天)
	 */
	private static int daydataSav_Device = 0;

	/**
	 * 添加付款信息
	 * 
	 * @param con
	 * @param key
	 * @param payMoney
	 */
	public static void addMoney(final Context con, String key, int payMoney) {
		// Uses the same period strings as needLimits: the year followed by the unpadded 1-based
		// month, so March appends "3", and the day of the month on its own.
		Calendar c = Calendar.getInstance();

		String month = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1);
		String day = "" + c.get(Calendar.DAY_OF_MONTH);

		/*** 根据运营商记月和天 */
		addMoneyToCarrierLimitData(month, day, payMoney, key);
		/*** 设备记录，不区分运营商 */
		addMoneyToDeviceLimitData(month, day, payMoney, key);

		try {

			// Saved only after both entries are updated; a JSONException here skips the save, but
			// the upload below still runs.
			FileStore.save(limitdata.toJSONString(), LIMIT_FILENAME);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The upload result is only printed; addMoney returns before it arrives.
		new BwSendUserLimitDataTask(con, LIMIT_FILENAME, new BwSendUserLimitDataTask.SendUserLimitDataTaskListener() {
			@Override
			public void onFinished(int code, String msg) {
				System.out.println(String.format("code : %s  message: %s", code, msg));
			}
		}).execute();
	}

	/***
	 * 添加金额到运营商存档
	 * 
	 * @param month
	 * @param day
	 * @param payMoney
	 * @param key
	 */
	private static void addMoneyToCarrierLimitData(String month, String day, int payMoney, String key) {
		JSONObject json = new JSONObject();
		String saveData = "";
		/*** 根据运营商记月和天 */
		if (monthSav.equals(month)) {
			if (daySav.equals(day)) {
				try {
					// The cached totals are not updated here, so each call builds on what the
					// latest needLimits read; two payments without a check between them both start
					// from the same base.
					json.put(LIMIT_MONTH, month + ":" + String.valueOf(monthdataSav + payMoney));
					json.put(LIMIT_DAY, day + ":" + String.valueOf(daydataSav + payMoney));
					saveData = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					json.put(LIMIT_MONTH, month + ":" + String.valueOf(monthdataSav + payMoney));
					json.put(LIMIT_DAY, day + ":" + payMoney);
					saveData = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				json.put(LIMIT_MONTH, month + ":" + payMoney);
				json.put(LIMIT_DAY, day + ":" + payMoney);
				saveData = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.log("addMoney saveData = " + saveData);

		// Carrier totals are written under key plus the device UUID, while getCarrierLoadData also
		// falls back to the bare key when this entry is empty.
		limitdata.setData(key + SDKHelper.getUUID(), saveData);
	}

	/***
	 * 添加金额到设备存档，不区分运营商
	 * 
	 * @param month
	 * @param day
	 * @param payMoney
	 * @param key
	 */
	private static void addMoneyToDeviceLimitData(String month, String day, int payMoney, String key) {
		JSONObject json = new JSONObject();
		String saveDataDevice = "";
		/*** 根据设备记月和天 */
		if (monthSav_Device.equals(month)) {
			if (daySav_Device.equals(day)) {
				try {
					json.put(LIMIT_MONTH, month + ":" + String.valueOf(monthdataSav_Device + payMoney));
					json.put(LIMIT_DAY, day + ":" + String.valueOf(daydataSav_Device + payMoney));
					saveDataDevice = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					json.put(LIMIT_MONTH, month + ":" + String.valueOf(monthdataSav_Device + payMoney));
					json.put(LIMIT_DAY, day + ":" + payMoney);
					saveDataDevice = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				json.put(LIMIT_MONTH, month + ":" + payMoney);
				json.put(LIMIT_DAY, day + ":" + payMoney);
				saveDataDevice = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Logger.log("addMoney saveDataDevice = " + saveDataDevice);

		limitdata.setData(KEY_DEVICE, saveDataDevice);

	}

	/***
	 * 检查是否需要限制，每次支付前调用
	 * 
	 * @param con
	 * @param key
	 * @param limit
	 * @param listener
	 */
	public static void needLimit(final Context con, final String key, final OperatorsLimit limit, final LimitListener listener) {

		// Rebuilds limitdata from the file on every check, replacing any record held in memory.
		String loadData = FileStore.load(LIMIT_FILENAME);
		/**
		 * 直接初始化一个消费上限数据类
		 * */
		limitdata = new UserLimitData(loadData);
		/***
		 * 如果空，去服务器拿最新数据下来
		 */
		if (limitdata.isEmpty() && SDKHelper.isNetworkAvailable(con)) {

			// The server fetch is asynchronous, so in this branch the listener is called later
			// from the task's callback, not before needLimit returns.
			new BwInitTask(con, new BwInitTask.InitTaskListener() {
				@Override
				public void onFinished(int code, String desc, String respDataPriority, String respDataLimit, String respDataUserLimit, String extra) {

					// A successful reply replaces the record; a failure or missing user-limit data
					// seeds both the device key and the carrier key with "{}" so the check still
					// runs.
					if (code == 0 && respDataUserLimit != null) {
						Logger.log("respDataUserLimit ---->   " + respDataUserLimit);
						limitdata = new UserLimitData(respDataUserLimit);
					} else {
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put(KEY_DEVICE, "{}");
						maps.put(key, "{}");

						limitdata = new UserLimitData(maps.toString());

					}

					// Runs in both outcomes, so the listener still gets an answer once the task
					// finishes.
					needLimits(con, limit, key, listener);
				}
			}).execute(new String[] { "2" });

		} else {
			needLimits(con, limit, key, listener);
		}
	}

	/***
	 * 检查是否需要限制，每次支付前调用
	 * 
	 * @param con
	 * @param limit
	 * @param key
	 * @param listener
	 */
	public static void needLimits(Context con, OperatorsLimit limit, String key, LimitListener listener) {

		String loadData;

		/*** 先判设备限制 */
		Calendar c = Calendar.getInstance();

		// Must match the period format written by addMoney, or stored totals never count as
		// current.
		String nowMonth = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1);
		String nowDay = "" + c.get(Calendar.DAY_OF_MONTH);
		/**
		 * 获取设备信息存档
		 **/
		loadData = limitdata.getData(KEY_DEVICE);

		/*** 获取设备在这个月的消费 */
		getLimitData(loadData, DEVICE_LIMITDATA);
		/*** 检测本月是否超额 */
		if (isExceedByMonth(nowMonth, "", DEVICE_LIMITDATA, limit)) {
			// Returning here leaves the carrier fields as they were, since they are parsed only
			// further down.
			showExceedDialog(con, EXCEED_BY_MONTH, DEVICE_LIMITDATA, listener);
			return;
		}
		/*** 检测今天是否超额 */
		if (isExceedByDay(nowDay, "", DEVICE_LIMITDATA, limit)) {
			showExceedDialog(con, EXCEED_BY_DAY, DEVICE_LIMITDATA, listener);

			return;
		}

		/**
		 * 获取运营商信息存档
		 **/
		loadData = getCarrierLoadData(key);

		/*** 运营商限制* */
		getLimitData(loadData, CARRIER_LIMITDATA);
		/*** 检测本月是否超额 */
		if (isExceedByMonth(nowMonth, key, CARRIER_LIMITDATA, limit)) {
			showExceedDialog(con, EXCEED_BY_MONTH, CARRIER_LIMITDATA, listener);

			return;
		}

		/*** 检测今天是否超额 */
		if (isExceedByDay(nowDay, key, CARRIER_LIMITDATA, limit)) {

			showExceedDialog(con, EXCEED_BY_DAY, CARRIER_LIMITDATA, listener);

			return;
		}

		// Reached only when no limit is hit, and reported at once with no dialog.
		listener.onFinish(NO_EXCEED);
	}

	/***
	 * 运营商存档信息
	 * 
	 * @param key
	 * @return
	 */
	private static String getCarrierLoadData(String key) {

		// Tries the per-device carrier entry first, then the bare key; "" means nothing is stored,
		// and getLimitData then changes nothing.
		String loadData = limitdata.getData(key + SDKHelper.getUUID());
		if (TextUtils.isEmpty(loadData)) {
			loadData = limitdata.getData(key);
			Logger.log("loadData ----> " + loadData);
			if (TextUtils.isEmpty(loadData))
				loadData = "";
		}
		return loadData;

	}

	/***
	 * 运营商一天或一个月最多能消费的金额
	 * 
	 * @param limit
	 * @param key
	 * @param period
	 * @return
	 */
	private static int getOperatorsLimit(OperatorsLimit limit, String key, String period) {

		String amount = "0";
		// Lowercasing first makes "CMCC" and "cmcc" resolve to the same getter.
		key = key.toLowerCase();

		// Builds a getter name from the carrier key, e.g. key "cmcc" and period "Month" give
		// "getCmccMonth"; an empty key makes substring throw.
		String getterName = "get" + key.substring(0, 1).toUpperCase() + key.substring(1, key.length()) + period;
		Logger.log("key = " + key);
		Logger.log("getter = ---->  " + getterName);

		try {
			// getDeclaredMethod finds only methods declared on OperatorsLimit itself, not
			// inherited ones.
			Method getter = OperatorsLimit.class.getDeclaredMethod(getterName);
			getter.setAccessible(true);
			// The getter's String value is parsed as a whole number below, so "100" gives a limit
			// of 100.
			amount = (String) getter.invoke(limit);
			Logger.log("bak ---->   " + amount);
			getter.setAccessible(false);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// If the reflective lookup fails, amount stays "0", so the limit becomes zero and any
		// recorded total for the current period counts as exceeded.
		return Integer.parseInt(amount);
	}

	/***
	 * 一个月消数据费超额
	 * 
	 * @param nowMonth
	 * @param key
	 * @param limitType
	 * @param limit
	 * @return
	 */
	private static boolean isExceedByMonth(String nowMonth, String key, int limitType, OperatorsLimit limit) {
		// A stored total counts only when its period matches the current one, so last month's
		// total never blocks. Reaching the limit counts as exceeded, so a limit of 100 with 100
		// spent blocks.
		if (DEVICE_LIMITDATA == limitType) {
			if (monthSav_Device.equals(nowMonth)) {
				if (monthdataSav_Device >= Integer.parseInt(limit.getDeviceMonth()))
					return true;
			}
		} else {
			if (monthSav.equals(nowMonth)) {
				if (monthdataSav >= getOperatorsLimit(limit, key, "Month"))
					return true;
			}
		}
		return false;
	}

	/***
	 * 24小时消数据费超额
	 * 
	 * @param nowDay
	 * @param key
	 * @param limitType
	 * @param limit
	 * @return
	 */
	private static boolean isExceedByDay(String nowDay, String key, int limitType, OperatorsLimit limit) {
		// Compares only the day of the month, with the same at-or-above rule as the monthly check.
		if (limitType == DEVICE_LIMITDATA) {
			/*** 设备 */
			if (daySav_Device.equals(nowDay)) {

				if (daydataSav_Device >= Integer.parseInt(limit.getDeviceDay()))
					return true;
			}
		} else {
			/*** 运营商 */
			if (daySav.equals(nowDay)) {
				if (daydataSav >= getOperatorsLimit(limit, key, "Day"))
					return true;

			}
		}
		return false;
	}

	/***
	 * 弹出对话框,加入提示
	 * 
	 * @param con
	 * @param code
	 * @param limitType
	 * @param listener
	 */
	private static void showExceedDialog(final Context con, final int code, int limitType, final LimitListener listener) {
		String message = "	";
		// Any code other than EXCEED_BY_MONTH and EXCEED_BY_DAY falls through to the daily
		// carrier text.
		if (EXCEED_BY_MONTH == code && DEVICE_LIMITDATA == limitType) {

			message = "1月之内，该设备累计消费的金额过高哦，为保护您的话费安全，请休息会吧!";
		} else if (EXCEED_BY_MONTH == code) {
			message = "1月之内，您累计消费的金额过高哦，为保护您的话费安全，请休息会吧!";
		} else if (EXCEED_BY_DAY == code && DEVICE_LIMITDATA == limitType) {

			message = " 过去的24小时之内，该设备累计消费的金额过高哦，为保护您的花费安全，请休息一会，稍后再试！";
		} else {

			message = "过去的24小时之内，您累计消费的金额过高哦，为保护您的花费安全，请休息一会，稍后再试！";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(con);

		// The dialog cannot be cancelled, so the listener receives the code only when the user
		// taps the button.
		builder.setCancelable(false).setMessage(message).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onFinish(code);
			}
		});

		AlertDialog alert = builder.create();
		// 设置点击窗外部分不消失
		alert.setCanceledOnTouchOutside(false);
		// 去掉dialog的标题
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.show();
	}

	/**
	 * Receives NO_EXCEED at once, or EXCEED_BY_MONTH or EXCEED_BY_DAY after the exceed dialog's
	 * button is tapped.
	 */
	public interface LimitListener {
		/**
		 * 返回检测结果
		 */
		void onFinish(int code);
	}

	/***
	 * 获取已存的消费数据
	 * 
	 * @param loaddata
	 * @param limitType
	 * @return
	 */
	private static boolean getLimitData(String loaddata, int limitType) {

		// Expects each value as "period:total", so a day_limit of "17:10" gives day 17 and total
		// 10, written to the device or carrier fields according to limitType.
		if (!TextUtils.isEmpty(loaddata)) {
			try {
				JSONObject json = new JSONObject(loaddata);

				String month = json.getString(LIMIT_MONTH);

				String day = json.getString(LIMIT_DAY);

				String[] monthParts = month.split(":");

				String[] dayParts = day.split(":");

				if (limitType == DEVICE_LIMITDATA) {
					monthSav_Device = monthParts[0];
					monthdataSav_Device = Integer.valueOf(monthParts[1]);
					daySav_Device = dayParts[0];
					daydataSav_Device = Integer.valueOf(dayParts[1]);
				} else {
					monthSav = monthParts[0];
					monthdataSav = Integer.valueOf(monthParts[1]);
					daySav = dayParts[0];
					daydataSav = Integer.valueOf(dayParts[1]);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// True means the input was non-empty, even when parsing failed and the fields kept
			// their earlier values.
			return true;
		}
		// Empty input leaves the cached fields from an earlier call unchanged.
		return false;
	}

}
