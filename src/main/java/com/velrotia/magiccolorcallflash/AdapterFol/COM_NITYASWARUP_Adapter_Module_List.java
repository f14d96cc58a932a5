/*
 * Shows each string in the list as an image. The string is parsed as a Uri and loaded by Glide
 * into a circular image view. That view sits in a container sized through
 * COM_NITYASWARUP_MyUtils.getParams and centred in its parent.
 */
package com.velrotia.magiccolorcallflash.AdapterFol;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_CircularImageView;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.R;

import java.util.ArrayList;

public class COM_NITYASWARUP_Adapter_Module_List extends ArrayAdapter<String> {

    int id;
    ArrayList<String> aldata = new ArrayList<String>();
    Context cn;
    Dialog dialog;

    public COM_NITYASWARUP_Adapter_Module_List(Context context, int textviewid, ArrayList<String> list) {
        super(context, textviewid, list);
        this.cn = context;
        aldata = list;

    }

    /**
     * Inflates the row layout only when no recycled row is given; the size and image are applied
     * again on every bind.
     */
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.com_nityaswarup_adapter_module_list, null);
        }
        COM_NITYASWARUP_CircularImageView setimg = row.findViewById(R.id.setimg);
        RelativeLayout laymain = row.findViewById(R.id.laymain);
        RelativeLayout.LayoutParams param = COM_NITYASWARUP_MyUtils.getParams(528, 758, cn);
        // The params object is new on each call, so adding the centre rule does not affect other
        // rows.
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        laymain.setLayoutParams(param);


        // Each entry must be a string Uri.parse can read; Glide replaces any image left in a
        // recycled view.
        Uri u=Uri.parse(aldata.get(position));
        Glide.with(cn).load(u).into(setimg);
        return row;
    }

}
