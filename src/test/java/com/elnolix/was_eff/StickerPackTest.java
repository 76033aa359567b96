/*
 * Exercises StickerPackInstaller.verifyStickerPack: a pack from StickerPackLoader must pass, and
 * packs that each break one rule must fail with an IllegalStateException whose message names the
 * fault. The cases are an empty identifier, name or publisher, 2 or 31 stickers, a tray image that
 * cannot be opened, and an extra sticker whose file cannot be opened.
 */
package com.elnolix.was_eff;

import android.content.Context;

import com.elnolix.was_eff.whatsapp.StickerPack;
import com.elnolix.was_eff.whatsapp.StickerPackInstaller;
import com.elnolix.was_eff.whatsapp.StickerPackLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Verification of packs; the provider is read through in PreviewTest by the WhatsApp stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes only on an IllegalStateException whose message contains fault; a normal return fails,
     * and any other exception propagates as a test error.
     */
    private void assertRejected(String fault, StickerPack pack) {
        try {
            StickerPackInstaller.verifyStickerPack(context, pack);
            fail("accepted a pack with " + fault);
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(fault));
        }
    }

    @Test
    public void verificationNamesEachFault() throws Exception {
        // Second loaded pack; it must be valid and hold at least two stickers for subList(0, 2).
        StickerPack valid = StickerPackLoader.fetchStickerPacks(context).get(1);
        StickerPackInstaller.verifyStickerPack(context, valid);

        List<StickerPack.Sticker> stickers = valid.stickers;
        assertRejected("identifier is empty", new StickerPack("", "n", "p", "tray.png", stickers));
        assertRejected("name is empty", new StickerPack("pack2", "", "p", "tray.png", stickers));
        assertRejected("publisher is empty", new StickerPack("pack2", "n", "", "tray.png", stickers));
        assertRejected("has 2 stickers", new StickerPack("pack2", "n", "p", "tray.png", stickers.subList(0, 2)));
        List<StickerPack.Sticker> many = new ArrayList<>(Collections.nCopies(31, stickers.get(0)));
        assertRejected("has 31 stickers", new StickerPack("pack2", "n", "p", "tray.png", many));
        assertRejected("cannot open missing.png", new StickerPack("pack2", "n", "p", "missing.png", stickers));
        List<StickerPack.Sticker> withMissing = new ArrayList<>(stickers);
        // The appended sticker_1.webp is expected not to open; the message must name both it and
        // pack2.
        withMissing.add(new StickerPack.Sticker("sticker_1.webp", stickers.get(0).emojis, 0));
        assertRejected("cannot open sticker_1.webp of sticker pack pack2",
                new StickerPack("pack2", "n", "p", "tray.png", withMissing));
    }
}
