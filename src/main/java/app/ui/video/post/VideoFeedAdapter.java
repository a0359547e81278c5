/*
 * Renders a paged feed of ViewGrid posts as rows with a title and thumbnail, an optional date and,
 * for videos, a play icon and a duration. addListChangedListener hands each PagedList to an
 * AsyncPagedListDiffer, which diffs it against the current list with ITEM_CALLBACK and updates
 * this adapter. onBindViewHolder then binds each loaded row into a VideoFeedHolder, or resets the
 * holder while the row is still a placeholder. Flags from AppRemoteConfig, read at bind time,
 * decide whether the date and the play icon appear. Clicks and context-menu requests go to
 * VideoFeedListener as adapter positions.
 */
package app.ui.video.post;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.cache.feed.view.ViewGrid;

import java.util.Objects;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public final Context context;
    public final VideoFeedListener listener;
    /**
     * ITEM_CALLBACK is a static field, so it is already set when this instance initializer runs,
     * even though it is declared further down.
     */
    public final androidx.paging.AsyncPagedListDiffer<ViewGrid> items = new androidx.paging.AsyncPagedListDiffer<>(this, ITEM_CALLBACK);

    public VideoFeedAdapter(Context context, VideoFeedListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Returns null for a position whose page is still a placeholder, so a clicked position can
     * resolve to null.
     */
    public ViewGrid getItem(int position) {
        return items.getItem(position);
    }

    /**
     * areContentsTheSame requires viewMode, title and key to match, while areItemsTheSame requires only
     * viewMode. A pair that passes areContentsTheSame therefore always passes areItemsTheSame.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewGrid> ITEM_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewGrid>() {
        @Override
        public boolean areContentsTheSame(ViewGrid oldItem, ViewGrid newItem) {
            // A change limited to thumbUrl, date, type or duration counts as the same contents, so
            // after a diff such a row is not rebound and keeps its old thumbnail and date.
            return Objects.equals(oldItem.viewMode, newItem.viewMode) && Objects.equals(oldItem.title, newItem.title) && Objects.equals(oldItem.key, newItem.key);
        }

        @Override
        public boolean areItemsTheSame(ViewGrid oldItem, ViewGrid newItem) {
            return Objects.equals(oldItem.viewMode, newItem.viewMode);
        }
    };

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }

    /**
     * Replaces the displayed list. The diff runs off the main thread and the resulting change
     * notifications reach this adapter; a null list empties it.
     */
    public void addListChangedListener(androidx.paging.PagedList<ViewGrid> list) {
        items.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        ViewGrid item = items.getItem(position);
        // The cast holds because onCreateViewHolder produces only VideoFeedHolder.
        VideoFeedHolder holder = (VideoFeedHolder) viewHolder;

        // items.getItem may yield null here. The row is then reset, not bound.
        if (item != null) {
            holder.bind(context, item);
        } else {
            holder.reset();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post, parent, false);
        return new VideoFeedHolder(view);
    }

    public interface VideoFeedListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

    public class VideoFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ViewGroup rootView;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbView;
        public ImageView playButton;

        public VideoFeedHolder(@NonNull View itemView) {
            super(itemView);

            rootView =  itemView.findViewById(R.id.viewRoot);
            titleView = itemView.findViewById(R.id.postTitle);
            dateView = itemView.findViewById(R.id.date);
            durationView = itemView.findViewById(R.id.duration);
            thumbView = itemView.findViewById(R.id.thumb);
            playButton = itemView.findViewById(R.id.play_btn);

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        public void bind(Context context, ViewGrid item) {

            try {
                // Jsoup parses the title as HTML and keeps only its text, dropping tags and
                // decoding entities. Any exception shows the raw title instead.
                titleView.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                titleView.setText(item.title);
            }

            try {

                // The same resource id serves as the loading placeholder and the error image. It
                // is looked up from the adapter's context on each bind.
                int muvPlaceholder = AppUtils.getPlaceholderRes(VideoFeedAdapter.this.context);

                // A null or empty thumbUrl is replaced by a fixed fallback string, so a request is
                // still issued and supersedes any load left on the recycled row. Exceptions are
                // ignored so the rest of the bind still runs.
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(muvPlaceholder)
                        .error(muvPlaceholder)
                        .into(thumbView);

            } catch (Exception ignored) {}

            if (AppRemoteConfig.isShowDateModules()) {

                // Starts from the raw dateText. That is what shows if neither conversion below
                // gives a non-empty result, or if one of them throws.
                String dateText = item.dateText;

                try {
                    // A non-zero dateMillis takes priority over dateText. For example, a
                    // dateMillis 120,000 ms before now gives an abbreviated two-minutes-ago phrase
                    // in the device locale; spans under a minute are shown in seconds because of
                    // the SECOND_IN_MILLIS resolution.
                    if (item.dateMillis != 0) {
                        CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                        if (!TextUtils.isEmpty(relativeDate)) {
                            dateText = relativeDate.toString();
                        }
                    } else {
                        // Zero means there is no timestamp, so the stored text goes through
                        // DateUtils2.formatDate and the result is used only when it is non-empty.
                        String dateTextReformat = DateUtils2.formatDate(dateText);
                        if (!TextUtils.isEmpty(dateTextReformat)) {
                            dateText = dateTextReformat;
                        }
                    }

                } catch (Exception ignored) {
                }

                dateView.setText(dateText);
                dateView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the date takes no space in the row.
                dateView.setVisibility(View.GONE);
            }

            // The match ignores case, so "Video" or "VIDEO" also count. Any other type hides both
            // the play icon and the duration.
            if (item.type.equalsIgnoreCase("video")) {
                // The play icon shows only when the post is a video and the remote flag is on.
                playButton.setVisibility(AppRemoteConfig.isShowPlayButton() ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(item.duration)) {
                    durationView.setText(item.duration);
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }

            } else {
                playButton.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }

            // Reattached on each bind so the lambda holds the current item. It returns false, so
            // the long press is not consumed.
            rootView.setOnLongClickListener(view -> onItemLongClick(item, view));

        }


        /**
         * This clears the content from the previous bind and triggers a redraw.
         */
        public void reset() {
            // Blanks every text, hides the duration and play icon, and cancels the Glide load on
            // thumbView so a late response cannot repaint an old thumbnail. Date visibility stays
            // as the last bind set it, and the next bind sets it again.
            titleView.setText(null);
            dateView.setText(null);
            durationView.setText(null);
            durationView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(thumbView).clear(thumbView);
            thumbView.setImageDrawable(null);
            durationView.invalidate();
            thumbView.invalidate();
            titleView.invalidate();
            dateView.invalidate();
            playButton.invalidate();
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position may be NO_POSITION (-1) if the row is being removed or is not
                // bound. It is passed to the listener unchanged.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(ViewGrid post, View view) {
            // Return true to consume the long click event
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The menu is not filled here; only the row position reaches the listener.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
