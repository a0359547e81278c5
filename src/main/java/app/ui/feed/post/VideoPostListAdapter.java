/*
 * Shows a paged list of SortByName items as video rows with a title, a thumbnail and a duration
 * badge. Unlike a plain holder type, the adapter is typed on its own VideoPostListViewHolder, so
 * binding needs no cast. Each PagedList from submitList is diffed in the background by an
 * AsyncPagedListDiffer with DIFF_CALLBACK, which then notifies this adapter. getItem and
 * getItemCount read that differ. bind first tries a title span from AppUtils over title and
 * content, capped at four lines. Otherwise it shows plain text at the layout's limit. The duration
 * appears only for video items that have one. Taps and context-menu requests go to the
 * ItemListener as adapter positions.
 */
package app.ui.feed.post;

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

import app.cache.feed.sort.SortByName;
import app.util.AppUtils;

import java.util.Objects;

public class VideoPostListAdapter extends RecyclerView.Adapter<VideoPostListAdapter.VideoPostListViewHolder> {

    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByName> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortByName>() {
        // areItemsTheSame compares only sortKey. areContentsTheSame also compares the fields a row
        // shows.
        @Override
        public boolean areContentsTheSame(@NonNull SortByName oldItem, @NonNull SortByName newItem) {
            // Every field bind reads is compared here, so a change to content or type also rebinds
            // the row.
            return Objects.equals(oldItem.sortKey, newItem.sortKey)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.content, newItem.content)
                    && Objects.equals(oldItem.thumbnailUrl, newItem.thumbnailUrl)
                    && Objects.equals(oldItem.type, newItem.type)
                    && Objects.equals(oldItem.duration, newItem.duration);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortByName oldItem, @NonNull SortByName newItem) {
            return Objects.equals(oldItem.sortKey, newItem.sortKey);
        }
    };

    /**
     * Takes this adapter as the target of its notify calls. Item count and items must be read
     * through it.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortByName> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    /**
     * Used by bind for the title span and for the thumbnail load.
     */
    public final Activity activity;
    public final ItemListener listener;

    /**
     * Receives adapter positions, which may be -1 when the row is not bound.
     */
    public interface ItemListener {
        void onItemClick(int pos);

        void onItemContextMenu(int pos);
    }

    /**
     * An Activity is needed because bind passes it to the title-span helper and to Glide.
     */
    public VideoPostListAdapter(Activity mContext, ItemListener vl) {
        activity = mContext;
        listener = vl;
    }

    /**
     * Returns null for positions whose page has not loaded. Each read also lets the paged list
     * load nearby pages.
     */
    public SortByName getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPostListAdapter.VideoPostListViewHolder holder, int position) {
        // A null item is not bound. recycle clears the row's title, thumbnail and duration.
        SortByName current = getItem(position);
        if (current != null)
            holder.bind(activity, current);
        else holder.recycle();
    }

    @NonNull
    @Override
    public VideoPostListAdapter.VideoPostListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always the same row layout. attachToRoot is false because RecyclerView adds the view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video_post, parent, false);
        return new VideoPostListViewHolder(itemView);
    }

    /**
     * null clears the list. New data takes effect after the background diff.
     */
    public void submitList(androidx.paging.PagedList<SortByName> list) {
        differ.submitList(list);
    }

    /**
     * An inner class, so it reaches the adapter's activity and listener.
     */
    public class VideoPostListViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

        public ViewGroup root;
        public TextView title;
        public TextView duration;
        public ImageView thumb;
        private final int defaultMaxLines;

        public VideoPostListViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.viewRoot);
            title = itemView.findViewById(R.id.postTitle);
            // Captured right after the title view is found and before any bind, so it holds the
            // layout's own limit even after a span row sets 4.
            defaultMaxLines = title.getMaxLines();
            duration = itemView.findViewById(R.id.duration);
            thumb = itemView.findViewById(R.id.thumb);

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Sets the title, then the thumbnail, then the duration badge, then the long-click
         * handler. Title and thumbnail each catch their own exceptions, so one failing does not
         * stop the rest.
         */
        public void bind(Context context, SortByName item) {
            try {
                // A null span sends the title down the plain-text path.
                SpannableStringBuilder summary = AppUtils.buildTitleSpan(activity, item.title, item.content);
                if (summary != null) {
                    title.setText(summary);
                    // The other branches restore the layout's own limit.
                    title.setMaxLines(4);
                } else {
                    // The limit is reset before the text is set, so a row reused after a span row
                    // does not keep the 4-line cap.
                    title.setMaxLines(defaultMaxLines);
                    title.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
                }
            } catch (Exception e) {
                // Reached if the span or the HTML parse throws. The raw title is shown at the
                // default limit.
                title.setMaxLines(defaultMaxLines);
                title.setText(item.title);
            }

            try {
                // This resource shows both while loading and on failure.
                int mul = AppUtils.getPlaceholderRes(context);
                // An empty or null thumbnailUrl is replaced with a fixed fallback URL, so a
                // request still runs and the error resource can appear.
                com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(item.thumbnailUrl) ? "https://dummy.website/dfake.jpg" : item.thumbnailUrl)
                        .placeholder(mul).error(mul).into(thumb);
            } catch (Exception ignored) {
            }

            // This is not guarded, so a null type throws here. Case is ignored. For other types,
            // duration is hidden.
            if (item.type.equalsIgnoreCase("video")) {
                // A video without a duration string gets no badge rather than an empty one.
                if (!TextUtils.isEmpty(item.duration)) {
                    duration.setText(item.duration);
                    duration.setVisibility(View.VISIBLE);
                } else {
                    duration.setVisibility(View.GONE);
                }
            } else {
                duration.setVisibility(View.GONE);
            }

            // Set anew each bind so it refers to the item now shown in this reused row.
            root.setOnLongClickListener(view -> onLongClick(item, view));
        }

        /**
         * Empties the title, hides the badge and cancels any pending thumbnail load, so a slow
         * load for the previous item cannot land in this row. The invalidate calls then request a
         * redraw of all three views.
         */
        public void recycle() {
            title.setText(null);
            duration.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            duration.invalidate();
            thumb.invalidate();
            title.invalidate();
        }

        @Override
        public void onClick(View view) {
            // Can pass NO_POSITION (-1) if the row is not bound at tap time.
            if (VideoPostListAdapter.this.listener != null)
                VideoPostListAdapter.this.listener.onItemClick(getBindingAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu is left unchanged. Only the position is forwarded.
            if (VideoPostListAdapter.this.listener != null)
                VideoPostListAdapter.this.listener.onItemContextMenu(getBindingAdapterPosition());
        }

        // Not consumed, so the context menu still opens
        private boolean onLongClick(SortByName item, View v) {
            return false;
        }
    }
}
