/*
 * Opens the tabs activity under different access states and drives its three pages (block list,
 * themes grid, settings) through their views, then checks the resulting preferences, intents,
 * toasts and dialogs. Access is set before the activity is built, because the activity checks it
 * during creation: giveAccess grants the permissions and the listener, and overlay sets the
 * draw-over-apps mode. The block list is stored as keys c0 to c(n-1) with the count in csize, read
 * and written through MyUtils.pref and editor.
 */
package com.velrotia.magiccolorcallflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs screen, block list, themes grid and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabsTest.AppOps.class)
public class TabsTest {
    /** The device's app-op service, answering the hidden checkOp(int, int, String) from the modes set. */
    @Implements(AppOpsManager.class)
    public static class AppOps extends ShadowAppOpsManager {
        @Implementation
        protected int checkOp(int op, int uid, String packageName) {
            // Routes the hidden three-argument check to checkOpNoThrow, which answers from the
            // modes set through setMode.
            return checkOpNoThrow(op, uid, packageName);
        }
    }

    /**
     * Denying one of these, the second in the test, makes the tabs screen finish.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
    final Application app = RuntimeEnvironment.getApplication();

    /** Whether the user let the app draw over other apps. */
    void overlay(boolean allowed) {
        // Sets the mode that checkOp then returns for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(24, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** What the user gave on the device: the four permissions and the notification listener. */
    void giveAccess() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, COM_NITYASWARUP_ServiceDemo.class).flattenToString());
    }

    static COM_NITYASWARUP_StartActivity open() {
        COM_NITYASWARUP_StartActivity tabs = Robolectric.buildActivity(COM_NITYASWARUP_StartActivity.class).setup().get();
        // Drops the activities started while opening, so later reads see only those the test's
        // clicks cause.
        shadowOf(tabs).clearNextStartedActivities();
        return tabs;
    }

    static int icon(COM_NITYASWARUP_StartActivity tabs, int tab) {
        // Each tab has a custom view whose icon shows whether the tab is pressed.
        ImageView icon = tabs.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static void assertTab(COM_NITYASWARUP_StartActivity tabs, int tab, String title) {
        assertEquals(tab, tabs.viewPager.getCurrentItem());
        assertEquals(title, tabs.settitle.getText().toString());
        int[][] icons = {{R.drawable.contact_unpress, R.drawable.contact_press}, {R.drawable.theme_unpress, R.drawable.theme_press}, {R.drawable.setting_unpress, R.drawable.setting_press}};
        for (int i = 0; i < 3; i++) {
            // The selected tab shows its pressed icon and the others their unpressed one; for tab
            // 1 that is contact_unpress, theme_press, setting_unpress.
            assertEquals(icons[i][i == tab ? 1 : 0], icon(tabs, i));
        }
    }

    @Test
    public void tabsScreenStartsServiceAsksForAccessAndOpensOnTheme() {
        overlay(false);
        COM_NITYASWARUP_StartActivity tabs = Robolectric.buildActivity(COM_NITYASWARUP_StartActivity.class).setup().get();
        // Opening the tabs screen starts the keep-alive service.
        assertEquals(COM_NITYASWARUP_ServiceAllOn.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With nothing granted, it opens overlay settings, then notification listener settings,
        // shows a toast and requests the permissions with code 100.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(tabs).getNextStartedActivity().getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(tabs).getNextStartedActivity().getAction());
        assertEquals("Need to Give Permission", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(tabs).getLastRequestedPermission().requestCode);

        assertEquals(3, tabs.tabLayout.getTabCount());
        // The screen opens on the middle tab.
        assertTab(tabs, 1, "Theme");
        tabs.viewPager.setCurrentItem(0);
        assertTab(tabs, 0, "Block Contacts");
        tabs.viewPager.setCurrentItem(2);
        assertTab(tabs, 2, "Setting");

        // All grants (0 is PERMISSION_GRANTED) keep the screen open; one denial finishes it.
        tabs.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertFalse(tabs.isFinishing());
        tabs.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void tabsScreenWithAccessGivenAsksNothing() {
        giveAccess();
        overlay(true);
        COM_NITYASWARUP_StartActivity tabs = Robolectric.buildActivity(COM_NITYASWARUP_StartActivity.class).setup().get();
        // With access given, nothing is opened, toasted or requested.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getLastRequestedPermission());
    }

    @Test
    public void blockListStoresAPickedContactOnceAndShowsItsName() {
        giveAccess();
        FakeContacts.register();
        COM_NITYASWARUP_StartActivity tabs = open();
        View page = tabs.f1.getView();
        // Picks the same contact twice; the second pick is refused with a toast, and the list
        // keeps one entry.
        for (int pick = 0; pick < 2; pick++) {
            page.findViewById(R.id.btncontact).performClick();
            Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, request.getAction());
            shadowOf(tabs).receiveResult(request, COM_NITYASWARUP_StartActivity.RESULT_OK, new Intent().setData(FakeContacts.PICKED));
        }
        assertEquals("Already In Block List...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, COM_NITYASWARUP_MyUtils.pref.getInt("csize", 0));
        // Stored as the ten digits 9876543210, though the contact's number is written with +91 and
        // punctuation.
        assertEquals("9876543210", COM_NITYASWARUP_MyUtils.pref.getString("c0", ""));

        ListView list = page.findViewById(R.id.list);
        // The row shows the stored number and the name looked up for it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.settxt)).getText().toString());
        assertEquals(FakeContacts.NAME, ((TextView) row.findViewById(R.id.setName)).getText().toString());
    }

    @Test
    public void deletingABlockedNumberAsksThenRewritesTheKeys() {
        giveAccess();
        new COM_NITYASWARUP_MyUtils(app);
        COM_NITYASWARUP_MyUtils.editor.putString("c0", "111").putString("c1", "222").putString("c2", "333").putInt("csize", 3).commit();
        COM_NITYASWARUP_StartActivity tabs = open();
        ListView list = tabs.f1.getView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(1, null, list).findViewById(R.id.btndelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative answer: the dialog closes and the count stays 3.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(3, COM_NITYASWARUP_MyUtils.pref.getInt("csize", 0));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting 222 at index 1 moves 333 from c2 down to c1 and lowers csize to 2, while c0
        // stays.
        assertEquals(2, COM_NITYASWARUP_MyUtils.pref.getInt("csize", 0));
        assertEquals("111", COM_NITYASWARUP_MyUtils.pref.getString("c0", ""));
        assertEquals("333", COM_NITYASWARUP_MyUtils.pref.getString("c1", ""));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void themesGridOpensThePreviewOrTheOverlaySettingsAndShowsSettings() {
        giveAccess();
        COM_NITYASWARUP_StartActivity tabs = open();
        View page = tabs.f2.getView();
        GridView grid = page.findViewById(R.id.grid);
        // The grid's order, which differs from the numbers' sorted order.
        String[] themes = {"2131558401", "2131558402", "2131558403", "2131558400"};
        assertEquals(themes.length, grid.getAdapter().getCount());
        for (int i = 0; i < themes.length; i++) {
            assertEquals(PreviewTest.THEME + themes[i], grid.getAdapter().getItem(i));
        }
        // Cells use the circular image view.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.setimg) instanceof COM_NITYASWARUP_CircularImageView);

        // Clicking position 2 opens the preview with that cell's theme URI in selvideo.
        grid.performItemClick(null, 2, 2);
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        assertEquals(COM_NITYASWARUP_PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals(grid.getAdapter().getItem(2), preview.getStringExtra("selvideo"));

        // The settings button on the themes page switches to tab 2.
        page.findViewById(R.id.btnsettings).performClick();
        assertTab(tabs, 2, "Setting");

        // Once overlay permission is withdrawn, a click opens overlay settings instead of the
        // preview.
        overlay(false);
        grid.performItemClick(null, 0, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsToggleAndKeepTheirStateAndLinkToTheBlockTab() {
        giveAccess();
        View page = open().f3.getView();
        ImageView onoff = page.findViewById(R.id.btnonoff), flash = page.findViewById(R.id.btnflash);
        // Defaults: onoff checked, flash unchecked.
        assertEquals(R.drawable.check_presed, shadowOf(onoff.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.check_unpresed, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // Each click flips its setting and saves it.
        onoff.performClick();
        flash.performClick();
        assertFalse(COM_NITYASWARUP_MyUtils.pref.getBoolean("onoff", true));
        assertTrue(COM_NITYASWARUP_MyUtils.pref.getBoolean("flash", false));

        // A new tabs screen reads the saved values back.
        COM_NITYASWARUP_StartActivity tabs = open();
        page = tabs.f3.getView();
        assertEquals(R.drawable.check_unpresed, shadowOf(((ImageView) page.findViewById(R.id.btnonoff)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.check_presed, shadowOf(((ImageView) page.findViewById(R.id.btnflash)).getDrawable()).getCreatedFromResId());

        // The block button on the settings page switches to tab 0.
        page.findViewById(R.id.btnblock).performClick();
        assertTab(tabs, 0, "Block Contacts");
    }
}
