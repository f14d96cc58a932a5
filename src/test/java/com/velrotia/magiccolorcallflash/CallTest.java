/*
 * Drives the call flow end to end under Robolectric. ring() puts a state and number in the shadow
 * TelephonyManager and broadcasts PHONE_STATE. The tests then read the call screen service's
 * static fields, the services started and stopped, the logs, the window overlays and the shadowed
 * camera and media session. Settings go straight into the shared preferences through
 * MyUtils.editor, so each test constructs MyUtils before writing them. Timed behavior such as the
 * flash blink is advanced by idling the main looper for set durations.
 */
package com.velrotia.magiccolorcallflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The incoming call and the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallTest.TelecomSession.class, CallTest.DeviceCamera.class})
public class CallTest {
    /** The telecom's media session on the device, keeping the key events that it is sent. */
    @Implements(MediaController.class)
    public static class TelecomSession extends ShadowMediaController {
        /**
         * Static, so every shadow instance adds to the same list. It is a CopyOnWriteArrayList
         * because the test thread reads it while events may be added from another thread. It
         * outlives a test, so it is cleared before use.
         */
        static final List<KeyEvent> sent = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // add always returns true for a list, so every dispatch reports success.
            return sent.add(event);
        }
    }

    /** The device's camera, counting the handles held on it; a device lets one be held at a time. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Counts open() calls minus release() calls. newProcess resets it because a static keeps
         * its value between tests.
         */
        static int held;

        @Implementation
        protected static Camera open() {
            held++;
            return ShadowCamera.open();
        }

        @Implementation
        protected void release() {
            held--;
            super.release();
        }
    }

    /** The torch's mode, read through a handle of the test's own. */
    static String torch() {
        // Opens and releases a handle of its own, so held goes up and back down and the count of
        // the app's handles is left as it was.
        Camera camera = Camera.open();
        camera.release();
        return camera.getParameters().getFlashMode();
    }

    final Application app = RuntimeEnvironment.getApplication();
    final TelephonyManager phone = app.getSystemService(TelephonyManager.class);

    /** The phone rings, and the system sends PHONE_STATE, whose receiver registers the listener. */
    void ring(String number) {
        // The broadcast carries no extras; the state and number live only in the shadow
        // TelephonyManager.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Delivers the broadcast and runs anything it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void newProcess() {
        // Statics outlive a single test, so each test starts as a fresh process would, with no
        // listener and no camera handles.
        COM_NITYASWARUP_CallReceiver.listener = null;
        DeviceCamera.held = 0;
    }

    static boolean endCallTried() {
        // Any log line under this tag counts, so the check shows that ending the call was
        // attempted, not that it succeeded.
        return ShadowLog.getLogsForTag("Err Call End").size() > 0;
    }

    static List<View> overlays() {
        // Views the app has added to the window manager, here the call screen's overlay.
        return Shadow.<ShadowWindowManagerImpl>extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class)).getViews();
    }

    @Test
    public void ringingBlockedNumberIsEndedAndTheScreenAndFlashFollowTheCall() {
        // With the provider registered, the ringing number resolves to the fake contact's name.
        FakeContacts.register();
        new COM_NITYASWARUP_MyUtils(app);
        // A block list of one entry, stored as ten digits, while the ringing number carries +91
        // and punctuation; the test still expects the call to count as blocked. flash=true makes
        // the screen blink the torch.
        COM_NITYASWARUP_MyUtils.editor.putString("c0", "9876543210").putInt("csize", 1).putBoolean("flash", true).commit();

        ring(FakeContacts.NUMBER);
        assertTrue(endCallTried());
        assertEquals(FakeContacts.NAME, COM_NITYASWARUP_MyCallScreenService.Name);
        assertEquals(FakeContacts.NUMBER, COM_NITYASWARUP_MyCallScreenService.phonenumber);
        assertEquals(COM_NITYASWARUP_MyCallScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // After 500 ms the torch is lit, and after another 500 ms it is off again, with one camera
        // handle held between blinks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(COM_NITYASWARUP_MyCallScreenService.isLightOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(COM_NITYASWARUP_MyCallScreenService.isLightOn);
        assertEquals(1, DeviceCamera.held);

        // Calls the registered listener directly with IDLE, as at the end of a call. Blinking and
        // the screen service stop at once, and within a second the handle is released and the
        // torch left off.
        shadowOf(phone).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(COM_NITYASWARUP_MyCallScreenService.blinking);
        assertEquals(COM_NITYASWARUP_MyCallScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, DeviceCamera.held);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch());
    }

    @Test
    public void eachCallStateIsHandledOnceAndTurningOffStopsTheListener() {
        new COM_NITYASWARUP_MyUtils(app);
        // Two rings give exactly two service starts, so each broadcast is handled once.
        ring("9876543210");
        ring("9876543210");
        assertEquals(2, shadowOf(app).getAllStartedServices().size());

        // With onoff false a ring starts nothing. A later RINGING sent only to the listener,
        // without a broadcast, starts nothing even after onoff is true again, so the listener no
        // longer acts.
        COM_NITYASWARUP_MyUtils.editor.putBoolean("onoff", false).commit();
        ring("9876543210");
        COM_NITYASWARUP_MyUtils.editor.putBoolean("onoff", true).commit();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "9876543210");
        assertEquals(2, shadowOf(app).getAllStartedServices().size());
    }

    @Test
    public void unblockedCallRingsWithoutEndingAndOffMeansNoScreen() {
        new COM_NITYASWARUP_MyUtils(app);
        COM_NITYASWARUP_MyUtils.editor.putString("c0", "9876543210").putInt("csize", 1).commit();
        // No contact provider is registered here, so the lookup finds nobody and Name falls back
        // to the number as rung.
        ring("(040) 123-4567");
        assertFalse(endCallTried());
        assertEquals("(040) 123-4567", COM_NITYASWARUP_MyCallScreenService.Name);
        assertEquals(COM_NITYASWARUP_MyCallScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Answering (OFFHOOK) stops the screen service, as IDLE does.
        shadowOf(phone).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertEquals(COM_NITYASWARUP_MyCallScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With onoff false even a blocked number is neither ended nor shown. getNextStartedService
        // is null because the earlier start was already taken from the queue.
        COM_NITYASWARUP_MyUtils.editor.putBoolean("onoff", false).commit();
        ring("9876543210");
        assertFalse(endCallTried());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callScreenShowsCallerAndThemeAndAcceptsThroughTheTelecomSession() throws InterruptedException {
        FakeContacts.register();
        new COM_NITYASWARUP_MyUtils(app);
        // Selects the theme that PreviewTest shows as a GIF.
        COM_NITYASWARUP_MyUtils.editor.putString("sel", PreviewTest.THEME + "2131558400").commit();
        ring(FakeContacts.NUMBER);
        // Builds the service with the very intent the app started.
        ServiceController<COM_NITYASWARUP_MyCallScreenService> controller =
                Robolectric.buildService(COM_NITYASWARUP_MyCallScreenService.class, shadowOf(app).getNextStartedService()).create();
        COM_NITYASWARUP_MyCallScreenService screen = controller.get();
        // Creating the service adds exactly one overlay window.
        assertEquals(1, overlays().size());
        assertEquals(FakeContacts.NAME, screen.setName.getText().toString());
        assertEquals(FakeContacts.NUMBER, screen.setnumber.getText().toString());
        assertEquals(View.VISIBLE, screen.setgif.getVisibility());
        assertEquals(View.GONE, screen.videoView.getVisibility());
        // The GIF theme hides the buttons' images; the buttons still show their own faces.
        assertEquals(Arrays.asList(R.drawable.btn_accept, R.drawable.btn_end), Arrays.asList(shadowOf(screen.btncallaccept.getBackground())
                .getCreatedFromResId(), shadowOf(screen.btncallend.getBackground()).getCreatedFromResId()));

        // Marks the app's notification listener as enabled, the condition the platform sets for
        // reading active media sessions.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, COM_NITYASWARUP_ServiceDemo.class).flattenToString());
        List<KeyEvent> sent = TelecomSession.sent;
        sent.clear();
        // Registers a controller from the telecom package as an active session, which the accept
        // button is expected to find and press.
        MediaController telecom = new MediaController(app, new MediaSession(app, "call").getSessionToken());
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(telecom);
        screen.btncallaccept.performClick();
        // The events may arrive from another thread, so the test sleeps instead of idling the
        // looper, up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && sent.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, sent.size());
        // A full press: DOWN, then an UP checked to be HEADSETHOOK.
        assertEquals(KeyEvent.ACTION_DOWN, sent.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, sent.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, sent.get(1).getKeyCode());

        // Destroying the service removes its overlay.
        controller.destroy();
        assertEquals(0, overlays().size());
    }

    @Test
    public void callScreenPlaysTheContactsOwnThemeAndHidesANameThatIsTheNumber() {
        new COM_NITYASWARUP_MyUtils(app);
        // The global theme is the GIF, but pc0/ind0 with psize 1 give one contact its own video
        // theme. The stored number is ten digits, while the call arrives with +91 and spaces.
        COM_NITYASWARUP_MyUtils.editor.putString("sel", PreviewTest.THEME + "2131558400").putString("pc0", "1234567890")
                .putString("ind0", PreviewTest.THEME + "2131558403").putInt("psize", 1).commit();
        ring("+91 12345 67890");
        // Built without an intent, so the caller shown comes from state the ring left behind, not
        // from extras.
        COM_NITYASWARUP_MyCallScreenService screen = Robolectric.buildService(COM_NITYASWARUP_MyCallScreenService.class).create().get();
        assertEquals(View.VISIBLE, screen.videoView.getVisibility());
        assertEquals(View.GONE, screen.setgif.getVisibility());
        // No provider is registered, so the name equals the number, and the name line is hidden
        // rather than showing the number twice.
        assertEquals(View.GONE, screen.setName.getVisibility());
        assertEquals("+91 12345 67890", screen.setnumber.getText().toString());
    }
}
