/*
 * Drives TimeLimit.needLimit against fixed limits (device 100 a month and 50 a day, cmcc 30 and
 * 20), with spending saved in the "bwlimitdata" file or held by the loopback server. A check ends
 * either in the callback's code or in an exceed dialog whose positive button delivers that code.
 * check() handles both outcomes and keeps the dialog's text for the assertions.
 */
package com.bw.gamecomb.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.bw.gamecomb.SdkCase;
import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.model.OperatorsLimit;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Spending so far is saved as "period:amount" per key; each check reports the first limit reached.
 */
public class TimeLimitTest extends SdkCase {

    private static final Calendar NOW = Calendar.getInstance();
    /**
     * The month key is the year followed by the unpadded month number, the same form TimeLimit
     * writes back, as the addMoney test asserts.
     */
    private static final String MONTH = "" + NOW.get(Calendar.YEAR) + (NOW.get(Calendar.MONTH) + 1);
    private static final String DAY = "" + NOW.get(Calendar.DAY_OF_MONTH);
    /**
     * This is the same month a year earlier, so it can never equal MONTH.
     */
    private static final String PAST_MONTH = "" + (NOW.get(Calendar.YEAR) - 1) + (NOW.get(Calendar.MONTH) + 1);

    private final OperatorsLimit limit;
    private String dialogText;

    public TimeLimitTest() throws Exception {
        limit = JsonUtil.fromJson("{\"deviceMonth\":\"100\",\"deviceDay\":\"50\","
                + "\"cmccMonth\":\"30\",\"cmccDay\":\"20\"}", OperatorsLimit.class);
    }

    private static String spent(String month, int monthAmount, String day, int dayAmount) {
        return "{\"month_limit\":\"" + month + ":" + monthAmount + "\",\"day_limit\":\"" + day + ":" + dayAmount + "\"}";
    }

    /** Saves the device's and the carrier's spending, checks cmcc and presses the dialog's button. */
    private int check(String device, String carrier) throws Exception {
        if (device != null) {
            FileStore.save(new JSONObject().put("device_key", device).put("cmcc", carrier).toString(), "bwlimitdata");
        }
        // The array slot lets the lambda set the result; null means the callback has not fired
        // yet.
        final Integer[] code = new Integer[1];
        dialogText = null;
        TimeLimit.needLimit(activity, "cmcc", limit, c -> code[0] = c);
        // When a limit is reached the dialog shows first and the code comes only after its button
        // is pressed, so either event ends the wait.
        waitFor(() -> code[0] != null || exceedDialog() != null);
        if (code[0] == null) {
            AlertDialog dialog = exceedDialog();
            dialogText = shadowOf(dialog).getMessage().toString();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return code[0];
    }

    private static AlertDialog exceedDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to find only the exceed
        // message.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    @Test
    public void theDeviceIsCheckedBeforeTheCarrierMonthBeforeDay() throws Exception {
        // A limit counts as reached once spending equals it. Device month 100 of 100 gives month,
        // then 50 of 50 a day gives day. With the device under both limits, cmcc month 30 of 30
        // gives month without the device text, 20 of 20 a day gives day, and 29 and 19 pass.
        assertEquals(TimeLimit.EXCEED_BY_MONTH, check(spent(MONTH, 100, DAY, 50), spent(MONTH, 30, DAY, 20)));
        assertTrue(dialogText.contains("该设备"));
        assertEquals(TimeLimit.EXCEED_BY_DAY, check(spent(MONTH, 60, DAY, 50), spent(MONTH, 30, DAY, 20)));
        assertTrue(dialogText.contains("该设备"));
        assertEquals(TimeLimit.EXCEED_BY_MONTH, check(spent(MONTH, 60, DAY, 10), spent(MONTH, 30, DAY, 20)));
        assertFalse(dialogText.contains("该设备"));
        assertEquals(TimeLimit.EXCEED_BY_DAY, check(spent(MONTH, 60, DAY, 10), spent(MONTH, 29, DAY, 20)));
        assertEquals(TimeLimit.NO_EXCEED, check(spent(MONTH, 60, DAY, 10), spent(MONTH, 29, DAY, 19)));
    }

    @Test
    public void aPastMonthIsNotCounted() throws Exception {
        // d % 28 + 1 is a valid day in every month and never today's day: day 5 gives 6, day 28
        // gives 1 and day 31 gives 4.
        String pastDay = "" + (NOW.get(Calendar.DAY_OF_MONTH) % 28 + 1);
        assertEquals(TimeLimit.NO_EXCEED, check(spent(PAST_MONTH, 500, pastDay, 500), spent(PAST_MONTH, 500, pastDay, 500)));
    }

    @Test
    public void withNothingSavedTheServersDataIsChecked() throws Exception {
        GameConfig.getInstance().setGameId("g1");
        // The server returns this as respDataUserLimit in the pay info; device month 100 reaches
        // its limit of 100.
        server.userLimitData.put("g1", new JSONObject().put("device_key", spent(MONTH, 100, DAY, 0)).toString());
        assertEquals(TimeLimit.EXCEED_BY_MONTH, check(null, null));
    }

    @Test
    public void withNothingSavedAnywhereNothingIsSpent() throws Exception {
        GameConfig.getInstance().setGameId("g1");
        // TimeLimit keeps the last spending it read: let that be a past month's.
        check(spent(PAST_MONTH, 0, "0", 0), spent(PAST_MONTH, 0, "0", 0));
        FileStore.delete("bwlimitdata");
        assertEquals(TimeLimit.NO_EXCEED, check(null, null));
    }

    @Test
    public void addMoneyAddsToThisMonthAndTodayAndStartsANewMonthAfresh() throws Exception {
        GameConfig.getInstance().setGameId("g1");
        // The device has 20 this month and 5 today, so adding 6 gives 26 and 11. The carrier's
        // entry is from a past month, so both its figures restart at 6, and it is saved under the
        // carrier name followed by the UUID.
        check(spent(MONTH, 20, DAY, 5), spent(PAST_MONTH, 20, DAY, 5));
        TimeLimit.addMoney(activity, "cmcc", 6);
        JSONObject saved = new JSONObject(FileStore.load("bwlimitdata"));
        assertEquals(spent(MONTH, 26, DAY, 11), saved.getString("device_key"));
        assertEquals(spent(MONTH, 6, DAY, 6), saved.getString("cmcc" + SDKHelper.getUUID()));
        // The upload runs asynchronously, and the server keeps the exact text it received for game
        // g1.
        waitFor(() -> saved.toString().equals(server.userLimitData.get("g1")));
    }
}
