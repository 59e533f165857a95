/*
 * Implements the game-facing calls with the lite tasks. Init fetches the spending limits and login
 * reports a device id. Payment checks the carrier's spending limit, places the order, and on
 * success records the spending and uploads a confirmation. Phone binding asks for the number in a
 * dialog. Each call reports code, message and data through its Callback. Init must run first,
 * since it sets the context, the game id and the limits that payment reads.
 */
package com.bw.gamecomb.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.model.OperatorsLimit;
import com.bw.gamecomb.lite.request.BindPhoneRequest;
import com.bw.gamecomb.lite.request.PayParam;
import com.bw.gamecomb.lite.request.PayRequest;
import com.bw.gamecomb.lite.task.BwInitTask;
import com.bw.gamecomb.lite.task.BwSendResultTask;
import com.bw.gamecomb.lite.task.LoadingTask;
import com.bw.gamecomb.lite.util.FileStore;
import com.bw.gamecomb.lite.util.JsonUtil;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.lite.util.TimeLimit;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's own implementation, used when no channel's GameCombSDKSub is linked in: it runs the
 * jobs through the lite code against the management server.
 */
public class TestImpl extends GameCombSDK {

    /**
     * File name under which sendConfirm keeps the latest paid order's confirmation until the
     * server accepts it.
     */
    private static final String CONFIRM_FILE = "confirm";
    /** PayRequest's code for a paid order. */
    private static final int PAID = 20;

    /**
     * One fixed logo; getLogos hands out the same immutable list on every call.
     */
    private final List<LogoBitmap> logos = Collections.singletonList(new LogoBitmap("gamecomb_logo.png"));
    /**
     * Null until an init answers with code 0 and its limit JSON parses; a failed parse keeps the
     * earlier value.
     */
    private OperatorsLimit operatorsLimit;
    /**
     * Extra listener that runs after the caller's own callback on each startLogout.
     */
    private Callback logoutCallback;

    @Override
    public void init(Activity activity, String gameId, int Orientation, final Callback callback) {
        // Stores the application context that FileStore and SDKHelper use later, so it must come
        // before any task starts.
        SDKHelper.setContext(activity);
        // CommnReq reads the game id from GameConfig on each getter call, so it is set before the
        // init task runs.
        GameConfig.getInstance().setGameId(gameId);
        new BwInitTask(activity, new BwInitTask.InitTaskListener() {
            @Override
            public void onFinished(int code, String desc, String priority, String limit, String userLimit, String extra) {
                // Only a successful init updates the limits; the game gets the code, message and
                // extra data either way.
                if (code == 0) {
                    try {
                        operatorsLimit = JsonUtil.fromJson(limit, OperatorsLimit.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onFinished(code, desc, extra);
            }
        }).execute("1");
    }

    /**
     * The activity lifecycle hooks from here to onCreate are all empty; this implementation keeps
     * nothing per activity.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent Data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestory(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * Reports the device user id, built as PayRequest builds it.
     */
    @Override
    public void startLogin(Activity activity, Callback callback) {
        // Data is the IMEI and the Android id joined by an underscore, with "0" in place of an
        // IMEI that can't be read.
        callback.onFinished(0, "", SDKHelper.getUDID() + "_" + SDKHelper.getAndroidId());
    }

    /**
     * Checks the spending limit of the SIM's carrier, then orders behind the loading dialog. A paid
     * order is added to the spending and its confirmation is saved and uploaded.
     */
    @Override
    public void startPayment(final Activity activity, final int goodsId, final String imei, final String imsi,
                             final String userId, final int price, final Callback callback) {
        // For GameExample's IMSI 460011234567890 the key is cucc; the same key serves the limit
        // check and the later addMoney.
        final String key = getCarrierKey(imsi);
        TimeLimit.needLimit(activity, key, operatorsLimit, new TimeLimit.LimitListener() {
            @Override
            public void onFinish(int code) {
                // Any code other than NO_EXCEED stops here: the game gets that code, a fixed limit
                // message and empty data, and no order is placed.
                if (code != TimeLimit.NO_EXCEED) {
                    callback.onFinished(code, "消费金额已达上限", "");
                    return;
                }
                // The price fills both the recharge and the consume amount, so goods 7 at price 6
                // gives product "7" and amounts of 6.
                final PayParam param = new PayParam();
                param.product = String.valueOf(goodsId);
                param.rechargeAmount = price;
                param.consumeAmount = price;
                // extra carries getGameData(); GameExample calls setGameData right before it pays.
                param.extra = getGameData();
                param.payInfo = new HashMap<String, String>();
                param.payInfo.put("imei", imei);
                param.payInfo.put("imsi", imsi);
                param.payInfo.put("userId", userId);
                // The request object is shared: doWork fills it, and onResult reads the message,
                // order id and pay result from it.
                final PayRequest request = new PayRequest();
                new LoadingTask(activity, true) {
                    @Override
                    protected String doWork(String... args) {
                        try {
                            // The code goes out as text and is parsed back in onResult; any
                            // exception is rethrown unchecked.
                            return String.valueOf(request.pay(String.valueOf(KEY_PAYMENT_PAYTYPE_ALL),
                                    GameConfig.getInstance().getGameId(), getChannelId(), param));
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    protected void onResult(String result) {
                        int code = Integer.parseInt(result);
                        // Only code 20 counts as paid: the price is added to this carrier's
                        // spending and the confirmation is saved and sent, both before the game is
                        // told.
                        if (code == PAID) {
                            TimeLimit.addMoney(activity, key, price);
                            sendConfirm(activity, request);
                        }
                        // The game gets the order id as data whatever the code.
                        callback.onFinished(code, request.getMsg(), request.getBwOrderId());
                    }
                }.execute();
            }
        });
    }

    /**
     * Maps the IMSI prefix to one of OperatorsLimit's carrier keys; null, an empty string or any
     * unlisted prefix falls back to cmcc.
     */
    private static String getCarrierKey(String imsi) {
        if (imsi != null) {
            if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return "cucc";
            }
            if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                return "ctcc";
            }
        }
        return "cmcc";
    }

    /**
     * Saves the paid order's confirmation and uploads it; it is deleted once the server has it, or
     * sent again when the network comes up.
     */
    private static void sendConfirm(Activity activity, PayRequest request) {
        // The confirmation holds the order id, the notify URL and the pay result from the finished
        // PayRequest.
        Map<String, Object> confirm = new HashMap<String, Object>();
        confirm.put("bwOrderId", request.getBwOrderId());
        confirm.put("notifyUrl", request.getNotifyUrl());
        confirm.put("result", request.getPayResult());
        String json = new JSONObject(confirm).toString();
        // Saved before the upload starts, so a failed or unfinished upload leaves it on disk.
        FileStore.save(json, CONFIRM_FILE);
        new BwSendResultTask(activity, json, new BwSendResultTask.SendResultTaskListener() {
            @Override
            public void onFinished(int status, String msg) {
                // Only status 0 deletes the saved file; any other status keeps it.
                if (status == 0) {
                    FileStore.delete(CONFIRM_FILE);
                }
            }
        }).execute();
    }

    /**
     * Asks for the phone number in a dialog and binds it; the callback gets the number as data.
     */
    @Override
    public void submitPhone(final Activity activity, final Callback callback) {
        final EditText phoneView = new EditText(activity);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog can't be cancelled and its only button is submit, so it closes only through
        // submit and the callback fires only then.
        builder.setCancelable(false)
                .setTitle("绑定手机")
                .setMessage("请输入您的手机号码")
                .setView(phoneView)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, and an empty field is still sent to bindPhone.
                        final String phone = phoneView.getText().toString().trim();
                        final BindPhoneRequest request = new BindPhoneRequest();
                        new LoadingTask(activity, true) {
                            @Override
                            protected String doWork(String... args) {
                                return String.valueOf(request.bindPhone(phone));
                            }

                            @Override
                            protected void onResult(String result) {
                                // Data is the trimmed number as entered, whatever the server's
                                // code.
                                callback.onFinished(Integer.parseInt(result), request.getMsg(), phone);
                            }
                        }.execute();
                    }
                });
        builder.create().show();
    }

    @Override
    public void startLogout(Activity activity, Callback callback) {
        // The caller's callback runs first, then the registered logout callback if one is set,
        // both with code 0 and empty texts.
        callback.onFinished(0, "", "");
        if (logoutCallback != null) {
            logoutCallback.onFinished(0, "", "");
        }
    }

    @Override
    public String getChannelId() {
        // The same value that CommnReq sends: SdkConfig.sdk_package, read through GameConfig.
        return GameConfig.getInstance().getChannelId();
    }

    @Override
    public void setLogoutCallback(Callback callback) {
        logoutCallback = callback;
    }

    @Override
    protected List<LogoBitmap> getLogos(Activity activity) {
        return logos;
    }
}
