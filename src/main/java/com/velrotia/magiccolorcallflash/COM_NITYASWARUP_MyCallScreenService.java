/*
 * Shows a full-screen caller overlay during an incoming call, driven by a PhoneStateListener that
 * starts and stops this service. On each call-state change the listener ends calls from blocked
 * numbers and stores the number and contact name in static fields. On ringing it starts the torch
 * blink loop if enabled and starts the service; on idle or off-hook it stops both. onCreate reads
 * those statics, so they must be set before startService. It then picks a per-contact or shared
 * video or GIF and wires accept and end buttons to media-session or reflection-based call control.
 * onDestroy removes the overlay.
 */
package com.velrotia.magiccolorcallflash;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class COM_NITYASWARUP_MyCallScreenService extends Service {
    WindowManager windowManager;
    TextView setnumber, setName;
    View view, btncallaccept, btncallend;
    String path;
    /**
     * Written by PhoneStateChange before it starts the service and read in onCreate. Name becomes
     * the number when the contact lookup throws.
     */
    static String phonenumber = "", Name = "";
    ImageView setgif, imgrec, imgend, imgprofile;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    VideoView videoView;
    String ext;
    /**
     * Saved numbers read from the keys "pc0" up to "pc<psize-1>". A number's index in this list
     * selects its own media entry "ind<index>".
     */
    ArrayList<String> alparcon = new ArrayList<>();
    Context cn;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        cn = this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.com_nityaswarup_my_call_screen, null);
        init(view);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        int layoutType;
        // TYPE_PHONE is not accepted for app overlays from API 26, where TYPE_APPLICATION_OVERLAY
        // must be used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // MATCH_PARENT in both directions, together with SHOW_WHEN_LOCKED, lets the overlay cover
        // the whole screen, including the lock screen, while the phone rings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);


        params.screenBrightness = 100.0F;

        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        view.setSystemUiVisibility(uiOptions);


        // The view stays on screen until onDestroy removes it, which happens when PhoneStateChange
        // stops the service.
        windowManager.addView(view, params);

        RelativeLayout.LayoutParams relativeParams = COM_NITYASWARUP_MyUtils.getParams(307, 175, cn);


        imgend.setLayoutParams(relativeParams);
        imgrec.setLayoutParams(relativeParams);
        // Both images share one Animation instance, so they run the ring_shrink animation in step.
        Animation animA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ring_shrink);
        imgrec.startAnimation(animA);
        imgend.startAnimation(animA);

        RelativeLayout.LayoutParams p = COM_NITYASWARUP_MyUtils.getParams(262, 262, cn);
        imgprofile.setLayoutParams(p);
        getalparcon();
        new COM_NITYASWARUP_MyUtils(cn);
        // The default is the neon raw resource as an android.resource URI whose last segment is
        // the numeric resource id; a stored "sel" value replaces it.
        path = COM_NITYASWARUP_MyUtils.pref.getString("sel", "android.resource://" + getPackageName() + "/" + R.raw.neon);
        Log.e("Path", path);
        // Removes spaces and the characters -+.^:,() so that, for example, "+11 23456-78901"
        // becomes "112345678901". Because that is longer than 10 characters, its first two are
        // dropped, leaving "2345678901" to compare with the saved numbers.
        String strippedNumber=phonenumber.replaceAll("[-+.^:,() ]","");
        if(strippedNumber.length()>10){
            strippedNumber=strippedNumber.substring(2, strippedNumber.length());
        }
        // indexOf gives -1 when the number is not saved, which keeps the shared path. Otherwise
        // "ind<pos>" overrides it, falling back to the shared path when that key is absent.
        int pos=alparcon.indexOf(strippedNumber);
        if(pos>=0){
            path=COM_NITYASWARUP_MyUtils.pref.getString("ind"+pos,path);
        }
        // The path's last segment must be a numeric resource id, as in the default URI; a segment
        // that is not made of digits makes parseInt throw NumberFormatException. The resource's
        // entry name then decides the kind: names starting with "g" are shown as GIFs, and all
        // others are played as mp4 video.
        int iid = Integer.parseInt(new File(path).getName());
        String s = this.getResources().getResourceEntryName(iid);
        if (s.startsWith("g")) {
            ext = "gif";
        } else {
            ext = "mp4";
        }

        if (ext.equalsIgnoreCase("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.GONE);

            setgif.setVisibility(View.VISIBLE);
            imgend.setVisibility(View.GONE);
            imgrec.setVisibility(View.GONE);

        }

        // The name label is hidden when the name matches the number ignoring case, so a caller
        // without a contact name shows the number only once.
        if (Name.equalsIgnoreCase(phonenumber)) {
            setName.setVisibility(View.GONE);

        }
        setName.setText(Name);
        setnumber.setText(phonenumber);
        btncallaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                acceptCall();

            }
        });
        btncallend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                disconnectCall();
            }
        });

        if (ext.equalsIgnoreCase("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);
            imgend.bringToFront();
            videoView.setVideoPath(path);
            Log.e("vdo path", path);
            // Once the clip is prepared, both channels are set to volume 0 and looping is turned
            // on, so the clip plays silently and repeats for the whole ring.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {


                    mediaPlayer.setVolume(0, 0);
                    videoView.start();
                    mediaPlayer.setLooping(true);
                    Log.e("VIDEO PREPARED", "Video View Prepare.");
                }
            });
        } else {

            // Glide loads the same resource URI into the ImageView and animates it when it is a
            // GIF.
            Glide.with(cn).load(path).into(setgif);
        }

    }
    /**
     * Rebuilds alparcon from the "psize" count. A missing "pc<i>" key adds an empty string, so
     * list positions stay aligned with the "ind" keys.
     */
    void getalparcon(){
        alparcon.clear();
        int scsize = COM_NITYASWARUP_MyUtils.pref.getInt("psize", 0);
        String st;
        for (int i = 0; i < scsize; i++) {
            st = COM_NITYASWARUP_MyUtils.pref.getString("pc" + i, "");
            alparcon.add(st);
        }

    }
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
    }

    /**
     * Static flags shared by PhoneStateChange and Blink_Flash. Setting blinking to false stops the
     * torch loop at its next tick.
     */
    public static boolean blinking = true, isLightOn = false;

    /**
     * Toggles the torch every 500 ms on one camera handle, the posted Runnable posting itself again,
     * and turns it off and releases the camera once blinking is false. new Handler() binds to the
     * calling thread's Looper, so the caller must have one.
     */
    public static void Blink_Flash() {
        // Camera.open() takes the first back-facing camera and holds it until release(); the same
        // handle and Parameters object are reused for every toggle.
        final Camera cam = Camera.open();
        final Camera.Parameters p = cam.getParameters();
        final Handler handle = new Handler();

        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blinking) {
                    try {

                        if (isLightOn) {
                            p.setFlashMode("off");
                            cam.setParameters(p);
                            cam.stopPreview();
                            isLightOn = false;

                        } else {
                            p.setFlashMode("torch");
                            cam.setParameters(p);
                            cam.startPreview();
                            isLightOn = true;

                        }
                        handle.postDelayed(this, 500);
                    } catch (Exception e) {
                        // Any camera error ends the chain, because the Runnable is then not posted
                        // again; the camera is released.
                        cam.release();
                    }
                } else {
                    // This branch runs on the first tick after blinking turns false, so the torch
                    // can stay lit for up to 500 ms after the call state changes.
                    p.setFlashMode("off");
                    cam.setParameters(p);
                    cam.stopPreview();
                    cam.release();
                    isLightOn = false;
                }
            }
        }, 500);

    }


    /**
     * The listener registered by COM_NITYASWARUP_CallReceiver. It keeps its Context so that it can
     * read preferences, look up contacts and start or stop the service.
     */
    public static class PhoneStateChange extends PhoneStateListener
    {
        Context cn;
        PhoneStateChange(Context cn){
            this.cn=cn;
        }
        /**
         * TelephonyManager's ringing, idle and off-hook states.
         */
        int CALLRECEIVE = TelephonyManager.CALL_STATE_RINGING;
        int CALLEND = TelephonyManager.CALL_STATE_IDLE;
        int CALLPICK = TelephonyManager.CALL_STATE_OFFHOOK;


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // The blocked list is rebuilt on every callback from the keys "c0" up to "c<csize-1>".
            ArrayList<String> blockedNumbers = new ArrayList<>();
            int size = COM_NITYASWARUP_MyUtils.pref.getInt("csize", 0);
            new COM_NITYASWARUP_MyUtils(cn);
            boolean onoff = COM_NITYASWARUP_MyUtils.pref.getBoolean("onoff", true);
            boolean blinkflash=COM_NITYASWARUP_MyUtils.pref.getBoolean("flash",false);
            if (onoff) {
                for (int i = 0; i < size; i++) {
                    blockedNumbers.add(COM_NITYASWARUP_MyUtils.pref.getString("c" + i, ""));
                }
                // Uses the same normalisation as onCreate, so both sides compare ten-digit forms
                // such as "2345678901".
                String strippedNumber=incomingNumber.replaceAll("[-+.^:,() ]","");
                if(strippedNumber.length()>10){
                    strippedNumber=strippedNumber.substring(2, strippedNumber.length());
                }
                // A match asks disconnectCall to end the call, and the method then continues: it
                // still stores the number and may start the screen.
                if (blockedNumbers.contains(strippedNumber)) {
                    disconnectCall();

                }

                phonenumber = incomingNumber;

                try {
                    Name = COM_NITYASWARUP_MyUtils.getContactName(cn, phonenumber);
                } catch (Exception e) {
                    // On a failed lookup the number stands for the name, as for a caller not in
                    // the contacts.
                    Name = phonenumber;
                }
                // Ringing sets blinking back to true before the flash loop starts, because an
                // earlier call may have left it false.
                if (state == CALLRECEIVE) {
                    blinking = true;
                    if(blinkflash){
                        Blink_Flash();
                    }

                    // If the service is already running, startService does not run onCreate again,
                    // so the screen keeps the contents from its first start.
                    Intent in = new Intent(cn, COM_NITYASWARUP_MyCallScreenService.class);
                    cn.startService(in);
                } else if (state == CALLEND) {
                    if(blinkflash){
                        blinking = false;
                    }
                    Intent in = new Intent(cn, COM_NITYASWARUP_MyCallScreenService.class);

                    cn.stopService(in);

                } else if (state == CALLPICK) {
                    if(blinkflash){
                        blinking = false;
                    }
                    Intent in = new Intent(cn, COM_NITYASWARUP_MyCallScreenService.class);

                    cn.stopService(in);
                }
            }
        }
    }


    /**
     * Chooses a way to answer by API level. From API 26 a thread sends a press and a release to
     * the telecom media session, and from API 21 to 25 a thread sends only the release. Below API
     * 21, ordered MEDIA_BUTTON broadcasts for press and release are sent with CALL_PRIVILEGED as
     * the receiver permission, and then the service stops itself. On the two newer paths the
     * service keeps running until the call state turns off-hook.
     */
    private void acceptCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Thread sessionAcceptThreadObject = new Thread(new SessionAcceptRunnable(COM_NITYASWARUP_MyCallScreenService.this));
            sessionAcceptThreadObject.start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Thread sessionAcceptThreadObject = new Thread(new LegacySessionAcceptRunnable(COM_NITYASWARUP_MyCallScreenService.this));
            sessionAcceptThreadObject.start();
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));

            sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");

            Intent intentUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intentUp.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            sendOrderedBroadcast(intentUp, "android.permission.CALL_PRIVILEGED");
            Intent in = new Intent(getApplicationContext(), COM_NITYASWARUP_MyCallScreenService.class);
            stopService(in);
        }
    }

    // Answers the call by sending a headset hook press and release to the telecom media session.
    class SessionAcceptRunnable implements Runnable {
        final COM_NITYASWARUP_MyCallScreenService service;

        SessionAcceptRunnable(COM_NITYASWARUP_MyCallScreenService service) {
            this.service = service;
        }

        @Override
        public void run() {
            try {
                MediaSessionManager mediaSessionManager = (MediaSessionManager) service.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                // getActiveSessions takes a notification-listener component, here
                // COM_NITYASWARUP_ServiceDemo. Without the matching access it throws a
                // SecurityException, which is only logged.
                List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(service.getApplicationContext(), COM_NITYASWARUP_ServiceDemo.class));

                for (MediaController mediaController : mediaControllerList) {
                    // Only the first session owned by the telecom package receives the key events;
                    // break ends the search there.
                    String telecomPackageName = "com.android.server.telecom";
                    if (telecomPackageName.equals(mediaController.getPackageName())) {

                        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                        mediaController.dispatchMediaButtonEvent(keyEventDown);

                        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                        mediaController.dispatchMediaButtonEvent(keyEventUp);
                        break;
                    }
                }
            } catch (SecurityException e) {
                Log.e("ErrCallACc",e.toString());
            }
        }
    }

    // Answers the call by sending only a headset hook release to the telecom media session.
    class LegacySessionAcceptRunnable implements Runnable {
        final COM_NITYASWARUP_MyCallScreenService service;

        LegacySessionAcceptRunnable(COM_NITYASWARUP_MyCallScreenService service) {
            this.service = service;
        }

        @Override
        public void run() {
            try {
                MediaSessionManager mediaSessionManager = (MediaSessionManager) service.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(service.getApplicationContext(), COM_NITYASWARUP_ServiceDemo.class));

                for (MediaController mediaController : mediaControllerList) {
                    String telecomPackageName = "com.android.server.telecom";
                    if (telecomPackageName.equals(mediaController.getPackageName())) {

                        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                        mediaController.dispatchMediaButtonEvent(keyEventUp);
                        break;
                    }
                }
            } catch (SecurityException e) {
                Log.e("ErrCallACc",e.toString());
            }
        }
    }

    /**
     * Reaches the telephony service's endCall through reflection on platform classes. It obtains a
     * service manager, asks it for the "phone" binder, wraps that binder with asInterface from
     * ITelephony's first nested class, and invokes endCall. Any exception, such as a class or
     * method that is not present on this release, is printed and logged, and the call continues.
     */
    public static void disconnectCall() {
        try {


            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            // method getService()
            Method getService;
            Object serviceManagerObject;

            telephonyClass = Class.forName(telephonyName);
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            getService = serviceManagerClass
                    .getMethod("getService", String.class);


            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                    "asInterface", IBinder.class);

            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, new Object[]{null});
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject2 = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");

            telephonyEndCall.invoke(telephonyObject2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Err Call End", "Exception object: " + e);
        }
    }

    /**
     * Another way to end a call: it reads the ITelephony object from TelephonyManager's
     * getITelephony and invokes its endCall. Errors are printed and logged.
     */
    private void rejectCall() {
        try {

            TelephonyManager tm = (TelephonyManager) getSystemService
                    ("phone");
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // Invoke endCall()

        } catch (Exception e) { // Many things can go wrong with reflection calls
            e.printStackTrace();
            Log.e("Err Call End", "Exception object: " + e.toString());
        }
    }


    /**
     * Removing the overlay here is what clears the screen when PhoneStateChange stops the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (view != null) {
            windowManager.removeView(view);
        }
    }

    /**
     * Looks up the screen's views in the inflated layout; this must run before onCreate uses any
     * of these fields.
     */
    void init(View view) {

        btncallend = view.findViewById(R.id.btnendcall);
        setnumber = view.findViewById(R.id.setnumber);
        setName = view.findViewById(R.id.setName);
        btncallaccept = view.findViewById(R.id.btncallreceived);
        setgif = view.findViewById(R.id.setgif);
        imgrec = view.findViewById(R.id.imgrec);
        imgend = view.findViewById(R.id.imgend);
        imgprofile = view.findViewById(R.id.imgprofile);
        videoView = view.findViewById(R.id.videoView);

    }
}
