/*
 * Starts the EventNotification service when a broadcast arrives, but only if the "isNotify" value
 * in the "MyPREFERENCES" shared preferences is positive; otherwise it just logs.
 */
package com.renvozo.tavlTablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BroadCastForEventNotification extends BroadcastReceiver {

    public BroadCastForEventNotification() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Preferences come from the application context, not the receiver's context argument, so
        // the same private file is read either way.
        SharedPreferences sprefs = MainApplication.getAppContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        int isNotify = sprefs.getInt("isNotify", 0);
        int eventLastIdNow = sprefs.getInt("eventLastId", 0);
        int isLoginNow = sprefs.getInt("isLogin", 0);

        System.out.println("isNotifyText " + isNotify);

        // A missing key reads as 0, so no service starts until "isNotify" has been stored as a
        // positive number.
        if (isNotify > 0) {
            Intent myIntent = new Intent(context, EventNotification.class);
            System.out.println("calling EventNotification");
            context.startService(myIntent);

        }else{
            System.out.println("Stop Timer " + isNotify);
        }

    }
}
