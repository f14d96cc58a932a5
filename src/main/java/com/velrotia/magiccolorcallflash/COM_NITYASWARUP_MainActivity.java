/*
 * A full-screen home screen with four image buttons. One opens the start screen, one shares a
 * plain-text message through a chooser, one opens the app's store page, and one opens the policy
 * screen. Views are sized through COM_NITYASWARUP_Utl.SetUILinear before their listeners are
 * attached. Pressing back does not leave the activity; it shows a full-screen exit dialog whose
 * yes button ends the task's activities and whose no button only closes the dialog.
 */
package com.velrotia.magiccolorcallflash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class COM_NITYASWARUP_MainActivity extends Activity {


    int CAMERA_REQUEST = 444;
    ImageView shareapp, rateapp, privacy, start;
    public static Uri mySelectedUri;
    private Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_activity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shareapp = findViewById(R.id.shareapp);
        rateapp = findViewById(R.id.rateapp);
        privacy = findViewById(R.id.privacy);
        start = findViewById(R.id.start);

        // Each call passes a view with a width and height pair, and the three small buttons get
        // the same 290 by 180 pair so they match.
        COM_NITYASWARUP_Utl.SetUILinear(this, findViewById(R.id.logo), 1080, 1120);
        COM_NITYASWARUP_Utl.SetUILinear(this, findViewById(R.id.logo2), 770, 110);
        COM_NITYASWARUP_Utl.SetUILinear(this, shareapp, 290, 180);
        COM_NITYASWARUP_Utl.SetUILinear(this, rateapp, 290, 180);
        COM_NITYASWARUP_Utl.SetUILinear(this, privacy, 290, 180);
        COM_NITYASWARUP_Utl.SetUILinear(this, start, 280, 350);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent in = new Intent(COM_NITYASWARUP_MainActivity.this, COM_NITYASWARUP_StartActivity.class);
                startActivity(in);
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The store address is built from getPackageName(), so the message points at
                // whichever package this build is installed as.
                String Body = "Hey I Have Download This Wonderful Magic Color Call Flash Screen App.\nYou can also Download it From Below link\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, Body);

                startActivity(Intent.createChooser(share, "Share using"));
            }
        });

        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW on an https store address opens whichever installed app handles it,
                // such as a store app or a browser.
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));

                startActivity(myAppLinkToMarket);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(COM_NITYASWARUP_MainActivity.this, COM_NITYASWARUP_COM_LWFOUR_PolicyAct.class);
                startActivity(in);
            }
        });

    }

    @Override
    public void onBackPressed() {


        // super.onBackPressed() is never called, so back never closes this activity directly; only
        // the dialog's yes button ends it.
        final Dialog dialog = new Dialog(COM_NITYASWARUP_MainActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.com_nityaswarup_dialog_exit);
        ImageView yes = dialog.findViewById(R.id.yes);

        ImageView no = dialog.findViewById(R.id.no);
        // Both buttons get one size scaled from a 1080 by 1920 reference: 308/1080 of the screen
        // width and 160/1920 of its height. On a 720 by 1280 screen each button is 205 by 106
        // pixels, because integer division truncates 205.3 and 106.7.
        RelativeLayout.LayoutParams lprwh = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 308 / 1080), (getResources().getDisplayMetrics().heightPixels) * 160 / 1920);
        yes.setLayoutParams(lprwh);
        no.setLayoutParams(lprwh);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, and then the dialog is dismissed.
                finishAffinity();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
