/*
 * Settings screen with a banner ad, a back-enabled toolbar, two switches and a privacy link. The
 * switches mirror preferences kept by ScreenUtils. One is push, whose change also subscribes to or
 * unsubscribes from the push topic; the other is the list display option. Each change is written
 * immediately, with no separate save step.
 */
package com.sybelix.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.giornaliitaliani.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import utils.ScreenUtils;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The preference is saved first, so MessageService, which reads it, matches the switch at
     * once. Checking subscribes and unchecking unsubscribes, both on the same string.
     */
    private void onPushToggled(CompoundButton buttonView, boolean isChecked) {
        ScreenUtils.setPushEnabled(this, isChecked);
        if (isChecked) {
            FirebaseMessaging.getInstance().subscribeToTopic("com.giornaliitaliani");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("com.giornaliitaliani");
        }
    }

    /**
     * Stores the list option only; this screen does nothing else with it.
     */
    private void onShowListToggled(CompoundButton buttonView, boolean isChecked) {
        ScreenUtils.setShowList(this, isChecked);
    }

    /**
     * Opens the privacy page in whatever app handles the view intent.
     */
    private void openPrivacyPolicy(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://newsapp.example/diarios/privacy/privacy-news.html")));
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        setContentView(R.layout.activity_settings);

        // An ad request is sent on every creation of this screen.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Guarded because getSupportActionBar can return null; otherwise the toolbar gets a back
        // arrow with a custom icon.
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.menu_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        SwitchMaterial push = findViewById(R.id.push);
        SwitchMaterial showList = findViewById(R.id.show_list);
        // The initial state is set before the listeners are attached, so loading the stored value
        // does not rerun the toggle handlers and resend a subscription.
        push.setChecked(ScreenUtils.isPushEnabled(this));
        push.setOnCheckedChangeListener(this::onPushToggled);
        showList.setChecked(ScreenUtils.isShowList(this));
        showList.setOnCheckedChangeListener(this::onShowListToggled);
        findViewById(R.id.privacy).setOnClickListener(this::openPrivacyPolicy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's back arrow behaves like the Back key. The call still falls through to
        // super and returns its result.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
