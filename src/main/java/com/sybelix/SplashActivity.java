/*
 * Launch screen that starts ad SDK setup. On a fresh start it then either seeds the feeds in the
 * background or routes on: to the main list, or to the web screen when the launching intent
 * carries a url extra.
 */
package com.sybelix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;

import app.feeds.FeedSeeder;

import com.giornaliitaliani.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.sybelix.activities.MainActivity;
import com.sybelix.activities.WebActivity;

import utils.ScreenUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The completion callback is empty; setup runs asynchronously and nothing here waits for
        // it.
        MobileAds.initialize(this, SplashActivity::onAdsInitialized);


        // Skipped on recreation, so a rotation neither reseeds nor opens another screen.
        if (savedInstanceState == null) {
            if (ScreenUtils.isFirstLaunch(this) || !ScreenUtils.isFeedsSeeded(this)) {
                // Runs on the shared thread pool; this branch neither marks the launch nor starts
                // another activity.
                new FeedSeeder(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ScreenUtils.markLaunched(this);
                if (getIntent().getExtras() != null && getIntent().hasExtra("url")) {
                    Intent main = new Intent(this, WebActivity.class);
                    String url = getIntent().getExtras().getString("url");
                    main.putExtra("url", url);


                    // Starts the web screen on top of the parent chain declared for MainActivity,
                    // as one task stack.
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addParentStack(MainActivity.class);
                    taskStackBuilder.addNextIntent(main);
                    taskStackBuilder.startActivities();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }

            }
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

}
