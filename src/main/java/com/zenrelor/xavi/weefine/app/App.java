package com.zenrelor.xavi.weefine.app;

import android.app.Application;

/**
 * The application; App.get() hands the running instance to the settings classes.
 */
public class App extends Application {

    private static App instance;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
