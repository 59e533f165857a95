package com.bw.gamecomb.swoshangdian;

import android.app.Application;

import com.bw.gamecomb.stub.ctx.AppStartTest;
import com.bw.gamecomb.stub.ctx.GamecombApplication;

/** An integrator's plugin: records that the app started it. */
public class GamecombApplicationSub extends GamecombApplication {
    @Override
    public void initInOnCreate(Application app) {
        AppStartTest.started.add("swoshangdian");
    }
}
