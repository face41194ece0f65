/*
 * Main news screen where a drawer, a bottom bar and a search field each swap or update a
 * NewsFragment in the container. The sort and add-newspaper actions write through ScreenUtils or
 * the content resolver and then ask the visible fragment to refresh. A sort change is stored first
 * and announced as a change on the news content URI before that refresh. onCreate picks the start
 * tab from a stored preference, may show a one-time rating prompt, subscribes to the push topic
 * when enabled and clears WebView cookies. Most user actions are also logged through Analytics.
 */
package com.sybelix.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.giornaliitaliani.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sybelix.database.DatabaseContract;

import fragments.NewsFragment;
import utils.Analytics;
import utils.ScreenUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Held after onCreate so onBackPressed can re-check the first drawer entry; null until then.
     */
    private NavigationView navigationView;

    /**
     * Bound to the toolbar's navigation button, which replaces the standard drawer indicator; the
     * view argument is unused.
     */
    private static void openDrawer(DrawerLayout drawer, View v) {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Negative-button handler for the rating prompt; the alert dialog closes by itself when a
     * button is pressed.
     */
    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    /**
     * Maps each bottom tab to a fragment: general, sports, magazines and international to
     * categories 1 to 4, and favorites to its own instance. Returning false for any other id
     * leaves the selection unchanged.
     */
    private boolean onBottomNavItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.general) {
            showFragment(NewsFragment.newInstance(1));
            return true;
        } else if (id == R.id.sports) {
            showFragment(NewsFragment.newInstance(2));
            return true;
        } else if (id == R.id.magazines) {
            showFragment(NewsFragment.newInstance(3));
            return true;
        } else if (id == R.id.international) {
            showFragment(NewsFragment.newInstance(4));
            return true;
        } else if (id == R.id.favorites) {
            showFragment(NewsFragment.newFavoritesInstance());
            return true;
        }
        return false;
    }

    /**
     * Opens the app's store page through a market URI; when no app handles that scheme the
     * exception is swallowed and nothing happens.
     */
    private void openPlayStore(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse("market://details?id=com.giornaliitaliani");
            Intent store = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(store);
        } catch (ActivityNotFoundException e) {
            // nothing
        }
    }

    /**
     * Validates the add dialog, inserts the row, and keeps the dialog open on any error so the
     * user can correct it. Name and URL must be non-empty, and the URL must match Patterns.WEB_URL
     * after an http prefix is added when absent.
     */
    private void saveNewspaper(EditText name, EditText url, Spinner category, Dialog dialog, View v) {
        String title = name.getText().toString();
        if (title.length() == 0) {
            Toast.makeText(MainActivity.this, getString(R.string.missing_name), Toast.LENGTH_SHORT).show();
            return;
        }
        String newsUrl = url.getText().toString();
        if (newsUrl.length() == 0) {
            Toast.makeText(MainActivity.this, getString(R.string.missing_url), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!newsUrl.startsWith("http"))
                newsUrl = String.format("http://%s", newsUrl.trim());

            // Malformed input reuses the missing-URL message.
            if (!Patterns.WEB_URL.matcher(newsUrl).matches()) {
                Toast.makeText(MainActivity.this, getString(R.string.missing_url), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // New entries are stored as favorites. The spinner position is zero-based, so the first
        // category is saved as 1.
        ContentValues cv = new ContentValues();
        cv.put("name", title);
        cv.put("favorite", 1);
        cv.put("url", newsUrl);
        int pos = category.getSelectedItemPosition();
        cv.put("categories", pos + 1);
        // The insert goes through the content provider; refreshFragment then reloads the visible
        // list.
        getContentResolver().insert(DatabaseContract.NewsColumns.CONTENT_URI, cv);
        refreshFragment();
        Analytics.logEvent(MainActivity.this, "Click", "Add", title, -1L);
        Toast.makeText(MainActivity.this, getString(R.string.added), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Each sort choice is saved and logged, and the default choice stores null. Returns true for
     * every item, including unknown ids, which marks the click as handled.
     */
    private boolean onSortMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.by_name) {
            applySort("name");
            Analytics.logEvent(MainActivity.this, "Click", "Sort", "Name", -1L);
        } else if (item.getItemId() == R.id.by_favorites) {
            applySort("favorite desc");
            Analytics.logEvent(MainActivity.this, "Click", "Sort", "Favorites", -1L);
        } else if (item.getItemId() == R.id.by_default) {
            applySort(null);
            Analytics.logEvent(MainActivity.this, "Click", "Sort", "Default", -1L);
        }

        return true;
    }

    /**
     * Used by the bottom bar. No back stack entry is added, so Back does not return to the
     * previous tab.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The preference is written before observers of the news URI are notified and before the
     * fragment reloads, so reloads that read it see the new value.
     */
    private void applySort(String sort) {
        ScreenUtils.setSortOrder(this, sort);
        getContentResolver().notifyChange(DatabaseContract.NewsColumns.CONTENT_URI, null);
        refreshFragment();
    }

    /**
     * Shares a fixed store link as plain text through a chooser titled from resources.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.giornaliitaliani");
        startActivity(Intent.createChooser(share, getString(R.string.menu_compartir)));
        Analytics.logEvent(MainActivity.this, "Click", "Fab", "Share", -1L);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Tapping the already-checked entry only closes the drawer; returning false keeps the menu
        // state as it is.
        if (item.isChecked()) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        }
        int id = item.getItemId();
        // Pops the top back stack entry before any choice, including share and settings.
        getSupportFragmentManager().popBackStack();
        if (id == R.id.nav_home) {
            Analytics.logEvent(MainActivity.this, "Click", "Menu", "Home", -1L);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NewsFragment.newInstance(1))
                    .commitAllowingStateLoss();
        } else if (id == R.id.nav_favorites) {
            Analytics.logEvent(MainActivity.this, "Click", "Menu", "Favorites", -1L);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NewsFragment.newFavoritesInstance())
                    .commitAllowingStateLoss();
        } else if (id == R.id.nav_share) {
            Analytics.logEvent(MainActivity.this, "Click", "Menu", "Share", -1L);
            shareApp();
        } else if (id == R.id.nav_settings) {
            // Settings opens as a new activity; the container fragment is left untouched.
            startActivity(new Intent(this, SettingsActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // True marks the tapped entry as checked in the drawer.
        return true;
    }

    /**
     * Does nothing when the container is empty or holds another fragment type.
     */
    public void refreshFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof NewsFragment) {
            NewsFragment fragment = (NewsFragment) f;
            fragment.refresh();
        }
    }

    /**
     * Submitting a search notifies observers of the news URI and then filters. Typing alone does
     * nothing, since onQueryTextChange returns false.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        getContentResolver().notifyChange(DatabaseContract.NewsColumns.CONTENT_URI, null);
        filterFragment(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Like refreshFragment, passes the query only to a NewsFragment in the container.
     */
    public void filterFragment(String query) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof NewsFragment) {
            NewsFragment fragment = (NewsFragment) f;
            fragment.filter(query);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the default handling runs and the first
        // drawer entry, home, is checked again so the highlight does not stay on the last chosen
        // entry.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            if (navigationView != null) {
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless the resource marks the device as portrait-only, every rotation the sensor allows
        // is enabled.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // The default indicator is disabled and replaced by a custom icon, so the click listener
        // below is what opens the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_burguer);
        toggle.setToolbarNavigationClickListener(view -> openDrawer(drawer, view));
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first entry starts checked, matching the state onBackPressed restores.
        navigationView.getMenu().getItem(0).setChecked(true);

        BottomNavigationView bottomNavigation = findViewById(R.id.navigationView);
        // Fragments are added only on a fresh start, and the listener is set after the selection,
        // so one restored after recreation is not replaced by a new instance.
        if (ScreenUtils.shouldShowFavorites(this)) {
            bottomNavigation.setSelectedItemId(R.id.favorites);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, NewsFragment.newFavoritesInstance())
                        .commitAllowingStateLoss();
            }
        } else {
            bottomNavigation.setSelectedItemId(R.id.general);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, NewsFragment.newInstance(1))
                        .commitAllowingStateLoss();
            }
        }
        bottomNavigation.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);

        // The prompt is marked as shown before it is displayed, so it appears at most once, first
        // on a launch count of 4 or more, whichever button is pressed.
        if (ScreenUtils.getLaunchCount(this) > 3 && !ScreenUtils.isRatePromptShown(this)) {
            ScreenUtils.markRatePromptShown(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.rate_us))
                    .setMessage(getString(R.string.rate_us_play))
                    .setPositiveButton(android.R.string.yes, this::openPlayStore)
                    .setNegativeButton(android.R.string.no, MainActivity::doNothing)
                    .show();
        }

        // Repeats the subscription on every creation while push is enabled, with the same topic
        // string that MessageService and SettingsActivity use.
        if (ScreenUtils.isPushEnabled(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("com.giornaliitaliani");
        }

        // removeAllCookies exists only from API 21, so older versions skip the clearing. Passing
        // null means no completion callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            // Empty hint. The view opens expanded and reports to this activity's onQueryTextSubmit
            // and onQueryTextChange.
            searchView.setQueryHint("");
            searchView.setOnQueryTextListener(this);
            searchView.setIconified(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds the add dialog anew each time. The spinner lists the categories array in resource
        // order, which saveNewspaper turns into a 1-based category.
        if (id == R.id.action_add) {
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.dialog_add_news);
            dialog.setTitle(getString(R.string.add_newspaper));
            Spinner spinner = dialog.findViewById(R.id.spinner_cat);
            spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.categories, android.R.layout.simple_spinner_dropdown_item));
            EditText name = dialog.findViewById(R.id.news_name);
            EditText url = dialog.findViewById(R.id.news_url);
            Button save = dialog.findViewById(R.id.saveBtn);
            save.setOnClickListener(v -> saveNewspaper(name, url, spinner, dialog, v));

            dialog.show();
            return true;
        } else if (id == R.id.action_sort) {
            // The popup anchors to the toolbar's sort action view.
            PopupMenu popup = new PopupMenu(this, findViewById(R.id.action_sort));
            popup.getMenuInflater().inflate(R.menu.sort_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this::onSortMenuItemSelected);
            popup.show();
            return true;
        }

        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
