/*
 * Robolectric tests that drive MainActivity through its bottom tabs, drawer items, list rows,
 * toolbar menu, dialogs and back key. They check the visible list labels, the rows in the news
 * content provider and the intents the screen starts. Each test builds a fresh screen with main().
 * After each user action the test calls idle() so the posted work runs before anything is read,
 * including the ad that AdLoader answers on the main looper. Analytics are checked through
 * ShadowLog, because FirebaseAnalytics writes each event to the log under its tag.
 */
package com.sybelix.activities;

import static com.sybelix.TestApp.app;
import static com.sybelix.TestApp.count;
import static com.sybelix.TestApp.drawerItem;
import static com.sybelix.TestApp.idle;
import static com.sybelix.TestApp.list;
import static com.sybelix.TestApp.main;
import static com.sybelix.TestApp.nextStarted;
import static com.sybelix.TestApp.row;
import static com.sybelix.TestApp.rows;
import static com.sybelix.TestApp.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.giornaliitaliani.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sybelix.database.DatabaseContract.NewsColumns;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Selects a bottom-navigation item as a tap would. The idle that follows lets the list reload
     * for that tab before the caller reads it.
     */
    private static void tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(id);
        idle();
    }

    /**
     * Keeps only the newspaper names by dropping the header and ad rows. For example, ["header:
     * General", "ad: Test ad", "La Repubblica", ...] becomes ["La Repubblica", ...]. The sort and
     * search tests compare these lists.
     */
    private static List<String> names(MainActivity main) {
        List<String> rows = rows(list(main));
        rows.removeIf(row -> row.startsWith("header: ") || row.startsWith("ad: "));
        return rows;
    }

    /**
     * Every tab's list starts with its own header. Favorites is empty at first because no paper is
     * marked yet. The drawer's Favorites item, opened from the Magazines tab, gives that same
     * empty list, and the drawer's Home item returns to General.
     */
    @Test
    public void tabsAndDrawerShowTheirHeaderAndNewspapers() {
        MainActivity main = main();
        List<String> general = rows(list(main));
        assertEquals(List.of("header: General", "ad: Test ad", "La Repubblica"), general.subList(0, 3));
        // The count of 68 includes the header and ad rows as well as the newspapers.
        assertEquals(68, general.size());
        // Index 2 is the first newspaper because the header and the ad take indexes 0 and 1.
        View first = row(list(main), 2).itemView;
        ImageView logo = first.findViewById(R.id.image_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getDrawable());
        assertNotNull(((ImageView) first.findViewById(R.id.image_favorite)).getDrawable());

        tab(main, R.id.sports);
        List<String> sports = rows(list(main));
        assertEquals("header: Sports", sports.get(0));
        assertEquals(20, sports.size());
        tab(main, R.id.international);
        assertEquals("header: International", rows(list(main)).get(0));
        tab(main, R.id.favorites);
        assertEquals(List.of(), rows(list(main)));
        tab(main, R.id.magazines);
        drawerItem(main, "Favorites");
        assertEquals(List.of(), rows(list(main)));
        drawerItem(main, "Home");
        assertEquals("header: General", rows(list(main)).get(0));
    }

    /**
     * Recreating the activity, as a configuration change does, must keep the Sports tab selected
     * and its list shown. The splash screen runs first so that nextStarted() yields the Intent it
     * launched, and MainActivity is built from that Intent as the app would build it.
     */
    @Test
    public void aRecreatedScreenKeepsItsTabAndList() {
        splash(new Intent());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        tab(controller.get(), R.id.sports);
        // The Sports list is read only after idle(), because the recreated activity reloads it
        // asynchronously.
        controller.recreate();
        idle();
        assertEquals(R.id.sports, ((BottomNavigationView) controller.get().findViewById(R.id.navigationView)).getSelectedItemId());
        assertEquals("header: Sports", rows(list(controller.get())).get(0));
    }

    /**
     * The heart writes favorite = 1 for the row's paper in the provider. The Favorites tab then
     * shows that paper under its category header and the ad. Once the favorite is cleared, the tab
     * shows no rows at all, not even the header.
     */
    @Test
    public void heartSetsAndClearsTheFavoriteAndTheFavoritesListFollows() {
        MainActivity main = main();
        row(list(main), 2).itemView.findViewById(R.id.image_favorite).performClick();
        idle();
        assertEquals(1, count(NewsColumns.CONTENT_URI, "favorite = 1 AND name = ?", "La Repubblica"));
        tab(main, R.id.favorites);
        assertEquals(List.of("header: General", "ad: Test ad", "La Repubblica"), rows(list(main)));

        // In the Favorites tab, index 2 is La Repubblica again, now the only paper, so this click
        // clears the same favorite.
        row(list(main), 2).itemView.findViewById(R.id.image_favorite).performClick();
        idle();
        assertEquals(0, count(NewsColumns.CONTENT_URI, "favorite = 1"));
        assertEquals(List.of(), rows(list(main)));
    }

    /**
     * Row 3 is the second newspaper, Corriere della Sera. Its delete icon opens a list dialog
     * whose first item is Remove. Picking that item deletes the paper from the provider and from
     * the list.
     */
    @Test
    public void removeInTheContextMenuDeletesTheRow() {
        MainActivity main = main();
        row(list(main), 3).itemView.findViewById(R.id.delete).performClick();
        idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Remove", menu.getAdapter().getItem(0).toString());
        shadowOf(menu).performItemClick(0);
        idle();
        assertEquals(0, count(NewsColumns.CONTENT_URI, "name = ?", "Corriere della Sera"));
        // The provider holds 126 rows before the removal, as the add test shows, so 125 remain.
        assertEquals(125, count(NewsColumns.CONTENT_URI, null));
        assertFalse(names(main).contains("Corriere della Sera"));
    }

    /**
     * The qualifiers give a phone-sized screen, so the dialog-width check runs against a realistic
     * display.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void addKeepsTheDialogOpenOnMissingOrInvalidInputAndSavesAFavorite() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_add);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.findViewById(android.R.id.content);
        // 280dp is converted to pixels with the display density. At density 2.0, for example, the
        // root must be at least 560 px wide.
        assertTrue("dialog width " + root.getWidth(), root.getWidth() >= 280 * root.getResources().getDisplayMetrics().density);
        EditText name = dialog.findViewById(R.id.news_name);
        EditText url = dialog.findViewById(R.id.news_url);
        View save = dialog.findViewById(R.id.saveBtn);
        // Validation checks the name first and then the address. An empty address and a malformed
        // one both give the same toast.
        save.performClick();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        name.setText("Test paper");
        save.performClick();
        assertEquals("Enter a valid address", ShadowToast.getTextOfLatestToast());
        url.setText("not a url");
        // The reset clears the previous toast, so the next assertion proves that a new toast was
        // shown for the malformed address.
        ShadowToast.reset();
        save.performClick();
        assertEquals("Enter a valid address", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog stays open and the row count stays at 126, so nothing is saved on invalid
        // input.
        assertEquals(126, count(NewsColumns.CONTENT_URI, null));

        url.setText("example.org");
        ((Spinner) dialog.findViewById(R.id.spinner_cat)).setSelection(1);
        save.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, count(NewsColumns.CONTENT_URI,
                "name = ? AND url = ? AND categories = 2 AND favorite = 1", "Test paper", "http://example.org"));
        tab(main, R.id.sports);
        assertTrue(names(main).contains("Test paper"));
        // The Sports list held rows 0 to 19 before the add, so index 20 is the new paper, which is
        // appended at the end.
        View added = row(list(main), 20).itemView;
        assertEquals(View.VISIBLE, added.findViewById(R.id.news_name).getVisibility());
        tab(main, R.id.favorites);
        assertEquals(List.of("header: Sports", "ad: Test ad", "Test paper"), rows(list(main)));
    }

    /**
     * Positions in the sort popup: 0 sorts by name, 1 puts favorites first and 2 restores the
     * default order, which must equal the list seen before any sorting.
     */
    @Test
    public void sortPopupOrdersByNameFavoritesFirstOrDefault() {
        MainActivity main = main();
        tab(main, R.id.sports);
        List<String> byDefault = names(main);
        row(list(main), 5).itemView.findViewById(R.id.image_favorite).performClick();
        idle();
        // Row 5 of the list is index 3 of names(), because the header and the ad come before it.
        String favorite = byDefault.get(3);

        sort(main, 0);
        List<String> byName = names(main);
        // The app's name order must match Java's natural String order, which compares UTF-16 code
        // units and is case-sensitive.
        assertEquals(byDefault.stream().sorted().collect(Collectors.toList()), byName);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("action=Sort label=Name")));
        sort(main, 1);
        assertEquals(favorite, names(main).get(0));
        sort(main, 2);
        assertEquals(byDefault, names(main));
    }

    /**
     * Opens the sort menu and picks an entry from the latest PopupWindow, whose content view is a
     * ListView. It idles once so the popup is shown and once more so the list is re-sorted.
     */
    private static void sort(MainActivity main, int position) {
        shadowOf(main).clickMenuItem(R.id.action_sort);
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        shadowOf(items).performItemClick(position);
        idle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theToolbarShowsSearchAddAndSortAndTappingSearchFiltersTheListByName() {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // getWidth() returns pixels, and each icon is compared with 48 pixels without any density
        // scaling.
        for (int id : new int[] {R.id.action_search, R.id.action_add, R.id.action_sort})
            assertTrue(toolbar.findViewById(id).getWidth() >= 48);
        toolbar.findViewById(R.id.action_search).performClick();
        idle();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertTrue(search.isShown() && toolbar.findViewById(R.id.action_add).getWidth() >= 48
                && toolbar.findViewById(R.id.action_sort).getWidth() >= 48);
        // Submitting the query must filter rows by name and leave more than one match, all of them
        // containing the query text.
        search.setQuery("Corriere", true);
        idle();
        List<String> names = names(main);
        assertTrue(names.size() > 1);
        assertTrue(names.stream().allMatch(name -> name.contains("Corriere")));
    }

    /**
     * The drawer's Share item starts a chooser that wraps a share Intent whose text is the store
     * link for the app.
     */
    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        MainActivity main = main();
        drawerItem(main, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.giornaliitaliani", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A tap on a row starts WebActivity with the "url" and "title_string" extras. It also logs a
     * Click analytics event labelled with the paper's name and with value -1.
     */
    @Test
    public void tappingARowOpensItsPage() {
        MainActivity main = main();
        row(list(main), 2).itemView.performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.repubblica.it/", page.getStringExtra("url"));
        assertEquals("La Repubblica", page.getStringExtra("title_string"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("event Action action=Click label=La Repubblica value=-1")));
    }

    /**
     * The first back press only closes the open drawer, and the second one finishes the activity.
     */
    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // This loop advances 60 frames of 16 ms, about one second, and calls computeScroll on each
        // frame so the drawer's closing animation can settle.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
