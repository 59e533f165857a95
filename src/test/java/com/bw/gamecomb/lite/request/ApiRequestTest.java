/*
 * Checks that ApiRequest posts to its static fallbackUrl when GameConfig asks for it: binding a
 * phone through a live loopback server returns 0 and the server keeps the number, while binding
 * through a dead port returns -1 with an empty message.
 */
package com.bw.gamecomb.lite.request;

import static org.junit.Assert.assertEquals;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.server.PaymentServerStub;

import java.net.ServerSocket;

import org.junit.Test;

public class ApiRequestTest {

    @Test
    public void postsToTheFallbackUrlWhenTheSettingAsksAndReportsMinusOneWithoutAnAnswer() throws Exception {
        PaymentServerStub server = new PaymentServerStub();
        GameConfig.getInstance().setGameId("g1");
        GameConfig.getInstance().setUseFallbackUrl(true);
        try {
            ApiRequest.fallbackUrl = server.url();
            BindPhoneRequest request = new BindPhoneRequest();
            assertEquals(0, request.bindPhone("13800138000"));
            assertEquals("13800138000", server.boundPhone);

            // Port 0 picks a free port, and closing the socket at once leaves a port nothing
            // listens on, so the next request cannot connect.
            try (ServerSocket closed = new ServerSocket(0)) {
                ApiRequest.fallbackUrl = "http://127.0.0.1:" + closed.getLocalPort();
            }
            assertEquals(-1, request.bindPhone("13800138000"));
            assertEquals("", request.getMsg());
        } finally {
            server.stop();
        }
    }
}
