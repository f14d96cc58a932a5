package com.velrotia.magiccolorcallflash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Registers one call-state listener on the first broadcast it receives. The "onoff" preference
 * chooses between listening and LISTEN_NONE, and it counts as on when it is unset.
 */
public class COM_NITYASWARUP_CallReceiver extends BroadcastReceiver {
    /** The listener that is registered, kept so that LISTEN_NONE stops it; null while none is. */
    static PhoneStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constructor is called for its side effect, before the static pref is read on the
        // next line.
        new COM_NITYASWARUP_MyUtils(context);
        if (COM_NITYASWARUP_MyUtils.pref.getBoolean("onoff",true)) {
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (listener == null) {
                listener = new COM_NITYASWARUP_MyCallScreenService.PhoneStateChange(context);
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        }else {
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (listener != null) {
                telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }

        }

    }

}
