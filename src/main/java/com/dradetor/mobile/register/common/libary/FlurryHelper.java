package com.dradetor.mobile.register.common.libary;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Page analytics through the Flurry SDK. The agent is set up once per process with the first key
 * it is given; each page then opens a session on start and closes it on stop.
 */
public class FlurryHelper {
    private static boolean isBuilt = false;

    public static void startLoging(Context context, String ID) {
        if (!isBuilt) {
            new FlurryAgent.Builder().build(context, ID);
            isBuilt = true;
        }
        FlurryAgent.onStartSession(context);
    }

    public static void stopLoging(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
