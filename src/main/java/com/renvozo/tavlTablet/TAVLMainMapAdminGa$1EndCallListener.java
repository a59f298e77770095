package com.renvozo.tavlTablet;

import android.telephony.PhoneStateListener;
import android.util.Log;

class TAVLMainMapAdminGa$1EndCallListener extends PhoneStateListener {
    final TAVLMainMapAdminGa mainMap;

    TAVLMainMapAdminGa$1EndCallListener(TAVLMainMapAdminGa mainMap) {
        super();
        this.mainMap = mainMap;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        // 0, 1 and 2 are TelephonyManager's CALL_STATE_IDLE, RINGING and OFFHOOK; each state is
        // only logged, nothing else reacts.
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
