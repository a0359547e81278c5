/*
 * Shows a paged list of FilterByTag entries as rows with a poster image, a title and a
 * description, and reports taps and long presses to a listener by adapter position. Pages are
 * passed to submitList, and the AsyncPagedListDiffer compares them with DIFF_CALLBACK and sends
 * the row notifications to this adapter. onBindViewHolder fills a row from the loaded item, or
 * clears it when the slot is still an unloaded placeholder. Each holder is an inner class that
 * reads the adapter's activity and listener.
 */
package app.muv.grid;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.cache.feed.filter.FilterByTag;
import app.util.AppUtils;

import java.util.Objects;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedVideoViewHolder> {

    /**
     * areItemsTheSame compares only filterValue. areContentsTheSame also compares title,
     * description and imageUrl, so a change in any of them rebinds the item.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterByTag> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterByTag>() {
        @Override
        public boolean areContentsTheSame(@NonNull FilterByTag oldItem, @NonNull FilterByTag newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.description, newItem.description)
                    && Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull FilterByTag oldItem, @NonNull FilterByTag newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue);
        }
    };

    public final Activity activity;
    /**
     * Holds the current PagedList. The diff runs off the main thread and its results are
     * dispatched to this adapter, so the shown list changes only through submitList.
     */
    public final androidx.paging.AsyncPagedListDiffer<FilterByTag> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    public final RelatedVideoClickListener listener;

    public RelatedVideoAdapter(@NonNull Activity activity,
                               @NonNull RelatedVideoClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public FilterByTag getItem(int index) {
        // Returns null while the page holding this index is not loaded yet. Reading through the
        // differ also lets the paged list load pages around the index.
        return differ.getItem(index);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedVideoViewHolder holder, int position) {
        FilterByTag sort = differ.getItem(position);
        // A null item is an unloaded placeholder. recycle wipes what a reused holder showed for an
        // earlier item, so no stale poster or text appears in the empty slot.
        if (sort != null) {
            holder.bind(activity, sort);
        } else {
            holder.recycle();
        }
    }

    @NonNull
    @Override
    public RelatedVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_muv_post_related, parent, false);
        return new RelatedVideoViewHolder(view);
    }

    public void submitList(androidx.paging.PagedList<FilterByTag> sorts) {
        // The new list is diffed against the current one before rows are notified, so an entry
        // whose filterValue matches keeps its row and is only rebound when its contents differ.
        differ.submitList(sorts);
    }

    public interface RelatedVideoClickListener {
        void onItemClick(int position);

        void onItemContextMenu(int position);
    }

    public class RelatedVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public ViewGroup thumb;
        public ImageView poster;
        public TextView title, description;

        public RelatedVideoViewHolder(@NonNull View view) {
            super(view);
            thumb = view.findViewById(R.id.viewRoot);
            poster = view.findViewById(R.id.muvPosta);
            title = view.findViewById(R.id.muvTitle);
            description = view.findViewById(R.id.muvDescription);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        public void bind(@NonNull Context context, @NonNull FilterByTag filterByTag) {
            try {
                int placeholder = AppUtils.getPlaceholderRes(activity);
                // A null or empty imageUrl is replaced by a fixed fallback URL, so a request is
                // still made and a failed load shows the error placeholder.
                @NonNull String imageUrl = !TextUtils.isEmpty(filterByTag.imageUrl) ?
                        filterByTag.imageUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(poster);
            } catch (Exception ignore) {
            }

            try {
                SpannableStringBuilder builder = AppUtils.getTitleSpannable(
                        activity, filterByTag.title, filterByTag.description);
                // When a span is built, title is set and description is hidden. Otherwise title
                // and description are converted separately and description is made visible.
                if (builder != null) {
                    title.setText(builder);
                    description.setVisibility(View.GONE);
                } else {
                    // Jsoup parses the title as HTML and text() keeps only the visible text, so
                    // "<b>Tom &amp; Jerry</b>" becomes "Tom & Jerry".
                    title.setText(org.jsoup.Jsoup
                            .parse(filterByTag.title, "", org.jsoup.parser.Parser.htmlParser())
                            .text());
                    description.setText(org.jsoup.Jsoup
                            .parse(filterByTag.description, "", org.jsoup.parser.Parser.htmlParser())
                            .text());
                    description.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // If building the span or parsing throws, the raw strings are shown. The
                // description is made visible again because an earlier bind of this reused holder
                // may have hidden it.
                title.setText(filterByTag.title);
                description.setText(filterByTag.description);
                description.setVisibility(View.VISIBLE);
            }
            // Set again on every bind so the lambda captures the current item. onLongClick returns
            // false, which leaves the long press unconsumed.
            thumb.setOnLongClickListener(v -> onLongClick(filterByTag, v));
        }

        public void recycle() {
            // Cancels any pending load for the poster, so an image requested for an earlier item
            // cannot arrive after the slot has been cleared.
            com.bumptech.glide.Glide.with(poster).clear(poster);
            poster.setImageDrawable(null);
            title.setText("");
            description.setText("");
            poster.invalidate();
            title.invalidate();
            description.invalidate();
        }

        private boolean onLongClick(@NonNull FilterByTag filterByTag, @NonNull View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getBindingAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder is
                // not bound to a position, for example during a pending update, and that value is
                // forwarded unchanged.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
