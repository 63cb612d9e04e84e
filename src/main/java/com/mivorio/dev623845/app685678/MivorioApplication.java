/*
 * Keeps the process's application object in a static field from onCreate on. getInstance returns
 * null before that.
 */
package com.mivorio.dev623845.app685678;

import android.app.Application;

/**
 * The application. getInstance() hands out the running instance to code that has no context of
 * its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
