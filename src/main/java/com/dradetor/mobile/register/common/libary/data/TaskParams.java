package com.dradetor.mobile.register.common.libary.data;

import java.util.LinkedHashMap;

/**
 * One request for NetworkHelper: the address, the parameters to send and the caller's tag.
 */
public class TaskParams {
    private String urlString;
    private int tag;
    // Kept in insertion order, so the encoded parameters follow the order they were put in.
    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }
}
