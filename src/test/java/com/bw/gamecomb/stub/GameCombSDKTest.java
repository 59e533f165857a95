/*
 * Runs the test channel's GameCombSDK singleton against the loopback payment server from SdkCase.
 * It covers init, device login and logout, unpaid and paid orders, the spending-limit dialog, the
 * bind-phone and exit dialogs, and the logo bitmap. Each SDK call reports through an Answer.
 * init() and pay() wait until that Answer is done, while startPayment() returns at once so a test
 * can act on a dialog first. Paid orders are confirmed and their spending uploaded in the
 * background, so those tests wait on the server's stored state.
 */
package com.bw.gamecomb.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.bw.gamecomb.SdkCase;
import com.bw.gamecomb.lite.request.InitRequest;
import com.bw.gamecomb.lite.request.PayParam;
import com.bw.gamecomb.lite.request.PayRequest;
import com.bw.gamecomb.lite.util.FileStore;

import java.util.Iterator;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameCombSDKTest extends SdkCase {

    private GameCombSDK sdk;

    @Before
    public void initSdk() throws Exception {
        sdk = GameCombSDK.getInstance();
        // The server returns this text as init's data, and the test compares it verbatim.
        server.extra = "{\"notice\":\"welcome\"}";
    }

    private Answer init() throws Exception {
        Answer answer = new Answer();
        sdk.init(activity, "g1", GameCombSDK.ORIENTATION_LANDSCAPE, answer);
        waitFor(answer::done);
        return answer;
    }

    private Answer startPayment(int price) {
        Answer answer = new Answer();
        sdk.startPayment(activity, 7, "860000000000001", "460001234567890", "hero", price, answer);
        return answer;
    }

    private Answer pay(int price) throws Exception {
        Answer answer = startPayment(price);
        waitFor(answer::done);
        return answer;
    }

    @Test
    public void theTestChannelGetsTheSdksOwnImplementation() {
        assertTrue(sdk instanceof TestImpl);
        assertSame(sdk, GameCombSDK.getInstance());
        assertEquals("test", sdk.getChannelId());
    }

    @Test
    public void initReportsTheServersAnswer() throws Exception {
        Answer answer = init();
        assertEquals(0, (int) answer.code);
        assertEquals("{\"notice\":\"welcome\"}", answer.data);

        // With the server gone, both the SDK's init and a direct InitRequest report -1.
        server.stop();
        assertEquals(-1, (int) init().code);
        assertEquals(-1, new InitRequest().init("1"));
    }

    @Test
    public void loginReportsTheDeviceUserAndLogoutTellsTheLogoutCallback() {
        Answer login = new Answer();
        sdk.startLogin(activity, login);
        // With no device id or Android id readable the data is "0_null"; once both are set, it is
        // the device id and the Android id joined by an underscore.
        assertEquals("0_null", login.data);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        sdk.startLogin(activity, login);
        assertEquals("860000000000001_a1b2c3", login.data);

        Answer logout = new Answer();
        Answer loggedOut = new Answer();
        sdk.setLogoutCallback(loggedOut);
        sdk.startLogout(activity, logout);
        assertEquals(0, (int) logout.code);
        assertEquals(0, (int) loggedOut.code);
    }

    @Test
    public void anUnpaidOrderRecordsNothing() throws Exception {
        init();
        Answer answer = pay(6);
        // The server answers an unpaid order with code 2 and an id made of "BW", the game id, a
        // dash and a running count. The SDK passes both through and saves and uploads nothing.
        assertEquals(2, (int) answer.code);
        assertTrue(answer.data.startsWith("BWg1-"));
        assertNull(FileStore.load("bwlimitdata"));
        assertNull(FileStore.load("confirm"));
        assertTrue(server.payResults.isEmpty());

        server.stop();
        assertEquals(-1, new PayRequest().pay("2", "g1", "test", new PayParam()));
    }

    @Test
    public void aPaidOrderIsAddedToTheSpendingAndConfirmed() throws Exception {
        init();
        server.setPaid(true);
        GameCombSDK.setGameData("role=hero");
        Answer answer = pay(6);
        assertEquals(20, (int) answer.code);
        // The confirm file is deleted once the server has the pay result, and the limit data goes
        // up in a separate upload, so the test waits for both.
        waitFor(() -> FileStore.load("confirm") == null && server.userLimitData.get("g1") != null);
        assertTrue(server.payResults.get(0).contains(answer.data));
        assertTrue(server.payResults.get(0).contains("role=hero"));
        assertEquals(FileStore.load("bwlimitdata"), server.userLimitData.get("g1"));
        // ":6" is the amount just spent, in the saved period:amount form.
        assertTrue(server.userLimitData.get("g1").contains(":6"));
    }

    @Test
    public void aPaymentOverTheLimitReportsOnlyAfterTheDialogButton() throws Exception {
        // The device day limit is 5. The first payment of 6 starts from nothing and passes;
        // today's 6 then reaches the limit, so the second payment is stopped.
        server.limits = "{\"deviceMonth\":\"500\",\"deviceDay\":\"5\",\"cmccMonth\":\"300\",\"cmccDay\":\"100\"}";
        init();
        // Nothing spent yet; TimeLimit keeps the last spending it read, so let that be of no month.
        String nothing = "{\"month_limit\":\"0:0\",\"day_limit\":\"0:0\"}";
        FileStore.save(new JSONObject().put("device_key", nothing).put("cmcc", nothing).toString(), "bwlimitdata");
        server.setPaid(true);
        assertEquals(20, (int) pay(6).code);

        Answer answer = startPayment(6);
        // A progress dialog shows first, and the exceed dialog is the next one to appear.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(answer.done());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, (int) answer.code);
    }

    @Test
    public void submitPhoneBindsTheTypedNumber() throws Exception {
        assertEquals(0, (int) submitPhone("13800138000").code);
        assertEquals("13800138000", server.boundPhone);
        assertEquals(1, (int) submitPhone("").code);
    }

    private Answer submitPhone(String phone) throws Exception {
        Answer answer = new Answer();
        sdk.submitPhone(activity, answer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(answer::done);
        return answer;
    }

    @Test
    public void exitPopupReportsExitAndContinue() {
        // The positive button reports exit as 0, and the negative button reports continue as 1.
        assertEquals(0, (int) exitPopup(DialogInterface.BUTTON_POSITIVE).code);
        assertEquals(1, (int) exitPopup(DialogInterface.BUTTON_NEGATIVE).code);
    }

    private Answer exitPopup(int button) {
        Answer answer = new Answer();
        sdk.openExitPopup(activity, answer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return answer;
    }

    @Test
    public void theLogoIsCroppedToTheScreenShapeAndScaledToIt() {
        // The iterator yields a single logo, and a second call returns the same Bitmap object.
        Iterator<LogoBitmap> logos = sdk.getLogoBitmap(activity);
        LogoBitmap logo = logos.next();
        assertFalse(logos.hasNext());
        Bitmap bitmap = logo.bitmap;
        // The crop keeps the screen's shape and is centred: 120 × 320 / 470 ≈ 81.7 gives width 81,
        // and (240 − 81) / 2 = 79.5 gives x 79.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // 240x120 on 320x470: 81 of the width is kept, from x = 79.
        assertTrue(shadowOf(bitmap).getDescription().contains("at (79,0) with width 81 and height 120"));
        assertSame(bitmap, sdk.getLogoBitmap(activity).next().bitmap);
    }
}
