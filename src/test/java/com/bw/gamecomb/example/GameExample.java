/*
 * Drives one game session through the SDK against a PaymentServerStub: init, login, a payment,
 * phone binding with its dialog filled in, logout with a logout callback, the exit popup, and then
 * the logos. Every callback prints its answer and bumps a shared counter. waitForAnswer idles the
 * main looper until that counter reaches a given total.
 */
package com.bw.gamecomb.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.request.ApiRequest;
import com.bw.gamecomb.server.PaymentServerStub;
import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.LogoBitmap;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A game under Robolectric, calling the SDK as a game would against the payment server stand-in.
 * Run it with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Running count of callbacks from all calls; each waitForAnswer target is a cumulative total
     * of this count.
     */
    private int answers = 0;

    @Test
    public void play() throws Exception {
        PaymentServerStub server = new PaymentServerStub();
        // The setting that points the SDK at this machine.
        ApiRequest.fallbackUrl = server.url();
        GameConfig.getInstance().setUseFallbackUrl(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GameCombSDK sdk = GameCombSDK.getInstance();
        // Prints which GameCombSDK implementation getInstance chose and its channel id.
        System.out.println("SDK: " + sdk.getClass().getName() + ", channel " + sdk.getChannelId());
        sdk.init(activity, "1001", GameCombSDK.ORIENTATION_LANDSCAPE, print("init"));
        // Init must answer before login and payment, which use the context and the limits that
        // init sets.
        waitForAnswer(1);
        sdk.startLogin(activity, print("login"));
        GameCombSDK.setGameData("role=hero;level=3");
        // Goods 7 at price 6 for user hero; this IMSI selects the cucc spending limit.
        sdk.startPayment(activity, 7, "860000000000001", "460011234567890", "hero", 6, print("payment"));
        // Login answers at once as number 2, so reaching 3 means the payment has answered.
        waitForAnswer(3);

        sdk.submitPhone(activity, print("submitPhone"));
        // The latest dialog is submitPhone's; its view is the EditText, and the positive button
        // submits the number.
        AlertDialog phoneDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(phoneDialog).getView()).setText("13800138000");
        phoneDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAnswer(4);

        sdk.setLogoutCallback(print("logout callback"));
        sdk.startLogout(activity, print("logout"));
        sdk.openExitPopup(activity, print("exit popup"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Logout gives answers 5 and 6, its own and then the logout callback's; answer 7 is
        // awaited from the exit popup after its negative button is pressed.
        waitForAnswer(7);

        Iterator<LogoBitmap> logos = sdk.getLogoBitmap(activity);
        while (logos.hasNext()) {
            LogoBitmap logo = logos.next();
            System.out.println("logo " + logo.LogoName + ": " + logo.bitmap.getWidth() + "x" + logo.bitmap.getHeight());
        }
        server.stop();
    }

    private Callback print(final String call) {
        return new Callback() {
            @Override
            public void onFinished(int code, String msg, String data) {
                answers++;
                System.out.println(call + ": code=" + code + " msg=" + msg + " data=" + data);
            }
        };
    }

    private void waitForAnswer(int count) throws InterruptedException {
        // Up to 2000 rounds of about 10 ms each; unlike SdkCase.waitFor, this returns without
        // failing when the wait runs out.
        for (int i = 0; i < 2000 && answers < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
