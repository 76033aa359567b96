/*
 * Keeps process-wide state that screens read through static members: the settings in force,
 * whether they were fetched, and a Volley queue reached through getInstance.
 */
package com.elnolix.was_eff.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elnolix.was_eff.model.RemoteConfig;

/**
 * Application class: holds the process-wide remote settings and the one Volley request queue.
 */
public class StarterApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the system has created the application.
     */
    private static StarterApplication instance;

    /** Set once the remote settings were fetched (or failed) in this process. */
    public static boolean configLoaded;

    /** The settings in force: empty keys until the remote settings replace them. */
    public static RemoteConfig appSettings = new RemoteConfig();

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static StarterApplication getInstance() {
        return instance;
    }

    /**
     * The queue is built on first use from the application context, and every later request in the
     * process shares it.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
