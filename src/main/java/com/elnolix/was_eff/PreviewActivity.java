/*
 * Shows one sticker pack, taken from the launching intent, as a grid of stickers with its name,
 * publisher, total size and tray icon, and a button that calls the inherited
 * addStickerPackToWhatsApp. After every layout pass, the grid's column count is recomputed as the
 * list width divided by the preview image size. Each resume starts a background check of whether
 * the pack is already added, and the result swaps the add button for an "already added" text. Each
 * pause cancels that check. When ads are enabled and keys are set, an AdMob interstitial and a
 * smart banner are loaded, and the interstitial is shown only on alternate openings counted
 * through AdFrequencyCounter.
 */
package com.elnolix.was_eff;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elnolix.was_eff.application.StarterApplication;
import com.elnolix.was_eff.config.AppConfig;
import com.elnolix.was_eff.util.AdFrequencyCounter;
import com.elnolix.was_eff.whatsapp.BaseStickerActivity;
import com.elnolix.was_eff.whatsapp.StickerPack;
import com.elnolix.was_eff.whatsapp.StickerPackDetailsAdapter;
import com.elnolix.was_eff.whatsapp.StickerPackLoader;
import com.elnolix.was_eff.whatsapp.WhatsAppPackChecker;

import java.lang.ref.WeakReference;

public class PreviewActivity extends BaseStickerActivity {
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    private StickerPackDetailsAdapter adapter;
    /**
     * Starts at 0 while the layout manager starts with 1 column, so a computed count of 0 (a list
     * narrower than one sticker) matches this field and leaves the grid at 1 column.
     */
    private int spanCount;
    private View addButton;
    private View alreadyAddedText;
    private StickerPack stickerPack;
    /**
     * Replaced by a new task on every resume and cancelled on every pause.
     */
    private PackCheckTask packCheckTask;
    /**
     * Its preview count decides whether a loaded interstitial is shown.
     */
    private AdFrequencyCounter prefs;
    private AdView mAdView;
    private InterstitialAd  mInterstitialAd;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work in every view this activity inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Changes the column count only when it differs, so repeated layout passes at the same width
     * do not rebind every item. The null check covers a layout pass that arrives before the
     * adapter is set.
     */
    private void updateSpanCount(int spanCount) {
        if (this.spanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            this.spanCount = spanCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The Boolean is unboxed by the if, so a null value would throw a NullPointerException.
     * Exactly one of the two views is visible after each call.
     */
    private void updateAddedState(Boolean added) {
        if (added) {
            addButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Fires on every layout pass, including after rotation or a resize. For example, a width of
     * 1080 px and a preview size of 300 px give 1080 / 300 = 3 columns, because integer division
     * drops the remainder.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = stickerList.getWidth();
            int previewSize = stickerList.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.preview_sticker_image_size);
            updateSpanCount(width / previewSize);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_preview);

        prefs               = new AdFrequencyCounter(this);

        Toolbar toolbar     = findViewById(R.id.toolbar);
        TextView titleView  = findViewById(R.id.tvTitle);
        TextView noteView   = findViewById(R.id.tvNote);
        ImageView faviconView = findViewById(R.id.ivFavicon);

        setSupportActionBar(toolbar);

        // Every later step dereferences this pack, so the activity needs the "sticker_pack" extra.
        // SplashActivity supplies it.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // One column is a placeholder until the first global layout gives the real width.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        stickerList.addOnScrollListener(scrollListener);

        // The adapter receives the pack, an error drawable and the preview size and padding
        // dimensions. The same preview size is used in the column calculation.
        if (adapter == null) {
            adapter = new StickerPackDetailsAdapter(getLayoutInflater(), R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_size),
                    getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_padding), stickerPack);
            stickerList.setAdapter(adapter);
        }

        titleView.setText(stickerPack.name);
        // Joins the publisher and a short, human-readable total size with " . ".
        noteView.setText(String.format("%s . %s",stickerPack.publisher, Formatter.formatShortFileSize(this, stickerPack.getTotalSize())));
        // The tray icon URI is built from the pack identifier and its tray image file name.
        faviconView.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier,stickerPack.trayImageFile));
        addButton.setOnClickListener(view -> addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name));

        // Runs only when ads are enabled and the interstitial key is non-empty. The equals call
        // requires the getter to return a non-null string.
        if(AppConfig.adsEnabled && !StarterApplication.appSettings.getAdmobInterstitialKey().equals("")){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(StarterApplication.appSettings.getAdmobInterstitialKey());

            AdRequest loadAdRequest;
            // Adds the "npa" = "1" network extra only for a request from the EEA with the consent
            // status NON_PERSONALIZED. Otherwise a plain request is sent.
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                loadAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                loadAdRequest = new AdRequest.Builder()
                        .build();
            }
            // The listener is attached before loadAd below, so onAdLoaded is received for this
            // load.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // mInterstitialAd.show() is gated on an even preview count. The count rises by
                    // one on each opening that reaches this block, so this alternates between
                    // openings.
                    if(prefs.getPreviewCount() % 2 == 0){
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    // Detaching the listener here means that neither the count check nor the
                    // reload in onAdClosed() runs after the ad opens.
                    mInterstitialAd.setAdListener(null);
                }

                @Override
                public void onAdClosed() {
                    // Rebuilds the request with the same EEA and NON_PERSONALIZED rule as the
                    // first load, then loads the next interstitial.
                    AdRequest loadAdRequest;
                    if (ConsentInformation.getInstance(PreviewActivity.this)
                            .isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(PreviewActivity.this)
                            .getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        loadAdRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        loadAdRequest = new AdRequest.Builder()
                                .build();
                    }
                    mInterstitialAd.loadAd(loadAdRequest);
                }
            });

            mInterstitialAd.loadAd(loadAdRequest);

            // This increment runs in onCreate, before onAdLoaded can run later on the main thread,
            // so the even-count check sees the new value. A stored count of 1 becomes 2 and the ad
            // is shown; 2 becomes 3 and it is not.
            prefs.setPreviewCount(prefs.getPreviewCount() + 1);
        }

        // The banner block is independent of the interstitial block and needs only a non-empty
        // banner key.
        if(AppConfig.adsEnabled && !StarterApplication.appSettings.getAdmobBannerKey().equals("")){
            final RelativeLayout adContainer = findViewById(R.id.containerAds);

            mAdView = new AdView(this);
            mAdView.setAdUnitId(StarterApplication.appSettings.getAdmobBannerKey());
            // SMART_BANNER lets the banner's size follow the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);
            adContainer.addView(mAdView);

            AdRequest adRequest;
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            mAdView.loadAd(adRequest);

            // Set an AdListener to change the visibility of the ad view.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    // A failed load hides the container, so no empty banner space remains. The
                    // error code is ignored.
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // mAdView exists only when the banner block ran, so the null check covers ads being
        // disabled or having no key.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // The banner is paused, and the pending check is cancelled, so a result is not applied
        // while the screen is in the background. onResume starts a fresh check.
        if(mAdView != null){
            mAdView.pause();
        }
        super.onPause();
        // cancel(true) may interrupt the background thread. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so applyResult is skipped.
        if (packCheckTask != null && !packCheckTask.isCancelled()) {
            packCheckTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A new instance is needed each time because an AsyncTask can be executed only once.
        packCheckTask = new PackCheckTask(this);
        packCheckTask.execute(stickerPack);
    }

    /**
     * Static and holding only a weak reference, so a running check does not keep a destroyed
     * activity in memory.
     */
    static class PackCheckTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<PreviewActivity> activityRef;

        PackCheckTask(PreviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... stickerPacks) {
            // Only the first argument is read. onResume passes exactly one pack.
            final StickerPack pack = stickerPacks[0];
            PreviewActivity activity = this.activityRef.get();
            // If the activity is already gone, the result is false, and applyResult then also
            // finds no activity, so nothing is updated.
            if (activity == null) return false;
            return WhatsAppPackChecker.isStickerPackAdded(activity, pack.identifier);
        }

        /**
         * Runs on the main thread through onPostExecute. It checks the weak reference again,
         * because the activity can be collected while the query runs.
         */
        protected void applyResult(Boolean alreadyAdded) {
            PreviewActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.updateAddedState(alreadyAdded);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applyResult(result);
        }
    }
}
