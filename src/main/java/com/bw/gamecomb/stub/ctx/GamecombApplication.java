/*
 * Acts as the host Application. In the app's main process it reads a plugin list from
 * SdkConfig.args_json, instantiates a GamecombApplicationSub class for each plugin name and passes
 * it the host application and its context. Plugins whose names start with s or S are skipped
 * unless they match a carrier keyword taken from the SIM's IMSI prefix. It then registers a
 * connectivity listener: whenever the network comes up, it sends user-limit data and resends any
 * confirmation saved under "confirm". onTerminate unregisters that listener.
 */
package com.bw.gamecomb.stub.ctx;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bw.gamecomb.lite.task.BwSendResultTask;
import com.bw.gamecomb.lite.task.BwSendUserLimitDataTask;
import com.bw.gamecomb.lite.util.ConnectionChangeReceiver;
import com.bw.gamecomb.lite.util.FileStore;
import com.bw.gamecomb.lite.util.Logger;
import com.bw.gamecomb.lite.util.NetworkHelper;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.stub.impl.SdkConfig;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamecombApplication extends Application {
	
	/**
	 * Holds each loaded plugin only while its two init hooks run, and is reset to null afterward.
	 */
	GamecombApplication subApplication;
    /**
     * Set to this in attachBaseContext, which runs before onCreate, so every later method can rely
     * on it.
     */
    Application hostApplication;
	public GamecombApplication() {
		
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        hostApplication = this;
    }
    /**
     * @param app Host Application object
     */
	public void initInOnCreate(Application app) {};
    /**
     * Both overloads are empty hooks for plugin subclasses; initapp calls the Application overload
     * and then the Context overload on each plugin.
     */
    public void initInOnCreate(Context ctx) {};
    /**
     * Returns the subscriber ID, or "0" when it is null, empty or literally "0", or when reading
     * it throws, so callers never get null.
     */
    private  String  getCurrentImsi(){
        TelephonyManager tm = (TelephonyManager) hostApplication.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = tm.getSubscriberId();
            if (imsi == null || imsi.length() == 0)
                imsi = "0";

            if (!imsi.equalsIgnoreCase("0")) {
                Logger.log("IMSI(NEW): " + imsi);
                return imsi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  "0";
    }

    /**
     * Maps the IMSI's leading MCC+MNC digits to a keyword that initapp looks for in plugin names.
     * For example, "46001…" gives "woshangdian", while "0" or an unlisted prefix gives null.
     */
    private  String getChannelByImsi(String imsi){
        if (imsi != null) {
            //1.中国电信
            if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
                return "aiyouxi";
            }
            //2.中国移动
            else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
                return   "youxijidi";
            }
            //3.中国联通
            else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return "woshangdian";
            }
        }
        return  null;
    }

    /**
     * Builds the class name the way GameCombSDK.getInstance does: plugin "ABC" gives
     * com.bw.gamecomb.abc.GamecombApplicationSub. A missing class returns null without logging,
     * and the other listed exceptions print a stack trace and also return null. Anything else,
     * such as a ClassCastException, propagates to initapp.
     */
    private GamecombApplication createSubApplication(String subapplicationName) {
        GamecombApplication application = null;
        try {
            String implName = "com.bw.gamecomb." + subapplicationName.toLowerCase() + ".GamecombApplicationSub";
            application = (GamecombApplication) Class.forName(implName).newInstance();
        } catch (ClassNotFoundException e) {

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Scans the running processes for the given pid and returns its name, or null when the list is
     * unavailable or has no match.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 完成初始化功能
     */
    public void initapp(){

        // Any exception or error thrown while parsing or loading ends the whole try block, so
        // plugins listed after a failing one are not loaded.
        try {
            Logger.log("initapp begin");
            JSONObject param = new JSONObject(SdkConfig.args_json);
            if (param.has("plugins")) {
                JSONArray plugins = param.getJSONArray("plugins");
                String signPackage = null  ;
                String imsi = getCurrentImsi();  //获得当前系统的IMSI信息
                if (imsi != null) {
                    signPackage = getChannelByImsi(imsi);
                }   //根据当前SIM卡的信息获得对应的signpackage
                // Example with IMSI 46000… and keyword "youxijidi": "Syouxijidi" loads because its
                // lowercase name contains the keyword, "smzmm" loads through its exact-name
                // exemption, "Saiyouxi" is skipped, and "Other" loads because only s/S names are
                // filtered. When the keyword is null, every plugin loads.
                for (int i = 0; i < plugins.length(); i++) {
                      //不匹配的话，跳过这次循环
                    if ((plugins.getString(i).startsWith("s") || plugins.getString(i).startsWith("S")) && signPackage != null) {
                        if (!plugins.getString(i).toLowerCase().equals("smzmm") && !plugins.getString(i).toLowerCase().contains(signPackage)) {
                            continue;
                        }
                    }
                        System.out.println("plugins.getString(i)" + plugins.getString(i));
                        subApplication = createSubApplication(plugins.getString(i));
                        if(subApplication != null) {
                            subApplication.initInOnCreate(hostApplication);
                            subApplication.initInOnCreate(hostApplication.getApplicationContext());
                            subApplication = null;
                        }

                }
            }

        }catch (JSONException e) {
        }catch (RuntimeException e) {
        }catch (NoClassDefFoundError err) {

        } catch (Error err) {

        }
        // Plugin errors, including runtime and linkage errors, are swallowed above, so the receiver
        // below is always registered.
        Logger.log("initapp end");    //此时才完成所有的初始化
        // Each callback with bol true starts both upload tasks again, so they run once per
        // reconnection.
        NetworkHelper.registerDateTransReceiver(hostApplication.getApplicationContext(), new ConnectionChangeReceiver.Listener() {
            @Override
            public void onFinish(boolean bol) {
                Logger.log("network bol:" + bol);
                if (bol) {   //网络连接完成，发送两个接口
                    //发送用户限制数据
                    BwSendUserLimitDataTask limitDataTask = new BwSendUserLimitDataTask(hostApplication.getApplicationContext() , "bwlimitdata" ,  new BwSendUserLimitDataTask.SendUserLimitDataTaskListener() {
                        @Override
                        public void onFinished(int status, String msg){
                            Logger.log("DataTask");
                            Logger.log(String.format("code : %s  message: %s", status, msg));
                        }
                    });
                    limitDataTask.execute();
                    Logger.log("datars read");
                    //读取上次未发送成功的确认数据，然后进行网络请求
                    String jsonconfirm = FileStore.load("confirm");
                    Logger.log("send task begin");
                    BwSendResultTask bwSendResultTask = new BwSendResultTask(hostApplication.getApplicationContext(), jsonconfirm, new BwSendResultTask.SendResultTaskListener() {
                        @Override
                        public void onFinished(int status, String msg) {    //确认回调事件
                            Logger.log("send task end");
                            Log.i("GCSDK", "sendResult : --->" + "  status " + status + "  msg  " + msg);
                            // The saved confirmation is deleted only on status 0; any other status
                            // keeps it for the next time the network connects.
                            if (status == 0) {
                                FileStore.delete("confirm");
                            }
                        }
                    });
                    bwSendResultTask.execute();
                }
            }
        });
    }

    public void onCreate() {
        super.onCreate();
        SDKHelper.setContext(hostApplication);
        String processName = getProcessName(hostApplication.getApplicationContext(), android.os.Process.myPid());
        // Only the main process, whose name equals the package name, runs initapp; the app's other
        // processes skip plugin loading and receiver registration.
        if (processName != null && processName.equals(hostApplication.getApplicationContext().getPackageName())) {
            initapp();
        }
    }

    public void onTerminate() {
        super.onTerminate();
        // Undoes the registration made at the end of initapp.
        NetworkHelper.unRegisterDateTransReceiver(hostApplication.getApplicationContext());
    }
}
