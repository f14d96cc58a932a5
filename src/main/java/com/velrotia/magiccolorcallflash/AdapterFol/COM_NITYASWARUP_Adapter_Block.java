/*
 * Shows the block list as rows of phone numbers, each with the contact name that
 * COM_NITYASWARUP_MyUtils.getContactName finds for it and a delete icon. Tapping the icon opens a
 * confirmation dialog. Confirming removes that entry from the list and rewrites the whole list to
 * the shared editor as a count "csize" and keys "c0", "c1" and so on. The list view is then
 * refreshed.
 */
package com.velrotia.magiccolorcallflash.AdapterFol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_FontTextView;
import com.velrotia.magiccolorcallflash.COM_NITYASWARUP_MyUtils;
import com.velrotia.magiccolorcallflash.R;

import java.util.ArrayList;

public class COM_NITYASWARUP_Adapter_Block extends ArrayAdapter<String> {

    int id;
    /**
     * Holds the caller's list, not a copy, so removals here change the list the caller passed in.
     */
    ArrayList<String> aldata = new ArrayList<String>();
    Context cn;
    Dialog dialog;

    public COM_NITYASWARUP_Adapter_Block(Context context, int textviewid, ArrayList<String> list) {
        super(context, textviewid, list);
        this.cn = context;
        aldata = list;

    }

    /**
     * Reuses a recycled row when one is given and inflates the layout only when row is null.
     */
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.com_nityaswarup_adapter_block, null);
        }
        COM_NITYASWARUP_FontTextView txtset = row.findViewById(R.id.settxt);
        COM_NITYASWARUP_FontTextView txtname = row.findViewById(R.id.setName);
        RelativeLayout laymain = row.findViewById(R.id.laymain);
        ImageView btndelete = row.findViewById(R.id.btndelete);

        btndelete.setLayoutParams(COM_NITYASWARUP_MyUtils.getParams(70, 70, cn));
        laymain.setLayoutParams(COM_NITYASWARUP_MyUtils.getParams(1080, 170, cn));
        // Sets the listener again on every bind, so a recycled row deletes the position it shows
        // now, not the one it was first built for.
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskOption(position).show();
            }
        });

        // The stored entry is the number itself: it is shown as given, and the contact name is
        // looked up from it.
        String str = aldata.get(position);
        txtname.setText(COM_NITYASWARUP_MyUtils.getContactName(cn,str));
        txtset.setText(str);

        return row;
    }

    /**
     * Builds the dialog but does not show it; getView calls show().
     */
    private AlertDialog AskOption(final int pos) {
        AlertDialog removeDialog = new AlertDialog.Builder(cn)
                .setTitle("Remove")
                .setMessage("Do you want to Remove from Block List")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removing shifts later entries down by one, so every key is rewritten
                        // from index 0. Removing index 0 from [A, B, C] stores csize=2, c0=B,
                        // c1=C.
                        aldata.remove(pos);
                        COM_NITYASWARUP_MyUtils.editor.putInt("csize", aldata.size());
                        for(int i=0;i<aldata.size();i++)
                        {
                            COM_NITYASWARUP_MyUtils.editor.putString("c"+i,aldata.get(i));
                        }
                        COM_NITYASWARUP_MyUtils.editor.commit();
                        // Redraws the rows from the shortened list.
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return removeDialog;

    }
}
