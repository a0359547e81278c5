/*
 * Shows a paged list of SortByDate items as thumbnail-and-title cells in one grid layout. Lists
 * passed to submitList are diffed by an AsyncPagedListDiffer using DIFF_CALLBACK. The differ
 * pushes the resulting notify calls to this adapter, and getItem and getItemCount read from it.
 * onCreateViewHolder always builds a MubPostItemViewHolder. onBindViewHolder fills that holder
 * from the item, or clears it where the paged list still holds null. Clicks and context-menu
 * requests are forwarded to the ItemListener as adapter positions.
 */
package app.ui.feed.post;

import android.content.Context;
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

import app.cache.feed.sort.SortByDate;
import app.util.AppUtils;

import java.util.Objects;

public class MubPostItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items match on sortKey. Contents add title and imageUrl, which are what bind displays, so a
     * retitled item with the same sortKey is rebound in place.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByDate> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByDate>() {
        @Override
        public boolean areContentsTheSame(@NonNull SortByDate oldItem, @NonNull SortByDate newItem) {
            return Objects.equals(oldItem.sortKey, newItem.sortKey) &&
                    Objects.equals(oldItem.title, newItem.title) &&
                    Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortByDate oldItem, @NonNull SortByDate newItem) {
            return Objects.equals(oldItem.sortKey, newItem.sortKey);
        }
    };

    /**
     * Diffs each new list against the old one off the main thread and then notifies this adapter.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortByDate> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public final MubPostItemAdapter.ItemListener listener;
    /**
     * Used in bind to pick the placeholder resource.
     */
    public final Context context;

    public MubPostItemAdapter(Context mContext, MubPostItemAdapter.ItemListener vl) {
        context = mContext;
        listener = vl;
    }

    /**
     * Returns null where a page has not loaded. The access also nudges the paged list to load
     * nearby pages.
     */
    public SortByDate getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * null empties the adapter. The change is applied after the diff completes, not at once.
     */
    public void submitList(androidx.paging.PagedList<SortByDate> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SortByDate current = getItem(position);
        // The cast holds because onCreateViewHolder only creates MubPostItemViewHolder. A null
        // item clears the cell's text and image.
        if (current != null) ((MubPostItemViewHolder) holder).bind(context, current);
        else ((MubPostItemViewHolder) holder).recycle();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same layout and holder for every viewType, which the cast in onBindViewHolder depends
        // on. attachToRoot is false because RecyclerView adds the view.
        return new MubPostItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mub_post_grid, parent, false));
    }

    /**
     * Inner class, so it can read the adapter's listener and context.
     */
    public class MubPostItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

        public ViewGroup root;
        public ImageView thumb;
        public TextView title;

        public MubPostItemViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.viewRoot);
            thumb = itemView.findViewById(R.id.mubPostThumb);
            title = itemView.findViewById(R.id.mubPostTitle);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Three steps in order: thumbnail, title, long-click handler. The first two are wrapped
         * separately, so an image failure does not stop the title.
         */
        public void bind(Context context, SortByDate option) {
            try {
                // The same resource is used while loading and on error.
                int mul = AppUtils.getPlaceholderRes(MubPostItemAdapter.this.context);
                // When imageUrl is null or empty, a fixed fallback URL is loaded instead, so the
                // request still runs and the error resource can appear.
                com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(option.imageUrl) ? "https://dummy.website/dfake.jpg" : option.imageUrl)
                        .placeholder(mul).error(mul).into(thumb);
            } catch (Exception ignored) {
            }

            try {
                // The title is parsed as HTML and only its text is kept, so "<i>Hi</i> &amp; bye"
                // becomes "Hi & bye". If that throws, the title is shown raw.
                title.setText(org.jsoup.Jsoup.parse(option.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                title.setText(option.title);
            }

            // Reset on each bind so the handler refers to the item now in this reused holder.
            root.setOnLongClickListener(view -> onLongClick(option, view));
        }

        public void recycle() {
            // Cancelling the Glide request first keeps a slow load for the previous item from
            // landing in this cell.
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            thumb.setImageDrawable(null);
            title.setText(null);
            thumb.invalidate();
        }

        @Override
        public void onClick(View view) {
            // May pass NO_POSITION (-1) if the holder is no longer bound when the click arrives.
            if (MubPostItemAdapter.this.listener != null)
                MubPostItemAdapter.this.listener.onItemClick(getBindingAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu is not modified here. Only the position is passed on.
            if (MubPostItemAdapter.this.listener != null)
                MubPostItemAdapter.this.listener.onItemContextMenu(getBindingAdapterPosition());
        }

        // Not consumed, so the context menu still opens
        private boolean onLongClick(SortByDate option, View v) {
            return false;
        }
    }

    /**
     * Positions are adapter positions and may be -1. getItem at a valid one may still be null.
     */
    public interface ItemListener {
        void onItemClick(int pos);

        void onItemContextMenu(int pos);
    }
}
