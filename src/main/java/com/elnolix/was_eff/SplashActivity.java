/*
 * Runs the launch screen. It shows a full-screen layout, initializes AdMob when an app id is set
 * and, only when a package-name check matches, loads and verifies sticker packs in the background
 * and may open the consent form. After a successful load, the remote config JSON is fetched once
 * per process and copied into the shared app settings. Then showVersionInfo writes the version
 * line, loads the Facebook ads and enables the start button. Start opens MainActivity for several
 * packs or PreviewActivity for one, and shows the interstitial on even start counts. The other
 * buttons share the app, open the consent form or offer a store update.
 */
package com.elnolix.was_eff;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.elnolix.was_eff.application.StarterApplication;
import com.elnolix.was_eff.config.AppConfig;
import com.elnolix.was_eff.model.RemoteConfig;
import com.elnolix.was_eff.util.AdFrequencyCounter;
import com.elnolix.was_eff.whatsapp.StickerPack;
import com.elnolix.was_eff.whatsapp.StickerPackInstaller;
import com.elnolix.was_eff.whatsapp.StickerPackLoader;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements  View.OnClickListener{
    private TextView copyrightText;
    private AdView adBanner;
    private InterstitialAd interstitialAd;
    /**
     * Its start count decides whether the interstitial is shown when start is pressed.
     */
    private AdFrequencyCounter prefs;
    private ImageButton startButton, sendButton, legalButton;
    /**
     * Stays null until onPacksLoaded receives a successful result.
     */
    private ArrayList<StickerPack> stickerPacks;
    private LoadPacksTask loadTask;
    /**
     * Kept in a field so the form listener's onConsentFormLoaded can reach the built form.
     */
    private ConsentForm consentForm;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // MobileAds is initialized only when ads are enabled and an app id is present.
        if(AppConfig.adsEnabled && !AppConfig.admobAppId.equals("")){
            MobileAds.initialize(this.getApplicationContext(), AppConfig.admobAppId);
        }

        prefs               = new AdFrequencyCounter(this);
        copyrightText       = findViewById(R.id.tvCopyright);
        // Shows the wait text until the pack load and config fetch finish.
        copyrightText.setText(R.string.wait);

        startButton         = findViewById(R.id.ibStart);
        sendButton          = findViewById(R.id.ibSend);
        legalButton         = findViewById(R.id.ibLegal);

        // The start button gets no listener here. It receives one in showVersionInfo, so it cannot
        // be used before the packs are loaded.
        legalButton .setOnClickListener(this);
        sendButton  .setOnClickListener(this);

        String packageName = this.getApplicationContext().getPackageName();
        // The value is the last package-name character upper-cased, followed by the name length.
        // For example, "com.elnolix.was_eff" ends in 'f' and has 20 characters, giving "F20".
        String hashCode = packageName.substring(packageName.length() -1).toUpperCase() + packageName.length();
        if ("F20".equals(hashCode)) {
            loadTask = new LoadPacksTask(this);
            loadTask.execute();

            // The consent form opens automatically only on this branch, when the request comes from
            // the EEA and the consent status is still UNKNOWN.
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN) {
                showConsentForm();
            }
        }else{
            showToast(getString(R.string.fake_version));
            copyrightText.setText(String.format("%s %s %s", getString(R.string.app_name),
                    "1.0", getString(R.string.fake_version)));
        }
    }


    @Override
    protected void onDestroy() {
        if(adBanner != null){
            adBanner.destroy();
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        // Cancelling the task prevents onPostExecute from touching the views after destruction.
        if (loadTask != null && ! loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    private void showConsentForm() {

        // Stays null when the privacy policy URL is malformed, and the builder receives that null.
        URL privacyUrl;
        try {
            privacyUrl = new URL(AppConfig.privacyPolicyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            privacyUrl = null;
        }

        // The form offers both personalized and non-personalized ads. Its error and close
        // callbacks take no action here.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // The listener's onConsentFormLoaded callback calls show() on the consentForm field, which is
        // assigned before load() is called here.
        consentForm.load();
    }

    /**
     * Shows a centered, long-duration toast built from the custom_toast layout with msg as its
     * text.
     */
    private void showToast(String msg){
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.customToast));
        TextView tvToast = layout.findViewById(R.id.tvToast);
        tvToast.setText(msg);

        Toast toast = new Toast(SplashActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Both the success path and the error path end in showVersionInfo, so the screen moves on even
     * when the request fails.
     */
    private void fetchRemoteConfig(){
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.remoteConfigUrl, null,
                (JSONObject response) -> {
                    try {
                        // All keys are read into remoteConfig before any setting is written. A
                        // missing key throws JSONException, so app settings stay unchanged and
                        // only showVersionInfo runs.
                        RemoteConfig remoteConfig = new RemoteConfig();

                        remoteConfig.setLastVersionCode(response.getInt("last_version_code"));
                        remoteConfig.setFacebookBannerKey(response.getString("facebook_banner_key"));
                        remoteConfig.setFacebookInterstitialKey(response.getString("facebook_interstitiel_key"));
                        remoteConfig.setAdmobBannerKey(response.getString("admob_banner_key"));
                        remoteConfig.setAdmobInterstitialKey(response.getString("admob_interstitiel_key"));
                        remoteConfig.setMessage(response.getString("message"));
                        remoteConfig.setUrlOtherApps(response.getString("url_other_apps"));

                        // A 0 version code or an empty or null string keeps the existing setting.
                        // For example, "admob_banner_key": "" leaves the previous banner key in
                        // place.
                        if(remoteConfig.getLastVersionCode() != 0){
                            StarterApplication.appSettings.setLastVersionCode(remoteConfig.getLastVersionCode());
                        }

                        if(remoteConfig.getFacebookBannerKey() != null && !remoteConfig.getFacebookBannerKey().equals("")){
                            StarterApplication.appSettings.setFacebookBannerKey(remoteConfig.getFacebookBannerKey());
                        }

                        if(remoteConfig.getFacebookInterstitialKey() != null && !remoteConfig.getFacebookInterstitialKey().equals("")){
                            StarterApplication.appSettings.setFacebookInterstitialKey(remoteConfig.getFacebookInterstitialKey());
                        }

                        if(remoteConfig.getAdmobBannerKey() != null && !remoteConfig.getAdmobBannerKey().equals("")){
                            StarterApplication.appSettings.setAdmobBannerKey(remoteConfig.getAdmobBannerKey());
                        }

                        if(remoteConfig.getAdmobInterstitialKey() != null && !remoteConfig.getAdmobInterstitialKey().equals("")) {
                            StarterApplication.appSettings.setAdmobInterstitialKey(remoteConfig.getAdmobInterstitialKey());
                        }

                        if(remoteConfig.getMessage() != null && !remoteConfig.getMessage().equals("")) {
                            StarterApplication.appSettings.setMessage(remoteConfig.getMessage());
                        }

                        if(remoteConfig.getUrlOtherApps() != null && !remoteConfig.getUrlOtherApps().equals("")) {
                            StarterApplication.appSettings.setUrlOtherApps(remoteConfig.getUrlOtherApps());
                        }

                        showVersionInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();

                        showVersionInfo();
                    }},
                error -> showVersionInfo());

        // The request goes on the application's shared request queue, and its callbacks run in
        // this activity.
        StarterApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    private void showVersionInfo(){
        // Set first, so later pack loads in this process skip fetchRemoteConfig and call this
        // method directly.
        StarterApplication.configLoaded = true;

        if(StarterApplication.appSettings.getLastVersionCode() > 1) {
            if(StarterApplication.appSettings.getMessage() != null && !StarterApplication.appSettings.getMessage().equals("")) {
                SpannableStringBuilder builder = new SpannableStringBuilder();

                builder.append(getString(R.string.app_name)).append(" ").append("1.0")
                        .append(" ( ").append(getString(R.string.new_version_is_here));

                // The span starts at the builder length minus the label length, so only the label
                // just appended is colored. For example, a 14-character builder ending in a
                // 4-character label gets the span from 10 to 14. The span must be set before " )"
                // is appended.
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.copyright_color_accent)), builder.length() - getString(R.string.new_version_is_here).length(), builder.length(), 0);
                builder.append(" )\n").append(StarterApplication.appSettings.getMessage());

                // LinkMovementMethod lets links in the message be tapped.
                copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
                copyrightText.setText(builder, TextView.BufferType.SPANNABLE);
            }else{
                SpannableStringBuilder builder = new SpannableStringBuilder();

                builder.append(getString(R.string.app_name)).append(" ").append("1.0")
                        .append(" ( ").append(getString(R.string.new_version_is_here));

                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.copyright_color_accent)), builder.length() - getString(R.string.new_version_is_here).length(), builder.length(), 0);
                builder.append(" )");

                copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
                copyrightText.setText(builder, TextView.BufferType.SPANNABLE);
            }
            copyrightText.setOnClickListener(this);
        } else {
            if(StarterApplication.appSettings.getMessage() != null && !StarterApplication.appSettings.getMessage().equals("")) {
                copyrightText.setText(String.format("%s %s ( %s )\n%s", getString(R.string.app_name), "1.0", getString(R.string.latest_version),
                        StarterApplication.appSettings.getMessage()));
            }else{
                copyrightText.setText(String.format("%s %s ( %s )", getString(R.string.app_name),
                        "1.0", getString(R.string.latest_version)));
            }
        }

        // Ads load after the config step, so any keys that arrived from the remote config are
        // used.
        loadAds();
        
        // The start listener and the start image are set only here, after a successful pack load.
        startButton.setOnClickListener(this);
        startButton.setImageResource(R.drawable.btn_start);
    }

    private void loadAds() {
        if(AppConfig.adsEnabled) {
            // The interstitial's callbacks are empty. onClick decides whether to show it, using
            // isAdLoaded and isAdInvalidated.
            if (!StarterApplication.appSettings.getFacebookInterstitialKey().equals("")) {
                interstitialAd = new InterstitialAd(this, StarterApplication.appSettings.getFacebookInterstitialKey());
                interstitialAd.loadAd();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
            }
            if (!StarterApplication.appSettings.getFacebookBannerKey().equals("")) {

                final RelativeLayout adContainer = findViewById(R.id.containerAds);
                // The isLarge boolean resource chooses a banner height of 90 instead of 50.
                if (getResources().getBoolean(R.bool.isLarge)) {
                    adBanner = new AdView(this, StarterApplication.appSettings.getFacebookBannerKey(), AdSize.BANNER_HEIGHT_90);
                } else {
                    adBanner = new AdView(this, StarterApplication.appSettings.getFacebookBannerKey(), AdSize.BANNER_HEIGHT_50);
                }
                adContainer.addView(adBanner);

                adBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // adBanner.loadAd() is called only after the listener is attached and the view is in
                // the container.
                adBanner.loadAd();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == startButton){

            if (stickerPacks != null) {
                // The task returns an error for an empty list, so a non-null list here has at
                // least one pack. Exactly one pack opens PreviewActivity directly.
                if (stickerPacks.size() > 1) {
                    Intent showPacks = new Intent(this, MainActivity.class);
                    showPacks.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
                    startActivity(showPacks);
                    finish();
                    this.overridePendingTransition(0, 0);
                } else {
                    Intent showPack = new Intent(this, PreviewActivity.class);
                    // The single pack goes under "sticker_pack", the extra that PreviewActivity
                    // reads in onCreate.
                    showPack.putExtra("show_up_button", false);
                    showPack.putExtra("sticker_pack", stickerPacks.get(0));
                    startActivity(showPack);
                    finish();
                    this.overridePendingTransition(0, 0);
                }

                // The count is checked before the increment, so counts 0, 2 and 4 show the ad and
                // 1 and 3 do not. The ad must also be loaded and not invalidated.
                if(prefs.getStartCount() % 2 == 0 && interstitialAd != null && interstitialAd.isAdLoaded() && ! interstitialAd.isAdInvalidated()){
                    interstitialAd.show();
                }
                prefs.setStartCount(prefs.getStartCount() + 1);
            } else {
                copyrightText.setText(getString(R.string.error));
            }

        } else if(view == sendButton){
            // The dialog is not cancelable, so only its two buttons close it.
            final Dialog dialog = new Dialog(SplashActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_send);

            Button btnExit = dialog.findViewById(R.id.btnExit);
            Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

            btnExit.setOnClickListener((v) -> dialog.dismiss());

            btnConfirm.setOnClickListener((v) -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the send_content string followed by this app's Play Store
                // link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_content) + " : https://play.google.com/store/apps/details?id=" + getPackageName());

                startActivity(Intent.createChooser(sendIntent,getString(R.string.send_title)));
                dialog.dismiss();
            });

            // The dialog is shown only while the activity is not finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } else if(view == legalButton){
            // The consent form opens from here only for a request from the EEA. Otherwise an error
            // toast is shown.
            if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                showConsentForm();
            } else {
                showToast(getString(R.string.gdpr_error));
            }
        } else if(view == copyrightText){
            final Dialog dialog = new Dialog(SplashActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_confirm);

            TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
            Button btnExit = dialog.findViewById(R.id.btnExit);
            Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

            tvConfirm.setText(getString(R.string.confirm_update_app));

            btnExit.setOnClickListener((v) -> dialog.dismiss());

            btnConfirm.setOnClickListener((v) -> {
                dialog.dismiss();

                // Tries the market: scheme first. If no activity handles it, the https store page
                // opens instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // From Lollipop on, the store opens as a separate document task and is kept out of
                // the history.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });

            if (!isFinishing()) {
                dialog.show();
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadPacksTask extends AsyncTask<Void, Void, Pair<String,ArrayList<StickerPack>>> {
        private final WeakReference<SplashActivity> activityRef;

        LoadPacksTask(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            try {
                SplashActivity activity = this.activityRef.get();
                if (activity != null) {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(activity);
                    if (stickerPackList.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }
                    for (StickerPack stickerPack : stickerPackList) {
                        // Each pack is verified. An exception from any pack ends the load, and its
                        // message becomes the error.
                        StickerPackInstaller.verifyStickerPack(activity, stickerPack);
                    }
                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                Log.e("SplashActivity", "error fetching sticker packs", e);
                return new Pair<>(e.getMessage(), null);
            }
        }

        protected void onPacksLoaded(Pair<String, ArrayList<StickerPack>> result) {
            SplashActivity activity = this.activityRef.get();
            if (activity != null) {
                // On error, the message is shown through the error_message format string, and
                // start stays disabled.
                if (result.first != null) {
                    copyrightText.setText(activity.getString(R.string.error_message, result.first));
                } else {
                    stickerPacks = result.second;

                    // configLoaded is a static application flag, so only the first successful load
                    // in a process fetches the remote config.
                    if(StarterApplication.configLoaded){
                        showVersionInfo();
                    }else{
                        fetchRemoteConfig();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> result) {
            onPacksLoaded(result);
        }
    }
}
