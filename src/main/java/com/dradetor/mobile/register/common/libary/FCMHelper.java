package com.dradetor.mobile.register.common.libary;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Holds this device's push registration token. The token is asked of Firebase Cloud Messaging
 * when the helper is made and kept when the answer comes, so getDeviceToken returns null until
 * then (and stays null if the request fails).
 */
public class FCMHelper {
    private String deviceToken;

    public FCMHelper() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    deviceToken = task.getResult();
                }
            }
        });
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
