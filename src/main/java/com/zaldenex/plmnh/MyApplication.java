/*
 * Application whose onCreate first writes a log line and calls DexBridge.appClassOnCreateBefore.
 * It then runs doOnCreate, which calls the base onCreate and then Facebook's application hook.
 */
package com.zaldenex.plmnh;

import android.app.ActivityManager;
import android.app.Application;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.jalbevo.facebook.FacebookUtil;

public class MyApplication extends Application {

    public static void doOnCreate(MyApplication application) {
        // super$onCreate exists because a static method cannot call super directly; it runs
        // Application.onCreate before the Facebook setup.
        application.super$onCreate();
        FacebookUtil.getInstance().onApplicationCreate(application);
    }

    /**
     * True only when the running process that matches this pid is named exactly as the package; if
     * no process matches, the result is false.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    //一般请在Application类重写该方法
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/zaldenex/plmnh/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        doOnCreate(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
