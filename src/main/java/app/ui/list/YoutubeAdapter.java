package app.ui.list;

import android.content.Context;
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

import c.z.d.g_2;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.feed.item.FeedItemFooter;
import app.util.AppUtils;
import app.util.DateUtils2;

import d.e.a.b_2;
import d.e.a.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter for FeedItemFooter rows. Every position uses list_item_video_youtube, so viewType is
 * ignored.
 */
public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.YoutubeViewHolder> {

    public final Context context;
    public final YoutubeClickListener listener;
    /**
     * diffCallback is static and declared further down. Static fields are initialised before any
     * instance field, so it is already set here.
     */
    public final c.w.a<FeedItemFooter> differ = new c.w.a<>(this, diffCallback);
    /**
     * Defaults to true, which hides the channel text in bind. setShowChannel does not notify the
     * adapter, so only rows bound afterwards pick up a change.
     */
    public boolean showChannel = true;

    //-----> Contructor
    public YoutubeAdapter(Context context, @NotNull YoutubeClickListener l) {
        this.context = context;
        this.listener = l;
    }

    //-----> Get Item Count
    @Override
    public int getItemCount() {
        return differ.b();
    }

    @Override
    public long getItemId(int position) {
        FeedItemFooter item = differ.a(position);
        if (item != null) {
            // footerCount doubles as the item id and as the key b compares. Two items with the
            // same footerCount share an id.
            return item.footerCount;
        }
        // A null item falls back to the base implementation, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    public void setShowChannel(boolean showChannel) {
        this.showChannel = showChannel;
    }

    //-----> Get Item *by position*
    public FeedItemFooter getItem(int position) {
        return differ.a(position);
    }

    //-----> List Submission/Preparation
    public void submitList(c.w.g_2<FeedItemFooter> list) {
        differ.e(list);
    }

    @Override
    public void onBindViewHolder(@NotNull YoutubeViewHolder holder, int position) {
        FeedItemFooter item = differ.a(position);
        // Positions whose item is null go to recycle() instead of bind().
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
        // attachToRoot is false because RecyclerView attaches the row itself.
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
            // All nine ids must exist in list_item_video_youtube. A null field makes bind throw
            // outside its try blocks.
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

            try {
                // An empty title uses the platform untitled string with angle brackets removed, so
                // "<Untitled>" becomes "Untitled". Only non-empty titles go through the
                // conversion.
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = context.getString(android.R.string.untitled);
                    itemTitle = itemTitle.replace("<", "").replace(">", "");
                    titleView.setText(itemTitle);
                } else {
                    String str = itemTitle;
                    String title = k.a.c_2.e(str, "", k.a.j.g_2.b()).q1();
                    titleView.setText(title);
                }
            } catch (Exception e) {
                // On any exception the title is shown as it stands, which may be the untitled
                // fallback.
                titleView.setText(itemTitle);
            }

            // The channel is hidden while showChannel is set
            if (!TextUtils.isEmpty(item.channel)) {
                channelView.setVisibility(showChannel ? View.GONE : View.VISIBLE);
                channelView.setText(item.channel);
            }

            String date = item.dateText;
            try {
                // A non-zero dateMillis is shown relative to now. 0 means no timestamp, and
                // dateText is parsed by DateUtils2.f instead.
                if (item.dateMillis != 0) {
                    // This uses one-second resolution and abbreviated units: an age of 30,000 ms
                    // reads in seconds, and 90,000 ms in whole minutes.
                    CharSequence dateString = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                    if (!TextUtils.isEmpty(dateString)) {
                        date = dateString.toString();
                    }
                } else {
                    // An empty result keeps dateText. An exception keeps whatever date last held.
                    String result = DateUtils2.f(date);
                    if (!TextUtils.isEmpty(result)) {
                        date = result;
                    }
                }
            } catch (Exception ignored) {}
            dateView.setText(date);

            // setText runs before the emptiness check, so an empty value still replaces the
            // previous row's text.
            viewsView.setText(item.views);

            if (TextUtils.isEmpty(item.views)) {
                viewContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.duration)) {
                durationView.setText(item.duration);
                durationView.setVisibility(View.VISIBLE);
            }

            // Depends only on the remote flag, for every item. Unlike the post adapters, there is
            // no type check.
            playButton.setVisibility(AppRemoteConfig.isShowPlayButtonYoutube() ? View.VISIBLE : View.GONE);

            try {
                // The same size goes to a0 and i, and an empty thumbnail uses the placeholder URL.
                // Exceptions are dropped and the ImageView keeps its last image.
                final int size = AppUtils.x(context);
                final j_2 load = (j_2) ((j_2) b_2.t(context).p(!TextUtils.isEmpty(item.thumbnail) ? item.thumbnail : "https://dummy.website/dfake.jpg").a0(size)).i(size);
                ((j_2) load.c()).z0(thumbnail);
            } catch (Exception ignored) {
            }
        }

        public void recycle() {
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
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) during removal or
                // pending updates. Listeners receive it unchecked.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Only the listener is told; no menu entries are added.
            if (listener != null) {
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }

    }

//####################################################################### [ OBJECTS ] : Objects

    //-----> Diff Callback
    public static final g_2.f_2<FeedItemFooter> diffCallback = new g_2.f_2<FeedItemFooter>() {
        @Override
        public boolean a(FeedItemFooter oldItem, FeedItemFooter newItem) {
            // a also requires equal footerFlags, so it can only hold where b holds.
            return oldItem.footerCount == newItem.footerCount && oldItem.footerFlags == newItem.footerFlags;
        }

        @Override
        public boolean b(FeedItemFooter oldItem, FeedItemFooter newItem) {
            // b keys items by footerCount, the same value getItemId returns.
            return oldItem.footerCount == newItem.footerCount;
        }
    };

    //####################################################################### [ LISTENER ] : Click Event
    public interface YoutubeClickListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

}
