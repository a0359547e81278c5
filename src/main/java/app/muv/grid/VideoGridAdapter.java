/*
 * Shows a paged list of FilterOption entries as grid cells with a thumbnail and an optional title,
 * and reports taps and long presses to a listener by adapter position. submitList hands each page
 * to the AsyncPagedListDiffer, which diffs it with DIFF_CALLBACK and notifies this adapter.
 * onBindViewHolder then fills a cell from the loaded item, or clears it when the slot is still an
 * unloaded placeholder. The title setting comes from remote config and a stored preference, and
 * both are read again on every bind.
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
import app.cache.feed.filter.FilterOption;
import app.util.AppPreferences;

import java.util.Objects;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * areContentsTheSame returns true only when filterValue, weight and status all match. A change in title
     * or imageUrl alone does not make it return false. areItemsTheSame compares filterValue only.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterOption> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterOption>() {
        @Override
        public boolean areContentsTheSame(@NonNull FilterOption oldItem, @NonNull FilterOption newItem) {
            if (oldItem.filterValue != newItem.filterValue) return false;
            if (oldItem.weight != newItem.weight) return false;
            return oldItem.status == newItem.status;
        }

        @Override
        public boolean areItemsTheSame(@NonNull FilterOption oldItem, @NonNull FilterOption newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue);
        }
    };

    /**
     * Holds the current PagedList and runs the diff off the main thread before it dispatches row
     * updates to this adapter.
     */
    public final androidx.paging.AsyncPagedListDiffer<FilterOption> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    public final Context context;
    public final VideoClickListener listener;

    public VideoGridAdapter(@NonNull Context context,
                            @NonNull VideoClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FilterOption getItem(int index) {
        // Returns null for a slot whose page has not loaded yet. The read also lets the paged list
        // load around that index.
        return differ.getItem(index);
    }

    public void submitList(androidx.paging.PagedList<FilterOption> sorts) {
        differ.submitList(sorts);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        FilterOption filterOption = differ.getItem(position);
        // The cast holds because onCreateViewHolder creates only VideoGridViewHolder and the
        // adapter declares no other view type.
        VideoGridViewHolder holder = (VideoGridViewHolder) genericHolder;
        // A null item marks an unloaded placeholder. recycle clears the thumbnail and title left
        // from the holder's previous item.
        if (filterOption != null) {
            holder.bind(context, filterOption);
        } else {
            holder.recycle();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_muv_post_grid, parent, false);
        return new VideoGridViewHolder(view);
    }

    public interface VideoClickListener {
        void onItemClick(int position);

        void onItemContextMenu(int position);
    }

    public class VideoGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public ImageView thumb;
        public TextView title;
        public ViewGroup root;
        public ViewGroup container;

        public VideoGridViewHolder(@NonNull View view) {
            super(view);
            root = view.findViewById(R.id.viewRoot);
            thumb = view.findViewById(R.id.videoThumb);
            container = view.findViewById(R.id.muvTitleContainer);
            title = view.findViewById(R.id.muvTitle);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        public void bind(@NonNull Context context, @NonNull FilterOption filterOption) {
            final boolean showTitle = (AppRemoteConfig.isShowMuvTitle() &&
                    AppPreferences.isShowMuvTitle(context)) ||
                    AppPreferences.isShowMuvTitle(context);
            if (showTitle) {
                try {
                    // Jsoup parses the title as HTML and keeps only its text, so tags are stripped
                    // and entities decoded: "A &amp; B" shows as "A & B". If parsing throws, the
                    // raw title is shown.
                    title.setText(
                            org.jsoup.Jsoup.parse(
                                            filterOption.title,
                                            "",
                                            org.jsoup.parser.Parser.htmlParser())
                                    .text());
                } catch (Exception e) {
                    title.setText(filterOption.title);
                }
                container.setVisibility(View.VISIBLE);
            }
            try {
                // One fixed colour resource is used both as the placeholder during loading and as
                // the image shown on failure.
                int placeholder = R.color.muv_image_placeholder_night;
                // A null or empty imageUrl is replaced by a fixed fallback URL, so the load still
                // runs and a failed load shows the error placeholder.
                @NonNull String imageUrl = !TextUtils.isEmpty(filterOption.imageUrl) ?
                        filterOption.imageUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumb);
            } catch (Exception ignore) {
            }
            // Set anew on each bind so the lambda refers to this item. onLongClick returns false,
            // so the long press is not consumed here.
            root.setOnLongClickListener(v -> onLongClick(filterOption, v));
        }

        public void recycle() {
            // Clears through the adapter's context. This cancels a pending load, so a late image
            // cannot land in the cleared cell.
            com.bumptech.glide.Glide.with(context).clear(thumb);
            thumb.setImageDrawable(null);
            title.setText("");
            thumb.invalidate();
        }

        private boolean onLongClick(@NonNull FilterOption filterOption, @NonNull View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) if the holder is no longer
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
