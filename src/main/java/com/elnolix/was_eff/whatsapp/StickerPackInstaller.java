/*
 * Validates a pack in a fixed order: identifier, name, publisher, sticker count, then every file.
 * It stops at the first failure with an IllegalStateException that names it. Files are opened
 * through the content resolver, so the check takes the same provider path WhatsApp reads.
 */
package com.elnolix.was_eff.whatsapp;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Checks a pack against what WhatsApp accepts before the app offers it.
 */
public class StickerPackInstaller {
    private static final int STICKER_COUNT_MIN = 3;
    private static final int STICKER_COUNT_MAX = 30;

    /** Throws an IllegalStateException that names the first fault found. */
    public static void verifyStickerPack(Context context, StickerPack stickerPack) {
        if (TextUtils.isEmpty(stickerPack.identifier)) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        if (TextUtils.isEmpty(stickerPack.name)) {
            throw new IllegalStateException("sticker pack name is empty, identifier: " + stickerPack.identifier);
        }
        if (TextUtils.isEmpty(stickerPack.publisher)) {
            throw new IllegalStateException("sticker pack publisher is empty, identifier: " + stickerPack.identifier);
        }
        int count = stickerPack.stickers.size();
        // Both bounds are inclusive: 3 and 30 stickers pass, while 2 or 31 fail.
        if (count < STICKER_COUNT_MIN || count > STICKER_COUNT_MAX) {
            throw new IllegalStateException("sticker pack " + stickerPack.identifier + " has " + count
                    + " stickers, it needs " + STICKER_COUNT_MIN + " to " + STICKER_COUNT_MAX);
        }
        checkFile(context, stickerPack.identifier, stickerPack.trayImageFile);
        for (StickerPack.Sticker sticker : stickerPack.stickers) {
            checkFile(context, stickerPack.identifier, sticker.imageFileName);
        }
    }

    private static void checkFile(Context context, String identifier, String file) {
        try {
            // The descriptor is opened only to prove the file is reachable, and it is closed at
            // once. A FileNotFoundException from the provider is an IOException, so it lands in
            // the catch.
            context.getContentResolver().openAssetFileDescriptor(StickerPackLoader.getStickerAssetUri(identifier, file), "r").close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot open " + file + " of sticker pack " + identifier, e);
        }
    }
}
