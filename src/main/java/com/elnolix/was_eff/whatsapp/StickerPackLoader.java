/*
 * Parses contents.json from the assets into StickerPack objects, and builds the content URIs under
 * which StickerContentProvider serves each pack file.
 */
package com.elnolix.was_eff.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packs that the app ships: assets/contents.json lists them, and each pack's files lie
 * under assets/<identifier>/.
 */
public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        // The whole file is copied into memory in 4096-byte reads, then decoded as UTF-8 before
        // parsing.
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open("contents.json")) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                contents.write(buffer, 0, read);
            }
        }
        JSONArray packs = new JSONObject(contents.toString("UTF-8")).getJSONArray("sticker_packs");
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            // Every field is read with getString or getJSONArray, which throw JSONException when
            // the key is missing, so one incomplete pack aborts the whole load.
            String identifier = pack.getString("identifier");
            JSONArray stickerList = pack.getJSONArray("stickers");
            List<StickerPack.Sticker> stickers = new ArrayList<>();
            for (int j = 0; j < stickerList.length(); j++) {
                JSONObject sticker = stickerList.getJSONObject(j);
                String file = sticker.getString("image_file");
                JSONArray emojiList = sticker.getJSONArray("emojis");
                List<String> emojis = new ArrayList<>();
                for (int k = 0; k < emojiList.length(); k++) {
                    emojis.add(emojiList.getString(k));
                }
                // Each sticker's size is the length of its asset descriptor. A sticker file that
                // cannot be opened this way throws IOException and ends the load. The descriptor
                // is closed straight after.
                try (AssetFileDescriptor fd = context.getAssets().openFd(identifier + "/" + file)) {
                    stickers.add(new StickerPack.Sticker(file, emojis, fd.getLength()));
                }
            }
            stickerPacks.add(new StickerPack(identifier, pack.getString("name"), pack.getString("publisher"),
                    pack.getString("tray_image_file"), stickers));
        }
        return stickerPacks;
    }

    /** The content:// address of one of a pack's files in the app's sticker content provider. */
    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        // For identifier pack1 and file a.webp this gives the path stickers_asset/pack1/a.webp
        // under the provider's authority. appendPath encodes each value, so a name containing a
        // slash stays one segment.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerName).build();
    }
}
