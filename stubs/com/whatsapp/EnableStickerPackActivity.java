/* Stand-in for WhatsApp (a host program these machines lack); tests and tries register it with Robolectric. */
package com.whatsapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

/**
 * Takes com.whatsapp.intent.action.ENABLE_STICKER_PACK: reads the pack through the sender's
 * provider (metadata, sticker list, every file), records it as added and answers RESULT_OK;
 * RESULT_CANCELED when it cannot read the pack.
 */
public class EnableStickerPackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identifier = getIntent().getStringExtra("sticker_pack_id");
        String authority = getIntent().getStringExtra("sticker_pack_authority");
        Uri provider = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        ContentResolver resolver = getContentResolver();
        try (Cursor pack = resolver.query(Uri.withAppendedPath(provider, "metadata/" + identifier), null, null, null, null);
             Cursor stickers = resolver.query(Uri.withAppendedPath(provider, "stickers/" + identifier), null, null, null, null)) {
            if (!pack.moveToFirst()) {
                throw new IllegalStateException("no pack " + identifier);
            }
            readFile(provider, identifier, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            while (stickers.moveToNext()) {
                readFile(provider, identifier, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
            WhitelistCheckProvider.add(this, authority, identifier);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void readFile(Uri provider, String identifier, String file) throws IOException {
        Uri uri = provider.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
        // Each file is only opened and closed, and its contents are never checked, whereas
        // WhatsApp rejects stickers of the wrong size or format.
        getContentResolver().openAssetFileDescriptor(uri, "r").close();
    }
}
