package org.welberia.callshow.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.welberia.callshow.model.CallLogEntry;

public final class ContactUtils {
    /**
     * The latest call-log row of the number; date stays 0 when there is none or the log can't be
     * read.
     */
    public static CallLogEntry getCallInfo(String number, Context context) {
        CallLogEntry entry = new CallLogEntry();
        entry.number = number;
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                CallLog.Calls.NUMBER + "=?", new String[]{number}, CallLog.Calls.DATE + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                entry.date = cursor.getLong(0);
                entry.duration = String.valueOf(cursor.getLong(1));
                entry.isOutgoing = cursor.getInt(2) == CallLog.Calls.OUTGOING_TYPE;
            }
        } catch (Exception ignore) {
        }
        return entry;
    }

    public static byte[] getContactPhoto(String contactId, Context context) {
        if (contactId == null) {
            return null;
        }
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (in == null) {
                return null;
            }
            try (InputStream photo = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = photo.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
