/* Stand-in for the AdMob mediation adapter (an ad service, not rebuilt here): it only names the network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
