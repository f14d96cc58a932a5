/*
 * Shows a grid of four bundled video themes, starts a background service, and gates both theme
 * preview and the settings tab on the overlay permission. onCreateView finds the views and starts
 * the service. Then afterpermission sets up the shared preference holder and fills the grid
 * adapter with android.resource URIs for the raw videos. Tapping a tile passes its URI as
 * "selvideo" to the preview activity, and the settings button moves the host ViewPager to page 2.
 * When the overlay check fails, both actions open the system overlay permission screen instead.
 */
package com.velrotia.magiccolorcallflash.Fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_Adapter_Module_List;
import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_PreviewPage;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_ServiceAllOn;
import com.velrotia.magiccolorcallflash.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class COM_NITYASWARUP_FragmentTheme extends Fragment {
	Context cn = getActivity();
	ImageView btnsettings;

	GridView grid;
	COM_NITYASWARUP_Adapter_Module_List COMNITYASWARUPAdapter_module_list;
	/**
	 * Grid position i maps directly to almp4.get(i), so the order of adds here is the order of the
	 * tiles.
	 */
	ArrayList<String> almp4 = new ArrayList<String>();

	void addArray(){
		almp4.clear();
		almp4.add("android.resource://" + getActivity().getPackageName()+ "/" + R.raw.neon);
		almp4.add("android.resource://" + getActivity().getPackageName()+ "/" + R.raw.galaxy);
		almp4.add("android.resource://" + getActivity().getPackageName()+ "/" + R.raw.wave);
		almp4.add("android.resource://" + getActivity().getPackageName()+ "/" + R.raw.glow);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.com_nityaswarup_theme_lay, container, false);
		init(v);

		// Started on every view creation; if the service is already running it receives another
		// start request rather than a second instance.
		Intent i = new Intent(getActivity(), COM_NITYASWARUP_ServiceAllOn.class);
		getActivity().startService(i);

		afterpermission();

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
				// Checked on every tap, so a permission granted in system settings takes effect on
				// the next tap without reloading the page.
				if (canDrawOverlaysUsingReflection(getActivity())) {
					Intent ii = new Intent(getActivity(), COM_NITYASWARUP_PreviewPage.class);
					ii.putExtra("selvideo",almp4.get(i));
					startActivity(ii);
				} else {
					checkoverlay();
				}
			}
		});

		btnsettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast below requires the host activity to contain a ViewPager with id
				// viewpager.
				if (canDrawOverlaysUsingReflection(getActivity())){
					((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(2);
				}else{
					checkoverlay();
				}
			}
		});

		return v;
	}

	/**
	 * Opens the system overlay permission screen only while permission is missing; it neither
	 * waits for nor reads the user's choice.
	 */
	public void checkoverlay(){
		if(!canDrawOverlaysUsingReflection(getActivity()))
		{
			Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			startActivity(i);
		}
	}

	/**
	 * Reads the app-op state by reflection on checkOp(int, int, String) and treats only
	 * MODE_ALLOWED as granted; any other mode, or any exception during lookup or invoke, returns
	 * false.
	 */
	public static boolean canDrawOverlaysUsingReflection(Context context) {
		try {
			AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			// op 24 is SYSTEM_ALERT_WINDOW
			int result = (int)method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
			return result == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return false;
		}
	}

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * A COM_NITYASWARUP_MyUtils is constructed before its static pref and editor are read; the
	 * instance itself is not kept.
	 */
	void afterpermission(){
		new COM_NITYASWARUP_MyUtils(getActivity());
		pref = COM_NITYASWARUP_MyUtils.pref;
		editor = COM_NITYASWARUP_MyUtils.editor;

		addArray();
		COMNITYASWARUPAdapter_module_list = new COM_NITYASWARUP_Adapter_Module_List(getActivity(), R.layout.com_nityaswarup_adapter_module_list, almp4);
		grid.setAdapter(COMNITYASWARUPAdapter_module_list);
	}

	void init(View v) {
		grid = v.findViewById(R.id.grid);
		btnsettings = v.findViewById(R.id.btnsettings);
	}
}
