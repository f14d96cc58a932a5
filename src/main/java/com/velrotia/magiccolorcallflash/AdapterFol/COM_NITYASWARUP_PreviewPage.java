/*
 * Previews the clip whose path arrives as the "selvideo" extra, then saves it either as the
 * general choice or for one contact. The file name must be a number, which is used as a resource
 * id. An entry name starting with "g" is shown as a gif through Glide. Any other name is played as
 * a looping, muted mp4 on a SurfaceView once its surface exists. Apply stores the path under
 * "sel". The contact button opens the contact picker, and its result stores the path under "ind"
 * plus an index, with the number under "pc" plus the same index and the count under "psize".
 */
package com.velrotia.magiccolorcallflash.AdapterFol;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class COM_NITYASWARUP_PreviewPage extends AppCompatActivity {

    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    ImageView btnapply,btnparticular;
    MediaPlayer mp;
    Context cn=this;
    ImageView setgif;
    LinearLayout laybottom;
    ImageView imgrec,imgend;
    RelativeLayout.LayoutParams layoutParams;
    String path,ext;
    /**
     * Numbers already saved for single contacts; an item's position equals the suffix of its "pc"
     * and "ind" keys.
     */
    ArrayList<String> alparcon = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_preview_page);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        init();
        // Loads saved numbers before any picker result can be matched against them.
        getalparcon();

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                COM_NITYASWARUP_MyUtils.editor.putString("sel",path);
                COM_NITYASWARUP_MyUtils.editor.commit();
                finish();
            }
        });
        btnparticular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 10);
            }
        });

        // Integer.parseInt throws if the last path segment is not digits, and getResourceEntryName
        // throws if no resource has that id.
        path=getIntent().getStringExtra("selvideo");
        File f=new File(path);
        int n = Integer.parseInt(f.getName());
        String name = getResources().getResourceEntryName(n);
        if(name.startsWith("g"))
            ext="gif";
        else
            ext="mp4";

        if(ext.equalsIgnoreCase("mp4"))
        {
            mSurfaceView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);
            // The player is made only when the surface exists, because setDisplay needs the
            // holder's surface.
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Initialize your MediaPlayer
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    try {
                        mMediaPlayer.setDataSource(cn, Uri.parse(path));
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mMediaPlayer.start();
                            }
                        });
                        // Both channels at zero, so the preview is silent.
                        mMediaPlayer.setVolume(0, 0);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Frees the player whenever the surface goes away, for example when the
                    // activity leaves the screen.
                    releaseMediaPlayer();
                }
            });
        }
        else
        {
            mSurfaceView.setVisibility(View.GONE);
            setgif.setVisibility(View.VISIBLE);
            Glide.with(cn).load(path).into(setgif);
        }
    }

    /**
     * Nulls the field after release, so a second call does nothing.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 matches the picker started by the contact button; a cancelled pick saves
        // nothing.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                Cursor cursor = managedQuery(data.getData(), null, null, null,
                        null);
                if (cursor.moveToFirst()) {
                    String id = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasNumber = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // Contacts without a phone number are ignored and the activity stays open.
                    if (hasNumber.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + id, null, null);
                        // Only the first phone row of the contact is used.
                        phones.moveToFirst();
                        String cNumber = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.close();
                        // Strips separators and leading plus signs, and numbers longer than ten
                        // digits lose their first two characters. "+12 3456-789012" becomes
                        // "123456789012" (12 digits) and then "3456789012".
                        cNumber = cNumber.replaceAll("[-+.^:,() ]", "");
                        if (cNumber.length() > 10) {
                            cNumber = cNumber.substring(2, cNumber.length());
                        }

                        // A number already saved keeps its index and only its path is overwritten;
                        // a new number is added at index psize and the count grows by one.
                        int ind = alparcon.indexOf(cNumber);
                        if (ind >= 0) {
                            COM_NITYASWARUP_MyUtils.editor.putString("ind"+ind, path);
                        } else {
                            // Equal to alparcon.size() here, since getalparcon filled the list
                            // from the same count.
                            int size = COM_NITYASWARUP_MyUtils.pref.getInt("psize", 0);
                            COM_NITYASWARUP_MyUtils.editor.putString("ind" + size, path);
                            COM_NITYASWARUP_MyUtils.editor.putString("pc" + size, cNumber);
                            alparcon.add(cNumber);
                            COM_NITYASWARUP_MyUtils.editor.putInt("psize", alparcon.size());
                        }
                        COM_NITYASWARUP_MyUtils.editor.commit();
                        finish();
                        COM_NITYASWARUP_MyUtils.Toast(cn, "Set For Individual Contact...");
                    }
                }
            }
        }
    }

    void init()
    {
        mSurfaceView = findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();

        btnapply=findViewById(R.id.btnapply);
        btnparticular=findViewById(R.id.btnparticular);
        setgif=findViewById(R.id.setgif);
        laybottom=findViewById(R.id.laybottom);
        imgrec=findViewById(R.id.imgrec);
        imgend=findViewById(R.id.imgend);
    }

    /**
     * Rebuilds alparcon from "pc0" to "pc" plus psize minus one; a missing key becomes an empty
     * string, so indexes still line up with the "ind" keys.
     */
    void getalparcon()
    {
        // Clearing first stops the list from growing with duplicates if this is called again.
        alparcon.clear();
        int size=COM_NITYASWARUP_MyUtils.pref.getInt("psize",0);

        for (int i = 0; i < size; i++) {
            String p = COM_NITYASWARUP_MyUtils.pref.getString("pc" + i,"");
            alparcon.add(p);
        }
    }
}
