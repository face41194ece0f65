/*
 * Hosts a WebView that opens the URL passed in its intent and filters ad requests through
 * AdBlocker. Below it, a strip lists the favorite newspapers read from the provider. Tapping one
 * retitles the screen and loads its URL in the same WebView, and the strip's cursor is closed in
 * onDestroy.
 */
package com.sybelix.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdBlocker;

import com.giornaliitaliani.R;
import com.sybelix.database.DatabaseContract;

import java.io.ByteArrayInputStream;

import news.NewsAdapter;

/**
 * Shows the "url" extra's page under the "title_string" extra, above a strip of the favorite
 * newspapers that loads the one tapped in the same view.
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private NewsAdapter favoritesAdapter;

    private static class BlockingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every link itself instead of handing it to
            // another app.
            return false;
        }

        /** Requests to the hosts that AdBlocker lists get an empty answer. */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A zero-length stream answers a blocked request, so the page gets an empty body in
            // place of the ad. Other URLs fall through to the default, which returns null and
            // loads them normally.
            if (AdBlocker.isAd(url))
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title_string"));
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new BlockingClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        favoritesAdapter = new NewsAdapter(this, this::openNewspaper);
        RecyclerView strip = findViewById(R.id.favorites_strip);
        strip.setAdapter(favoritesAdapter);
        // Only rows with favorite = 1 are fetched, with the name, url and _id columns. The cursor
        // stays open for as long as the adapter shows it.
        Cursor favorites = getContentResolver().query(DatabaseContract.NewsColumns.CONTENT_URI,
                new String[]{"name", "url", "_id"}, "favorite = ?", new String[]{"1"}, null);
        favoritesAdapter.swapCursor(favorites);
    }

    private void openNewspaper(String title, String url) {
        setTitle(title);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Detaching the cursor first and then closing the one handed back keeps the adapter from
        // reading a closed cursor.
        Cursor cursor = favoritesAdapter.swapCursor(null);
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }
}
