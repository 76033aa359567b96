/*
 * Stores two counters in the private preferences file "ad_frequency". Each is read with a default
 * of 0 and written with apply, so a new value is visible to the next get at once while the disk
 * write happens later.
 */
package com.elnolix.was_eff.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts starts and preview openings, kept across runs, so interstitials show on every other one.
 */
public class AdFrequencyCounter {
    private final SharedPreferences preferences;

    public AdFrequencyCounter(Context context) {
        preferences = context.getSharedPreferences("ad_frequency", Context.MODE_PRIVATE);
    }

    public int getStartCount() {
        return preferences.getInt("start_count", 0);
    }

    public void setStartCount(int count) {
        preferences.edit().putInt("start_count", count).apply();
    }

    public int getPreviewCount() {
        return preferences.getInt("preview_count", 0);
    }

    public void setPreviewCount(int count) {
        preferences.edit().putInt("preview_count", count).apply();
    }
}
