package com.renvozo.tavlTablet;

import android.telephony.PhoneStateListener;
import android.util.Log;

class TAVLMainMapGa$1EndCallListener extends PhoneStateListener {
    final TAVLMainMapGa mainMap;

    TAVLMainMapGa$1EndCallListener(TAVLMainMapGa mainMap) {
        super();
        this.mainMap = mainMap;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        // 0, 1 and 2 are TelephonyManager's IDLE, RINGING and OFFHOOK call states; every branch
        // only writes a log line.
        if (1 == state) {
            Log.i("MPAndroidChart", "RINGING, number: " + incomingNumber);
        }
        if (2 == state) {
            Log.i("MPAndroidChart", "OFFHOOK");
        }
        if (state == 0) {
            Log.i("MPAndroidChart", "IDLE");
        }
    }
}
