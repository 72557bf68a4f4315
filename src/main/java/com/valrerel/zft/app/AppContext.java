/*
 * Application subclass that stores itself in a static field during onCreate and keeps the current
 * user's role in static fields read by screens such as the home fragment. It also installs itself
 * as the default handler for uncaught exceptions.
 */
package com.valrerel.zft.app;

import android.app.Application;

public class AppContext extends Application implements
        Thread.UncaughtExceptionHandler {

    private static AppContext appContext;
    public static boolean isPushLunch = false;
    /**
     * 当前用户的角色分类（1--品牌企业 2--贸易企业 3--院校）
     */
    public static int roleType;
    /**
     * 当前用户的角色编号
     */
    public static int roleTypeRoot;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = this;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("uncaughtException");
        // An uncaught exception on any thread ends the process here after one printed line; the
        // stack trace itself is not printed.
        System.exit(0);
    }
}
