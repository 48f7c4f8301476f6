package com.dradetor.mobile.register.common.libary.data;

/**
 * The answer to one NetworkHelper request: the HTTP status code and the body text. A request that
 * got no answer at all has code -1 and the error's message.
 */
public class TaskReturn {
    private int responseCode;
    private String responseMessage;

    public TaskReturn(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
