/*
 * Defines what a per-channel SDK implementation provides to a game: initialization, activity
 * lifecycle forwarding, login, payment, logout and phone submission, with results reported through
 * Callback. getInstance chooses the concrete subclass at run time from SdkConfig.sdk_package and
 * keeps it as a process-wide singleton. Shared behavior lives here: an exit-confirmation dialog
 * and a lazy logo iterator that decodes each asset and fits it to the screen through readLogo. A
 * static gameData string is held for callers to set and read.
 */
package com.bw.gamecomb.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bw.gamecomb.stub.impl.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * 开始的地方；
 */

public abstract class GameCombSDK {
    /**
     * Pay-type codes: SMS is 0, online is 1, and 2 covers both.
     */
    public static final int KEY_PAYMENT_PAYTYPE_ALL = 2;
    public static final int KEY_PAYMENT_PAYTYPE_ONLINE = 1;
    public static final int KEY_PAYMENT_PAYTYPE_SMS = 0;

    /**
     * 插屏(竖屏)
     */
    public final static int ORIENTATION_PORTRAIT = Configuration.ORIENTATION_PORTRAIT ;

    /**
     * 插屏(横屏)
     */
    public final static int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE ;


    /**
     * Holds the implementation returned by getInstance; it is set on the first call and not
     * replaced afterward.
     */
    private static GameCombSDK instance = null;
    protected final static String TAG = "GCSDK";

    /**
     * 实例，在 game 中使用
     * @return
     */
    public final static synchronized GameCombSDK getInstance(){
        // The method is synchronized, so concurrent first calls create only one instance. Example:
        // sdk_package "Foo" loads com.bw.gamecomb.foo.GameCombSDKSub.
        if (instance == null) {
            try {
                //SdkConfig 是桥接类
                String implName = "com.bw.gamecomb." + SdkConfig.sdk_package.toLowerCase() + ".GameCombSDKSub";
                Log.i(TAG, "Load Impl<" + implName + ">");
                instance = (GameCombSDK) Class.forName(implName).newInstance();
            } catch (Exception  e) {
                // Any failure to load or instantiate the class, whether an Exception such as
                // ClassNotFoundException or ClassCastException or an Error such as
                // NoClassDefFoundError, falls back to TestImpl, so a failed load still yields an
                // instance.
                instance = new TestImpl();
            } catch (NoClassDefFoundError err) {
                instance = new TestImpl();
            } catch (Error err) {
                instance = new TestImpl();
            }
        }
        return instance;
    }

    /** 初始化；
     * @param activity activity
     * @param gameId gameId
     * @param Orientation 设置方向，竖屏插屏,横屏插屏
     * @param callback 回调函数
     */
    public abstract void init(Activity activity,String gameId,int Orientation,Callback callback);
    public abstract void onActivityResult(Activity activity,int requestCode, int resultCode, Intent Data);
    public abstract void onNewIntent(Activity activity,Intent intent);
    public abstract void onResume(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestory(Activity activity);
    public abstract void onCreate(Activity activity);

    /**
     * Does nothing when callback is null. Because the dialog is not cancelable, Back does not
     * dismiss it and the player must pick a button: 退出游戏 reports code 0 and 继续游戏 reports code 1,
     * each with two empty strings.
     */
    public void openExitPopup(Activity activity,final Callback callback){
        if(callback!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false)
                    .setTitle("请确认")
                    .setMessage("请确认是否要退出游戏？")
                    .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFinished(0, "", "");
                        }
                    })
                    .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFinished(1, "", "");
                        }
                    });
            builder.create().show();
        }
    }


    /**
     * 开始登陆
     *
     * @param activity activity
     * @param callback 回调函数
     */
    public abstract void startLogin(Activity activity,Callback callback);

    /**
     * 开始支付
     *
     * @param activity activity
     * @param goodsId  gooldId
     * @param imei     imei
     * @param imsi     imsi
     * @param userId userId
     * @param price   price
     * @param callback  回调函数
     */
    public abstract void startPayment(Activity activity,int goodsId, String imei, String imsi,String userId ,int price, Callback callback);


    /**
     * 开始提交手机号码
     * @param activity activity
     * @param callback callback
     */
    public abstract void submitPhone(Activity activity,Callback callback);

    /**
     * 开始登出
     * @param activity activity
     * @param callback callback
     */
    public abstract void startLogout(Activity activity,Callback callback);


    /**
     * 获取渠道的id
     * @return channelId
     */
    public abstract String getChannelId();


    /**
     * 设置登出的回调函数；
     * @param callback callback
     */
    public abstract void setLogoutCallback(Callback callback);


    /**
     * 获取logo
     * @param activity activity
     * @return bitmap
     */
    public Iterator<LogoBitmap> getLogoBitmap(final Activity activity) {
        // Returns null when getLogos gives null; otherwise getLogos is called a second time, and
        // that second list is the one iterated.
        return this.getLogos(activity) == null ? null : new Iterator<LogoBitmap>() {
            final Iterator<LogoBitmap> logoIterator = GameCombSDK.this.getLogos(activity).iterator();

            public boolean hasNext() {
                return logoIterator.hasNext();
            }

            // Decodes a logo on its first visit and stores the bitmap back in the LogoBitmap, so
            // later passes reuse it. If reading fails, the stack trace is printed and the logo is
            // returned with a null bitmap.
            public LogoBitmap next() {
                LogoBitmap logo = logoIterator.next();

                try {
                    if (logo.bitmap == null) {
                        logo.bitmap = GameCombSDK.this.readLogo(activity, logo.LogoName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return logo;
            }

            // Removal is refused so the list from getLogos cannot be changed through this
            // iterator.
            public void remove() {
                throw new UnsupportedOperationException("This logo list is readonly.");
            }
        };
    }

    /**
     * Supplies the logo entries; a null return makes getLogoBitmap return null.
     */
    protected abstract List<LogoBitmap> getLogos(Activity activity);

    /**
     * Center-crops the asset to the screen aspect ratio, then scales it to the full screen size.
     * Example: a 1000x500 image on a 1080x1920 screen is too wide, so trimWidth = 1000 -
     * 500*1080/1920 = 718.75; the crop is 281x500 starting at x=359.
     */
    protected Bitmap readLogo(Context context, String logoname) throws IOException {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        float screenRatio = screenWidth / screenHeight;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(logoname);
        Bitmap logo = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // The float cast matters: integer division would make a 720x1280 logo's ratio 0 instead of
        // 0.5625 and pick the wrong trim branch.
        float logoRatio = (float)logoWidth / logoHeight;
        float trimWidth = 0.0F;
        float trimHeight = 0.0F;
        if(logoRatio > screenRatio) {
            // The image is wider than the screen, so trimWidth is the excess width to trim.
            trimWidth = logoHeight * screenWidth / screenHeight;
            trimWidth = logoWidth - trimWidth;
        } else if(logoRatio < screenRatio) {
            // The image is taller than the screen, so trimHeight is the excess height to trim.
            trimHeight = logoWidth * screenHeight / screenWidth;
            trimHeight = logoHeight - trimHeight;
        } else {
            trimWidth = 0.0F;
            trimHeight = 0.0F;
        }

        // Each cast binds before the shift, so the truncated trim is halved and removed equally
        // from both sides to center the crop. When the ratios match, both trims are 0 and the
        // whole image is kept.
        Bitmap cropBmp = Bitmap.createBitmap(logo, (int)trimWidth >> 1, (int)trimHeight >> 1, (int)(logoWidth - trimWidth), (int)(logoHeight - trimHeight));
        // Scales to the exact screen pixel size; because the crop already has the screen's aspect
        // ratio, only rounding distorts it.
        return Bitmap.createScaledBitmap(cropBmp, (int)screenWidth, (int)screenHeight, true);
    }


    /**
     * Process-wide value shared by every caller through the static getter and setter; null until
     * setGameData is called.
     */
    public static String gameData = null;   //发货的时候，需要使用

    public static String getGameData() {
        return gameData;
    }

    public static void setGameData(String gameData) {
        GameCombSDK.gameData = gameData;
    }
}
