/*
 * Builds one flat list of category names and newspaper rows from the provider and hands it to a
 * MixedFeedAdapter. Its arguments pick either one category by _id or favorites across all
 * categories. The list is rebuilt in full on start, on every change under the news URI while
 * started, when a native ad arrives, and when the name filter changes.
 */
package fragments;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.feeds.FavoriteUpdater;

import com.giornaliitaliani.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.sybelix.database.DatabaseContract;

import java.util.ArrayList;
import java.util.List;

import model.NewsItem;
import news.MixedFeedAdapter;
import utils.ScreenUtils;

/**
 * One category's newspapers under its header, or the favorites of every category, each under its
 * category's header. A native ad follows the first header.
 */
public class NewsFragment extends Fragment implements MixedFeedAdapter.OnItemActionListener {
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_FAVORITES = "favorites";
    private static final String NATIVE_AD_UNIT = "native-news-list";

    private MixedFeedAdapter adapter;
    private String filterText = "";
    private NativeAd nativeAd;

    /**
     * The handler on the main looper makes onChange run on the main thread, where the adapter can
     * be updated.
     */
    private final ContentObserver newsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    public static NewsFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static NewsFragment newFavoritesInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FAVORITES, true);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_news, container, false);
        adapter = new MixedFeedAdapter(requireContext(), this, new ArrayList<>());
        list.setAdapter(adapter);
        // One native ad request is made per view creation. The ad only enters the list once it has
        // loaded, through onNativeAdLoaded.
        new AdLoader.Builder(requireContext(), NATIVE_AD_UNIT)
                .forNativeAd(this::onNativeAdLoaded)
                .build()
                .loadAd(new AdRequest.Builder().build());
        return list;
    }

    private void onNativeAdLoaded(NativeAd ad) {
        nativeAd = ad;
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // notifyForDescendants is true, so changes to any URI below news also trigger a refresh.
        // Unregistering in onStop means a stopped fragment runs no queries.
        requireContext().getContentResolver()
                .registerContentObserver(DatabaseContract.NewsColumns.CONTENT_URI, true, newsObserver);
        refresh();
    }

    @Override
    public void onStop() {
        requireContext().getContentResolver().unregisterContentObserver(newsObserver);
        super.onStop();
    }

    public void refresh() {
        // Skips the work before onCreateView has made the adapter, or while the fragment is
        // detached, since loadItems needs a context.
        if (adapter != null && isAdded())
            adapter.updateItems(loadItems());
    }

    public void filter(String text) {
        filterText = text;
        refresh();
    }

    private List<Object> loadItems() {
        boolean favorites = requireArguments().getBoolean(ARG_FAVORITES);
        // With no category argument getInt gives 0. Favorites mode ignores the value, and in
        // category mode _id = 0 matches no category, so the list is empty.
        String category = String.valueOf(requireArguments().getInt(ARG_CATEGORY));
        String sortOrder = ScreenUtils.getSortOrder(requireContext());
        List<Object> items = new ArrayList<>();
        // Favorites mode reads every category, and category mode reads only the one whose _id
        // equals the argument. Categories come in _id order.
        try (Cursor categories = requireContext().getContentResolver().query(
                DatabaseContract.CategoriesColumns.CONTENT_URI, new String[]{"_id", "name"},
                favorites ? null : "_id = ?", favorites ? null : new String[]{category}, "_id")) {
            while (categories.moveToNext()) {
                List<NewsItem> news = loadNews(categories.getInt(0), favorites, sortOrder);
                // In favorites mode a category with no favorites adds neither header nor rows. In
                // category mode the header shows even when it has no rows.
                if (favorites && news.isEmpty())
                    continue;
                // The header is the category name as a plain String, followed by that category's
                // NewsItem rows.
                items.add(categories.getString(1));
                items.addAll(news);
            }
        }
        // Index 1 is just after the first header, so ["General", A, B] becomes ["General", ad, A,
        // B]. An empty list gets no ad.
        if (nativeAd != null && !items.isEmpty())
            items.add(1, nativeAd);
        return items;
    }

    private List<NewsItem> loadNews(int category, boolean favoritesOnly, String sortOrder) {
        ContentResolver resolver = requireContext().getContentResolver();
        List<NewsItem> news = new ArrayList<>();
        // LIKE with %filter% matches the text anywhere in the name and, in SQLite, ignores ASCII
        // case, so "rep" finds "La Repubblica". An empty filter matches every row. A null sort
        // order leaves the row order to SQLite.
        try (Cursor cursor = resolver.query(DatabaseContract.NewsColumns.CONTENT_URI,
                new String[]{"_id", "name", "url", "image", "favorite"},
                "categories = ? AND name LIKE ?" + (favoritesOnly ? " AND favorite = 1" : ""),
                new String[]{String.valueOf(category), "%" + filterText + "%"},
                sortOrder)) {
            while (cursor.moveToNext()) {
                news.add(new NewsItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        }
        return news;
    }

    @Override
    public void onFavoriteChanged(int position, int itemId, boolean isFav) {
        // Passes the item id and its new state to a FavoriteUpdater. The position is not used.
        new FavoriteUpdater(requireContext(), itemId, isFav).execute();
    }

    /** The context menu's item 1 removes the row whose delete control was tapped. */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != 1)
            return super.onContextItemSelected(item);
        // The delete notifies the news URI, so the registered observer rebuilds the list.
        requireContext().getContentResolver().delete(DatabaseContract.NewsColumns.CONTENT_URI, "_id = ?",
                new String[]{String.valueOf(adapter.getSelectedPosition())});
        return true;
    }
}
