/*
 * Lists a paged set of ViewOption posts in the shared video post row layout: a title and
 * thumbnail, an optional relative or formatted date and, for videos, a play icon and a duration.
 * Each PagedList passed to addListChangedListener is diffed by an AsyncPagedListDiffer with
 * ITEM_CALLBACK, which then updates this adapter. onBindViewHolder fetches each position from the
 * differ and binds a VideoListHolder, or resets it while the row is a placeholder. Remote flags
 * decide at bind time whether the date and the play icon show. Clicks and context-menu requests
 * reach VideoListListener as adapter positions.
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
import app.cache.feed.view.ViewOption;

import java.util.Objects;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final VideoListListener listener;
    /**
     * ITEM_CALLBACK is a static field, so it is set before this instance initializer runs, even
     * though it is declared below.
     */
    public final androidx.paging.AsyncPagedListDiffer<ViewOption> items = new androidx.paging.AsyncPagedListDiffer<>(this, ITEM_CALLBACK);

    public VideoListAdapter(Context context, VideoListListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Returns null for a placeholder position whose page has not loaded yet.
     */
    public ViewOption getItem(int position) {
        return items.getItem(position);
    }

    /**
     * areContentsTheSame requires viewMode, weight and dateMillis to match, while areItemsTheSame requires
     * only viewMode. Any pair passing areContentsTheSame also passes areItemsTheSame. Items differing only in
     * title, thumbUrl or duration pass both.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewOption> ITEM_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewOption>() {
        @Override
        public boolean areContentsTheSame(ViewOption oldItem, ViewOption newItem) {
            // Contents compare id, videoModuleId and dateMillis with ==. A change only in title,
            // thumbnail, type or duration therefore leaves the row as it is after a diff.
            return oldItem.id == newItem.id
                    && (oldItem.videoModuleId == newItem.videoModuleId)
                    && (oldItem.dateMillis == newItem.dateMillis);
        }

        @Override
        public boolean areItemsTheSame(ViewOption oldItem, ViewOption newItem) {
            // Rows are matched by id alone, so a new list holding the same ids in a new order
            // produces moves rather than removes and inserts.
            return Objects.equals(oldItem.id, newItem.id);
        }
    };

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }

    public void addListChangedListener(androidx.paging.PagedList<ViewOption> list) {
        // Replaces the displayed list after a background diff; a null list empties it.
        items.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        ViewOption item = items.getItem(position);
        // The cast holds because onCreateViewHolder creates only VideoListHolder.
        VideoListHolder holder = (VideoListHolder) viewHolder;

        if (item != null) {
            holder.bind(context, item);
        } else {
            holder.reset();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_post, parent, false);
        return new VideoListHolder(view);
    }

    public interface VideoListListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

    public class VideoListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ViewGroup rootView;
        public TextView titleView;
        public TextView dateView;
        public TextView durationView;
        public ImageView thumbView;
        public ImageView playButton;

        public VideoListHolder(@NonNull View itemView) {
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


        public void bind(Context context, ViewOption item) {

            try {
                // Jsoup reduces the title parsed as HTML to its text, dropping tags and decoding
                // entities. Any exception shows the raw title.
                titleView.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
            } catch (Exception e) {
                titleView.setText(item.title);
            }

            try {

                // The resource id, looked up from the adapter's context, serves as both the
                // loading and the error image.
                int muvPlaceholder = AppUtils.getPlaceholderRes(VideoListAdapter.this.context);

                // A null or empty thumbUrl is replaced by a fixed fallback string so a request is
                // still made and supersedes any earlier load on the recycled row. Exceptions are
                // ignored.
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(muvPlaceholder)
                        .error(muvPlaceholder)
                        .into(thumbView);

            } catch (Exception ignored) {
            }

            if (AppRemoteConfig.isShowDateModules()) {
                // The raw dateText is shown when neither conversion below gives a non-empty
                // result, or when one throws.
                String dateText = item.dateText;

                try {
                    // A non-zero dateMillis wins. For example, 120,000 ms before now yields an
                    // abbreviated two-minutes-ago phrase in the device locale; spans under a
                    // minute show in seconds.
                    if (item.dateMillis != 0) {
                        CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                        if (!TextUtils.isEmpty(relativeDate)) {
                            dateText = relativeDate.toString();
                        }
                    } else {
                        // Zero means there is no timestamp, so the stored text is reformatted
                        // through DateUtils2.formatDate and the result is used only if it is
                        // non-empty.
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

            // The comparison ignores case, so "VIDEO" matches too. Other types hide both the play
            // icon and the duration.
            if (item.type.equalsIgnoreCase("video")) {

                // Visible only when the type is video and the remote flag is on.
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

            // Reattached per bind so the lambda holds the current item. It returns false, leaving
            // the long press unconsumed.
            rootView.setOnLongClickListener(view -> onItemLongClick(item, view));

        }


        /**
         * This clears the text, image and duration and play views left from the last bind.
         */
        public void reset() {
            // Hides the duration and play icon, cancels the Glide request tied to thumbView, and
            // blanks the title, date and image. dateView visibility stays as the last bind set it.
            durationView.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(thumbView).clear(thumbView);
            thumbView.setImageDrawable(null);
            titleView.setText("");
            dateView.setText("");
            playButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // May pass NO_POSITION (-1) when the row is being removed or is not bound.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(ViewOption post, View view) {
            // Return true to consume the long click event
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The menu is left untouched; the listener receives only the position.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
