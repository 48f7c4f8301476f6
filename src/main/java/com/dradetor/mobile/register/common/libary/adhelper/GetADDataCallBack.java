package com.dradetor.mobile.register.common.libary.adhelper;

/**
 * Receives ADHelper's state: 99013 when the ads are ready, 99012 when the list could not be had.
 */
public interface GetADDataCallBack {
    void getMessageFromSubClass(int msg);
}
