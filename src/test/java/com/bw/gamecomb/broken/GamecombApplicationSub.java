package com.bw.gamecomb.broken;

import android.app.Application;

import com.bw.gamecomb.stub.ctx.GamecombApplication;

/** An integrator's plugin that fails to start. */
public class GamecombApplicationSub extends GamecombApplication {
    @Override
    public void initInOnCreate(Application app) {
        // Thrown at startup to exercise how the app copes with a plugin that fails.
        throw new IllegalStateException("plugin failed");
    }
}
