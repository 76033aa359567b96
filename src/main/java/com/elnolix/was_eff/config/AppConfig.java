/*
 * Holds static, mutable build settings. Being plain static fields, they can be reassigned at run
 * time, as the tests do with remoteConfigUrl to reach a local server.
 */
package com.elnolix.was_eff.config;

/**
 * Build-wide settings. remoteConfigUrl points at the remote settings server (this machine for runs
 * and tests; see README).
 */
public class AppConfig {
    public static boolean adsEnabled = true;
    public static String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String privacyPolicyUrl = "https://example.com/privacy";
    public static String remoteConfigUrl = "http://127.0.0.1:8000/remote_config.json";
}
