package com.sybelix.database;

import android.net.Uri;

/**
 * The newspapers' content provider: its authority and the URIs of its two tables.
 */
public final class DatabaseContract {
    public static final String AUTHORITY = "com.giornaliitaliani.news";

    public static final class NewsColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/news");
    }

    public static final class CategoriesColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/categories");
    }
}
