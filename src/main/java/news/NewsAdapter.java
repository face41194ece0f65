/*
 * Lists news titles from a cursor in a horizontal row layout and passes a tap on a row to a
 * listener with that row's title and URL. The adapter starts with no cursor, so it shows nothing
 * until a cursor is given through swapCursor.
 */
package news;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.giornaliitaliani.R;

public class NewsAdapter extends CursorAdapter<RecyclerView.ViewHolder> {

    public interface OnNewsClickListener {
        void onNewsClick(String title, String url);
    }

    private final OnNewsClickListener listener;

    public NewsAdapter(Context context, OnNewsClickListener listener) {
        super(context, null);
        this.listener = listener;
    }

    private void notifyClick(String title, String url, View view) {
        if (listener != null)
            listener.onNewsClick(title, url);
    }

    @Override
    public int getItemCount() {
        // This repeats the base-class check, so the result is the cursor's row count, or 0 when
        // there is no valid cursor.
        return (dataValid && cursor != null) ? super.getItemCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_adapter_news, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor, Context context) {
        NewsHolder holder = (NewsHolder) viewHolder;
        // Columns are read by index, so the query must return the title first and the URL second,
        // as well as the _id column that swapCursor requires.
        final String title = cursor.getString(0);
        final String url = cursor.getString(1);
        // The title and URL are captured when the row is bound, so a click reports that row's
        // values even after the cursor moves on.
        holder.itemView.setOnClickListener(v -> NewsAdapter.this.notifyClick(title, url, v));
        holder.nameView.setText(title);
    }

    private class NewsHolder extends RecyclerView.ViewHolder  {
        private final TextView nameView;

        public NewsHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.news_name);
        }


    }

}
