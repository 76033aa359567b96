/*
 * Answers content queries and file opens for the packs in the app's assets, so the preview grid,
 * the installer checks and WhatsApp all read packs through one authority. Every query reloads all
 * packs and returns either pack metadata or the pack's sticker rows. openAssetFile maps a
 * three-segment stickers_asset URI to that pack's asset file. Writes are refused.
 */
package com.elnolix.was_eff.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Serves the shipped packs to the app's own views and to WhatsApp, under the paths and column
 * names of WhatsApp's sticker interface: metadata/<identifier>, stickers/<identifier> and
 * stickers_asset/<identifier>/<file>.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * BaseStickerActivity hands this to WhatsApp and StickerPackLoader builds file URIs with it,
     * so URIs only reach this provider if it is the authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.elnolix.was_eff.stickercontentprovider";
    static final String STICKERS_ASSET = "stickers_asset";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The first segment picks the cursor kind. For a path stickers/pack1 the kind is
        // "stickers", and the last segment, "pack1", names the pack.
        String kind = uri.getPathSegments().get(0);
        StickerPack pack = null;
        try {
            // Every pack is compared, so with duplicate identifiers the last one listed wins. No
            // match leaves pack null, which gives an empty cursor with the right columns.
            for (StickerPack candidate : StickerPackLoader.fetchStickerPacks(getContext())) {
                if (candidate.identifier.equals(uri.getLastPathSegment())) {
                    pack = candidate;
                }
            }
        } catch (Exception e) {
            // Asset or JSON failures surface as an unchecked exception, since query cannot declare
            // checked ones.
            throw new IllegalStateException("could not read the sticker packs", e);
        }
        MatrixCursor cursor;
        if (kind.equals("metadata")) {
            cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon"});
            if (pack != null) {
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile});
            }
        } else if (kind.equals("stickers")) {
            cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            if (pack != null) {
                for (StickerPack.Sticker sticker : pack.stickers) {
                    // A sticker's emojis go into one column, joined with commas.
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        // For stickers_asset/pack1/a.webp this opens the asset pack1/a.webp. openFd needs the
        // asset stored uncompressed; its IOException is rethrown as FileNotFoundException.
        if (path.size() != 3 || !path.get(0).equals(STICKERS_ASSET)) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        try {
            return getContext().getAssets().openFd(path.get(1) + "/" + path.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
