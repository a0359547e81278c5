/*
 * Shows a paged list of PagePosition entries as cards in a RecyclerView. Pages arrive through
 * submitList at an AsyncPagedListDiffer. The differ compares old and new lists with DIFF_CALLBACK
 * and reports the changes to this adapter, so the item count and each item are always read from
 * the differ. onCreateViewHolder inflates the layout given at construction. onBindViewHolder
 * either fills a holder from an entry or blanks it for a null placeholder. Each holder passes
 * clicks and context-menu requests to the EntryCardActionListener with its adapter position.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.model.category.PagePosition;
import app.util.AppUtils;
import app.util.DateUtils2;

import org.jetbrains.annotations.NotNull;

public class EntryCardAdapter extends RecyclerView.Adapter<EntryCardAdapter.EntryCardViewHolder> {

    /**
     * Two items are the same entry when both have a non-empty guid and the guids are equal. If
     * either guid is empty, the position fields decide. For example, guid "a" at position 3 and
     * guid "a" at position 4 count as one entry that moved, while two entries with empty guids
     * both at position 5 also count as one entry.
     */
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<PagePosition> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<PagePosition>() {
        @Override
        public boolean areItemsTheSame(PagePosition o, @NotNull PagePosition n) {
            if (!TextUtils.isEmpty(o.guid) && !TextUtils.isEmpty(n.guid))
                return o.guid.equals(n.guid);
            return o.position == n.position;
        }
        // Title and date text are not part of this check, so a change only in those strings counts
        // as unchanged content and does not trigger a rebind.
        @Override
        public boolean areContentsTheSame(@NotNull PagePosition o, @NotNull PagePosition n) {
            // A null imageUrl, guid or feedTitle compares as a value, so null and non-null differ.
            try {
                return o.position == n.position &&
                        o.unread == n.unread &&
                        o.favorite == n.favorite &&
                        o.timestamp == n.timestamp &&
                        TextUtils.equals(o.imageUrl, n.imageUrl) &&
                        TextUtils.equals(o.guid, n.guid) &&
                        TextUtils.equals(o.feedTitle, n.feedTitle);
            } catch (Exception e) {
                // If the comparison throws, only the four primitive fields decide.
                return o.position == n.position &&
                        o.unread == n.unread &&
                        o.favorite == n.favorite &&
                        o.timestamp == n.timestamp;
            }
        }
    };

    /**
     * Built with this adapter, so the differ sends its insert, remove and change notifications
     * straight here. It holds the current PagedList for every read below.
     */
    public final androidx.paging.AsyncPagedListDiffer<PagePosition> differ = new androidx.paging.AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

    public final int itemLayoutRes;
    public final Context context;
    public final EntryCardAdapter.EntryCardActionListener listener;
    /**
     * Resolved once in the constructor from the theme of the given context. A holder applies it to
     * the title of an unread entry.
     */
    public final int primaryTextColor;
    /**
     * Resolved the same way, and used for the title of any entry whose unread value is not 1.
     */
    public final int secondaryTextColor;

    /**
     * One TypedValue is reused for both attributes, so each color is read from data right after
     * its own resolveAttribute call, before the next call overwrites it.
     */
    public EntryCardAdapter(Context context, int itemLayoutRes, @NotNull EntryCardActionListener listener) {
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
        // Counts the full list size, including null placeholders for pages not loaded yet.
        return differ.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // A loaded entry uses its own position field as its ID. A null placeholder falls back to
        // the base adapter, which returns RecyclerView.NO_ID.
        PagePosition pagePosition = differ.getItem(position);
        if( pagePosition!=null ) {
            return pagePosition.position;
        }
        return super.getItemId(position);
    }

    public PagePosition getItem(int position) {
        // Can return null for a placeholder. Reading an index through the differ also asks the
        // PagedList to load the data around it.
        return differ.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NotNull EntryCardViewHolder holder, int position) {
        // Holders are recycled, so the null branch must clear the text left by the last bound
        // entry, or a placeholder row would show stale content.
        PagePosition pagePosition = differ.getItem(position);
        // A null item clears the previous text and image, then redraws.
        if( pagePosition!=null ) {
            holder.bind(pagePosition);
        } else {
            holder.titleView.setText(null);
            holder.feedTitleView.setText(null);
            holder.dateView.setText(null);
            // Clearing through Glide cancels any pending load for this ImageView, so an image
            // still loading for an earlier entry cannot land on the placeholder.
            com.bumptech.glide.Glide.with(context).clear(holder.thumbnailView);
            holder.invalidateViews();
        }
    }

    @NotNull
    @Override
    public EntryCardViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                itemLayoutRes,
                parent,
                false
        );
        return new EntryCardViewHolder(view);
    }

    public void submitList(androidx.paging.PagedList<PagePosition> items) {
        // The diff runs in the background, so the count and items change only when the differ
        // posts its result to this adapter.
        differ.submitList(items);
    }


    /**
     * Looks up the child views once per inflated view, then rebinds them for each entry it shows.
     * The whole item view receives clicks and builds the context menu.
     */
    public class EntryCardViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnCreateContextMenuListener {
        public ViewGroup rootView;
        public ConstraintLayout thumbCover;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView feedTitleView;
        public TextView dateView;
        /**
         * Null when the inflated layout has no R.id.divider, which is why bind checks it first.
         */
        public View divider;

        public EntryCardViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.viewRoot);
            thumbCover = view.findViewById(R.id.thumb_cover);
            thumbnailView = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.titleTextView);
            feedTitleView = view.findViewById(R.id.feedTitleTextView);
            dateView = view.findViewById(R.id.dateTextView);
            divider = view.findViewById(R.id.divider);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        /**
         * Fills the title, feed title, date, title color, thumbnail and divider in turn. Each step
         * that can throw has its own try, so a failure in one step still lets the later steps run.
         * The root view's long-click listener returns false, so a long press is not consumed and
         * the view goes on to open its context menu.
         */
        public void bind(PagePosition pagePosition) {
            String feedTitle, date;
            final String fUrl = pagePosition.imageUrl;
            final String fTitle = pagePosition.title;
            final String fDate = pagePosition.date;

            // Title
            feedTitle = fTitle;
            try {
                // An empty title shows the platform "untitled" string with angle brackets removed.
                // Otherwise Jsoup parses the title as HTML and text() keeps only the readable
                // text, so "<b>Tom &amp; Jerry</b>" shows as "Tom & Jerry".
                if( TextUtils.isEmpty(feedTitle) ) {
                    feedTitle = context.getString(android.R.string.untitled);
                    feedTitle = feedTitle.replace("<", "").replace(">", "");
                    titleView.setText(feedTitle);
                }
                else {
                    titleView.setText(org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text());
                }
            } catch (Exception e) {
                // At this point feedTitle still holds either the raw title or the untitled string,
                // so a parse failure shows that string unchanged.
                titleView.setText(feedTitle);
            }

            // Feed title
            if( AppRemoteConfig.isShowFeedTitle() && !TextUtils.isEmpty(pagePosition.feedTitle) ) {
                feedTitle = pagePosition.feedTitle;
                feedTitleView.setVisibility(View.VISIBLE);
                try {
                    // Feed title: append separator
                    feedTitle = org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text();
                    // The separator goes on the side facing the entry title. For "Tech News", a
                    // left-to-right locale gives "Tech News - " and a right-to-left locale gives "
                    // - Tech News".
                    feedTitle = AppUtils.isRtl(context)?  // Text position based on locale
                            String.format(" - %s", feedTitle) : String.format("%s - ", feedTitle);
                    feedTitleView.setText(feedTitle);
                }
                catch (Exception e) {
                    // Here feedTitle is the unparsed feed title, and the separator always uses the
                    // left-to-right form.
                    feedTitle = String.format("%s - ", feedTitle);
                    feedTitleView.setText(feedTitle);
                }
            }
            else {
                feedTitleView.setVisibility(View.GONE);
            }

            // Date
            date = fDate;
            // The raw date string is the default, and any exception below keeps the last value
            // assigned.
            try {
                final long pubTime = pagePosition.timestamp;
                // A non-zero timestamp becomes a relative, abbreviated span measured in seconds or
                // more; a timestamp five minutes old reads as a few minutes ago. A zero timestamp
                // falls back to formatting the raw date string, and an empty result keeps the raw
                // string.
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
                // Only an unread value of exactly 1 gets the primary color. Zero and any other
                // value get the secondary color.
                titleView.setTextColor(primaryTextColor);
            }
            else {
                titleView.setTextColor(secondaryTextColor);
            }

            // Thumbnail
            try {
                // The same resource serves as the placeholder while loading and as the image on
                // error. An empty URL loads a fixed fallback string instead, and the cover is then
                // hidden anyway.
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

            // UI
            if(divider!=null) { //if wide layout hide bottom divider
                if( AppUtils.isWideLayout(context) ) {
                    // INVISIBLE keeps the divider's space in the layout, unlike GONE.
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            // Listeners
            rootView.setOnLongClickListener((v) ->{ return false; });
        }

        public void invalidateViews() {
            // Requests a redraw of the four views the null branch just cleared.
            thumbnailView.invalidate();
            titleView.invalidate();
            feedTitleView.invalidate();
            dateView.invalidate();
        }
        @Override
        public void onClick(View view) {
            if (listener!= null) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update
                // is pending, and it is passed on as is.
                listener.onEntryClick(getBindingAdapterPosition());
            }
        }
        /**
         * Reached when a long press is left unconsumed. The menu itself is not filled here, and
         * the listener only gets the adapter position.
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
     * Implemented by the host screen. The position arguments are adapter positions, so the entry
     * comes from getItem, which may be null.
     */
    public interface EntryCardActionListener {
        void onEntryClick(int position);
        void onEntryContextMenu(int position);
        /** Shares the entry; the list answers a long press (onEntryContextMenu) with it. */
        void onItemShare(int position);
    }
}
