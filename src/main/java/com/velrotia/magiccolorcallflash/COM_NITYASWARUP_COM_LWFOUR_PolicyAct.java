/*
 * Inflates the policy layout on create and adds no behavior of its own, so Back finishes it like
 * any activity.
 */
package com.velrotia.magiccolorcallflash;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy.
 */
public class COM_NITYASWARUP_COM_LWFOUR_PolicyAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_activity_policy);
    }
}
