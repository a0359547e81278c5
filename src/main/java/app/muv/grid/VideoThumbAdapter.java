/*
 * Shows a paged list of FilterByDate entries in the grid cell layout, with a thumbnail and an
 * optional title, and reports taps and long presses to a listener by adapter position. submitList
 * passes each page to the AsyncPagedListDiffer, which compares it with DIFF_CALLBACK and notifies
 * this adapter of row changes. onBindViewHolder binds loaded items and resets cells whose item is
 * still an unloaded placeholder. The title setting comes from remote config and a stored
 * preference, and both are read on every bind.
 */
package app.muv.grid;

import android.content.Context;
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

import app.core.AppRemoteConfig;
import app.cache.feed.filter.FilterByDate;
import app.util.AppPreferences;

import java.util.Objects;

public class VideoThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * areContentsTheSame returns true only when filterValue, title and imageUrl are all equal under
     * Objects.equals, which also treats two nulls as equal. areItemsTheSame compares filterValue only.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterByDate> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterByDate>() {
        @Override
        public boolean areContentsTheSame(@NonNull FilterByDate oldItem, @NonNull FilterByDate newItem) {
            if (!Objects.equals(oldItem.filterValue, newItem.filterValue)) return false;
            if (!Objects.equals(oldItem.title, newItem.title)) return false;
            return Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull FilterByDate oldItem, @NonNull FilterByDate newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue);
        }
    };

    /**
     * Holds the current PagedList. The diff is computed off the main thread and then dispatched to
     * this adapter as row updates.
     */
    public final androidx.paging.AsyncPagedListDiffer<FilterByDate> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    public final Context context;
    public final VideoThumbClickListener listener;

    public VideoThumbAdapter(@NonNull Context context,
                             @NonNull VideoThumbClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FilterByDate getItem(int index) {
        // Gives null for a slot whose page is not loaded yet, and the read lets the paged list
        // load pages near that index.
        return differ.getItem(index);
    }

    public void submitList(androidx.paging.PagedList<FilterByDate> sorts) {
        differ.submitList(sorts);
    }

    @Override
    public int getItemCount() {
        // Placeholder slots are counted too, so getItem can return null for positions below this
        // count.
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        FilterByDate filterByDate = differ.getItem(position);
        // The cast holds because onCreateViewHolder creates only this holder type.
        VideoThumbViewHolder holder = (VideoThumbViewHolder) genericHolder;
        // Null means the slot is still a placeholder. recycle clears what the reused holder showed
        // for an earlier item.
        if (filterByDate != null) {
            holder.bind(context, filterByDate);
        } else {
            holder.recycle();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_muv_post_grid, parent, false);
        return new VideoThumbViewHolder(view);
    }

    public interface VideoThumbClickListener {
        void onItemClick(int position);

        void onItemContextMenu(int position);
    }

    public class VideoThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public ImageView thumb;
        public TextView title;
        public ViewGroup root;
        public ViewGroup container;

        public VideoThumbViewHolder(@NonNull View view) {
            super(view);
            root = view.findViewById(R.id.viewRoot);
            thumb = view.findViewById(R.id.videoThumb);
            container = view.findViewById(R.id.muvTitleContainer);
            title = view.findViewById(R.id.muvTitle);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        public void bind(@NonNull Context context, @NonNull FilterByDate filterByDate) {
            final boolean showTitle = (AppRemoteConfig.isShowMuvTitle() &&
                    AppPreferences.isShowMuvTitle(context)) ||
                    AppPreferences.isShowMuvTitle(context);
            if (showTitle) {
                try {
                    // Jsoup parses the title as HTML and text() keeps only the visible text, so
                    // "<b>New</b> &amp; hot" becomes "New & hot". A parse exception falls back to
                    // the raw title.
                    title.setText(
                            org.jsoup.Jsoup.parse(
                                            filterByDate.title,
                                            "",
                                            org.jsoup.parser.Parser.htmlParser())
                                    .text());
                } catch (Exception e) {
                    title.setText(filterByDate.title);
                }
                container.setVisibility(View.VISIBLE);
            }
            try {
                int placeholder = R.color.muv_image_placeholder_night;
                // A null or empty imageUrl is replaced by a fixed fallback URL, so a request is
                // still made and a failed load shows the colour placeholder.
                @NonNull String imageUrl = !TextUtils.isEmpty(filterByDate.imageUrl) ?
                        filterByDate.imageUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumb);
            } catch (Exception ignore) {
            }
            // Set again on each bind so the lambda captures the current item. onLongClick returns
            // false, which leaves the long press unconsumed.
            root.setOnLongClickListener(v -> onLongClick(filterByDate, v));
        }

        public void recycle() {
            // Glide.with(thumb) binds the clear to the view rather than the adapter's context and
            // cancels any pending load for it, so a late image cannot fill a reset cell.
            com.bumptech.glide.Glide.with(thumb).clear(thumb);
            thumb.setImageDrawable(null);
            title.setText("");
            // Drops the lambda that held the previous item, so a placeholder slot does not keep it
            // alive.
            root.setOnLongClickListener(null);
            thumb.invalidate();
        }

        private boolean onLongClick(@NonNull FilterByDate filterByDate, @NonNull View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is RecyclerView.NO_POSITION (-1) when the holder is no longer
                // bound, and it is forwarded unchanged.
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
}
