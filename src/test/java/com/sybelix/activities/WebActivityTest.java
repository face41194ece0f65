/*
 * Robolectric tests for WebActivity, opened directly with the same "url" and "title_string" extras
 * that a row tap sends. They check that the WebView loads the address, that the title is shown,
 * and that the favorites strip switches both. They also check that the WebViewClient gives an
 * empty answer for ad hosts, and that AdBlocker matches a listed host and its subdomains only.
 */
package com.sybelix.activities;

import static com.sybelix.TestApp.app;
import static com.sybelix.TestApp.idle;
import static com.sybelix.TestApp.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdBlocker;

import com.giornaliitaliani.R;
import com.sybelix.database.DatabaseContract.NewsColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Builds and fully sets up the activity, then idles so that posted work, such as filling the
     * favorites strip, finishes before the caller reads it.
     */
    private static WebActivity open(String url, String title) {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("url", url).putExtra("title_string", title);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        idle();
        return web;
    }

    /**
     * Marks Ansa as a favorite directly in the provider, so the strip lists exactly that one
     * paper. Tapping it reloads the same WebView with Ansa's address and changes the title.
     */
    @Test
    public void showsThePageWithItsTitleAndTheFavoritesStripSwitchesThePage() {
        main();
        ContentValues favorite = new ContentValues();
        favorite.put("favorite", 1);
        app().getContentResolver().update(NewsColumns.CONTENT_URI, favorite, "name = ?", new String[]{"Ansa"});
        WebActivity web = open("https://www.repubblica.it/", "La Repubblica");
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.repubblica.it/", shadowOf(page).getLastLoadedUrl());
        assertEquals("La Repubblica", web.getTitle().toString());

        RecyclerView strip = web.findViewById(R.id.favorites_strip);
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://www.ansa.it/", shadowOf(page).getLastLoadedUrl());
        assertEquals("Ansa", web.getTitle().toString());
    }

    @Test
    public void requestsToListedAdHostsGetAnEmptyAnswer() throws Exception {
        WebView page = open("https://www.ansa.it/", "Ansa").findViewById(R.id.webview);
        WebResourceResponse blocked = shadowOf(page).getWebViewClient()
                .shouldInterceptRequest(page, "https://securepubads.g.doubleclick.net/tag/js/gpt.js");
        // A blocked request is answered with a response whose stream is already at its end, so the
        // first read returns -1.
        assertEquals(-1, blocked.getData().read());
        // A host that is not listed gets null, so the WebView loads the resource as usual.
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://www.ansa.it/sito/img.jpg"));
    }

    @Test
    public void adBlockerMatchesListedHostsAndTheDomainsBelowThemOnly() {
        assertTrue(AdBlocker.isAd("https://doubleclick.net/"));
        assertTrue(AdBlocker.isAd("http://stats.g.doubleclick.net/x?y=1"));
        // A name that only ends with the listed text, or has it as its leading labels, does not
        // match. A URL with no host, such as about:blank, is never treated as an ad.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAd("https://doubleclick.net.example.org/"));
        assertFalse(AdBlocker.isAd("about:blank"));
    }
}
