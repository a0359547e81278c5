/*
 * Shows a paged list of FeedItemHeader rows in the same row layout as the footer list. submitList
 * passes each PagedList to an AsyncPagedListDiffer, which diffs it by headerText and notifies this
 * adapter; count, binding and click lookups read through that differ. Each YoutubeFeedViewHolder
 * fills its row from a loaded item or blanks it for an unloaded one. Taps and context-menu
 * requests are resolved to the FeedItemHeader at that position and handed to the
 * YoutubeFeedListener, skipping rows with no position or no loaded item.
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
import app.cache.feed.item.FeedItemHeader;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class YoutubeFeedAdapter extends RecyclerView.Adapter<YoutubeFeedAdapter.YoutubeFeedViewHolder> {

    public final Context context;
    public final YoutubeFeedListener listener;
    public final androidx.paging.AsyncPagedListDiffer<FeedItemHeader> differ = new androidx.paging.AsyncPagedListDiffer<>(this, diffCallback);
    /**
     * Starts true, so channel names stay hidden until setHideChannel(false); the setter only
     * stores the flag, so rows already on screen change on their next bind.
     */
    public boolean hideChannel = true;

    //-----> Constructor
    public YoutubeFeedAdapter(Context context, YoutubeFeedListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void setHideChannel(boolean hideChannel) {
        this.hideChannel = hideChannel;
    }

    //-----> List Submission/Preparation
    public void submitList(androidx.paging.PagedList<FeedItemHeader> list) {
        differ.submitList(list);
    }

    //-----> Get Item Count
    @Override
    public int getItemCount() {
        // Includes placeholder positions of the PagedList, which is why onBindViewHolder and the
        // click handlers check for null items.
        return differ.getItemCount();
    }

    //-----> View Holder Initialization
    @Override
    public void onBindViewHolder(YoutubeFeedViewHolder holder, int position) {
        FeedItemHeader item = differ.getItem(position);
        if (item != null) {
            holder.bind(item);
        } else {
            // An unloaded position gets its title, date and thumbnail cleared so the reused row
            // shows nothing of an earlier item.
            holder.recycle();
        }
    }

    @Override
    public YoutubeFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_video_youtube, parent, false);
        return new YoutubeFeedViewHolder(itemView);
    }

//####################################################################### [ CONTROLLER ] : Views

    //-----> View Holder
    public class YoutubeFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ImageView thumbnail;
        public TextView durationView;
        public TextView titleView;
        public TextView channelView;
        public TextView dateView;
        public LinearLayout viewContainer;
        public ImageView viewsIcon;
        public ImageView playButton;
        public TextView viewsView;

        /**
         * Child views are looked up once and reused by every bind; the holder is both click and
         * context-menu listener for the whole row.
         */
        public YoutubeFeedViewHolder(View itemView) {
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

        public void bind(FeedItemHeader item) {
            String itemTitle = item.title;

            // Empty titles fall back to the platform's untitled string with angle brackets
            // removed. Other titles are parsed by Jsoup and shown as plain text, e.g. "<i>News</i>
            // &amp; more" becomes "News & more"; on an exception the unparsed title is shown.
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
                // The text is still set while the view is gone, so only visibility depends on
                // hideChannel.
                channelView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                channelView.setText(item.channel);
            } else {
                // Clearing the text keeps a reused row from holding an earlier item's channel name
                // in the hidden view.
                channelView.setText(null);
                channelView.setVisibility(View.GONE);
            }

            String date = item.dateText;
            try {
                // A non-zero dateMillis is shown relative to now. 0 means no timestamp, and
                // dateText is parsed by DateUtils2.formatDate instead.
                if (item.dateMillis != 0) {
                    // With SECOND_IN_MILLIS and FORMAT_ABBREV_ALL, a time two hours ago reads
                    // roughly "2 hr. ago" in English; future times read as "in ...".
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
            } catch (Exception e) {
                // Here a failed conversion is logged and the row keeps dateText.
                e.printStackTrace();
            }
            dateView.setText(date);

            viewsView.setText(item.views);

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
                // Exceptions are dropped.
                final int placeholder = AppUtils.getPlaceholderRes(context);
                // Glide's into cancels any earlier request on this ImageView, so a quickly reused
                // row does not end up with the previous thumbnail.
                final RequestBuilder<Drawable> load = Glide.with(context).load(!TextUtils.isEmpty(item.thumbnail) ? item.thumbnail : "https://dummy.website/dfake.jpg").placeholder(placeholder).error(placeholder);
                load.centerCrop().into(thumbnail);
            } catch (Exception ignored) {
            }
        }

        /**
         * Channel, views and duration are left as the last bind set them; only title, date and the
         * Glide request are reset.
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
            if (listener != null) {
                // Read once and checked for NO_POSITION, which it is while the row is being
                // removed or updates are pending, so -1 never reaches differ.getItem.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Still null at a placeholder position, in which case the tap is ignored.
                FeedItemHeader item = differ.getItem(position);
                if (item != null) {
                    listener.onItemClick(item);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                FeedItemHeader item = differ.getItem(getBindingAdapterPosition());
                if (item != null) {
                    listener.onItemContextMenu(item);
                }
            }
        }

    }

//####################################################################### [ OBJECTS ] : Objects

    //-----> Captures Diff Callback
    public static final DiffUtil.ItemCallback<FeedItemHeader> diffCallback = new DiffUtil.ItemCallback<FeedItemHeader>() {
        @Override
        public boolean areContentsTheSame(FeedItemHeader oldItem, FeedItemHeader newItem) {
            // Only headerText counts as content, so changes to title, date or thumbnail alone
            // leave the row on its old bind; headerText must be non-null on old items.
            return oldItem.headerText.equals(newItem.headerText);
        }

        @Override
        public boolean areItemsTheSame(FeedItemHeader oldItem, FeedItemHeader newItem) {
            // Items with equal headerText are treated as the same row by the diff.
            return oldItem.headerText.equals(newItem.headerText);
        }
    };

    //####################################################################### [ LISTENER ] : Click Events
    public interface YoutubeFeedListener {
        void onItemClick(FeedItemHeader item);
        void onItemContextMenu(FeedItemHeader item);
    }

}
