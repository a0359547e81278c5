/*
 * Shows a paged list of feed items as video-style rows with a title, a thumbnail, an optional
 * date, and a play button and duration for video items. Lists come in through submitList to an
 * AsyncPagedListDiffer, which compares them using DIFF_CALLBACK off the main thread and updates
 * this adapter. Each VideoViewHolder binds its item or, for a null placeholder, clears itself.
 * Taps and context-menu requests reach the OnVideoItemActionListener as adapter positions.
 */
package app.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.feed.FeedItemDetail;
import app.util.AppUtils;

import java.util.Objects;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public final Context context;
    public final OnVideoItemActionListener listener;

    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<FeedItemDetail> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<FeedItemDetail>() {
        @Override
        public boolean areContentsTheSame(FeedItemDetail oldConcert, FeedItemDetail newConcert) {
            // Identity compares only detail, content also the fields the row shows. Objects.equals
            // treats two null details as equal.
            return Objects.equals(oldConcert.detail, newConcert.detail)
                    && Objects.equals(oldConcert.title, newConcert.title)
                    && Objects.equals(oldConcert.thumbUrl, newConcert.thumbUrl)
                    && Objects.equals(oldConcert.dateText, newConcert.dateText)
                    && oldConcert.timestamp == newConcert.timestamp
                    && Objects.equals(oldConcert.type, newConcert.type)
                    && Objects.equals(oldConcert.duration, newConcert.duration);
        }

        // Items are matched by detail alone, so two items whose detail is null count as the same
        // item.
        @Override
        public boolean areItemsTheSame(FeedItemDetail oldConcert, FeedItemDetail newConcert) {
            return Objects.equals(oldConcert.detail, newConcert.detail);
        }
    };
    /**
     * Tied to this adapter so list updates are dispatched to it; getItem and getItemCount both
     * read from it.
     */
    public final androidx.paging.AsyncPagedListDiffer<FeedItemDetail> differ = new androidx.paging.AsyncPagedListDiffer<>(
            this,
            DIFF_CALLBACK);

    public VideoAdapter(Context context, OnVideoItemActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * May return null at a position the paged list hasn't loaded yet.
     */
    public FeedItemDetail getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(VideoAdapter.VideoViewHolder holder, int position) {
        // Null marks a paged-list placeholder; the holder is cleared so it doesn't keep the last
        // bound item's content.
        final FeedItemDetail item = differ.getItem(position);
        if (item != null) {
            holder.bind(context, item);
        } else {
            holder.recycle();
        }
    }

    @Override
    public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not consulted.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post, parent, false);
        return new VideoAdapter.VideoViewHolder (view);
    }

    public void submitList(androidx.paging.PagedList<FeedItemDetail> data) {
        differ.submitList(data);
    }

    /**
     * Holds the row's views and acts as both the click listener and the context-menu listener for
     * the whole row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup rootView;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbView;
        public ImageView playButton;

        public VideoViewHolder(View rowView) {
            super(rowView);

            this.rootView = rowView.findViewById(R.id.viewRoot);
            this.titleView = rowView.findViewById(R.id.postTitle);
            this.dateView = rowView.findViewById(R.id.date);
            this.durationView = rowView.findViewById(R.id.duration);
            this.thumbView = rowView.findViewById(R.id.thumb);

            this.playButton = rowView.findViewById(R.id.play_btn);
            rowView.setOnClickListener(this);
            rowView.setOnCreateContextMenuListener(this);
        }

        public void bind(Context context, FeedItemDetail data) {
            try {
                // Parse the title as HTML and show only its text
                final String titleTxt = org.jsoup.Jsoup.parse(data.title, "", org.jsoup.parser.Parser.htmlParser()).text();
                this.titleView.setText(titleTxt);
            } catch (Exception e) {
                // If HTML parsing throws, the raw title is shown as it came.
                this.titleView.setText(data.title);
            }

            try {
                // The placeholder comes from the adapter's context, while the load uses the context
                // passed to bind.
                final int placeholder = AppUtils.getPlaceholderRes(VideoAdapter.this.context);

                // With no thumbnail URL a fixed fallback URL is still requested, so the reused
                // ImageView gets a new load that shows the placeholder while loading and on error.
                // Any exception leaves the view as it was.
                String thumbUrl = !TextUtils.isEmpty(data.thumbUrl) ? data.thumbUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(thumbUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(this.thumbView);
            } catch (Exception e) {
                // ignore
            }

            // The date appears only when remote config enables date modules. Otherwise it is GONE
            // and its text is left untouched.
            if (AppRemoteConfig.isShowDateModules()) {
                String timeStr = data.dateText;
                try {
                    // A nonzero timestamp is shown relative to now in abbreviated form, with
                    // seconds as the smallest unit. A zero timestamp sends dateText through
                    // DateUtils2.formatDate instead. An empty result or any exception keeps the
                    // raw dateText.
                    if (data.timestamp != 0L) {
                        CharSequence timeStamp = DateUtils.getRelativeTimeSpanString (
                                data.timestamp,
                                System.currentTimeMillis(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_ALL);

                        if (!TextUtils.isEmpty(timeStamp)) {
                            timeStr = timeStamp.toString();
                        }
                    } else {
                        final String timeString = app.util.DateUtils2.formatDate(timeStr);
                        if (!TextUtils.isEmpty(timeString)) {
                            timeStr = timeString;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }

                this.dateView.setText(timeStr);
                this.dateView.setVisibility(View.VISIBLE);
            } else {
                this.dateView.setVisibility(View.GONE);
            }

            // The type match ignores case, so "Video" and "VIDEO" both count. Only these rows can
            // show the play button, which remote config can still hide, and the duration, which
            // shows when non-empty. Every other type hides both.
            if (data.type.equalsIgnoreCase("video")) {
                this.playButton.setVisibility(AppRemoteConfig.isShowPlayButton() ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(data.duration)) {
                    this.durationView.setText(data.duration);
                    this.durationView.setVisibility(View.VISIBLE);
                } else {
                    this.durationView.setVisibility(View.GONE);
                }
            }
            else {
                this.playButton.setVisibility(View.GONE);
                this.durationView.setVisibility(View.GONE);
            }

            // onItemLongPress returns false, so the long press is not consumed. Each bind replaces
            // the listener with one that holds the new item.
            this.rootView.setOnLongClickListener(v -> onItemLongPress(data, v));
        }

        /**
         * Clears the previous bind's content and requests a redraw.
         */
        public void recycle() {
            // Besides clearing text, this hides the duration and play button, so a placeholder row
            // never keeps video controls from an earlier bind.
            this.titleView.setText(null);
            this.dateView.setText(null);
            this.durationView.setText(null);
            this.durationView.setVisibility(View.GONE);
            this.playButton.setVisibility(View.GONE);
            // Clearing through Glide cancels a pending load, so a late image can't land on a row
            // that now shows a different item.
            com.bumptech.glide.Glide.with(this.thumbView).clear(this.thumbView);
            this.thumbView.setImageDrawable(null);
            this.durationView.invalidate();
            this.thumbView.invalidate();
            this.titleView.invalidate();
            this.playButton.invalidate();
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION if the item was removed or updates are
            // pending; it is passed on unchanged.
            if (listener != null) {
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu itself is not filled here; only the row's position reaches the listener.
            if (listener != null) {
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongPress(FeedItemDetail data, View v) {
            return false;
        }
    }

    /**
     * Both callbacks carry binding adapter positions, which callers can map to items with getItem.
     */
    public interface OnVideoItemActionListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }
}
