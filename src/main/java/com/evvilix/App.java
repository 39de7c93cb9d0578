/*
 * Keeps the running instance in a static field set in onCreate; getApp returns null until the
 * application's onCreate has run.
 */
package com.evvilix;

import android.app.Application;

/**
 * The other version's application object. This program's application, common.MyApplication,
 * extends it, so getApp() is the running application.
 */
public class App extends Application {

    private static App app;
    /**
     * 提示 Toast 开关；程序里没有关掉它的地方，所以提示总是显示
     */
    private boolean toast_on_off = true;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }

    public boolean getToast_on_off() {
        return toast_on_off;
    }
}
