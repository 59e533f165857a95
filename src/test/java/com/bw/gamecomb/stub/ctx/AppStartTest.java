/*
 * Tests GamecombApplication as Robolectric's app. Startup registers a connectivity receiver that
 * onTerminate removes and initapp registers again. initapp starts only those plugins from
 * SdkConfig.args_json that fit the SIM's carrier. A network broadcast uploads the saved limit data
 * and pay confirmation, and the confirmation is deleted only when the server accepts it.
 */
package com.bw.gamecomb.stub.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bw.gamecomb.SdkCase;
import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.task.BwSendResultTask;
import com.bw.gamecomb.lite.util.FileStore;
import com.bw.gamecomb.stub.impl.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends SdkCase {

    /**
     * The list is static so that plugin subclasses in other packages can append their names when
     * started.
     */
    public static final List<String> started = new ArrayList<String>();

    private final GamecombApplication app = (GamecombApplication) RuntimeEnvironment.getApplication();
    private final Intent networkChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    private void initappWith(String plugins) {
        String args = SdkConfig.args_json;
        // args_json is a static shared with other tests, so it is restored in finally even if
        // initapp throws.
        SdkConfig.args_json = "{\"plugins\":[" + plugins + "]}";
        try {
            app.initapp();
        } finally {
            SdkConfig.args_json = args;
        }
    }

    @Test
    public void androidStartsTheAppListeningForTheNetworkUntilTerminate() {
        assertTrue(shadowOf(app).hasReceiverForIntent(networkChange));
        app.onTerminate();
        assertFalse(shadowOf(app).hasReceiverForIntent(networkChange));

        // Restarting with a plugin list that names "broken" still registers the receiver.
        initappWith("\"broken\"");
        assertTrue(shadowOf(app).hasReceiverForIntent(networkChange));
    }

    @Test
    public void startsOnlyThePluginsThatFitTheSimsCarrier() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460031234567890");
        // Both plugins are listed, but with this subscriber id only saiyouxi is expected to start.
        initappWith("\"swoshangdian\",\"saiyouxi\"");
        assertEquals(Arrays.asList("saiyouxi"), started);
    }

    @Test
    public void networkUpSendsTheSavedLimitDataAndConfirmation() throws Exception {
        GameConfig.getInstance().setGameId("g1");
        FileStore.save("{\"device_key\":\"{}\"}", "bwlimitdata");
        FileStore.save("{\"bwOrderId\":\"BW1\"}", "confirm");
        app.sendBroadcast(networkChange);
        waitFor(() -> FileStore.load("confirm") == null);
        assertEquals(Arrays.asList("{\"bwOrderId\":\"BW1\"}"), server.payResults);
        assertEquals("{\"device_key\":\"{}\"}", server.userLimitData.get("g1"));
    }

    @Test
    public void aConfirmationTheServerRefusesIsKept() throws Exception {
        // Without a game id the server refuses the upload with code 1, so the confirmation must
        // stay on disk.
        GameConfig.getInstance().setGameId(null);
        FileStore.save("{\"bwOrderId\":\"BW1\"}", "confirm");
        app.sendBroadcast(networkChange);
        idle();
        // Tasks run one after another: when this one is answered, the app's are too.
        final Answer last = new Answer();
        new BwSendResultTask(app, "", (code, msg) -> last.onFinished(code, msg, "")).execute();
        waitFor(last::done);
        assertEquals("{\"bwOrderId\":\"BW1\"}", FileStore.load("confirm"));
        assertTrue(server.payResults.isEmpty());
    }
}
