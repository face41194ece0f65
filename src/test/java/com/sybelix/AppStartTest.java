/*
 * Robolectric tests of the app's start through SplashActivity, each run on fresh app data. They
 * cover first-run seeding of the provider, the launch counter and where later starts go, the
 * one-time rate prompt, and removal of a newspaper whose logo name has no drawable. TestApp starts
 * the activities, follows their intents and reads the provider.
 */
package com.sybelix;

import static com.sybelix.TestApp.app;
import static com.sybelix.TestApp.count;
import static com.sybelix.TestApp.follow;
import static com.sybelix.TestApp.idle;
import static com.sybelix.TestApp.list;
import static com.sybelix.TestApp.main;
import static com.sybelix.TestApp.nextStarted;
import static com.sybelix.TestApp.rows;
import static com.sybelix.TestApp.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.sybelix.activities.MainActivity;
import com.sybelix.activities.WebActivity;
import com.sybelix.database.DatabaseContract.CategoriesColumns;
import com.sybelix.database.DatabaseContract.NewsColumns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartSeedsCategoriesAndNewspapersThenOpensMain() {
        SplashActivity splash = splash(new Intent());

        List<String> categories = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(CategoriesColumns.CONTENT_URI, null, null, null, "_id")) {
            while (cursor.moveToNext())
                categories.add(cursor.getInt(0) + " " + cursor.getString(1));
        }
        // The fixed ids 1 to 4 matter because news rows name their category by _id, as the General
        // and Sports checks below do.
        assertEquals(List.of("1 General", "2 Sports", "3 Magazines", "4 International"), categories);
        assertEquals(126, count(NewsColumns.CONTENT_URI, null));
        assertEquals(0, count(NewsColumns.CONTENT_URI, "favorite = 1"));
        assertEquals(1, count(NewsColumns.CONTENT_URI, "name = ? AND categories = 1 AND image = ?", "La Repubblica", "repubblica"));
        assertEquals(18, count(NewsColumns.CONTENT_URI, "categories = 2"));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Checks only that something was logged under the MobileAds tag during the start.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").size() > 0);
    }

    @Test
    public void laterStartsCountTheLaunchAndOpenMainOrThePageOfTheirUrl() {
        // The first start seeds the data and is not counted, so the next splash makes the count 1.
        // The unchanged 126 rows show that nothing was seeded twice.
        main();
        splash(new Intent());
        assertEquals(126, count(NewsColumns.CONTENT_URI, null));
        assertEquals(1, ScreenUtils.getLaunchCount(app()));
        follow(MainActivity.class);

        // A url extra sends the splash to WebActivity with that url instead of to MainActivity,
        // and it still counts as a launch.
        splash(new Intent().putExtra("url", "https://www.ansa.it/"));
        assertEquals(2, ScreenUtils.getLaunchCount(app()));
        WebActivity web = follow(WebActivity.class);
        assertEquals("https://www.ansa.it/", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void ratePromptShowsOnceAfterMoreThanThreeLaunchesAndOpensTheStore() {
        // The seeding start plus three counted launches leaves the count at 3, so no prompt yet.
        main();
        for (int launch = 1; launch <= 3; launch++) {
            splash(new Intent());
            follow(MainActivity.class);
        }
        assertNull(ShadowDialog.getLatestDialog());

        // The fourth counted launch passes three, so the dialog shows. Its positive button opens
        // the store page for the app's package.
        splash(new Intent());
        follow(MainActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.giornaliitaliani", nextStarted().getDataString());

        // reset clears the remembered dialog, so the null check sees only a dialog from the next
        // launch. None appears once the prompt has been shown.
        ShadowDialog.reset();
        splash(new Intent());
        follow(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newspaperWhoseLogoHasNoDrawableIsRemovedWhenShown() {
        // The sort order is saved before the app starts, so every list query uses ORDER BY name.
        ScreenUtils.setSortOrder(app(), "name");
        main();
        ContentValues values = new ContentValues();
        values.put("name", "A paper without logo");
        values.put("url", "https://example.org/");
        values.put("image", "no_such_logo");
        values.put("categories", 1);
        // Inserted after seeding, into General, with an image name that matches no drawable.
        app().getContentResolver().insert(NewsColumns.CONTENT_URI, values);
        // Showing the list again is what removes the row: afterwards neither the table nor the
        // shown rows hold it.
        MainActivity main = main();

        assertEquals(0, count(NewsColumns.CONTENT_URI, "image = ?", "no_such_logo"));
        assertFalse(rows(list(main)).contains("A paper without logo"));
    }
}
