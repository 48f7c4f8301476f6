package com.dradetor.mobile.register.common.libary;

import android.app.Application;

/**
 * The app's Application. It asks for the push token at start, so pages can read it through
 * fcmHelper.
 */
public class ApplicationShare extends Application {
    public FCMHelper fcmHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        fcmHelper = new FCMHelper();
    }
}
