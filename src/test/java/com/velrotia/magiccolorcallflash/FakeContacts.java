/*
 * Answers every query under the contacts authority from constants, choosing the reply by the URI's
 * first path segment; inserts, updates and deletes change nothing. register must run before the
 * code under test queries contacts, or a query returns null.
 */
package com.velrotia.magiccolorcallflash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The device's contacts, as the test makes them: one contact with one number, answered to the
 * contact pick, the phone rows and the phone lookup.
 */
public class FakeContacts extends ContentProvider {
    /**
     * A number with a country code and punctuation; the tests expect the app to store and match it
     * by the digits 9876543210.
     */
    static final String NAME = "Asha Rao", NUMBER = "+91 98765-43210";
    /**
     * Contact 1, the same _ID the default branch returns.
     */
    static final Uri PICKED = Uri.parse("content://com.android.contacts/contacts/1");

    static void register() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Segment 0 picks the reply: phone_lookup, data, or anything else, such as the picked
        // contact.
        String kind = uri.getPathSegments().get(0);
        if (kind.equals("phone_lookup")) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            // Compares digits only and accepts a suffix. A lookup of 9876543210 matches
            // 919876543210. (040) 123-4567 becomes 0401234567 and gets an empty cursor, so the
            // caller falls back to the number.
            if (NUMBER.replaceAll("\\D", "").endsWith(uri.getLastPathSegment().replaceAll("\\D", ""))) {
                c.addRow(new Object[]{NAME});
            }
            return c;
        }
        if (kind.equals("data")) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Phone rows: the single number of the single contact.
            c.addRow(new Object[]{NUMBER});
            return c;
        }
        // Any other URI, such as PICKED, reads as contact 1 with a phone number.
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
        c.addRow(new Object[]{1, "1"});
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
