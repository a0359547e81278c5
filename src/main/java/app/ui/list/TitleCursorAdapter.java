/*
 * Shows a list of plain strings by wrapping them in an in-memory MatrixCursor that CursorAdapter
 * can page through. setTitles builds that cursor and swaps it in. newView inflates the platform
 * single-line row and caches its TextView in a ViewHolder tag, and bindView and getTitle read the
 * title from column 1.
 */
package app.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;

public class TitleCursorAdapter extends CursorAdapter {

    /**
     * CursorAdapter needs an "_id" column, so it comes first, and the title sits at index 1, which
     * every reader uses.
     */
    public final String[] columns = new String[]{BaseColumns._ID, "title"};

    public TitleCursorAdapter(Context context) {
        // Starts with no cursor and no auto-requery, so the count is zero until setTitles runs.
        super(context, null, false);
    }

    public String getTitle(int position) {
        Cursor cur = (Cursor) getItem(position);
        return cur.getString(1);
    }

    public void setTitles(ArrayList<String> titles) {
        final MatrixCursor c = new MatrixCursor(columns);
        int i = 0;
        for (String title : titles) {
            // Row ids are list indexes as strings: ["a","b"] becomes rows (0,a) and (1,b).
            c.addRow(new String[]{Integer.toString(i++), title});
        }
        // changeCursor closes the previous cursor.
        changeCursor(c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Every view reaching bindView was made by newView, which always sets this tag.
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.titleView.setText(cursor.getString(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView) view.findViewById(android.R.id.text1);

        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {
        public TextView titleView;

        public ViewHolder() {}
    }

}
