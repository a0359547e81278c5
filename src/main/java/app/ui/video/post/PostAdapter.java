/*
 * Shows a paged list of ViewCompact posts, where video posts can show a play button and duration.
 * submitList hands each PagedList to an AsyncPagedListDiffer, which diffs it with diffCallback and
 * notifies this adapter; item count, getItem and binding read through that differ. The adapter is
 * typed on RecyclerView.ViewHolder, but onCreateViewHolder only builds PostViewHolder, which
 * onBindViewHolder casts to before binding a loaded item or blanking an unloaded one. Taps and
 * context-menu requests reach the PostClickListener as adapter positions.
 */
package app.ui.video.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DiffUtil;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.feed.view.ViewCompact;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Objects;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final DiffUtil.ItemCallback<ViewCompact> diffCallback = new DiffUtil.ItemCallback<ViewCompact>() {
        // areContentsTheSame matches only when viewMode, title and summary are all equal. It can therefore return
        // true only where areItemsTheSame also does; keep that ordering if fields are added.
        @Override
        public boolean areContentsTheSame(ViewCompact oldItem, ViewCompact newItem) {
            return Objects.equals(oldItem.viewMode, newItem.viewMode)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.summary, newItem.summary);
        }

        @Override
        public boolean areItemsTheSame(ViewCompact oldItem, ViewCompact newItem) {
            // Items count as the same row when viewMode matches; Objects.equals also treats two
            // null modes as equal.
            return Objects.equals(oldItem.viewMode, newItem.viewMode);
        }
    };

    /**
     * Uses the static diffCallback above and posts its change notifications to this adapter.
     */
    public final androidx.paging.AsyncPagedListDiffer<ViewCompact> differ = new androidx.paging.AsyncPagedListDiffer<>(this, diffCallback);
    public final PostClickListener listener;
    public final Context context;

    //-----> Constructor
    public PostAdapter(Context context, PostClickListener l){
        this.context = context;
        listener = l;
    }

    //-----> Get Item *by position*
    public ViewCompact getItem(int position) {
        // Null for a position whose page is not loaded yet.
        return differ.getItem(position);
    }

    //-----> Get Item Count
    @Override
    public int getItemCount() {
        // Counts placeholder positions, so onBindViewHolder has to handle null items.
        return differ.getItemCount();
    }

    //-----> List Submission/Preparation
    public void submitList(androidx.paging.PagedList<ViewCompact> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder builds no other holder type for this
        // adapter.
        final ViewCompact item = differ.getItem(position);
        if (item != null) {
            ((PostViewHolder) holder).bind(context, item);  //---> Item is NOT null, then bind.
        } else {
            ((PostViewHolder) holder).recycle();            //---> Item is null, then recycle.
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.list_item_video_post, parent, false);
        return new PostViewHolder(itemView);
    }

    //####################################################################### [ CONTROLLER ] : Views
    //----> Controller > View Holder
    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup container;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbnail;
        public ImageView playButton;

        //-----> View Holder
        public PostViewHolder(View itemView) {
            // Finds the views once; container is the viewRoot view that bind gives a long-click
            // listener, while clicks and context menus go to the whole row.
            super(itemView);
            container = itemView.findViewById(R.id.viewRoot);
            titleView = itemView.findViewById(R.id.postTitle);
            dateView = itemView.findViewById(R.id.date);
            durationView = itemView.findViewById(R.id.duration);
            thumbnail = itemView.findViewById(R.id.thumb);
            playButton = itemView.findViewById(R.id.play_btn);

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        //-----> Bind
        public void bind(Context context, ViewCompact item) {

            // Title
            try {
                // Jsoup turns markup and entities into plain text, e.g. "Q&amp;A <b>live</b>"
                // becomes "Q&A live"; if it throws, the unparsed title is shown. There is no
                // untitled fallback here.
                String str = item.title;
                String title = org.jsoup.Jsoup.parse(str, "", org.jsoup.parser.Parser.htmlParser()).text();
                titleView.setText(title);
            } catch (Exception e) {
                titleView.setText(item.title);
            }

            //-----> Thumbnail
            try {
                // One drawable is both placeholder and error image. An empty thumbnail switches to the fixed
                // placeholder URL, so the load never gets an empty string. Any exception is
                // dropped and the ImageView is left untouched.
                final int placeholder = AppUtils.getPlaceholderRes(PostAdapter.this.context);
                // Get URL or Load a FakeImage
                String MEDIA_THUMBNAIL = !TextUtils.isEmpty(item.thumbnail) ? item.thumbnail : "https://dummy.website/dfake.jpg";

                // Get Glide
                final RequestBuilder<Drawable> load = Glide.with(context)
                        .load(MEDIA_THUMBNAIL)
                        .placeholder(placeholder)
                        .error(placeholder);

                    // load into thumbnail...
                    load.into(thumbnail);
            } catch (Exception ignored) {
            }

            //-----> Date
            if (AppRemoteConfig.isShowDateModules()) {
                // A non-zero dateMillis wins over dateText. 0 means no timestamp, and dateText is
                // passed through DateUtils2.formatDate instead.
                String date = item.dateText;
                try {
                    if (item.dateMillis != 0) {
                        // A dateMillis 3 days in the past reads roughly "3 days ago" in English;
                        // shorter spans go down to seconds, abbreviated.
                        CharSequence dateString = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                        if (!TextUtils.isEmpty(dateString)) {
                            date = dateString.toString();
                        }
                    } else {
                        final String result = DateUtils2.formatDate(date);
                        if (!TextUtils.isEmpty(result)) {
                            date = result;
                        }
                    }
                } catch (Exception ignored) {}
                dateView.setText(date);
                // Visibility is set on every bind because a reused row may have been hidden by an
                // earlier bind while the setting was off.
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }

            // type is matched ignoring case, so "Video" also counts; it must not be null, since
            // this line is outside any try.
            if (item.type.equalsIgnoreCase("video")) {

                // Uses isShowPlayButton, not the isShowPlayButtonYoutube flag the list adapters
                // read.
                playButton.setVisibility(AppRemoteConfig.isShowPlayButton() ? View.VISIBLE : View.GONE);

                if (!TextUtils.isEmpty(item.duration)) {
                    durationView.setText(item.duration);
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }
            } else {
                // Hidden for every other type so a reused video row does not keep them.
                playButton.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }

            // Set on each bind so the lambda captures this row's current item; onItemLongClick
            // returns false, so the long press is not reported as handled.
            container.setOnLongClickListener(view -> onItemLongClick(item, view));

        }

        //-----> Recycle
        public void recycle() {
            // Besides text, this also hides duration and play button and drops the thumbnail
            // drawable, so a placeholder row shows blank until its item loads.
            titleView.setText(null);
            dateView.setText(null);
            durationView.setText(null);
            durationView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // Cancels a thumbnail load still in flight so it cannot land after the row is blanked.
            Glide.with(thumbnail).clear(thumbnail);
            thumbnail.setImageDrawable(null);
            durationView.invalidate();
            thumbnail.invalidate();
            titleView.invalidate();
            dateView.invalidate();
            playButton.invalidate();
        }

        //-----> View Click
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Passes getBindingAdapterPosition unchecked, so the listener can receive
                // RecyclerView.NO_POSITION (-1) for a row being removed.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(ViewCompact item, View view) {
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }

    }

    //####################################################################### [ LISTENER ] : Click Events
    public interface PostClickListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

}
