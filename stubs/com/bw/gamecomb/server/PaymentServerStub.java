/*
 * STAND-IN, not the real thing: the payment management server is a billing service that can't be
 * had here, so this plain replacement runs on loopback for the tests and the example. It speaks
 * the SDK's protocol (body = Base64 of the encrypted JSON, through CryptoUtil), answers the five
 * paths that the SDK posts to, keeps what is uploaded and hands the saved user limit data back in
 * the pay info. An order is answered unpaid unless a test's own call sets it paid.
 */
package com.bw.gamecomb.server;

import com.bw.gamecomb.lite.util.CryptoUtil;
import com.bw.gamecomb.lite.util.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentServerStub {

    /** Limits for the device and per carrier, as OperatorsLimit reads them. */
    public volatile String limits = "{\"deviceMonth\":\"500\",\"deviceDay\":\"200\","
            + "\"cmccMonth\":\"300\",\"cmccDay\":\"100\",\"cuccMonth\":\"300\",\"cuccDay\":\"100\","
            + "\"ctccMonth\":\"300\",\"ctccDay\":\"100\"}";
    /** The game's extra data that init asks for. */
    public volatile String extra = "{}";
    /** Uploaded pay results, in order. */
    public final List<String> payResults = new CopyOnWriteArrayList<String>();
    public volatile String boundPhone;
    /** Uploaded user limit data by game id. */
    public final Map<String, String> userLimitData = new ConcurrentHashMap<String, String>();

    private final AtomicInteger orders = new AtomicInteger();
    private volatile boolean paid = false;
    private final HttpServer server;

    public PaymentServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for ApiRequest.fallbackUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mpbusinesscenter";
    }

    /** Only a test's own call makes orders paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            body = CryptoUtil.decode(body, 0, body.length);
            body = CryptoUtil.decrypt(body, 0, body.length);
            Map<?, ?> request = JsonUtil.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            String path = exchange.getRequestURI().getPath();
            byte[] out = JsonUtil.toJson(answer(path.substring(path.lastIndexOf('/')), request))
                    .getBytes(StandardCharsets.UTF_8);
            out = CryptoUtil.encrypt(out, 0, out.length);
            out = CryptoUtil.encode(out, 0, out.length);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String path, Map<?, ?> request) {
        String gameId = text(request.get("gameId"));
        if (gameId.isEmpty()) {
            return result(1, "gameId is missing");
        }
        Map<String, Object> answer = result(0, "ok");
        switch (path) {
            case "/singleGame_initialBusiness.do":
                answer.put("extra", extra);
                return answer;
            case "/singleGame_updatePayInfo.do":
                answer.put("respDataPriority", "{}");
                answer.put("respDataLimit", limits);
                answer.put("respDataUserLimit", userLimitData.get(gameId));
                return answer;
            case "/json_order.do":
                return order(gameId, request);
            case "/singleGame_upGcBindPhone.do":
                String phone = text(request.get("gc_bindPhoneNum"));
                if (phone.isEmpty()) {
                    return result(1, "phone number is empty");
                }
                boundPhone = phone;
                return answer;
            case "/singleGame_uploadPayResult.do":
                String payInfos = text(request.get("userPayInfos"));
                String limitData = text(request.get("userLimitData"));
                if (!payInfos.isEmpty()) {
                    payResults.add(payInfos);
                } else if (!limitData.isEmpty()) {
                    userLimitData.put(gameId, limitData);
                } else {
                    return result(1, "nothing to upload");
                }
                return answer;
            default:
                return result(1, "unknown path " + path);
        }
    }

    private Map<String, Object> order(String gameId, Map<?, ?> request) {
        Object amount = request.get("consumeAmount");
        if (!(amount instanceof Integer) || (Integer) amount <= 0) {
            return result(1, "amount is missing");
        }
        String orderId = "BW" + gameId + "-" + orders.incrementAndGet();
        Map<String, Object> answer = paid ? result(0, "paid") : result(2, "unpaid");
        answer.put("bwOrderId", orderId);
        answer.put("notifyUrl", url() + "/notify/" + orderId);
        Map<String, String> result = new HashMap<String, String>();
        result.put("status", paid ? "paid" : "unpaid");
        result.put("amount", String.valueOf(amount));
        result.put("product", text(request.get("product")));
        result.put("extra", text(request.get("extra")));
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
