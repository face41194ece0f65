/*
 * Backs a RecyclerView adapter with a database Cursor: the item count, the row ids and the row
 * binding all read from the current cursor, and subclasses supply bindView for one row. A
 * DataSetObserver on the cursor sets dataValid and refreshes the list whenever the cursor reports
 * a change or an invalidation. swapCursor moves that observer from the old cursor to the new one,
 * so only the current cursor drives updates.
 */
package news;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    final protected Context context;
    boolean dataValid;
    Cursor cursor;
    private int rowIdColumn;
    private final DataSetObserver observer;

    CursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        dataValid = cursor != null;
        // getColumnIndex gives -1 when there is no _id column, and a null cursor also leaves -1.
        rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        observer = new CursorObserver();
        if (this.cursor != null)
            this.cursor.registerDataSetObserver(observer);
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null)
            return cursor.getCount();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(rowIdColumn);
        // 0 means no id: either there is no valid cursor or the cursor cannot move to that
        // position.
        return 0;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int i) {
        // Binding needs a valid cursor placed on row i, and either failure throws instead of
        // binding another row's data.
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!cursor.moveToPosition(i))
            throw new IllegalStateException("couldn't move cursor to position "+i);
        bindView(viewHolder, cursor, context);
    }

    protected abstract void bindView(VH viewHolder, Cursor cursor, Context context);


    // Replaces the cursor and returns the previous one, or null if it is the same cursor.
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null here keeps a caller from closing the cursor that is still in use.
        if (newCursor == cursor)
            return null;
        final Cursor oldCursor = cursor;
        if (oldCursor != null && observer != null)
            oldCursor.unregisterDataSetObserver(observer);
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null)
                cursor.registerDataSetObserver(observer);
            // Unlike the constructor, this throws IllegalArgumentException when the new cursor has
            // no _id column.
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

  
    private class CursorObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            CursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            CursorAdapter.this.notifyDataSetChanged();
        }
    }
}
