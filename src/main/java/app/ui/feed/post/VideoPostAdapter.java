/*
 * Shows a paged list of SortOption items as video rows with a title, a thumbnail and a duration
 * badge. submitList passes each PagedList to an AsyncPagedListDiffer, which diffs it with
 * DIFF_CALLBACK and notifies this adapter. getItem and getItemCount read from that differ.
 * onBindViewHolder hands the item to VideoPostViewHolder.bind, or calls recycle when the paged
 * list has null there. bind first tries a title span built by AppUtils from title and content.
 * Without one it shows the title as plain text at the layout's own line limit. The duration badge
 * shows only for video items with a duration. Clicks and context-menu requests reach the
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

import app.cache.feed.sort.SortOption;
import app.util.AppUtils;

import java.util.Objects;

public class VideoPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<SortOption> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<SortOption>() {
        // Checks sortKey, weight and state with ==, and title, thumbnailUrl and duration with
        // Objects.equals. Content is ignored.
        @Override
        public boolean areContentsTheSame(@NonNull SortOption oldItem, @NonNull SortOption newItem) {
            return oldItem.sortKey == newItem.sortKey &&
                    oldItem.weight == newItem.weight &&
                    oldItem.state == newItem.state &&
                    Objects.equals(oldItem.title, newItem.title) &&
                    Objects.equals(oldItem.thumbnailUrl, newItem.thumbnailUrl) &&
                    Objects.equals(oldItem.duration, newItem.duration);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SortOption oldItem, @NonNull SortOption newItem) {
            // Identity is sortKey alone, so changes to any other field rebind the row in place.
            return Objects.equals(oldItem.sortKey, newItem.sortKey);
        }
    };

    /**
     * Created with this adapter so it can post the notify calls after each background diff.
     * getItem and getItemCount must both go through it.
     */
    public final androidx.paging.AsyncPagedListDiffer<SortOption> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    /**
     * Passed to bind as its context. It is also used for the title span and for Glide.
     */
    public final Activity activity;
    public final VideoPostAdapter.ItemListener listener;

    public interface ItemListener {
        void onItemClick(int pos);

        void onItemContextMenu(int pos);
    }

    /**
     * Takes an Activity rather than any Context, because the activity field is what bind uses for
     * the title span and image loading.
     */
    public VideoPostAdapter(Activity mContext, VideoPostAdapter.ItemListener vl) {
        activity = mContext;
        listener = vl;
    }

    /**
     * null where the page is not loaded yet. Reading also signals the paged list to load around
     * that position.
     */
    public SortOption getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    /**
     * null clears the list. The result is applied after the asynchronous diff.
     */
    public void submitList(androidx.paging.PagedList<SortOption> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null item leaves the row unbound. recycle clears the previous text, image and
        // duration.
        SortOption current = getItem(position);
        if (current != null)
            ((VideoPostAdapter.VideoPostViewHolder) holder).bind(activity, current);
        else ((VideoPostAdapter.VideoPostViewHolder) holder).recycle();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every viewType gets the video row layout and this holder type, which is what makes the
        // cast in onBindViewHolder safe to rely on.
        return new VideoPostAdapter.VideoPostViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video_post, parent, false));
    }

    /**
     * Inner class, so it uses the adapter's activity and listener directly.
     */
    public class VideoPostViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

        public ViewGroup root;
        public TextView title;
        public TextView duration;
        public ImageView thumb;
        /**
         * Read once from the freshly inflated layout, before any bind changes it, so the
         * plain-text title can go back to that limit after a span row set 4.
         */
        private final int defaultMaxLines;

        public VideoPostViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.viewRoot);
            title = itemView.findViewById(R.id.postTitle);
            duration = itemView.findViewById(R.id.duration);
            thumb = itemView.findViewById(R.id.thumb);
            defaultMaxLines = title.getMaxLines();
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Sets the title, then the thumbnail, then the duration badge, then the long-click
         * handler. The title and thumbnail steps each catch their own failures.
         */
        public void bind(Context context, SortOption option) {
            try {
                // A null result means no span was built, and the plain title path below is used
                // instead.
                SpannableStringBuilder summary = AppUtils.buildTitleSpan(activity, option.title, option.content);
                if (summary != null) {
                    title.setText(summary);
                    // The 4-line limit applies here. The fallback branch restores the layout's
                    // original limit.
                    title.setMaxLines(4);
                } else {
                    // Strips HTML from the title to its visible text, so "<b>Clip</b> &amp; more"
                    // shows as "Clip & more".
                    title.setText(org.jsoup.Jsoup.parse(option.title, "", org.jsoup.parser.Parser.htmlParser()).text());
                    title.setMaxLines(defaultMaxLines);
                }
            } catch (Exception e) {
                // Reached if the span or the HTML parse throws. The raw title is shown as is.
                title.setText(option.title);
            }

            try {
                // The placeholder also serves as the error image.
                int mul = AppUtils.getPlaceholderRes(context);
                // A null or empty thumbnailUrl is replaced by a fixed fallback URL, so a request
                // still runs and the error resource can fill the thumbnail.
                com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(option.thumbnailUrl) ? "https://dummy.website/dfake.jpg" : option.thumbnailUrl)
                        .placeholder(mul).error(mul).into(thumb);
            } catch (Exception ignored) {
            }

            // This is outside any try, so a null type throws here. The match ignores case. For
            // other types, duration is hidden.
            if (option.type.equalsIgnoreCase("video")) {
                // A video with a null or empty duration gets no badge rather than an empty one.
                if (!TextUtils.isEmpty(option.duration)) {
                    duration.setText(option.duration);
                    duration.setVisibility(View.VISIBLE);
                } else {
                    duration.setVisibility(View.GONE);
                }
            } else {
                duration.setVisibility(View.GONE);
            }

            // Replaced on each bind so it holds the option now shown in this reused row.
            root.setOnLongClickListener(view -> onLongClick(option, view));
        }

        public void recycle() {
            // Clears and hides the badge, cancels any pending thumbnail load so it cannot land in
            // this reused row, and empties the title.
            duration.setText(null);
            duration.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            title.setText(null);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION (-1) if the row is not bound when tapped. It is
            // passed on unchanged.
            if (VideoPostAdapter.this.listener != null)
                VideoPostAdapter.this.listener.onItemClick(getBindingAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Only the position goes to the listener. The menu is not changed here.
            if (VideoPostAdapter.this.listener != null)
                VideoPostAdapter.this.listener.onItemContextMenu(getBindingAdapterPosition());
        }

        // Not consumed, so the context menu still opens
        private boolean onLongClick(SortOption option, View v) {
            return false;
        }
    }
}
