/*
 * Drives SplashActivity under Robolectric against a local HTTP server that serves the stub
 * settings document. This lets settings fetches, dialogs, sharing, consent and the start button be
 * checked end to end. setUp resets the static settings, starts the server on a free port and
 * points AppConfig.remoteConfigUrl at it. loadedSplash runs the pack load and waits until the
 * footer text changes. The server counts requests, so a test can prove that a second load reuses
 * the settings.
 */
package com.elnolix.was_eff;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolix.was_eff.application.StarterApplication;
import com.elnolix.was_eff.config.AppConfig;
import com.elnolix.was_eff.model.RemoteConfig;
import com.elnolix.was_eff.util.AdFrequencyCounter;
import com.elnolix.was_eff.whatsapp.StickerPack;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen, begun behind the package-name check; remote settings served here. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    /**
     * The unchanged stub, kept so each test can derive a variant by string replacement.
     */
    private String stubDocument;
    /**
     * Read on the server's thread and written on the test's, hence volatile.
     */
    private volatile String document;

    @Before
    public void setUp() throws Exception {
        StarterApplication.appSettings = new RemoteConfig();
        // Both are static and outlive a test, so they are reset here; otherwise a previous fetch
        // would be reused.
        StarterApplication.configLoaded = false;
        Locale.setDefault(Locale.US);
        document = stubDocument = new String(Files.readAllBytes(Paths.get("stubs/remote_config.json")));
        // Port 0 asks the system for a free port, which is read back below to build the settings
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Reads the current document on each request, so a test can change the answer between
            // loads.
            byte[] body = document.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.remoteConfigUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/remote_config.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the launcher, then runs the pack load as the check's passing branch does. */
    private static SplashActivity loadedSplash() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        String before = text(activity);
        // The footer text from before the load is the baseline; any change means the load and the
        // settings handling have ended.
        activity.new LoadPacksTask(activity).execute();
        waitFor(() -> !text(activity).equals(before));
        // The footer text is the assertion message, so a failure shows what the splash ended on.
        assertTrue(text(activity), activity.findViewById(R.id.ibStart).hasOnClickListeners());
        return activity;
    }

    /**
     * Polls the condition for up to 10000 ms. Every 20 ms it runs pending main-looper tasks, so
     * callbacks posted from background threads can take effect between checks.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(SplashActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvCopyright)).getText().toString();
    }

    @Test
    public void remoteSettingsAreFetchedOnceAndShown() {
        // The footer joins the version text and the document's message with a newline.
        assertEquals("Stickers 1.0 ( new version is here )\nTwo new packs are out", text(loadedSplash()));
        assertEquals("admob-interstitial-unit", StarterApplication.appSettings.getAdmobInterstitialKey());
        // A second splash must not fetch again while configLoaded stays set, so the server still
        // counts one request.
        loadedSplash();
        assertEquals(1, requests.get());
    }

    @Test
    public void missingKeyChangesNothingAndEmptyValueKeepsOldOne() {
        StarterApplication.appSettings.setMessage("old message");
        StarterApplication.appSettings.setAdmobBannerKey("old banner");
        // Renaming the key to "note" removes message from the document. The old message stays, and
        // the Facebook banner key is still empty after this load.
        document = stubDocument.replace("\"message\"", "\"note\"");
        assertEquals("Stickers 1.0 ( latest version )\nold message", text(loadedSplash()));
        assertEquals("", StarterApplication.appSettings.getFacebookBannerKey());

        // Cleared so the next splash fetches again.
        StarterApplication.configLoaded = false;
        // An empty admob banner value keeps the old key, while the other keys of the same document
        // are applied.
        document = stubDocument.replace("\"admob-banner-unit\"", "\"\"");
        loadedSplash();
        assertEquals("old banner", StarterApplication.appSettings.getAdmobBannerKey());
        assertEquals("fb-banner-placement", StarterApplication.appSettings.getFacebookBannerKey());
    }

    @Test
    public void refusedConnectionStillEndsInVersionText() {
        // With the server stopped the connection is refused. The failed fetch still ends the load,
        // with the version text and no message.
        server.stop(0);
        assertEquals("Stickers 1.0 ( latest version )", text(loadedSplash()));
    }

    @Test
    public void newVersionTextLeadsThroughConfirmToStore() {
        SplashActivity activity = loadedSplash();
        // The footer is clickable and leads through a confirm dialog to the store page of this
        // package.
        activity.findViewById(R.id.tvCopyright).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_update_app),
                ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=com.elnolix.was_eff", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendDialogSharesStoreLinkAndExitCloses() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(R.id.ibSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exit closes the dialog without starting anything; the second opening confirms instead.
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.ibSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is the send_content string followed by
        // the store link.
        assertEquals(activity.getString(R.string.send_content) + " : https://play.google.com/store/apps/details?id=com.elnolix.was_eff",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void legalButtonOpensConsentFormOnlyInEea() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(R.id.ibLegal).performClick();
        // Under Locale.US the test expects only a toast with gdpr_error and no consent form.
        assertEquals(activity.getString(R.string.gdpr_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());

        // A German locale counts as inside the EEA here, so the consent dialog appears. Its
        // negative button is expected to store NON_PERSONALIZED.
        Locale.setDefault(Locale.GERMANY);
        activity.findViewById(R.id.ibLegal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idled so that work posted by the click runs before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void startOpensPackListWhichOpensPreview() {
        SplashActivity activity = loadedSplash();
        activity.findViewById(R.id.ibStart).performClick();
        // One tap on start raises the start count to 1, and the test expects one Facebook
        // interstitial log line for it.
        assertEquals(1, new AdFrequencyCounter(activity).getStartCount());
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").stream().filter(log -> log.msg.startsWith("interstitial")).count());

        // The packs cross to the list as the system hands them on: through a Parcel.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewound so the intent is read from the start, which runs StickerPack's CREATOR for each
        // pack.
        parcel.setDataPosition(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ListView list = main.findViewById(R.id.pack_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Triangles", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Position 1 is the second row, so the preview must receive pack2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent showPack = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), showPack.getComponent().getClassName());
        assertEquals("pack2", ((StickerPack) showPack.getParcelableExtra("sticker_pack")).identifier);
    }
}
