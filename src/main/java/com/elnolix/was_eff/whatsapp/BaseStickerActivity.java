/*
 * Sends WhatsApp the intent that asks it to add one pack. The pack is named by identifier and by
 * this app's content provider authority, so WhatsApp can read the pack from that provider.
 */
package com.elnolix.was_eff.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elnolix.was_eff.R;

/**
 * Base of the screens that hand a pack to WhatsApp.
 */
public abstract class BaseStickerActivity extends AppCompatActivity {
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is thrown when no installed app handles the action, as
            // when WhatsApp is absent.
            Toast.makeText(this, R.string.whatsapp_needed, Toast.LENGTH_LONG).show();
        }
    }
}
