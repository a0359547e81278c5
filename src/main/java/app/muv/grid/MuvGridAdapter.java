/*
 * Shows a paged list of FilterBase entries as a grid of thumbnail cells with optional titles. A
 * PagedList passed to addListChangedListener goes to an AsyncPagedListDiffer, which compares it
 * with the current list using ITEM_CALLBACK and then notifies this adapter. onBindViewHolder pulls
 * each row from that differ and either binds or resets a MuvGridHolder. Taps and context-menu
 * requests on a cell go to the MuvGridListener as the holder's adapter position, and the listener
 * can read the entry back through getItem.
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
import app.util.AppPreferences;
import app.cache.feed.filter.FilterBase;

import java.util.Objects;

public class MuvGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final MuvGridListener listener;
    /**
     * ITEM_CALLBACK is declared further down, but it is a static field and is set when the class
     * loads, before any instance field initializer runs, so the differ never receives null here.
     */
    public final androidx.paging.AsyncPagedListDiffer<FilterBase> items = new androidx.paging.AsyncPagedListDiffer<>(this, ITEM_CALLBACK);

    public MuvGridAdapter(Context context, MuvGridListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Delegates to the differ, so a placeholder position whose page is not loaded yet returns
     * null, the same case onBindViewHolder handles.
     */
    public FilterBase getItem(int position) {
        return items.getItem(position);
    }

    /**
     * areItemsTheSame compares only filterValue, null-safely. areContentsTheSame also compares
     * title and thumbnail, so a changed title or thumbnail rebinds the row.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterBase> ITEM_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<FilterBase>() {
        @Override
        public boolean areContentsTheSame(FilterBase oldItem, FilterBase newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.thumbUrl, newItem.thumbUrl);
        }

        @Override
        public boolean areItemsTheSame(FilterBase oldItem, FilterBase newItem) {
            return Objects.equals(oldItem.filterValue, newItem.filterValue);
        }
    };

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }


    /**
     * Despite its name, this replaces the shown list: the differ diffs the new PagedList against
     * the current one off the main thread, then posts inserts, removes and changes to this
     * adapter. Passing null empties the grid.
     */
    public void addListChangedListener(androidx.paging.PagedList<FilterBase> list) {
        items.submitList(list);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        FilterBase item = items.getItem(position);
        // The cast holds because onCreateViewHolder only ever returns MuvGridHolder.
        MuvGridHolder holder = (MuvGridHolder) viewHolder;

        // items.getItem can return null for a position. Such rows are reset instead of bound.
        if (item != null) {
            holder.bind(context, item);
        } else {
            holder.reset();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; passing parent
        // still lets the layout's own params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_muv_post_grid, parent, false);
        return new MuvGridHolder(view);
    }

    public interface MuvGridListener {
        void onItemClick(int position);
        void onItemContextMenu(int position);
    }

    /**
     * A non-static inner class, so its click handlers can reach the adapter's listener field.
     */
    public class MuvGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ViewGroup rootView;
        public ImageView thumbView;
        public TextView titleView;
        public ViewGroup titleContainer;

        public MuvGridHolder(@NonNull View itemView) {
            super(itemView);

            rootView =  itemView.findViewById(R.id.viewRoot);
            thumbView = itemView.findViewById(R.id.videoThumb);

            titleContainer = itemView.findViewById(R.id.muvTitleContainer);
            titleView = itemView.findViewById(R.id.muvTitle);


            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);

        }


        public void bind(Context context, FilterBase item) {

            // The value always equals AppPreferences.isShowMuvTitle(context) alone: when the
            // preference is true the right side is true, and when it is false both sides are false
            // whatever the remote flag says. When it is false, titleContainer keeps whatever
            // visibility it already had.
            boolean showTitle = (AppRemoteConfig.isShowMuvTitle() && AppPreferences.isShowMuvTitle(context)) || AppPreferences.isShowMuvTitle(context);

            if(showTitle) {
                try {
                    // Jsoup parses the title as HTML and keeps only its text, so tags drop out and
                    // entities decode; for example "Tom &amp; Jerry" shows as "Tom & Jerry". Any
                    // exception falls back to the raw title.
                    titleView.setText(org.jsoup.Jsoup.parse(item.title, "", org.jsoup.parser.Parser.htmlParser()).text());
                } catch (Exception e) {
                    titleView.setText(item.title);
                }
                titleContainer.setVisibility(View.VISIBLE);
            }

            try {
                // A null or empty thumbUrl is swapped for a fixed fallback string, so a request is
                // still issued for this view and replaces any load left on the recycled cell.
                // Glide exceptions are swallowed so binding carries on.
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(R.color.muv_image_placeholder_night)
                        .error(R.color.muv_image_placeholder_night)
                        .into(thumbView);
            } catch (Exception ignored) {}

            // Set on every bind so the lambda captures the current item. It returns false, leaving
            // the long press unconsumed.
            rootView.setOnLongClickListener(view -> onItemLongClick(item, view));

        }


        /**
         * Clears the text and image from the previous bind and requests a redraw.
         */
        public void reset() {
            try {
                // Cancels any pending Glide load on thumbView first, so a late response cannot
                // paint an old thumbnail after the cell is cleared.
                com.bumptech.glide.Glide.with(itemView.getContext()).clear(thumbView);
            } catch (Exception ignored) {}
            thumbView.setImageDrawable(null);
            titleView.setText(null);
            thumbView.invalidate();
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed or is not bound. The value is passed on unchanged.
                listener.onItemClick(getBindingAdapterPosition());
            }
        }

        private boolean onItemLongClick(FilterBase post, View view) {
            // Return true to consume the long click event
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The menu object is left untouched here; only the row position, which may be -1,
                // reaches the listener.
                listener.onItemContextMenu(getBindingAdapterPosition());
            }
        }
    }
}
