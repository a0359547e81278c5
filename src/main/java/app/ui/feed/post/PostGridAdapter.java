/*
 * Shows a paged list of SortBase posts as grid cells with a thumbnail and a title, and reports
 * taps and long presses to a listener by adapter position. Pages enter through submitList, where
 * the AsyncPagedListDiffer diffs them with DIFF_CALLBACK and dispatches row notifications.
 * onBindViewHolder binds loaded posts and clears cells whose post is still an unloaded
 * placeholder. A listener can implement PostClickListener directly, or implement IClickListener,
 * which routes the context-menu callback to onPostClick.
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

import app.cache.feed.sort.SortBase;
import app.util.AppUtils;

import java.util.Objects;

public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * areItemsTheSame compares only sortKey. areContentsTheSame also compares title and imageUrl,
     * so a changed title or image is rebound.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortBase> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortBase>() {
        @Override
        public boolean areContentsTheSame(@NonNull SortBase oldItem, @NonNull SortBase newItem) {
            return Objects.equals(oldItem.sortKey, newItem.sortKey)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortBase oldItem, @NonNull SortBase newItem) {
            return Objects.equals(oldItem.sortKey, newItem.sortKey);
        }
    };

    public final Context context;
    public final PostClickListener listener;
    /**
     * Holds the current PagedList. The diff runs off the main thread and the resulting updates are
     * dispatched to this adapter.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortBase> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public PostGridAdapter(@NonNull Context context,
                           @NonNull PostClickListener postClickListener) {
        this.context = context;
        this.listener = postClickListener;
    }

    public SortBase getItem(int index) {
        // Returns null for a post whose page is not loaded yet. The read also lets the paged list
        // load around the index.
        return differ.getItem(index);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    public void submitList(androidx.paging.PagedList<SortBase> sorts) {
        differ.submitList(sorts);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        SortBase sort = differ.getItem(position);
        // The cast holds because onCreateViewHolder only creates PostViewHolder.
        PostViewHolder holder = (PostViewHolder) genericHolder;
        // A null post is an unloaded placeholder. recycle removes the image and title the reused
        // holder kept from an earlier post.
        if (sort != null) {
            holder.bind(context, sort);
        } else {
            holder.recycle();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_mub_post_grid, parent, false);
        return new PostViewHolder(view);
    }


    public interface PostClickListener {
        void onItemClick(int position);

        void onItemContextMenu(int position);
    }

    /**
     * The listener under the names the search screen implements: a long press reaches onPostClick.
     */
    public interface IClickListener extends PostClickListener {
        void onPostClick(int position);

        @Override
        default void onItemContextMenu(int position) {
            onPostClick(position);
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public ImageView thumb;
        public ViewGroup root;
        public TextView title;

        public PostViewHolder(@NonNull View view) {
            super(view);
            root = view.findViewById(R.id.viewRoot);
            thumb = view.findViewById(R.id.mubPostThumb);
            title = view.findViewById(R.id.mubPostTitle);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        public void bind(@NonNull Context context, @NonNull SortBase sort) {
            try {
                // The placeholder is looked up from the adapter's context, which is the same
                // object onBindViewHolder passes in as context.
                int placeholder = AppUtils.getPlaceholderRes(PostGridAdapter.this.context);
                // A null or empty imageUrl is replaced by a fixed fallback URL, so the load still
                // runs and a failure shows the placeholder as the error image.
                @NonNull String imageUrl = !TextUtils.isEmpty(sort.imageUrl) ?
                        sort.imageUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumb);
            } catch (Exception ignore) {
            }

            try {
                // Jsoup reads the title as HTML and keeps only its text, so "<p>Q &amp; A</p>"
                // shows as "Q & A".
                title.setText(org.jsoup.Jsoup
                        .parse(sort.title, "", org.jsoup.parser.Parser.htmlParser())
                        .text());
            } catch (Exception e) {
                // If parsing throws, the raw title is shown instead.
                title.setText(sort.title);
            }
            // Set on every bind so the lambda captures the current post. onLongClick returns false
            // and does not consume the long press.
            root.setOnLongClickListener(v -> onLongClick(sort, v));
        }

        public void recycle() {
            // Cancels a pending load tied to the thumbnail, so an image for an earlier post cannot
            // appear in the cleared cell.
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            thumb.setImageDrawable(null);
            // A null text leaves the title empty, because TextView treats null as an empty string.
            title.setText(null);
            thumb.invalidate();
        }

        private boolean onLongClick(@NonNull SortBase challenge, @NonNull View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // For an IClickListener this call reaches onPostClick with the same position. That
                // position may be RecyclerView.NO_POSITION (-1) for an unbound holder.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
