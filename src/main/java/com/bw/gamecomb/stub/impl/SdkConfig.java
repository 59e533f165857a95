package com.bw.gamecomb.stub.impl;

/**
 * The bridge's settings: the channel package whose GameCombSDKSub implements the SDK, and the
 * arguments (the plugins whose sub-applications start with the app).
 */
public class SdkConfig {
    /**
     * This is also the channel id that GameConfig reports.
     */
    public static String sdk_package = "test";
    public static String args_json = "{\"plugins\":[]}";
}
