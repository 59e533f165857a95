package com.bw.gamecomb.stub;

/**
 * What the SDK reports back to the game.
 */
public interface Callback {
    /**
     * data depends on the call: a user id, an order id, a phone number, or empty.
     */
    void onFinished(int code, String msg, String data);
}
