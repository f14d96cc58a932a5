/*
 * Keeps a list of blocked phone numbers: it loads them from shared preferences into a list view
 * and lets the user add one by picking a contact. The picked contact's first phone number has
 * punctuation stripped and may be shortened. It is then checked against the list and appended both
 * to the in-memory list and to preferences. The count is stored under "csize" and each number
 * under "c" plus its index. The preference store is the static one held by
 * COM_NITYASWARUP_MyUtils, so it must exist before this view is created.
 */
package com.velrotia.magiccolorcallflash.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrotia.magiccolorcallflash.AdapterFol.COM_NITYASWARUP_Adapter_Block;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_Utl;
import com.velrotia.magiccolorcallflash.R;

import java.util.ArrayList;

public class COM_NITYASWARUP_BlockPage extends Fragment {
	RelativeLayout.LayoutParams layoutParams;
	ImageView btncontact;
	RelativeLayout laycontact;

	ListView list;
	/**
	 * Backs the adapter; index i here matches preference key "c"+i, and entries are only ever
	 * appended, which keeps that numbering without gaps.
	 */
	ArrayList<String> alcontact = new ArrayList<String>();
	COM_NITYASWARUP_Adapter_Block COMNITYASWARUPAdapter_block;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.com_nityaswarup_block_page, container, false);
		init(v);
		COM_NITYASWARUP_Utl.SetUIRelative(getActivity(), laycontact, 1080, 200);

		layoutParams = COM_NITYASWARUP_MyUtils.getParams(310, 150,getActivity());
		btncontact.setLayoutParams(layoutParams);

		btncontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// Request code 10 is the value onActivityResult checks for.
				getActivity().startActivityForResult(i,10);
			}
		});

		// Cleared first so that recreating the view does not load the stored numbers on top of the
		// old entries and duplicate them.
		alcontact.clear();
		// With csize 3 the loop reads c0, c1 and c2; a missing key yields an empty string, which
		// is still added.
		int csz = COM_NITYASWARUP_MyUtils.pref.getInt("csize",0);
		for (int i=0;i<csz;i++){
			String number = COM_NITYASWARUP_MyUtils.pref.getString("c"+i,"");
			alcontact.add(number);
		}

		COMNITYASWARUPAdapter_block = new COM_NITYASWARUP_Adapter_Block(getActivity(),R.layout.com_nityaswarup_adapter_block,alcontact);
		list.setAdapter(COMNITYASWARUPAdapter_block);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (requestCode == 10) {
			if (resultCode == getActivity().RESULT_OK && data != null) {
				Uri uri = data.getData();
				Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
				// Only the first row of the picked contact is read.
				if (cursor.moveToFirst()) {
					String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					String hasphone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Contacts without any phone number are ignored with no message.
					if (hasphone.equalsIgnoreCase("1")) {
						Cursor numbers = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
						// Only the first phone row is used when the contact has several numbers.
						numbers.moveToFirst();
						String num = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						numbers.close();
						// For example "+12 (345) 678-9012" becomes "123456789012".
						num = num.replaceAll("[-+.^:,() ]", "");
						// Anything longer than 10 characters loses its first two, so
						// "123456789012" becomes "3456789012"; an 11-digit number also loses two,
						// leaving 9.
						if (num.length() > 10) {
							num = num.substring(2, num.length());
						}

						// Exact string match on the cleaned number.
						if (alcontact.indexOf(num) >= 0) {
							COM_NITYASWARUP_MyUtils.Toast(getActivity(), "Already In Block List...");
						} else {
							// The key uses the size before adding, so with 2 stored numbers this
							// writes c2, then csize becomes 3.
							COM_NITYASWARUP_MyUtils.editor.putString("c"+alcontact.size(), num);
							alcontact.add(num);
							COM_NITYASWARUP_MyUtils.editor.putInt("csize",alcontact.size());
							COM_NITYASWARUP_MyUtils.editor.commit();
							COMNITYASWARUPAdapter_block.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	void init(View v) {
		btncontact = v.findViewById(R.id.btncontact);
		list = v.findViewById(R.id.list);
		laycontact = v.findViewById(R.id.laycontact);
	}
}
