/*
 * Shows a plain list of related PagePosition entries, each with a title, a date and a thumbnail.
 * The caller hands over the list with setEntries and later empties it with clearEntries. The
 * adapter keeps that same list object and does not notify the RecyclerView itself. A click looks
 * the entry up in the stored list and passes the whole PagePosition to the RelatedEntryListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.cache.model.category.PagePosition;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RelatedEntryAdapter extends RecyclerView.Adapter<RelatedEntryAdapter.RelatedViewHolder> {
    public final Context context;
    /**
     * The same object the caller passed in, not a copy. It stays null until setEntries is called.
     */
    public List<PagePosition> entries;
    public final RelatedEntryListener listener;

    public RelatedEntryAdapter(Context context, @NotNull RelatedEntryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so nothing is bound before setEntries.
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        return entries.size();
    }

    public void clearEntries() {
        if (entries != null) {
            // Clears the shared list in place, so the caller's list is emptied too, then drops the
            // reference so getItemCount returns 0.
            entries.clear();
            entries = null;
        }
    }

    @Override
    public void onBindViewHolder(@NotNull RelatedViewHolder holder, int position) {
        PagePosition pagePosition = entries.get(position);
        // A null element keeps whatever the recycled holder showed before and only asks for a
        // redraw.
        if( pagePosition!=null ) {
            holder.bind(pagePosition);
        } else {
            holder.invalidateViews();
        }
    }

    @NotNull
    @Override
    public RelatedViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Always uses the fixed related-entry layout. attachToRoot is false because RecyclerView
        // attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_entry_related,
                parent,
                false
        );
        return new RelatedViewHolder(view);
    }


    public void setEntries(List<PagePosition> entries) {
        // Only replaces the reference; the RecyclerView sees the new rows after a notify call from
        // the caller.
        this.entries = entries;
    }


    public class RelatedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout thumbCover;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView dateView;

        public RelatedViewHolder(View view) {
            super(view);
            thumbCover = view.findViewById(R.id.thumb_cover);
            thumbnailView = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.titleTextView);
            dateView = view.findViewById(R.id.dateTextView);
            view.setOnClickListener(this);
        }

        /**
         * Uses the same steps as the entry lists: HTML text extraction for the title, a relative
         * or formatted date, then the thumbnail. Each step is guarded on its own.
         */
        public void bind(PagePosition pagePosition) {
            String feedTitle, date;
            final String fUrl = pagePosition.imageUrl;
            final String fTitle = pagePosition.title;
            final String fDate = pagePosition.date;

            // Title
            feedTitle = fTitle;
            try {
                // An empty title shows the platform "untitled" string without angle brackets.
                // Otherwise only the parsed HTML's text is shown.
                if( TextUtils.isEmpty(feedTitle) ) {
                    feedTitle = context.getString(android.R.string.untitled);
                    feedTitle = feedTitle.replace("<", "").replace(">", "");
                    titleView.setText(feedTitle);
                }
                else {
                    titleView.setText(org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text());
                }
            } catch (Exception e) {
                titleView.setText(feedTitle);
            }

            // Date
            date = fDate;
            try {
                final long pubTime = pagePosition.timestamp;
                // A timestamp of 0 means "use the date string". DateUtils2.formatDate output
                // replaces it only when non-empty.
                if( pubTime!=0 ) {
                    CharSequence pretty = DateUtils.getRelativeTimeSpanString(
                            pubTime, System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                    );
                    if( !TextUtils.isEmpty(pretty) ) {
                        date = pretty.toString();
                    }
                } else {
                    String dateTmp = DateUtils2.formatDate(fDate);
                    if( !TextUtils.isEmpty(dateTmp) ) {
                        date = dateTmp;
                    }
                }
            } catch (Exception ignored) { }
            dateView.setText(date);

            // Thumbnail
            try {
                // One resource is both the loading placeholder and the error image. For an empty
                // URL a fixed fallback string is loaded and the cover is hidden.
                final int placeholder = AppUtils.getPlaceholderRes(context);
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(fUrl)? fUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumbnailView);
                if( TextUtils.isEmpty(fUrl) ) { // Reset empty img
                    thumbCover.setVisibility(View.GONE);
                }
                else {
                    thumbCover.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) { thumbCover.setVisibility(View.GONE); }
        }

        public void invalidateViews() {
            thumbnailView.invalidate();
            titleView.invalidate();
            dateView.invalidate();
        }
        @Override
        public void onClick(View view) {
            // Read once so the check and the lookup use the same value. NO_POSITION and a null
            // list are both skipped.
            final int position = getBindingAdapterPosition();
            if (listener != null && entries != null && position != RecyclerView.NO_POSITION) {
                listener.onEntryClick(entries.get(position));
            }
        }
    }

    /**
     * Receives the clicked entry itself rather than a position, since the list lives in this
     * adapter.
     */
    public interface RelatedEntryListener {
        void onEntryClick(PagePosition pagePosition);
    }
}
