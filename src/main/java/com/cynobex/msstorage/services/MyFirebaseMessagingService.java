/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token is handed to the
 * Adjust SDK as its push token, and incoming messages get only the default handling.
 */
package com.cynobex.msstorage.services;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try{
            Log.e("NEW_TOKEN", "token refreshed");
            // Any exception from the SDK call is printed and swallowed, so it does not escape
            // onNewToken.
            Adjust.setPushToken(token, this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }


}
