package com.bw.gamecomb.stub;

import android.graphics.Bitmap;

/**
 * A logo asset and, once read, its bitmap.
 */
public class LogoBitmap {
    public String LogoName;
    /**
     * Null until the bitmap is read.
     */
    public Bitmap bitmap;

    public LogoBitmap(String logoName) {
        this.LogoName = logoName;
    }
}
