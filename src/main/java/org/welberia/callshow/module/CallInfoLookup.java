package org.welberia.callshow.module;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.concurrent.Callable;

import org.welberia.callshow.data.CallRecord;

/**
 * Finds the contact of a number in the phone's contacts; null when it is no contact or contacts
 * can't be read.
 */
final class CallInfoLookup implements Callable<Object> {
    private final CallStateTracker tracker;
    private final String phone;

    CallInfoLookup(CallStateTracker tracker, String phone) {
        this.tracker = tracker;
        this.phone = phone;
    }

    @Override
    public Object call() {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = tracker.callStateListener.context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.TYPE}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            CallRecord record = new CallRecord();
            record.recordId = cursor.getString(0);
            record.contactName = cursor.getString(1);
            record.recordType = cursor.getInt(2);
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}
