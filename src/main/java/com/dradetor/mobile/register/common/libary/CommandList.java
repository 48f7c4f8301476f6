package com.dradetor.mobile.register.common.libary;

/**
 * Keys shared by every page.
 */
public class CommandList {
    // The analytics project key every page hands to CommonFunction.startLog.
    public static final String FlurryID = "FLURRY_KEY_PLACEHOLDER";
}
