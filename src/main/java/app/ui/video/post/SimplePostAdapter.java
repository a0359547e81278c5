/*
 * Shows a paged list of ViewBase posts in the post row layout, with a play button and duration for
 * video posts. An AsyncPagedListDiffer receives each PagedList from submitList, diffs it with
 * diffCallback and notifies this adapter; count, getItem and binding all read through it.
 * onCreateViewHolder only creates SimplePostViewHolder, which onBindViewHolder casts to before
 * binding a loaded item or blanking an unloaded one. Taps and context-menu requests are passed on
 * to the SimplePostClickListener as adapter positions.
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
import app.cache.feed.view.ViewBase;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Objects;

public class SimplePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final DiffUtil.ItemCallback<ViewBase> diffCallback = new DiffUtil.ItemCallback<ViewBase>() {
        // areItemsTheSame compares viewMode alone. areContentsTheSame also compares the fields
        // shown in the row.
        @Override
        public boolean areContentsTheSame(ViewBase oldItem, ViewBase newItem) {
            // Example: a post whose title changes while viewMode stays equal keeps its row but is
            // rebound, because title is checked here. dateMillis is boxed by Objects.equals and
            // compared by value.
            return Objects.equals(oldItem.viewMode, newItem.viewMode)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.thumbnail, newItem.thumbnail)
                    && Objects.equals(oldItem.dateText, newItem.dateText)
                    && Objects.equals(oldItem.dateMillis, newItem.dateMillis)
                    && Objects.equals(oldItem.type, newItem.type)
                    && Objects.equals(oldItem.duration, newItem.duration);
        }

        @Override
        public boolean areItemsTheSame(ViewBase oldItem, ViewBase newItem) {
            // viewMode alone identifies a row, with two null modes counting as equal.
            return Objects.equals(oldItem.viewMode, newItem.viewMode);
        }
    };

    /**
     * Notifies this adapter of the changes found by diffCallback.
     */
    public final androidx.paging.AsyncPagedListDiffer<ViewBase> differ = new androidx.paging.AsyncPagedListDiffer<>(this, diffCallback);
    public final SimplePostClickListener listener;
    public final Context context;

    //-----> Constructor
    public SimplePostAdapter(Context context, SimplePostClickListener l){
        this.context = context;
        listener = l;
    }

    //-----> Get Item *by position*
    public ViewBase getItem(int position) {
        // Null for an unloaded position, since the PagedList may hold placeholders.
        return differ.getItem(position);
    }

    //-----> Get Item Count
    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    //-----> List Submission/Preparation
    public void submitList(androidx.paging.PagedList<ViewBase> list) {
        differ.submitList(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewBase item = differ.getItem(position);
        // A null item is an unloaded placeholder; recycle hides and clears the row instead of
        // binding.
        if (item != null) {
            ((SimplePostViewHolder) holder).bind(context, item);  //---> Item is NOT null, then bind.
        } else {
            ((SimplePostViewHolder) holder).recycle();            //---> Item is null, then recycle.
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.list_item_video_post, parent, false);
        return new SimplePostViewHolder(itemView);
    }

    //####################################################################### [ CONTROLLER ] : Views
    //----> Controller > View Holder
    public class SimplePostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup container;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbnail;
        public ImageView playButton;

        //-----> View Holder
        public SimplePostViewHolder(View itemView) {
            // Views are looked up once; the holder listens for clicks and context menus on the
            // whole row, and container gets its long-click listener in bind.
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
        public void bind(Context context, ViewBase item) {

            // Title
            try {
                // Jsoup strips tags and decodes entities, e.g. "<b>Part 1</b> &gt; intro" is shown
                // as "Part 1 > intro"; on an exception the raw title is shown.
                String str = item.title;
                String title = org.jsoup.Jsoup.parse(str, "", org.jsoup.parser.Parser.htmlParser()).text();
                titleView.setText(title);
            } catch (Exception e) {
                titleView.setText(item.title);
            }

            //-----> Thumbnail
            try {
                // One drawable is both placeholder and error image. An empty thumbnail uses the placeholder URL.
                // Exceptions are swallowed, leaving the ImageView as it was.
                final int placeholder = AppUtils.getPlaceholderRes(SimplePostAdapter.this.context);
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
                // dateMillis of 0 means no timestamp; dateText is then parsed with DateUtils2.formatDate.
                // Any other value is shown relative to now.
                String date = item.dateText;
                try {
                    if (item.dateMillis != 0) {
                        // A dateMillis one hour ahead reads roughly "in 1 hr." in English; past
                        // times read as "... ago".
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
                // Made visible on every bind because a reused row may have been hidden by an
                // earlier bind with the setting off.
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }

            // Compared ignoring case; item.type must be non-null because this check sits outside
            // any try.
            if (item.type.equalsIgnoreCase("video")) {

                // Controlled by isShowPlayButton, a different remote flag from the list adapters'
                // isShowPlayButtonYoutube.
                playButton.setVisibility(AppRemoteConfig.isShowPlayButton() ? View.VISIBLE : View.GONE);

                if (!TextUtils.isEmpty(item.duration)) {
                    durationView.setText(item.duration);
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }
            } else {
                // Non-video rows always hide the play button and duration.
                playButton.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }

            // Rebinding replaces the lambda so it captures the current item; onItemLongClick
            // returns false, so the long press is left unhandled.
            container.setOnLongClickListener(view -> onItemLongClick(item, view));

        }

        //-----> Recycle
        public void recycle() {
            // Resets text, hides duration and play button, and removes the thumbnail, so an
            // unloaded row is blank until bind runs for it.
            titleView.setText(null);
            dateView.setText(null);
            durationView.setText(null);
            durationView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // Cancels any pending thumbnail load first so it cannot set an image after
            // setImageDrawable(null) clears the view.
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
                // The raw getBindingAdapterPosition is passed on, including
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(ViewBase item, View view) {
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // Only the position is reported; the menu passed in is not filled here.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }

    }

    //####################################################################### [ LISTENER ] : Click Events
    public interface SimplePostClickListener {
        /**
         * Positions refer to this adapter; getItem maps them back to items.
         */
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

}
