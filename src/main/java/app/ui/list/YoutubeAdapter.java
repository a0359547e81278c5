/*
 * Shows a paged list of FeedItemFooter rows in a RecyclerView. submitList hands each PagedList to
 * an AsyncPagedListDiffer, which diffs it against the previous list with diffCallback and notifies
 * this adapter; item count, lookups and binding all read through that differ. Each
 * YoutubeViewHolder fills title, channel, date, view count, duration, play button and thumbnail
 * from a loaded item, or blanks itself for an unloaded one. Taps and context-menu requests reach
 * the YoutubeClickListener as adapter positions.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DiffUtil;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.feed.item.FeedItemFooter;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.jetbrains.annotations.NotNull;

public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.YoutubeViewHolder> {

    public final Context context;
    /**
     * Receives adapter positions from taps and context menus; the holder still checks it for null
     * although the constructor parameter is marked NotNull.
     */
    public final YoutubeClickListener listener;
    /**
     * Built in the field initializer with this adapter, so the differ posts its change
     * notifications here; the static diffCallback declared further down is already set by the time
     * this runs.
     */
    public final androidx.paging.AsyncPagedListDiffer<FeedItemFooter> differ = new androidx.paging.AsyncPagedListDiffer<>(this, diffCallback);
    /**
     * Defaults to true, which hides the channel text in bind. setHideChannel does not notify the
     * adapter, so only rows bound afterwards pick up a change.
     */
    public boolean hideChannel = true;

    //-----> Contructor
    public YoutubeAdapter(Context context, @NotNull YoutubeClickListener l) {
        this.context = context;
        this.listener = l;
    }

    //-----> Get Item Count
    @Override
    public int getItemCount() {
        // Counts placeholder positions too, so onBindViewHolder and getItemId must accept the null
        // items a PagedList returns for pages not loaded yet.
        return differ.getItemCount();
    }

    /**
     * Uses footerCount as the row id, matching diffCallback; a position whose item is not loaded
     * falls back to the base implementation, which returns RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        FeedItemFooter item = differ.getItem(position);
        if (item != null) {
            return item.footerCount;
        }
        return super.getItemId(position);
    }

    public void setHideChannel(boolean hideChannel) {
        this.hideChannel = hideChannel;
    }

    //-----> Get Item *by position*
    public FeedItemFooter getItem(int position) {
        // Null for an unloaded position; reading through the differ also marks the index as
        // accessed, which can make the PagedList load nearby pages.
        return differ.getItem(position);
    }

    //-----> List Submission/Preparation
    public void submitList(androidx.paging.PagedList<FeedItemFooter> list) {
        // The diff runs in the background and the notifications arrive when it ends; a newer
        // submission supersedes one still being diffed.
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NotNull YoutubeViewHolder holder, int position) {
        // A null item is a placeholder for an unloaded page; recycle blanks title, date and
        // thumbnail so the reused row shows no earlier item meanwhile.
        FeedItemFooter item = differ.getItem(position);
        if (item != null) {
            holder.bind(item);
        } else {
            holder.recycle();
        }
    }

    @NotNull
    @Override
    public YoutubeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View imageView = inflater.inflate(R.layout.list_item_video_youtube, parent, false);
        return new YoutubeViewHolder(imageView);
    }

//####################################################################### [ CONTROLLER ] : Views

    //-----> View Holder
    public class YoutubeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ImageView thumbnail;
        public TextView durationView;
        public TextView titleView;
        public TextView channelView;
        public TextView dateView;
        public LinearLayout viewContainer;
        public ImageView viewsIcon;
        public ImageView playButton;
        public TextView viewsView;

        public YoutubeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            durationView = itemView.findViewById(R.id.duration);
            titleView = itemView.findViewById(R.id.youtubeVideoTitle);
            channelView = itemView.findViewById(R.id.channel);
            dateView = itemView.findViewById(R.id.date);
            viewContainer = itemView.findViewById(R.id.viewContainer);
            viewsIcon = itemView.findViewById(R.id.views_icon);
            playButton = itemView.findViewById(R.id.play_btn);
            viewsView = itemView.findViewById(R.id.views);

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        public void bind(FeedItemFooter item) {
            String itemTitle = item.title;

            // An empty title becomes the platform's untitled string without angle brackets; other
            // titles go through Jsoup so markup and entities turn into plain text, e.g. "Tom &amp;
            // Jerry <b>live</b>" shows as "Tom & Jerry live". If either branch throws, the
            // unparsed title is shown.
            try {
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = context.getString(android.R.string.untitled);
                    itemTitle = itemTitle.replace("<", "").replace(">", "");
                    titleView.setText(itemTitle);
                } else {
                    String str = itemTitle;
                    String title = org.jsoup.Jsoup.parse(str, "", org.jsoup.parser.Parser.htmlParser()).text();
                    titleView.setText(title);
                }
            } catch (Exception e) {
                titleView.setText(itemTitle);
            }

            // The channel is hidden while hideChannel is set
            if (!TextUtils.isEmpty(item.channel)) {
                channelView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                channelView.setText(item.channel);
            } else {
                channelView.setVisibility(View.GONE);
            }

            // Starts as dateText, which is shown unchanged if the conversion throws or yields an
            // empty string.
            String date = item.dateText;
            try {
                // A non-zero dateMillis is shown relative to now. 0 means no timestamp, and
                // dateText is parsed by DateUtils2.formatDate instead.
                if (item.dateMillis != 0) {
                    // FORMAT_ABBREV_ALL shortens the units, down to seconds: a dateMillis 90
                    // seconds in the past reads roughly "1 min. ago" in English.
                    CharSequence dateString = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                    if (!TextUtils.isEmpty(dateString)) {
                        date = dateString.toString();
                    }
                } else {
                    String result = DateUtils2.formatDate(date);
                    if (!TextUtils.isEmpty(result)) {
                        date = result;
                    }
                }
            } catch (Exception ignored) {}
            dateView.setText(date);

            viewsView.setText(item.views);

            // The whole viewContainer is hidden when views is empty, so no empty count appears.
            if (TextUtils.isEmpty(item.views)) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.duration)) {
                durationView.setText(item.duration);
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }

            playButton.setVisibility(AppRemoteConfig.isShowPlayButtonYoutube() ? View.VISIBLE : View.GONE);

            try {
                // One drawable is placeholder and error image; an empty thumbnail uses the placeholder URL.
                // Exceptions are dropped and the ImageView keeps its last image.
                final int placeholder = AppUtils.getPlaceholderRes(context);
                // into(thumbnail) also cancels any earlier Glide request on the same ImageView, so
                // a reused row does not get the previous item's image.
                final RequestBuilder<Drawable> load = Glide.with(context).load(!TextUtils.isEmpty(item.thumbnail) ? item.thumbnail : "https://dummy.website/dfake.jpg").placeholder(placeholder).error(placeholder);
                load.centerCrop().into(thumbnail);
            } catch (Exception ignored) {
            }
        }

        /**
         * Only title, date and the thumbnail request are reset; channel, views and duration keep
         * what the last bind set until the next bind.
         */
        public void recycle() {
            titleView.setText(null);
            dateView.setText(null);
            Glide.with(context).clear(thumbnail);
            durationView.invalidate();
            thumbnail.invalidate();
            titleView.invalidate();
            channelView.invalidate();
            dateView.invalidate();
            viewContainer.invalidate();
            viewsIcon.invalidate();
            playButton.invalidate();
            viewsView.invalidate();
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
            // removed or updates are pending, and that value reaches the listener as is.
            if (listener != null) {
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

//####################################################################### [ OBJECTS ] : Objects

    //-----> Diff Callback
    public static final DiffUtil.ItemCallback<FeedItemFooter> diffCallback = new DiffUtil.ItemCallback<FeedItemFooter>() {
        @Override
        public boolean areContentsTheSame(FeedItemFooter oldItem, FeedItemFooter newItem) {
            // Only footerCount and footerFlags count as content, so when just the title, date or
            // thumbnail changes the diff reports no change and the row keeps its old bind.
            return oldItem.footerCount == newItem.footerCount && oldItem.footerFlags == newItem.footerFlags;
        }

        @Override
        public boolean areItemsTheSame(FeedItemFooter oldItem, FeedItemFooter newItem) {
            // areItemsTheSame keys items by footerCount, the same value getItemId returns.
            return oldItem.footerCount == newItem.footerCount;
        }
    };

    //####################################################################### [ LISTENER ] : Click Event
    public interface YoutubeClickListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

}
