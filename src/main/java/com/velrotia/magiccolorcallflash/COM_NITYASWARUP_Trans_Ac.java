package com.velrotia.magiccolorcallflash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity started by the background service; it finishes immediately.
 */

public class COM_NITYASWARUP_Trans_Ac extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_activity_trans_);
        // Finishing inside onCreate means the layout is never left on screen.
        finish();
    }


}
