/*
 * Helpers for Robolectric tests that start activities the way the app does and read back what they
 * show. Starts run on the paused main looper and are drained with idle. Started intents are taken
 * one at a time from the application's shadow, and rows() reads each row's text, clicking
 * newspaper rows to learn the title they open with.
 */
package com.sybelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.giornaliitaliani.R;
import com.sybelix.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does and reads what it shows. */
public final class TestApp {
    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task queued on the main looper, so posted work has finished before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left, so calls in a
        // row see successive intents.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts SplashActivity with the intent's extras, its AsyncTasks run in place, and idles. */
    public static SplashActivity splash(Intent intent) {
        // AsyncTasks then run on the calling thread as soon as they are executed, so AsyncTask
        // work started during setup is done before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    /** Starts the activity that the next started intent names. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        // The next intent is consumed even on a mismatch, and a null intent fails with a
        // NullPointerException.
        if (!next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + next + ", not " + type.getName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Starts the app from the splash and returns the MainActivity it opens. */
    public static MainActivity main() {
        splash(new Intent());
        return follow(MainActivity.class);
    }

    /** Taps the drawer's item of that title. */
    public static void drawerItem(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // A text match is an inner view, so its parent gets the click. With no match, get(0)
        // throws IndexOutOfBoundsException.
        activity.findViewById(R.id.nav_view).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
    }

    public static RecyclerView list(Activity activity) {
        // Casts the container's first child to RecyclerView, so this fails if a different view
        // comes first.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /** The shown row at a position, scrolled into view. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling and idling first lets the holder be laid out. Without that, a row off screen
        // would come back null.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The list's rows: "header: name", "ad: headline", or the name a newspaper's row opens with. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(list, i);
            if (row.getItemViewType() == 2) {
                rows.add("header: " + ((TextView) row.itemView).getText());
            } else if (row.getItemViewType() == 0) {
                rows.add("ad: " + ((TextView) row.itemView.findViewById(R.id.ad_headline)).getText());
            } else {
                // The click records an activity start, and its title_string extra is read back.
                // Each newspaper row therefore uses up one pending start, in order.
                row.itemView.performClick();
                rows.add(nextStarted().getStringExtra("title_string"));
            }
        }
        return rows;
    }

    public static int count(Uri uri, String selection, String... args) {
        // A null selection counts every row, and args fill the ? marks in order.
        try (Cursor cursor = app().getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }
}
