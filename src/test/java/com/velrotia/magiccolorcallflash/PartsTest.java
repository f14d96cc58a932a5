/*
 * Checks single pieces with no call in progress: the keep-alive service and its transparent
 * activity, path resolution for file, content and download-document URIs, the sizing helpers
 * against the 1080×1920 design, the settings torch switch and the bundled font. Each test builds
 * its own state. The camera count is static, so it is reset where it is read.
 */
package com.velrotia.magiccolorcallflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.velrotia.magiccolorcallflash.Fragment.COM_NITYASWARUP_SettingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The keep-alive service and the calls offered to other code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.DeviceCamera.class)
public class PartsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** A content provider of the device whose rows hold the files' paths; it answers only queries. */
    public static class Files extends FakeContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"/sdcard/Movies/" + uri.getLastPathSegment() + ".mp4"});
            return c;
        }
    }

    @Test
    public void keepAliveOpensTheFinishingActivityStaysStickyAndComesBack() {
        // Creating the service alone starts the transparent activity.
        ServiceController<COM_NITYASWARUP_ServiceAllOn> service = Robolectric.buildService(COM_NITYASWARUP_ServiceAllOn.class).create();
        assertEquals(COM_NITYASWARUP_Trans_Ac.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(COM_NITYASWARUP_Trans_Ac.class).setup().get().isFinishing());
        // START_STICKY asks the system to recreate the service if its process is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        // Removing the task restarts the service.
        service.get().onTaskRemoved(null);
        assertEquals(COM_NITYASWARUP_ServiceAllOn.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pathUtilReadsFileAndContentUris() throws Exception {
        assertEquals("/sdcard/a.mp4", COM_NITYASWARUP_PathUtil.getPath(app, Uri.parse("file:///sdcard/a.mp4")));
        Robolectric.setupContentProvider(Files.class, "files.test");
        assertEquals("/sdcard/Movies/7.mp4", COM_NITYASWARUP_PathUtil.getPath(app, Uri.parse("content://files.test/video/7")));
        // No provider holds this authority, so the result is null; an https URI is not resolved
        // either.
        assertNull(COM_NITYASWARUP_PathUtil.getPath(app, Uri.parse("content://nobody.here/video/7")));
        assertNull(COM_NITYASWARUP_PathUtil.getPath(app, Uri.parse("https://example.org/a.mp4")));

        String downloads = "com.android.providers.downloads.documents";
        ComponentName provider = new ComponentName("com.android.providers.downloads", "Documents");
        // DocumentsContract accepts an authority as a document URI only if an installed provider
        // answers PROVIDER_INTERFACE, so the downloads provider is installed in the shadow package
        // manager with that filter.
        shadowOf(app.getPackageManager()).addProviderIfNotPresent(provider).authority = downloads;
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // A raw: document id yields the path after the prefix; an msf: id gives null.
        assertEquals("/sdcard/Download/a.mp4", COM_NITYASWARUP_PathUtil.getPath(app, DocumentsContract.buildDocumentUri(downloads, "raw:/sdcard/Download/a.mp4")));
        assertNull(COM_NITYASWARUP_PathUtil.getPath(app, DocumentsContract.buildDocumentUri(downloads, "msf:12")));
    }

    @Test
    public void utlScalesFromTheDesignAndMakesSquareThumbs() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        View v = new View(app);
        // 540 of 1080 wide and 480 of 1920 high: half the screen width and a quarter of its
        // height.
        COM_NITYASWARUP_Utl.SetUIRelative(app, v, 540, 480);
        assertEquals(screen.widthPixels / 2, v.getLayoutParams().width);
        assertEquals(screen.heightPixels / 4, v.getLayoutParams().height);
        // Scales both sides from width, so 540 high is half the screen width rather than 540/1920
        // of its height.
        COM_NITYASWARUP_Utl.SetUILinearVivo(app, v, 540, 540);
        assertEquals(screen.widthPixels / 2, v.getLayoutParams().height);
        ViewGroup.LayoutParams params = COM_NITYASWARUP_MyUtils.getParams(540, 480, app);
        assertEquals(screen.widthPixels / 2, params.width);
        assertEquals(screen.heightPixels / 4, params.height);

        // A 100×1080 bitmap comes back square, each side equal to the screen width.
        Bitmap thumb = COM_NITYASWARUP_Utl.createThumb(app, Bitmap.createBitmap(100, 1080, Bitmap.Config.ARGB_8888));
        assertEquals(screen.widthPixels, thumb.getWidth());
        assertEquals(screen.widthPixels, thumb.getHeight());
    }

    @Test
    public void flashTurnsTheTorchOnAndOff() {
        // Reset here because the count is static and other tests change it.
        CallTest.DeviceCamera.held = 0;
        COM_NITYASWARUP_SettingPage.flash(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CallTest.torch());
        COM_NITYASWARUP_SettingPage.flash(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CallTest.torch());
        // Turning the torch off releases the handle that flash(true) opened.
        assertEquals(0, CallTest.DeviceCamera.held);
    }

    @Test
    public void fontTextViewUsesTheBundledFont() {
        Typeface font = new COM_NITYASWARUP_FontTextView(app).getTypeface();
        // Not the default typeface, and equal to one built from the same asset.
        assertNotEquals(Typeface.DEFAULT, font);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "Poppins-Regular.otf"), font);
    }
}
