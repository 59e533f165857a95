/*
 * Base for Robolectric SDK tests. Before each test it starts a PaymentServerStub, points the SDK
 * at it and builds an activity, and after each test it stops the server. waitFor drives the main
 * looper while tasks finish, and Answer records what a callback reported.
 */
package com.bw.gamecomb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.request.ApiRequest;
import com.bw.gamecomb.server.PaymentServerStub;
import com.bw.gamecomb.stub.Callback;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the app from the manifest, an activity, and the SDK pointed at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {

    protected PaymentServerStub server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new PaymentServerStub();
        // Both settings are static and outlive a test, so each test sets them again here before
        // any request is made.
        ApiRequest.fallbackUrl = server.url();
        GameConfig.getInstance().setUseFallbackUrl(true);
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds: the SDK's tasks work on background threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of idling the looper and sleeping 10 ms, about 15 s in all, stopping
        // as soon as done holds.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test when the wait runs out.
        assertTrue(done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps what the SDK reports. */
    public static class Answer implements Callback {
        /**
         * code stays null until the first report, which done relies on; a later report overwrites
         * all three fields.
         */
        public Integer code;
        public String msg;
        public String data;

        @Override
        public void onFinished(int code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public boolean done() {
            return code != null;
        }
    }
}
