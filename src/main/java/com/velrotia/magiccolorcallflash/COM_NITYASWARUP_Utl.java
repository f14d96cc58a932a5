/*
 * Static sizing helpers turn sizes on a 1080x1920 design grid into pixel layout params for the
 * current screen and set them on a view. It also has a square bitmap scaler and a shared static
 * video path. The plain variants scale width by screenWidth/1080 and height by screenHeight/1920.
 * The Vivo variants scale both sides by screenWidth/1080, which keeps the design proportions on
 * screens of any aspect ratio. Integer division truncates every result.
 */
package com.velrotia.magiccolorcallflash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * This is Utility class of Application.
 */

public class COM_NITYASWARUP_Utl {
    /**
     * Static field that is null until a caller assigns it.
     */
    public static String videopath;
    public static Bitmap createThumb(Context c, Bitmap bm) {
        // Both sides become screenWidth*bitmapHeight/1080, so the result is square whatever the
        // source width is: a 720-wide screen and a 300-high bitmap give 200x200.
        int square = c.getResources().getDisplayMetrics().widthPixels * bm.getHeight() / 1080;
        return Bitmap.createScaledBitmap(bm, square, square, true);

    }

    public static void SetUIRelative(Context c,View v,int width,int height){
        // Multiplying before dividing keeps precision: on a 1080x2340 screen, 710x110 becomes
        // 710x134.
        RelativeLayout.LayoutParams vLayoutParams =     new RelativeLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels  * width/ 1080,  c.getResources().getDisplayMetrics().heightPixels * height / 1920);
        v.setLayoutParams(vLayoutParams);
    }
    public static void SetUILinear(Context c,View v,int width,int height){
        LinearLayout.LayoutParams vLayoutParams =     new LinearLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels  * width/ 1080,  c.getResources().getDisplayMetrics().heightPixels * height / 1920);
        v.setLayoutParams(vLayoutParams);
    }
    public static void SetUILinearVivo(Context c,View v,int width,int height){
        // The height is scaled from the width, so 100x100 on a 720x1600 screen gives 66x66 rather
        // than a stretched height.
        LinearLayout.LayoutParams vLayoutParams =     new LinearLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels  * width/ 1080,  c.getResources().getDisplayMetrics().widthPixels * height / 1080);
        v.setLayoutParams(vLayoutParams);
    }
    public static void SetUIRelativeVivo(Context c,View v,int width,int height){
        RelativeLayout.LayoutParams vLayoutParams =     new RelativeLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels  * width/ 1080,  c.getResources().getDisplayMetrics().widthPixels * height / 1080);
        v.setLayoutParams(vLayoutParams);
    }

    /**
     * Width and height scale like SetUIRelative, with topmargin scaled from screen height as the
     * height is.
     */
    public static void SetUIRelativeTopMargin(Context c,View v,int width,int height,int topmargin){
        RelativeLayout.LayoutParams vLayoutParams =     new RelativeLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels  * width/ 1080,  c.getResources().getDisplayMetrics().heightPixels * height / 1920);
        // A topmargin of 100 stays 100 pixels on a 1920-high screen and becomes 66 on a 1280-high
        // one.
        vLayoutParams.topMargin = c.getResources().getDisplayMetrics().heightPixels * topmargin / 1920;
        v.setLayoutParams(vLayoutParams);
    }
}
