/*
 * Loads bitmaps for recent cards from the media store and the contacts provider. loadRecentImages
 * walks the images newest first, keeps up to four whose files exist, and decodes each at reduced
 * size with retries. loadContactPhoto finds a contact by phone number, falling back to a fuzzy
 * match, and hands the cursor to decodeContactPhoto, which reads the contact's display photo and
 * closes the cursor.
 */
package com.lorvovia.org.recentcard.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.lorvovia.org.recentcard.adapter.RecentCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Image loader. */
public final class RecentImageLoader {

    /** load images from recent. */
    public static List<RecentCard> loadRecentImages(Context context) {
        final List<RecentCard> results = new ArrayList<RecentCard>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED
                 + " desc");

        // A null or empty query result returns the empty list.
        if (null == cursor || cursor.getCount() <= 0) {
            if (null != cursor) {
                cursor.close();
            }
            return results;
        }

        int counter = 0;
        while (cursor.moveToNext()) {
            RecentCard card = new RecentCard();
            int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String data = cursor.getString(dataColumnIndex);
            // The item URI is built from the row id under the external images path.
            Uri uri = Uri.parse("content://media/external/images/media/"+imageId);
            // Rows whose file no longer exists are skipped and not counted.
            if (new File(data).exists()) {
                card.uri = uri;

                Bitmap bitmap = null;
                int retryCounter = 0;
                final int requestWidth = 200;
                final int requestHeight = 200;

                while (true) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the image size, so the sample factor can be
                        // chosen before any pixels are loaded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(data, options);

                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;
                        int inSampleSize = 1;

                        if (imageHeight > requestHeight || imageWidth > requestWidth) {
                            final int halfHeight = Math.round(imageHeight
                                    / (float) requestHeight);
                            final int halfWidth = Math.round(imageWidth / (float) requestWidth);
                            // The smaller of the two rounded ratios is used: a 4000 x 3000 photo
                            // gives 20 and 15, so inSampleSize is 15.
                            inSampleSize = halfHeight > halfWidth ? halfWidth : halfHeight;
                        }

                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        bitmap =  BitmapFactory.decodeFile(data, options);

                        // A null decode waits one second and retries. Because the limit is checked
                        // after the sleep, there are four attempts, so a file that never decodes
                        // costs about four seconds. Any exception ends the retries at once.
                        retryCounter ++;
                        if (null != bitmap) {
                            break;
                        }
                        SystemClock.sleep(1000);
                        if (retryCounter > 3) {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }

                // The card is added even when every attempt failed, which leaves thumbnail null.
                card.thumbnail =  bitmap;
                results.add(card);
                counter++;
            }
            // Checked after each row, so the loop stops once four cards have been added.
            if (counter > 3) {
                break;
            }
        }
        cursor.close();

        return results;
    }

    /** load photo for contact. */
    public static Bitmap loadContactPhoto(Context context, String number) {
        Bitmap image = null;

        if (null != context) {
            ContentResolver cr = context.getContentResolver();
            // The phone filter URI matches the encoded number; Uri.encode keeps characters such as
            // '+' from breaking the path.
            Cursor phoneCursor = cr.query(Uri.parse("content://com.android.contacts/data/phones/filter/"
                + Uri.encode(number)), null, null, null, null);

            int count = phoneCursor.getCount();
            // On a direct match the cursor is handed over and closed by decodeContactPhoto;
            // otherwise it is closed here before the fallback query.
            if (count > 0) {
                image = decodeContactPhoto(context, phoneCursor, cr);
            } else {
                phoneCursor.close();
                String selection = "data4 like ? or " +
                        "replace(data1,' ','') like ? or " +
                        "replace(data1,'-','') like ? ";
                // Substring match against data4, or against data1 with spaces or dashes removed:
                // for 5551234 the pattern is %5551234%, so a stored 555-1234 matches.
                String pattern = "%" + number + "%";
                Cursor fuzzyCursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection,
                        new String[] {pattern, pattern, pattern}, null);
                image = decodeContactPhoto(context, fuzzyCursor, cr);
            }
        }
        return image;
    }

    @Nullable
    private static Bitmap decodeContactPhoto(Context context, Cursor phoneCursor, ContentResolver
            cr) {
        Bitmap image = null;
        if (null != context && null != phoneCursor && null != cr
                && phoneCursor.getCount() > 0) {
            // Only the first row is used, even if several contacts match.
            phoneCursor.moveToFirst();

            Long contactID = phoneCursor.getLong(
                    phoneCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));

            Uri photoUri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, contactID);

            // Targets the contact's full-size display photo; when none exists, opening it throws
            // FileNotFoundException (an IOException) and null is returned.
            Uri photoUriDisplay = Uri.withAppendedPath(photoUri,
                    ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

            try {
                AssetFileDescriptor photoFd = cr.openAssetFileDescriptor(
                        photoUriDisplay, "r");

                try {
                    InputStream photoDataStream = photoFd.createInputStream();
                    image = BitmapFactory.decodeStream(photoDataStream);
                    photoDataStream.close();
                } finally {
                    photoFd.close();
                }
            } catch (IOException e) {
                // do nothing
            } finally {
                // This method closes the cursor it is given.
                phoneCursor.close();
            }
        } else if (null != phoneCursor) {
            phoneCursor.close();
        }
        return image;
    }
}
