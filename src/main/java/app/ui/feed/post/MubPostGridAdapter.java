/*
 * Shows a paged list of SortOption items as grid cells with a thumbnail and a title. submitList
 * hands each PagedList to an AsyncPagedListDiffer. The differ works out the changes with
 * DIFF_CALLBACK on a background thread and reports them to this adapter. getItem and getItemCount
 * read the same differ. Each cell is a MubPostGridViewHolder built from one layout.
 * onBindViewHolder fills it from the item, or empties it when the paged list has null there.
 * Clicks and context-menu requests go to the ItemListener as adapter positions.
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

import app.cache.feed.sort.SortOption;
import app.util.AppUtils;

import java.util.Objects;

public class MubPostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortOption> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortOption>() {
        // Checks sortKey, weight and state with ==, and title and imageUrl with Objects.equals.
        @Override
        public boolean areContentsTheSame(@NonNull SortOption oldItem, @NonNull SortOption newItem) {
            return oldItem.sortKey == newItem.sortKey &&
                    oldItem.weight == newItem.weight &&
                    oldItem.state == newItem.state &&
                    Objects.equals(oldItem.title, newItem.title) &&
                    Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortOption oldItem, @NonNull SortOption newItem) {
            // Identity rests on sortKey alone. An item whose weight or state changes keeps its
            // cell and is only rebound.
            return Objects.equals(oldItem.sortKey, newItem.sortKey);
        }
    };

    /**
     * This adapter is passed in as the target, so the differ issues the notify calls after every
     * diff. Count and items must come from here, not from a separately held list.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortOption> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public final MubPostGridAdapter.ItemListener listener;
    /**
     * Read by bind for the placeholder resource.
     */
    public final Context context;

    public MubPostGridAdapter(Context mContext, MubPostGridAdapter.ItemListener vl) {
        context = mContext;
        listener = vl;
    }

    /**
     * Null for a position whose page is not loaded yet. The read also hints the paged list to load
     * around that position.
     */
    public SortOption getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * null clears the list. The new list takes effect only once the background diff finishes.
     */
    public void submitList(androidx.paging.PagedList<SortOption> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItem can return null. Such a cell is not bound: its text and image are cleared and
        // it keeps the long-click item from its last bind.
        SortOption current = getItem(position);
        if (current != null)
            ((MubPostGridAdapter.MubPostGridViewHolder) holder).bind(context, current);
        else ((MubPostGridAdapter.MubPostGridViewHolder) holder).recycle();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout and one holder type for every viewType, which keeps the cast in
        // onBindViewHolder valid. attachToRoot is false since RecyclerView attaches the view.
        return new MubPostGridAdapter.MubPostGridViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mub_post_grid, parent, false));
    }

    /**
     * Gets adapter positions, which can be -1 when the holder is not bound.
     */
    public interface ItemListener {
        void onItemClick(int pos);

        void onItemContextMenu(int pos);
    }

    /**
     * An inner class, so its handlers reach the adapter's context and listener through
     * MubPostGridAdapter.this.
     */
    public class MubPostGridViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

        public ViewGroup root;
        public ImageView thumb;
        public TextView title;

        public MubPostGridViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.viewRoot);
            thumb = itemView.findViewById(R.id.mubPostThumb);
            title = itemView.findViewById(R.id.mubPostTitle);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Loads the thumbnail, sets the title, then sets the long-click handler. Image and title
         * each sit in their own try, so one failing does not skip the other.
         */
        public void bind(Context context, SortOption option) {
            try {
                // One resource serves as both placeholder and error image. It comes from the
                // adapter's context, while Glide uses the context argument.
                int mul = AppUtils.getPlaceholderRes(MubPostGridAdapter.this.context);
                // null or empty imageUrl becomes a fixed fallback URL, so Glide still runs a
                // request and the error resource can fill the cell.
                com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(option.imageUrl) ? "https://dummy.website/dfake.jpg" : option.imageUrl)
                        .placeholder(mul).error(mul).into(thumb);
            } catch (Exception ignored) {
            }

            try {
                // HTML in the title is reduced to its visible text: "x &lt; y" shows as "x < y"
                // and tags are dropped. Any exception falls back to the raw title.
                title.setText(org.jsoup.Jsoup.parse(option.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                title.setText(option.title);
            }

            // Rebuilt each bind so the lambda captures the option now shown, not a stale one from
            // an earlier position.
            root.setOnLongClickListener(view -> onLongClick(option, view));
        }

        public void recycle() {
            // Clearing through Glide first cancels an in-flight load that could otherwise finish
            // later and draw into this reused cell.
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            thumb.setImageDrawable(null);
            title.setText(null);
            thumb.invalidate();
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it can be NO_POSITION (-1) if the holder is
            // mid-update. It is passed on as is.
            if (MubPostGridAdapter.this.listener != null)
                MubPostGridAdapter.this.listener.onItemClick(getBindingAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu argument is unused here. Only the position is sent to the listener.
            if (MubPostGridAdapter.this.listener != null)
                MubPostGridAdapter.this.listener.onItemContextMenu(getBindingAdapterPosition());
        }

        // Not consumed, so the context menu still opens
        private boolean onLongClick(SortOption option, View v) {
            return false;
        }
    }
}
