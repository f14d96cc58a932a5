/*
 * Opens the preview activity with a theme URI, as the themes grid does, and checks which view
 * plays the theme and what Apply and a contact pick store in the preferences. THEME plus a
 * resource number makes an android.resource URI. Which numbers are GIFs and which are videos is
 * fixed only by the assertions in these tests.
 */
package com.velrotia.magiccolorcallflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Preview: the theme shown as GIF or video, Apply, and a theme for one contact. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    static final String THEME = "android.resource://com.velrotia.magiccolorcallflash/";

    static COM_NITYASWARUP_PreviewPage open(String theme) {
        // The themes grid constructs MyUtils before it opens the preview.
        new COM_NITYASWARUP_MyUtils(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), COM_NITYASWARUP_PreviewPage.class).putExtra("selvideo", theme);
        // setup runs create, start and resume, so the chosen view is already visible.
        return Robolectric.buildActivity(COM_NITYASWARUP_PreviewPage.class, intent).setup().get();
    }

    @Test
    public void gifThemeIsDrawnByGlideAndApplyStoresIt() throws InterruptedException {
        COM_NITYASWARUP_PreviewPage preview = open(THEME + "2131558400");
        ImageView gif = preview.findViewById(R.id.setgif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.surface_view).getVisibility());
        // Glide decodes off the main thread and delivers on it, so each pass sleeps 50 ms and then
        // idles the main looper; 100 passes allow up to 5 s.
        for (int i = 0; i < 100 && gif.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(gif.getDrawable());

        preview.findViewById(R.id.btnapply).performClick();
        assertEquals(THEME + "2131558400", COM_NITYASWARUP_MyUtils.pref.getString("sel", ""));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoThemeIsSetForAPickedContact() {
        FakeContacts.register();
        // Both video themes go to the same contact in turn. After the second pick, psize is still
        // 1 and ind0 holds the second theme, so re-picking a contact replaces its theme instead of
        // adding a slot.
        for (String theme : new String[]{"2131558401", "2131558403"}) {
            COM_NITYASWARUP_PreviewPage preview = open(THEME + theme);
            assertEquals(View.VISIBLE, preview.findViewById(R.id.surface_view).getVisibility());
            assertEquals(View.GONE, preview.findViewById(R.id.setgif).getVisibility());

            preview.findViewById(R.id.btnparticular).performClick();
            Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Returns the fake contact as the picked result.
            shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeContacts.PICKED));
            assertTrue(preview.isFinishing());
            assertEquals("Set For Individual Contact...", ShadowToast.getTextOfLatestToast());
            assertEquals(1, COM_NITYASWARUP_MyUtils.pref.getInt("psize", 0));
            assertEquals("9876543210", COM_NITYASWARUP_MyUtils.pref.getString("pc0", ""));
            assertEquals(THEME + theme, COM_NITYASWARUP_MyUtils.pref.getString("ind0", ""));
        }
    }
}
