/*
 * Runs PreviewActivity under Robolectric against the first pack of the real contents.json. The
 * com.whatsapp classes WhitelistCheckProvider and EnableStickerPackActivity are registered, the
 * first under its authority and the second for the enable action. Each test opens the preview with
 * that pack as its "sticker_pack" extra. Tests of the added state pause and resume the activity,
 * then poll with SplashTest.waitFor until the views change.
 */
package com.elnolix.was_eff;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolix.was_eff.application.StarterApplication;
import com.elnolix.was_eff.model.RemoteConfig;
import com.elnolix.was_eff.util.AdFrequencyCounter;
import com.elnolix.was_eff.whatsapp.StickerPack;
import com.elnolix.was_eff.whatsapp.StickerPackLoader;
import com.whatsapp.EnableStickerPackActivity;
import com.whatsapp.WhitelistCheckProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import static com.elnolix.was_eff.SplashTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The preview, adding to WhatsApp, the added state and the preview's ads, with the WhatsApp stand-in registered. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private static final String ENABLE = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    private Application app;
    private StickerPack pack;

    @Before
    public void setUp() throws Exception {
        // Fixed so that formatted sizes come out the same on every machine.
        Locale.setDefault(Locale.US);
        // appSettings is static, so a fresh instance drops keys set by earlier tests.
        StarterApplication.appSettings = new RemoteConfig();
        app = RuntimeEnvironment.getApplication();
        pack = StickerPackLoader.fetchStickerPacks(app).get(0);
        Robolectric.setupContentProvider(WhitelistCheckProvider.class, WhitelistCheckProvider.AUTHORITY);
        ComponentName whatsApp = new ComponentName(app, EnableStickerPackActivity.class);
        // Registering the component with a filter for the enable action lets resolveActivity map
        // the add intent to EnableStickerPackActivity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, new IntentFilter(ENABLE));
    }

    private ActivityController<PreviewActivity> open() {
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("sticker_pack", pack)).setup();
    }

    /** Hands the intent to the WhatsApp stand-in, as the system would, and returns its answer. */
    private static int sendToWhatsApp(Intent intent) {
        // Only create is run, so the result code is whatever the activity set while being created.
        Activity whatsApp = Robolectric.buildActivity(EnableStickerPackActivity.class, intent).create().get();
        return shadowOf(whatsApp).getResultCode();
    }

    @Test
    public void previewShowsPackAndGrid() {
        PreviewActivity activity = open().get();
        assertEquals("Circles", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The note is the publisher, a separator and the pack's total size. The test expects three
        // stickers of 2626 bytes, 7878 in all, formatted in the US locale.
        assertEquals("Sticker Studio . " + Formatter.formatShortFileSize(activity, 3 * 2626),
                ((TextView) activity.findViewById(R.id.tvNote)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivFavicon)).getDrawable());
        RecyclerView grid = activity.findViewById(R.id.sticker_list);
        assertEquals(3, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
    }

    @Test
    public void addButtonHandsPackToWhatsAppThenShowsAlreadyAdded() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a com.whatsapp package lets WhatsAppPackChecker go on to query the provider
        // instead of answering false.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ActivityController<PreviewActivity> controller = open();
        PreviewActivity activity = controller.get();
        View addButton = activity.findViewById(R.id.add_to_whatsapp_button);
        View alreadyAdded = activity.findViewById(R.id.already_added_text);
        addButton.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("pack1", sent.getStringExtra("sticker_pack_id"));
        assertEquals("com.elnolix.was_eff.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Circles", sent.getStringExtra("sticker_pack_name"));
        assertEquals(EnableStickerPackActivity.class.getName(), app.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        assertEquals(Activity.RESULT_OK, sendToWhatsApp(sent));

        // After the pause and resume the test expects the preview to check again, show the
        // already-added text and hide the add button.
        controller.pause().resume();
        waitFor(() -> alreadyAdded.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, addButton.getVisibility());
    }

    @Test
    public void withoutWhatsAppInstalledAddButtonShows() {
        // The pack is enabled on the WhatsApp side, but no com.whatsapp package is installed. The
        // checker therefore answers false before querying, and the add button must come back after
        // resume.
        Intent enable = new Intent(ENABLE).putExtra("sticker_pack_id", "pack1")
                .putExtra("sticker_pack_authority", "com.elnolix.was_eff.stickercontentprovider");
        assertEquals(Activity.RESULT_OK, sendToWhatsApp(enable));
        ActivityController<PreviewActivity> controller = open();
        View addButton = controller.get().findViewById(R.id.add_to_whatsapp_button);
        // Hidden first, so only a fresh check can make it visible.
        addButton.setVisibility(View.GONE);
        controller.pause().resume();
        waitFor(() -> addButton.getVisibility() == View.VISIBLE);
    }

    @Test
    public void interstitialShowsOnEveryOtherOpening() {
        StarterApplication.appSettings.setAdmobInterstitialKey("admob-interstitial-unit");
        for (int i = 0; i < 3; i++) {
            open();
        }
        assertEquals(3, new AdFrequencyCounter(app).getPreviewCount());
        // Three openings count up to 3 and log two interstitials, which fits every other opening
        // with the first one showing.
        assertEquals(2, ShadowLog.getLogsForTag("MobileAds").stream().filter(log -> log.msg.startsWith("interstitial")).count());
    }
}
