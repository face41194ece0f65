/*
 * A ContentProvider over one SQLite file with two tables, news and categories. Each call maps its
 * URI to a table name through the matcher and runs the matching SQLiteDatabase call with the
 * caller's selection. Writes notify observers of that same URI, and query cursors register for it,
 * so open lists learn of later changes.
 */
package com.sybelix.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the news and categories tables of DatabaseContract. Every change notifies its URI.
 */
public class NewsProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {"news", "categories"};

    static {
        // Match codes 0 and 1 are the indexes into TABLES, which table() relies on. Only the bare
        // table paths are registered, so a URI such as .../news/7, the form insert returns, does
        // not match.
        MATCHER.addURI(DatabaseContract.AUTHORITY, TABLES[0], 0);
        MATCHER.addURI(DatabaseContract.AUTHORITY, TABLES[1], 1);
    }

    private SQLiteOpenHelper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "news.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // news.categories holds a categories _id. favorite starts at 0, and the app's lists
            // treat 1 as a favorite.
            db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                    + " url TEXT NOT NULL, image TEXT, favorite INTEGER NOT NULL DEFAULT 0, categories INTEGER)");
            db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // Unknown URIs fail here, before any database is opened.
        if (match == UriMatcher.NO_MATCH)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return TABLES[match];
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException when the row is rejected, for example a row without a
        // name, which the NOT NULL column requires.
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Observers are notified even when no row matched.
        notifyChange(uri);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // For the news URI this gives vnd.android.cursor.dir/vnd.com.giornaliitaliani.news.news.
        return "vnd.android.cursor.dir/vnd." + DatabaseContract.AUTHORITY + "." + table(uri);
    }
}
