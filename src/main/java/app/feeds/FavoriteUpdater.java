/*
 * Sets the favorite column of the news row whose _id is sourceId on a worker thread, then notifies
 * observers of the news URI.
 */
package app.feeds;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.sybelix.database.DatabaseContract;

public class FavoriteUpdater extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final int sourceId;
	private final boolean unfavorite;
	
	public FavoriteUpdater(Context context, int sourceId, boolean unfavorite) {
		this.context = context;
		this.sourceId = sourceId;
		this.unfavorite = unfavorite;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		ContentValues values = new ContentValues();
		// Inverted flag: unfavorite=false stores 1 and unfavorite=true stores 0, the value
		// FeedSeeder seeds.
		values.put("favorite", !unfavorite ? 1 : 0);
		context.getContentResolver().update(DatabaseContract.NewsColumns.CONTENT_URI,
				values, "_id=?", new String[]{ String.valueOf(sourceId) });
		// Runs even when no row matched.
		context.getContentResolver().notifyChange(DatabaseContract.NewsColumns.CONTENT_URI, null);
		return null;
	}
}
