/*
 * Settings page with two toggles stored in shared preferences, "onoff" defaulting to true and
 * "flash" defaulting to false, a link back to the first pager tab, and a static helper that drives
 * the camera torch. Each toggle's image mirrors a boolean field. A click picks the image from the
 * old value, inverts the field and commits the new value at once. The flash helper keeps one
 * static camera handle, so a call with true is meant to be followed later by a call with false to
 * turn the light off and free the camera.
 */
package com.velrotia.magiccolorcallflash.Fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.R;

public class COM_NITYASWARUP_SettingPage extends Fragment {
    /**
     * Mirror the stored preferences; loaded once per view creation and updated on each click.
     */
    boolean bon, bflash;
    ImageView btnonoff, btnflash;
    TextView btnblock;
    RelativeLayout.LayoutParams layoutParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.com_nityaswarup_setting_page, container, false);
        init(v);

        // One LayoutParams object of 65 by 65 is shared by both toggle views, so a later change to
        // it would affect both.
        layoutParams = COM_NITYASWARUP_MyUtils.getParams(65, 65,getActivity());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnonoff.setLayoutParams(layoutParams);
        btnflash.setLayoutParams(layoutParams);

        // Constructed before the static pref is read, as on the theme page.
        new COM_NITYASWARUP_MyUtils(getActivity());
        bon = COM_NITYASWARUP_MyUtils.pref.getBoolean("onoff", true);
        bflash = COM_NITYASWARUP_MyUtils.pref.getBoolean("flash", false);

        btnflash.setImageResource(bflash ? R.drawable.check_presed : R.drawable.check_unpresed);

        btnonoff.setImageResource(bon ? R.drawable.check_presed : R.drawable.check_unpresed);


        btnonoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image follows the value before the flip, so a toggle that was true shows the
                // unpressed image once turned off.
                if (bon) {
                    btnonoff.setImageResource(R.drawable.check_unpresed);
                } else {
                    btnonoff.setImageResource(R.drawable.check_presed);
                }
                bon = !bon;
                // Committed on each click so the value is written before the handler returns; the
                // other toggle uses the same pattern.
                COM_NITYASWARUP_MyUtils.editor.putBoolean("onoff", bon);
                COM_NITYASWARUP_MyUtils.editor.commit();
            }
        });

        btnflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bflash) {
                    btnflash.setImageResource(R.drawable.check_unpresed);
                } else {
                    btnflash.setImageResource(R.drawable.check_presed);
                }
                bflash = !bflash;
                COM_NITYASWARUP_MyUtils.editor.putBoolean("flash", bflash);
                COM_NITYASWARUP_MyUtils.editor.commit();
            }
        });

        // Moves the host ViewPager to page 0.
        btnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(0);
            }
        });

        return v;
    }

    /** The camera that flash(true) leaves open, so that flash(false) turns off and releases it. */
    static Camera camera;

    /**
     * True opens the camera, sets torch mode and starts preview, leaving the camera open so the
     * light stays on. False turns the torch off on that camera, or on a handle it opens when none is
     * open, stops preview and releases it.
     */
    public static void flash(Boolean on) {
        if (on) {
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            camera.startPreview();
        } else {
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            camera.release();
            // Cleared so the next false call opens a fresh handle and no released camera is
            // reused.
            camera = null;
        }
    }

    /**
     * Must run before any view field is touched in onCreateView.
     */
    void init(View v) {
        btnonoff = v.findViewById(R.id.btnonoff);
        btnflash = v.findViewById(R.id.btnflash);
        btnblock = v.findViewById(R.id.btnblock);
    }
}
