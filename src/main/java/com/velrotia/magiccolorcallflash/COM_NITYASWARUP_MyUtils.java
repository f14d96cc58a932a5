package com.velrotia.magiccolorcallflash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;

/**
 * Shared preferences, sizing from the 1080x1920 design, toasts and contact names for the whole
 * app. Constructing it sets the static pref and editor that the callers read right after.
 */
public class COM_NITYASWARUP_MyUtils {
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public COM_NITYASWARUP_MyUtils(Context c) {
        pref = c.getSharedPreferences("com_nityaswarup_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Scales like COM_NITYASWARUP_Utl.SetUIRelative: width from 1080 and height from 1920.
     */
    public static RelativeLayout.LayoutParams getParams(int width, int height, Context c) {
        return new RelativeLayout.LayoutParams(c.getResources().getDisplayMetrics().widthPixels * width / 1080, c.getResources().getDisplayMetrics().heightPixels * height / 1920);
    }

    public static void Toast(Context c, String msg) {
        android.widget.Toast.makeText(c, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * The display name of the contact that has this number, or the number itself when none has.
     */
    public static String getContactName(Context c, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = c.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = number;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
