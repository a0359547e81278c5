/*
 * Shows a paged list of SortByRating items as grid cells, each with a thumbnail and a title. A
 * PagedList given to submitList goes to an AsyncPagedListDiffer. The differ diffs it against the
 * current list with DIFF_CALLBACK and sends the changes to this adapter. getItem and getItemCount
 * both read that differ, so count and contents stay in step. onCreateViewHolder inflates one cell
 * layout into a GridPostViewHolder. onBindViewHolder binds the item, or clears the holder when the
 * list holds null at that position. Taps and context-menu requests reach the ItemListener as
 * adapter positions.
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

import app.cache.feed.sort.SortByRating;
import app.util.AppUtils;

import java.util.Objects;

public class GridPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Two items count as the same post when postId matches. Contents also compare title and
     * imageUrl, the two fields bind shows. So a post that keeps its postId but gets a new title
     * stays in place and is rebound, rather than removed and inserted again.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByRating> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByRating>() {
        @Override
        public boolean areContentsTheSame(@NonNull SortByRating oldItem, @NonNull SortByRating newItem) {
            return Objects.equals(oldItem.postId, newItem.postId) &&
                    Objects.equals(oldItem.title, newItem.title) &&
                    Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortByRating oldItem, @NonNull SortByRating newItem) {
            return Objects.equals(oldItem.postId, newItem.postId);
        }
    };

    /**
     * Built with this adapter as its target, so after each diff it sends the insert, remove, move
     * and change calls here. The diff itself runs off the main thread.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortByRating> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public final GridPostAdapter.ItemListener listener;
    /**
     * Used by bind for the placeholder resource. Holders reach it through the outer instance.
     */
    public final Context context;

    public GridPostAdapter(Context mContext, GridPostAdapter.ItemListener vl) {
        context = mContext;
        listener = vl;
    }

    /**
     * Returns null for a position whose page has not loaded. Reading a position also tells the
     * paged list which items are near view, which can start a page load.
     */
    public SortByRating getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * Passing null empties the list. The swap is asynchronous, so getItemCount may report the old
     * size until the diff is done.
     */
    public void submitList(androidx.paging.PagedList<SortByRating> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SortByRating current = getItem(position);
        // The cast holds since onCreateViewHolder only builds GridPostViewHolder. A null item
        // clears the last bound text and image.
        if (current != null) ((GridPostViewHolder) holder).bind(context, current);
        else ((GridPostViewHolder) holder).recycle();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every viewType gets the same layout and holder, which is why the cast in
        // onBindViewHolder holds. attachToRoot is false because RecyclerView adds the view itself.
        return new GridPostViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mub_post_grid, parent, false));
    }

    public class GridPostViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

        public ViewGroup root;
        public ImageView thumb;
        public TextView title;

        public GridPostViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.viewRoot);
            thumb = itemView.findViewById(R.id.mubPostThumb);
            title = itemView.findViewById(R.id.mubPostTitle);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Sets the thumbnail, then the title, then the long-click handler. Each of the first two
         * steps has its own try, so a failure while loading the image still lets the title be set.
         */
        public void bind(Context context, SortByRating item) {
            try {
                // The same resource shows while the image loads and when the load fails.
                int mul = AppUtils.getPlaceholderRes(GridPostAdapter.this.context);
                // A null or empty imageUrl is swapped for a fixed fallback URL, so a request is
                // still made and the error resource can end up in the cell.
                com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(item.imageUrl) ? "https://dummy.website/dfake.jpg" : item.imageUrl)
                        .placeholder(mul).error(mul).into(thumb);
            } catch (Exception ignored) {
            }

            try {
                // Jsoup reads the title as HTML, and text() keeps only its visible text with
                // entities decoded, so "a &amp; <b>b</b>" shows as "a & b". If parsing throws, the
                // raw title is shown instead.
                title.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                title.setText(item.title);
            }
            // Set again on every bind so the handler holds this item, not one from an earlier
            // position of this reused holder.
            root.setOnLongClickListener(view -> onLongClick(item, view));
        }

        public void recycle() {
            // Cancels any pending Glide load first, so a late result cannot draw into the reused
            // cell.
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            thumb.setImageDrawable(null);
            title.setText(null);
            thumb.invalidate();
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition gives NO_POSITION (-1) when the holder is not bound, such
            // as during a pending update. The listener gets that value unchanged.
            if (GridPostAdapter.this.listener != null)
                GridPostAdapter.this.listener.onItemClick(getBindingAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu,
                                        View view,
                                        ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu passed in is not touched here. The listener gets only the position.
            if (GridPostAdapter.this.listener != null)
                GridPostAdapter.this.listener.onItemContextMenu(getBindingAdapterPosition());
        }

        // Not consumed, so the context menu still opens
        private boolean onLongClick(SortByRating item, View v) {
            return false;
        }
    }

    /**
     * Positions may be -1. A valid position can go to getItem, which can still return null for a
     * page that has not loaded.
     */
    public interface ItemListener {
        void onItemClick(int pos);

        void onItemContextMenu(int pos);
    }
}
