/*
 * Displays a paged list of ViewList posts in the shared video post row layout, with a title and
 * thumbnail, an optional date and, for videos, a play icon and a duration. PagedLists passed to
 * addListChangedListener are diffed by an AsyncPagedListDiffer using ITEM_CALLBACK, which then
 * updates this adapter. onBindViewHolder reads each position from that differ and binds it, or
 * resets the holder when the row is an unloaded placeholder. The adapter is typed to
 * VideoGridHolder, so binding needs no cast. Taps and context-menu requests reach
 * VideoGridListener as adapter positions.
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
import app.cache.feed.view.ViewList;

import java.util.Objects;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoGridHolder> {

    public final Context context;
    public final VideoGridListener listener;
    /**
     * ITEM_CALLBACK is static, so it is initialised at class load, before this field, despite
     * being declared later.
     */
    public final androidx.paging.AsyncPagedListDiffer<ViewList> items = new androidx.paging.AsyncPagedListDiffer<>(this, ITEM_CALLBACK);

    public VideoGridAdapter(Context context, VideoGridListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Yields null when the position is a placeholder whose page has not loaded.
     */
    public ViewList getItem(int position) {
        return items.getItem(position);
    }

    /**
     * Items are matched by viewMode. Contents also compare the displayed title, date, thumbnail,
     * type and duration.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewList> ITEM_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewList>() {
        @Override
        public boolean areContentsTheSame(ViewList oldItem, ViewList newItem) {
            // Row identity rests on viewMode alone, so entries that share a viewMode count as the
            // same row. A change in any field listed here makes DiffUtil rebind that row in place
            // rather than move it.
            return Objects.equals(oldItem.viewMode, newItem.viewMode)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.thumbUrl, newItem.thumbUrl)
                    && Objects.equals(oldItem.dateText, newItem.dateText)
                    && Objects.equals(oldItem.dateMillis, newItem.dateMillis)
                    && Objects.equals(oldItem.type, newItem.type)
                    && Objects.equals(oldItem.duration, newItem.duration);
        }

        @Override
        public boolean areItemsTheSame(ViewList oldItem, ViewList newItem) {
            return Objects.equals(oldItem.viewMode, newItem.viewMode);
        }
    };

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull VideoGridHolder viewHolder, int position) {

        // Reading a position through the differ can return null for a not-yet-loaded placeholder,
        // and it also asks the PagedList to load around that index.
        ViewList item = items.getItem(position);

        if (item != null) {
            viewHolder.bind(context, item);
        } else {
            viewHolder.reset();
        }
    }

    @NonNull
    @Override
    public VideoGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the other video post adapters. attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post, parent, false);
        return new VideoGridHolder(view);
    }

    /**
     * Replaces the current list after a background diff; passing null empties it.
     */
    public void addListChangedListener(androidx.paging.PagedList<ViewList> list) {
        items.submitList(list);
    }

    public interface VideoGridListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

    public class VideoGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ViewGroup rootView;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbView;
        public ImageView playButton;

        public VideoGridHolder(@NonNull View itemView) {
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


        public void bind(Context context, ViewList item) {

            try {
                // Jsoup keeps only the text of the title parsed as HTML, decoding entities. Any
                // exception falls back to the raw title.
                titleView.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                titleView.setText(item.title);
            }

            try {

                // One resource id, taken from the adapter's context, is used both while loading
                // and on error.
                int muvPlaceholder = AppUtils.getPlaceholderRes(VideoGridAdapter.this.context);

                // A null or empty thumbUrl becomes a fixed fallback string, so a request is still
                // made for this view and supersedes any earlier load on the recycled row.
                // Exceptions are swallowed.
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(muvPlaceholder)
                        .error(muvPlaceholder)
                        .into(thumbView);

            } catch (Exception ignored) {}

            if (AppRemoteConfig.isShowDateModules()) {

                // The raw dateText is the fallback when neither conversion below gives a non-empty
                // result, or when one of them throws.
                String dateText = item.dateText;

                try {
                    // A non-zero dateMillis takes priority. For example, 3,600,000 ms before now
                    // gives an abbreviated one-hour-ago phrase in the device locale.
                    if (item.dateMillis != 0) {
                        CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                        if (!TextUtils.isEmpty(relativeDate)) {
                            dateText = relativeDate.toString();
                        }
                    } else {
                        // With no timestamp, the stored text goes through DateUtils2.formatDate
                        // and the result is kept only if it is non-empty.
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
                dateView.setVisibility(View.GONE);
            }

            // The match ignores case, so "Video" also counts. Other types hide both the play icon
            // and the duration.
            if (item.type.equalsIgnoreCase("video")) {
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

            // Re-set on each bind so the lambda captures the current item. Returning false leaves
            // the long press unconsumed.
            rootView.setOnLongClickListener(view -> onItemLongClick(item, view));

        }


        /**
         * This clears the previous bind's title, thumbnail and duration.
         */
        public void reset() {
            // Hides the duration, cancels the Glide load tied to the adapter context, and blanks
            // the title and thumbnail. Date text and play-icon visibility stay as the last bind
            // left them until the next bind sets them again.
            durationView.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context).clear(thumbView);
            thumbView.setImageDrawable(null);
            titleView.setText("");
            durationView.invalidate();
            thumbView.invalidate();
            titleView.invalidate();
            playButton.invalidate();
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position can be NO_POSITION (-1) for a row being removed or not bound. It is
                // forwarded unchanged.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(ViewList post, View view) {
            // Return true to consume the long click event
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // Only the position is forwarded; the menu itself is not filled here.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
