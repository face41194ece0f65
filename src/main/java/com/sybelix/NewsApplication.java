/*
 * Application class that runs AdBlocker setup once when the process starts and hands out a single
 * FirebaseAnalytics instance, created on first request.
 */
package com.sybelix;

import android.app.Application;

import ads.AdBlocker;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NewsApplication extends Application {

        private  FirebaseAnalytics analytics;
        /**
         * Keep a reference to the shared FirebaseAnalytics instance.
         */
       public synchronized  FirebaseAnalytics getAnalytics() {
           // Synchronized, so concurrent first calls still create only one instance.
           if (analytics == null) {
               analytics = FirebaseAnalytics.getInstance(this);
           }


           return analytics;
      }


    @Override
    public void onCreate() {
        super.onCreate();
        AdBlocker.init(this);

    }
}
