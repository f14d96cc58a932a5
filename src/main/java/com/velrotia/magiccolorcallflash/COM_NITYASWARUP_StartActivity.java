/*
 * Hosts three pages (block contacts, theme, settings) in a ViewPager with a bottom TabLayout of
 * icon tabs and a title that follows the selected page. onCreate finds the views, starts
 * COM_NITYASWARUP_ServiceAllOn, opens overlay settings if drawing over other apps is not allowed,
 * and requests four runtime permissions. It then builds the pages and tabs in afterpermission
 * without waiting for the answer. Each onResume checks notification-listener access and overlay
 * access again and opens the matching settings screen for whichever is missing. Preferences are
 * read from static fields of COM_NITYASWARUP_MyUtils after it is constructed.
 */
package com.velrotia.magiccolorcallflash;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_ViewPagerAdapter;
import com.velrotia.magiccolorcallflash.Fragment.COM_NITYASWARUP_BlockPage;
import com.velrotia.magiccolorcallflash.Fragment.COM_NITYASWARUP_FragmentTheme;
import com.velrotia.magiccolorcallflash.Fragment.COM_NITYASWARUP_SettingPage;

import java.lang.reflect.Method;

/**
 * Tabbed activity hosting the block contacts, theme and setting pages.
 */

public class COM_NITYASWARUP_StartActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout laytab,laytop;
    COM_NITYASWARUP_FontTextView settitle;
    Fragment f1,f2,f3;
    Context cn=this;
    /**
     * Order matters: onCreate checks these entries by index 0 to 3, and the request made with code
     * 100 is answered in onRequestPermissionsResult.
     */
    String[] permission = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.CAMERA"};
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_nityaswarup_activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run first, because afterpermission and the tab bar sizing below use the views it
        // assigns.
        init();
        startService(new Intent(this, COM_NITYASWARUP_ServiceAllOn.class));

        // Opens the overlay settings screen only when the app-ops check reports that drawing over
        // other apps is not allowed.
        checkoverlay();


        // Request call, phone state, contacts and camera permissions if any is missing.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            if (ContextCompat.checkSelfPermission(cn, permission[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(cn, permission[1]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(cn, permission[2]) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(cn, permission[3]) != PackageManager.PERMISSION_GRANTED) {
                // All four are requested together if any one is missing. Below Android M the check
                // is skipped, since permissions there are granted at install.
                requestPermissions(permission, 100);
            }
        // Runs right after the request is sent, not after the reply, so the permission dialog
        // appears over pages that are already built.
        afterpermission();

        // The tab bar gets the params the helper builds from 1080 by 200 design units and is
        // pinned to the bottom of its RelativeLayout parent.
        layoutParams= COM_NITYASWARUP_MyUtils.getParams(1080,200,cn);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laytab.setLayoutParams(layoutParams);
    }

    public void checkoverlay(){
        // A failed reflective check counts as not allowed too, so the settings screen also opens
        // in that case.
        if (!canDrawOverlaysUsingReflection(cn)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        }
    }

    /**
     * Calls AppOpsManager.checkOp by reflection with op 24, which the comment below names as
     * SYSTEM_ALERT_WINDOW, for the calling UID and this package. It returns true only when the
     * mode equals MODE_ALLOWED; any other mode, a missing method or any exception gives false.
     */
    public static boolean canDrawOverlaysUsingReflection(Context context) {

        try {

            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            // Looked up by name with the signature (int, int, String); if no such method exists,
            // getMethod throws and the catch leads to false.
            Method dispatchMethod = clazz.getMethod("checkOp", int.class, int.class, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24

            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());

            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // UID, so the mode checked is this app's own.
            return AppOpsManager.MODE_ALLOWED == mode;

        } catch (Exception e) {

        }
        return false;

    }

    void afterpermission()
    {
        // Constructed before pref and editor are read from its static fields on the next two
        // lines.
        new COM_NITYASWARUP_MyUtils(cn);
        pref = COM_NITYASWARUP_MyUtils.pref;
        editor = COM_NITYASWARUP_MyUtils.editor;

        // The order pages are added in sets the tab indexes (0 block, 1 theme, 2 settings), and
        // getTabAt and onPageSelected rely on those indexes.
        COM_NITYASWARUP_ViewPagerAdapter adapter = new COM_NITYASWARUP_ViewPagerAdapter(getSupportFragmentManager());
        f1=new COM_NITYASWARUP_BlockPage();
        f2=new COM_NITYASWARUP_FragmentTheme();
        f3=new COM_NITYASWARUP_SettingPage();

        // Titles are empty because each tab shows only the custom icon view set below.
        adapter.addFragment(f1, "");
        adapter.addFragment(f2, "");
        adapter.addFragment(f3, "");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Inflated without a parent, so the root's XML layout params are dropped; the icon inside
        // is given params explicitly instead.
        View contactTab = getLayoutInflater().inflate(R.layout.com_nityaswarup_tab_icons, null);
        ImageView contactIcon=contactTab.findViewById(R.id.icon);

        // At first the contact and theme icons use 360 by 184 design units and settings uses 200
        // by 150; once any page is selected, all three become 200 by 150.
        layoutParams= COM_NITYASWARUP_MyUtils.getParams(360,184,cn);
        contactIcon.setLayoutParams(layoutParams);

        contactIcon.setImageResource(R.drawable.contact_unpress);
        // getTabAt only returns these tabs after setupWithViewPager, which creates one tab per
        // adapter page.
        tabLayout.getTabAt(0).setCustomView(contactTab);

        View themeTab = getLayoutInflater().inflate(R.layout.com_nityaswarup_tab_icons, null);
        ImageView themeIcon=themeTab.findViewById(R.id.icon);

        layoutParams= COM_NITYASWARUP_MyUtils.getParams(360,184,cn);
        themeIcon.setLayoutParams(layoutParams);

        themeIcon.setImageResource(R.drawable.theme_unpress);
        tabLayout.getTabAt(1).setCustomView(themeTab);

        View settingTab = getLayoutInflater().inflate(R.layout.com_nityaswarup_tab_icons, null);
        ImageView settingIcon=settingTab.findViewById(R.id.icon);

        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
        settingIcon.setLayoutParams(layoutParams);

        settingIcon.setImageResource(R.drawable.setting_unpress);
        tabLayout.getTabAt(2).setCustomView(settingTab);

// SET ICONS
        setupTabIcons();

        // setupTabIcons has already added the listener and the pager starts at page 0, so this
        // switch triggers onPageSelected(1), which sets the Theme title and the pressed theme
        // icon.
        viewPager.setCurrentItem(1);
        // A limit of 3 covers every page of this three-page adapter, so no page fragment is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(3);

    }
    private void setupTabIcons() {


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each case sets the title, resets all three icons to 200 by 150 and marks only the
            // selected page's icon as pressed; a position above 2 changes nothing.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:

                        settitle.setText("Block Contacts");
                        // getCustomView() is set only because every tab got a custom view in
                        // afterpermission.
                        ImageView icon1p = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon1p.setLayoutParams(layoutParams);

                        icon1p.setImageResource(R.drawable.contact_press);

                        ImageView icon2p1 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p1.setLayoutParams(layoutParams);

                        icon2p1.setImageResource(R.drawable.theme_unpress);

                        ImageView icon2p2 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p2.setLayoutParams(layoutParams);

                        icon2p2.setImageResource(R.drawable.setting_unpress);
                        break;

                    case 1:

                        settitle.setText("Theme");
                        ImageView icon2p = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p.setLayoutParams(layoutParams);

                        icon2p.setImageResource(R.drawable.contact_unpress);

                        ImageView icon2p11 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p11.setLayoutParams(layoutParams);

                        icon2p11.setImageResource(R.drawable.theme_press);

                        ImageView icon2p22 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p22.setLayoutParams(layoutParams);

                        icon2p22.setImageResource(R.drawable.setting_unpress);
                        break;

                    case 2:

                        settitle.setText("Setting");
                        ImageView icon3p = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon3p.setLayoutParams(layoutParams);

                        icon3p.setImageResource(R.drawable.contact_unpress);

                        ImageView icon2p111 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p111.setLayoutParams(layoutParams);

                        icon2p111.setImageResource(R.drawable.theme_unpress);

                        ImageView icon2p222 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.icon);

                        layoutParams= COM_NITYASWARUP_MyUtils.getParams(200,150,cn);
                        icon2p222.setLayoutParams(layoutParams);

                        icon2p222.setImageResource(R.drawable.setting_press);
                        break;
                }


            }


        });


    }
    /**
     * Same listener check as onResume. The secure setting is read as text, and access counts as
     * granted when that text contains this package name. If the read throws, the string stays
     * empty, which counts as not granted.
     */
    void getPermission()
    {
        final String myPackageName = COM_NITYASWARUP_StartActivity.this.getPackageName();

        String enabledListener = "";

        try{
            enabledListener = android.provider.Settings.Secure.getString(this.getContentResolver(),
                    "enabled_notification_listeners");
        } catch (Exception e) {
        }

        boolean isGranted;

        if (enabledListener == null) {
            isGranted = false;
        } else if (enabledListener.contains(myPackageName)) {
            isGranted = true;
        } else {
            isGranted = false;
        }

        if(!isGranted){
            Intent i= new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this activity, so while listener access is still missing the
        // user gets a toast and the listener settings screen each time; overlay settings may open
        // right after.
        super.onResume();
        boolean isGranted;

        final String myPackageName = COM_NITYASWARUP_StartActivity.this.getPackageName();
        String enabledListeners = "";
        try {
            enabledListeners = android.provider.Settings.Secure.getString(this.getContentResolver(),
                    "enabled_notification_listeners");
        } catch (Exception e) {
            // A failed read is treated the same as an absent setting, which means not granted.
            enabledListeners = null;
        }
        if (enabledListeners == null) {
            isGranted = false;
        } else {
            // The setting lists component names, so any entry whose text includes this package
            // name counts as granted.
            isGranted = enabledListeners.contains(myPackageName);
        }

        if (!isGranted){
            COM_NITYASWARUP_MyUtils.Toast(cn, "Need to Give Permission");
            Intent i= new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        // Overlay access is checked again here, so both settings screens can be started one after
        // the other.
        checkoverlay();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Any denied permission closes this activity; results are checked in request
                // order, and logging stops at the first denial.
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("Pr", permissions[i] + "  " + grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                break;

        }
    }

    /**
     * Must run after setContentView; findViewById leaves a field null if its id is not in the
     * layout.
     */
    void init() {
        viewPager=findViewById(R.id.viewpager);
        tabLayout=findViewById(R.id.tablayout);
        settitle=findViewById(R.id.settitle);
        laytab=findViewById(R.id.laytab);
        laytop=findViewById(R.id.laytop);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed only to the block-contacts page f1, so afterpermission must
        // already have created it.
        f1.onActivityResult(requestCode, resultCode, data);
    }
}
