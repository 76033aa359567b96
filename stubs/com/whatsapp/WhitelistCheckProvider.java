/* Stand-in for WhatsApp (a host program these machines lack); tests and tries register it with Robolectric. */
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Answers content://com.whatsapp.provider.sticker_whitelist_check/is_whitelisted: column "result"
 * is 1 when the pack named by the query's authority and identifier was added.
 */
public class WhitelistCheckProvider extends ContentProvider {
    public static final String AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    static void add(Context context, String authority, String identifier) {
        added(context).edit().putBoolean(authority + "/" + identifier, true).apply();
    }

    private static SharedPreferences added(Context context) {
        return context.getSharedPreferences("whatsapp_added_packs", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{added(getContext()).getBoolean(key, false) ? 1 : 0});
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
