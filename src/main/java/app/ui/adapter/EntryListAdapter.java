/*
 * Shows a paged list of PagePosition entries as rows in a RecyclerView, using a layout chosen by
 * the caller. Lists go in through submitList at an AsyncPagedListDiffer. The differ diffs them
 * with DIFF_CALLBACK off the main thread and notifies this adapter, so the count and items are
 * always read from the differ. onBindViewHolder fills an EntryViewHolder from a loaded entry or
 * blanks it for a null placeholder. Holders report clicks and context-menu requests to the
 * EntryActionListener with the adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.model.category.PagePosition;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.EntryViewHolder> {

    /**
     * Comparison rules for PagePosition rows. areItemsTheSame decides whether two items are the same entry,
     * and areContentsTheSame decides whether its shown content is unchanged.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<PagePosition> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<PagePosition>() {
        @Override
        public boolean areItemsTheSame(PagePosition o, @NotNull PagePosition n) {
            // A guid is used only when both items have a non-empty one. Otherwise equal position
            // fields make them the same entry, so guid "x" against an empty guid, both at position
            // 7, still match.
            if (!TextUtils.isEmpty(o.guid) && !TextUtils.isEmpty(n.guid))
                    return o.guid.equals(n.guid);
            return o.position == n.position;
        }
        @Override
        public boolean areContentsTheSame(@NotNull PagePosition o, @NotNull PagePosition n) {
            // The string fields, including the shown title and date, are compared null-safely.
            try {
                // Any difference in these nine fields, including the title or date text, counts as
                // changed content, and the row is rebound. For example, an entry that goes from
                // unread 1 to 0 gets redrawn with the secondary color.
                return o.position == n.position &&
                        o.unread == n.unread &&
                        o.favorite == n.favorite &&
                        o.timestamp == n.timestamp &&
                        Objects.equals(o.imageUrl, n.imageUrl) &&
                        Objects.equals(o.guid, n.guid) &&
                        Objects.equals(o.feedTitle, n.feedTitle) &&
                        Objects.equals(o.title, n.title) &&
                        Objects.equals(o.date, n.date);
            } catch (Exception e) {
                // On any other failure, only the primitive fields are compared.
                return o.position == n.position &&
                        o.unread == n.unread &&
                        o.favorite == n.favorite &&
                        o.timestamp == n.timestamp;
            }
        }
    };

    /**
     * Bound to this adapter, so list updates go straight out as item-range notifications. It is
     * the only store of the current list.
     */
    public final androidx.paging.AsyncPagedListDiffer<PagePosition> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);


    public final int itemLayoutRes;
    public final Context context;
    public final EntryListAdapter.EntryActionListener listener;
    /**
     * Resolved once from the theme in the constructor and used for the titles of unread entries.
     */
    public final int primaryTextColor;
    /**
     * Used for the title of every entry whose unread value is not 1.
     */
    public final int secondaryTextColor;

    /**
     * Both colors are read through one reused TypedValue, so each data value is copied to its
     * field before the next resolveAttribute call overwrites it.
     */
    public EntryListAdapter(Context context, int itemLayoutRes, @NotNull EntryActionListener listener) {
        super();
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.listener = listener;
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.appTextColorPrimary, typedValue, true);
        this.primaryTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.appTextColorSecondary, typedValue, true);
        this.secondaryTextColor = typedValue.data;
    }

    @Override
    public int getItemCount() {
        // Includes null placeholders, so the count can be larger than the number of entries
        // loaded.
        return differ.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // A loaded entry's position field serves as its ID. A null placeholder gets the base
        // value, RecyclerView.NO_ID.
        PagePosition pagePosition = differ.getItem(position);
        if( pagePosition!=null ) {
            return pagePosition.position;
        }
        return super.getItemId(position);
    }

    /**
     * Can return null for an index whose page is not loaded, and reading it asks the PagedList to
     * load nearby data.
     */
    public PagePosition getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NotNull EntryViewHolder holder, int position) {
        PagePosition pagePosition = differ.getItem(position);
        // A null item clears the text and image the holder last showed, then redraws the views.
        if( pagePosition!=null ) {
            holder.bind(pagePosition);
        } else {
            holder.titleView.setText(null);
            holder.feedTitleView.setText(null);
            holder.dateView.setText(null);
            // Cancels any Glide load still pending for this ImageView, so a recycled row cannot
            // get the previous entry's image after it was blanked.
            com.bumptech.glide.Glide.with(context).clear(holder.thumbnailView);
            holder.invalidateViews();
        }
    }

    @NotNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The parent provides layout params only. RecyclerView attaches the view itself, hence
        // attachToRoot false.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                itemLayoutRes,
                parent,
                false
        );
        return new EntryViewHolder(view);
    }

    public void submitList(androidx.paging.PagedList<PagePosition> items) {
        // The new list replaces the old one only after the background diff completes, so getItem
        // can still return old items until then.
        differ.submitList(items);
    }


    /**
     * Finds the child views once in the constructor and reuses them for every bind. The item view
     * is the click and context-menu target.
     */
    public class EntryViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup rootView;
        public ViewGroup thumbCover;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView feedTitleView;
        public TextView dateView;

        public EntryViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.viewRoot);
            thumbCover = view.findViewById(R.id.thumb_cover);
            thumbnailView = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.titleTextView);
            feedTitleView = view.findViewById(R.id.feedTitleTextView);
            dateView = view.findViewById(R.id.dateTextView);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        /**
         * Sets the title, feed title, date, title color and thumbnail, each guarded on its own so
         * one failure does not stop the rest. The long-click listener on the root returns false,
         * leaving the press unconsumed so the context menu, and with it onCreateContextMenu, still
         * runs.
         */
        public void bind(PagePosition pagePosition) {
            String feedTitle, date;
            final String fUrl = pagePosition.imageUrl;
            final String fTitle = pagePosition.title;
            final String fDate = pagePosition.date;

            // Title
            feedTitle = fTitle;
            try {
                if( TextUtils.isEmpty(feedTitle) ) {
                    // With no title, the platform "untitled" string is shown with any '<' and '>'
                    // removed.
                    feedTitle = context.getString(android.R.string.untitled);
                    feedTitle = feedTitle.replace("<", "").replace(">", "");
                    titleView.setText(feedTitle);
                }
                else {
                    // A non-empty title is passed through org.jsoup.Jsoup.parse(...).text() before display.
                    titleView.setText(org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text());
                }
            } catch (Exception e) {
                // Shows the raw title, or the untitled text, when parsing or setting throws.
                titleView.setText(feedTitle);
            }

            // Feed title
            if( AppRemoteConfig.isShowFeedTitle() && !TextUtils.isEmpty(pagePosition.feedTitle) ) {
                feedTitle = pagePosition.feedTitle;
                feedTitleView.setVisibility(View.VISIBLE);
                try {
                    feedTitleView.setText(org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text());
                } catch (Exception e) {
                    // If parsing fails, the raw feed title is shown.
                    feedTitleView.setText(feedTitle);
                }
            }
            else {
                feedTitleView.setVisibility(View.GONE);
            }

            // Feed title: append separator for the large layout
            if( AppRemoteConfig.isShowFeedTitle() && !TextUtils.isEmpty(pagePosition.feedTitle) ) {
                feedTitle = pagePosition.feedTitle;
                feedTitleView.setVisibility(View.VISIBLE);
                try {
                    feedTitle = org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text();
                    if( Objects.equals("layout_type_large", AppPreferences.getEntryLayoutType(context))) {
                        // The separator sits on the side next to the entry title. "Daily" becomes
                        // "Daily - " in a left-to-right locale and " - Daily" in a right-to-left
                        // one.
                        feedTitle = AppUtils.isRtl(context)?
                                String.format(" - %s", feedTitle) : String.format("%s - ", feedTitle);
                    }
                    feedTitleView.setText(feedTitle);
                } catch (Exception e) {
                    // The fallback keeps the large-layout rule but always uses the left-to-right
                    // form on the unparsed feed title.
                    if( Objects.equals("layout_type_large", AppPreferences.getEntryLayoutType(context))) {
                        feedTitle = String.format("%s - ", feedTitle);
                    }
                    feedTitleView.setText(feedTitle);
                }
            }
            else {
                // Hidden with GONE when the flag is off or the entry has no feed title, so the row
                // closes the gap.
                feedTitleView.setVisibility(View.GONE);
            }

            // Date
            date = fDate;
            try {
                final long pubTime = pagePosition.timestamp;
                // A non-zero timestamp is shown relative to now with abbreviated units and second
                // granularity; one minute ago reads as about a minute ago. A zero timestamp uses
                // DateUtils2.formatDate on the raw date instead, and an empty result falls back to
                // the raw string.
                if( pubTime!=0 ) {
                    CharSequence pretty = DateUtils.getRelativeTimeSpanString(
                            pubTime, System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                    );
                    if( !TextUtils.isEmpty(pretty) ) {
                        date = pretty.toString();
                    }
                } else {
                    String dateTmp = DateUtils2.formatDate(fDate);
                    if( !TextUtils.isEmpty(dateTmp) ) {
                        date = dateTmp;
                    }
                }
            } catch (Exception ignored) { }
            dateView.setText(date);

            // Text color
            if (pagePosition.unread==1) {
                // Exactly 1 means unread here. Any other value is drawn as read.
                titleView.setTextColor(primaryTextColor);
            }
            else {
                titleView.setTextColor(secondaryTextColor);
            }

            // Thumbnail
            try {
                // One resource acts as both placeholder and error image. For an empty URL a fixed
                // fallback string is loaded and the cover is hidden.
                final int placeholder = AppUtils.getPlaceholderRes(context);
                com.bumptech.glide.Glide.with(context)
                        .load(!TextUtils.isEmpty(fUrl)? fUrl : "https://dummy.website/dfake.jpg")
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(thumbnailView);
                if( TextUtils.isEmpty(fUrl) ) { // Reset empty img
                    thumbCover.setVisibility(View.GONE);
                }
                else {
                    thumbCover.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) { thumbCover.setVisibility(View.GONE); }

            // Listeners
            rootView.setOnLongClickListener((v) ->{ return false; });
        }

        public void invalidateViews() {
            // Redraws the views that the placeholder branch of onBindViewHolder just cleared.
            thumbnailView.invalidate();
            titleView.invalidate();
            feedTitleView.invalidate();
            dateView.invalidate();
        }
        @Override
        public void onClick(View view) {
            if (listener!= null) {
                // The position may be RecyclerView.NO_POSITION (-1) while the adapter is updating,
                // and the listener receives it unchanged.
                listener.onEntryClick(getBindingAdapterPosition());
            }
        }
        /**
         * Runs when a long press goes unconsumed. The menu is left empty here, and only the
         * position reaches the listener.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                listener.onEntryContextMenu(getBindingAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list. It receives adapter positions, which map to
     * entries through getItem and can point at a null placeholder.
     */
    public interface EntryActionListener {
        void onEntryClick(int position);
        void onEntryContextMenu(int position);
        /** Shares the entry; the list answers a long press (onEntryContextMenu) with it. */
        void onEntryShare(int position);
    }
}
