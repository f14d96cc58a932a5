/*
 * Drives the splash, home and policy activities by clicks and by moving the main looper's clock,
 * and checks each intent they start and each dialog they show. STORE is the store page that
 * sharing and rating are expected to point to.
 */
package com.velrotia.magiccolorcallflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The splash, home and privacy policy screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final String STORE = "https://play.google.com/store/apps/details?id=com.velrotia.magiccolorcallflash";

    @Test
    public void splashShowsEachFrameThenOpensHomeAndBackClosesTheTask() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        COM_NITYASWARUP_SplashActivity splash = Robolectric.buildActivity(COM_NITYASWARUP_SplashActivity.class, launcher).setup().get();
        int[] frames = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
        // Each second shows the next frame, p1 to p4, and nothing is started before all four have
        // shown.
        for (int i = 0; i < frames.length; i++) {
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(frames[i], shadowOf(splash.proimg.getDrawable()).getCreatedFromResId());
        }
        // After the fourth second the home screen is started.
        assertEquals(COM_NITYASWARUP_MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash keeps cycling after starting home: the fifth second shows p1 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.p1, shadowOf(splash.proimg.getDrawable()).getCreatedFromResId());

        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTabsShareRatePrivacyAndBackAsksBeforeExit() {
        COM_NITYASWARUP_MainActivity home = Robolectric.buildActivity(COM_NITYASWARUP_MainActivity.class).setup().get();

        home.start.performClick();
        assertEquals(COM_NITYASWARUP_StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.shareapp.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The text ends with a blank line followed by the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + STORE));

        home.rateapp.performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());

        home.privacy.performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        // Builds the policy from the exact intent home sent, so this also checks that the intent
        // targets it.
        COM_NITYASWARUP_COM_LWFOUR_PolicyAct policy = Robolectric.buildActivity(COM_NITYASWARUP_COM_LWFOUR_PolicyAct.class, privacy).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view shows the privacy_policy string.
        policy.getWindow().getDecorView().findViewsWithText(found, policy.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());

        // Back does not leave at once: it shows a dialog, and No closes the dialog with home still
        // open.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Yes finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }
}
