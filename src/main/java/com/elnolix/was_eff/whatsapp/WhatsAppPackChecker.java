/*
 * Reports whether WhatsApp holds a pack. It returns false at once when no com.whatsapp package is
 * installed. Otherwise it returns the answer of WhatsApp's whitelist-check provider, queried with
 * this app's authority and the pack identifier.
 */
package com.elnolix.was_eff.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it already holds a pack.
 */
public class WhatsAppPackChecker {

    public static boolean isStickerPackAdded(Context context, String identifier) {
        try {
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.whatsapp.provider.sticker_whitelist_check").appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor, an empty one or a result other than 1 all mean the pack is not added.
            // try-with-resources skips close when the cursor is null.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
