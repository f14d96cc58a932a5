/*
 * Shows a full-screen splash screen whose logo image cycles through four drawables once a second,
 * and opens the main activity after four seconds. Views are sized through COM_NITYASWARUP_Utl from
 * a 1080x1920 design grid. The cycling runnable is posted on the handler field, which onDestroy
 * clears; the four-second launch timer is posted on a separate Handler. Back closes the whole
 * task, and a denied result for request 100 finishes the activity.
 */
package com.velrotia.magiccolorcallflash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * This is Splash Screen Activity Class of Application.
 */

public class COM_NITYASWARUP_SplashActivity extends Activity {
    /**
     * Frames shown in this order; the runnable's index wraps to 0 after the last entry.
     */
    int imageArray[] = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
    ImageView proimg;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        proimg=findViewById(R.id.txtlogo);
        // Width scales by screenWidth/1080 and height by screenHeight/1920, truncated: on a
        // 720x1280 screen, 334x50 becomes 222x33.
        COM_NITYASWARUP_Utl.SetUIRelative(this, proimg, 334, 50);
        // The Vivo variant scales both sides from the screen width, so the logo stays square:
        // 770x770 on a 720-wide screen gives 513x513.
        COM_NITYASWARUP_Utl.SetUIRelativeVivo(this, findViewById(R.id.logo1), 770, 770);
        COM_NITYASWARUP_Utl.SetUIRelative(this, findViewById(R.id.logo2), 710, 110);


        handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Frame index held by this one runnable instance, so it keeps its value each time the
            // runnable reposts itself.
            int i = 0;

            @Override
            public void run() {
                proimg.setImageResource(imageArray[i]);

                i++;
                // After index 3 the index goes back to 0, so the frames run p1, p2, p3, p4, p1 and
                // so on.
                if (i > imageArray.length - 1) {
                    i = 0;
                }
                // The runnable reposts itself until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);


        new Handler().postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer.
			 */


            @Override

            public void run() {

                // This method will be executed once the timer is over

                // Start your app main activity
                Intent i = new Intent(COM_NITYASWARUP_SplashActivity.this, COM_NITYASWARUP_MainActivity.class);
                startActivity(i);
            }

        }, 4000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback on this handler, which stops the frame
        // cycle; the launch timer sits on a different Handler and is not affected.
        handler.removeCallbacksAndMessages(null);
    }

    public void onBackPressed() {

        //code executes on press of back button

        super.onBackPressed();

        // finishAffinity also finishes the activities below this one that share its affinity, not
        // only this screen.
        finishAffinity();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Results are checked in request order; the first denial finishes the activity,
                // and the entries after it are not logged.
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("Pr", permissions[i] + "  " + grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                break;

        }
    }

}
