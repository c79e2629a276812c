/*
 * Target of the broadcast MyCloudService sends from onDestroy; its onReceive takes no action.
 */
package com.cynobex.msstorage.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
