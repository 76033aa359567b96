/*
 * Plain holder for the remote settings, with one getter and setter per field and no checks, so a
 * setter stores whatever it is given, null included. StarterApplication keeps one instance as the
 * settings in force, and tests replace it with a fresh one to reset every key.
 */
package com.elnolix.was_eff.model;

/**
 * The remote settings document: latest version code, ad keys, a message and a link to other apps.
 */
public class RemoteConfig {
    /**
     * Starts at 0 until something sets it.
     */
    private int lastVersionCode;
    /**
     * Every key starts as an empty string, so readers get "" rather than null before any fetch has
     * set a value.
     */
    private String facebookBannerKey = "";
    private String facebookInterstitialKey = "";
    private String admobBannerKey = "";
    private String admobInterstitialKey = "";
    private String message = "";
    private String urlOtherApps = "";

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getFacebookBannerKey() {
        return facebookBannerKey;
    }

    public void setFacebookBannerKey(String facebookBannerKey) {
        this.facebookBannerKey = facebookBannerKey;
    }

    public String getFacebookInterstitialKey() {
        return facebookInterstitialKey;
    }

    public void setFacebookInterstitialKey(String facebookInterstitialKey) {
        this.facebookInterstitialKey = facebookInterstitialKey;
    }

    public String getAdmobBannerKey() {
        return admobBannerKey;
    }

    public void setAdmobBannerKey(String admobBannerKey) {
        this.admobBannerKey = admobBannerKey;
    }

    public String getAdmobInterstitialKey() {
        return admobInterstitialKey;
    }

    public void setAdmobInterstitialKey(String admobInterstitialKey) {
        this.admobInterstitialKey = admobInterstitialKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrlOtherApps() {
        return urlOtherApps;
    }

    public void setUrlOtherApps(String urlOtherApps) {
        this.urlOtherApps = urlOtherApps;
    }
}
