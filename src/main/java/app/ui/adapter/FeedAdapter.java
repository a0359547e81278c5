/*
 * Shows a paged list of feed entries in a RecyclerView, one inflated row per entry. Pages arrive
 * through submitList into an AsyncPagedListDiffer, which compares old and new lists off the main
 * thread using DIFF_CALLBACK and tells this adapter which rows changed. Item count and item lookup
 * both read from that differ. Each FeedViewHolder either binds an entry's title, feed name, date,
 * text color and thumbnail, or clears itself when the paged list holds a null placeholder at that
 * spot. Row taps reach the OnFeedItemClickListener as adapter positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.cache.model.category.PageTimestamp;
import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    /**
     * Both colors are resolved once from the context's theme in the constructor and reused on
     * every bind, which picks between them by colorMode.
     */
    public final int primaryTextColor;
    public final int secondaryTextColor;

    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<PageTimestamp> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<PageTimestamp>() {
        // Two entries count as unchanged when position, colorMode, badge, dateMillis and key all
        // match. If the key comparison throws, as equals on a null old key does, the catch repeats
        // the check without the key, so keyless entries still compare on the other four fields.
        @Override
        public boolean areContentsTheSame(@NotNull PageTimestamp oldConcert, @NotNull PageTimestamp newConcert) {
            try {
                return oldConcert.position == newConcert.position
                        && oldConcert.colorMode == newConcert.colorMode
                        && oldConcert.badge == newConcert.badge
                        && oldConcert.dateMillis == newConcert.dateMillis
                        && oldConcert.key.equals(newConcert.key);
            } catch (Exception e) {
                return oldConcert.position == newConcert.position
                        && oldConcert.colorMode == newConcert.colorMode
                        && oldConcert.badge == newConcert.badge
                        && oldConcert.dateMillis == newConcert.dateMillis;
            }
        }

        // Identity uses the key when both sides have a non-empty one, and otherwise falls back to
        // position. Example: old key "a" and new key "" skip the key test, so the two are the same
        // item only if their positions are equal. TextUtils.isEmpty also treats a null key as
        // empty.
        @Override
        public boolean areItemsTheSame(PageTimestamp oldConcert, @NotNull PageTimestamp newConcert) {
            if (!TextUtils.isEmpty(oldConcert.key) && !TextUtils.isEmpty(newConcert.key)) {
                return oldConcert.key.equals(newConcert.key);
            }
            return oldConcert.position == newConcert.position;
        }
    };
    /**
     * Built with this adapter so its list updates are dispatched straight to it; every read of
     * item data below goes through it.
     */
    public final androidx.paging.AsyncPagedListDiffer<PageTimestamp> differ = new androidx.paging.AsyncPagedListDiffer<>(
            this,
            DIFF_CALLBACK);

    public final Context context;
    /**
     * Layout resource inflated for every row; onCreateViewHolder ignores viewType, so all rows
     * share it.
     */
    public final int layoutId;
    public final OnFeedItemClickListener listener;

    public FeedAdapter(Context context, int layoutRes, @NotNull OnFeedItemClickListener listener) {
        super();
        this.context = context;
        this.layoutId = layoutRes;
        this.listener = listener;

        // resolveAttribute with resolveRefs true follows references down to the final color, which
        // data then holds as a packed ARGB int. Reusing one TypedValue works because data is read
        // before the second lookup overwrites it.
        Resources.Theme currentTheme = context.getTheme();
        TypedValue typedValue = new TypedValue();

        currentTheme.resolveAttribute(R.attr.appTextColorPrimary, typedValue, true);
        primaryTextColor = typedValue.data;

        currentTheme.resolveAttribute(R.attr.appTextColorSecondary, typedValue, true);
        secondaryTextColor = typedValue.data;
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // A paged list returns null for a placeholder that isn't loaded yet, and then the base
        // class id is used instead of the entry's position.
        final PageTimestamp timestamp = differ.getItem(position);
        return timestamp != null ? timestamp.position : super.getItemId(position);
    }

    @SuppressWarnings("unused")
    public PageTimestamp getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NotNull FeedViewHolder holder, int position) {
        // A null entry is a paged-list placeholder, so the holder is cleared rather than left
        // showing the row it last bound.
        final PageTimestamp timestamp = differ.getItem(position);
        if (timestamp != null) {
            holder.bind(timestamp);
        } else {
            holder.recycle();
        }
    }

    @NotNull
    @Override
    public FeedAdapter.FeedViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new FeedViewHolder(view);
    }

    /**
     * The diff against the current list runs in the background, and rows update only after it
     * finishes.
     */
    public void submitList(androidx.paging.PagedList<PageTimestamp> data) {
        differ.submitList(data);
    }

    /**
     * Looks up the row's views once and rebinds them for each entry; the holder itself handles
     * clicks on the whole row.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewGroup rootView;
        public ConstraintLayout thumbCover;
        public ImageView imageView;
        public TextView titleView;
        public TextView feedTitleView;
        public TextView dateView;
        public View divider;

        public FeedViewHolder(View rowView) {
            super(rowView);

            this.rootView = rowView.findViewById(R.id.viewRoot);
            this.thumbCover = rowView.findViewById(R.id.thumb_cover);
            this.imageView = rowView.findViewById(R.id.imageView);
            this.titleView = rowView.findViewById(R.id.titleTextView);

            this.feedTitleView = rowView.findViewById(R.id.feedTitleTextView);
            this.dateView = rowView.findViewById(R.id.dateTextView);

            this.divider = rowView.findViewById(R.id.divider);

            rowView.setOnClickListener(this);
        }

        public void bind(PageTimestamp data) {
            String titleTxt = data.title;
            try {
                // An empty or null title shows the platform's untitled string with any angle
                // brackets removed.
                if (TextUtils.isEmpty(titleTxt)) {
                    titleTxt = context.getString(android.R.string.untitled);
                    titleTxt = titleTxt.replace("<", "").replace(">", "");
                    this.titleView.setText(titleTxt);
                }
                else {
                    // Parse the title as HTML and show only its text
                    titleTxt = org.jsoup.Jsoup.parse(titleTxt, "", org.jsoup.parser.Parser.htmlParser()).text();
                    this.titleView.setText(titleTxt);
                }
            } catch (Exception e) {
                // If HTML parsing throws, the raw title is shown as it came, markup included.
                this.titleView.setText(titleTxt);
            }

            // The feed name shows only when remote config enables it and the entry has one;
            // otherwise GONE removes the view from layout.
            if (AppRemoteConfig.isShowFeedTitle() && !TextUtils.isEmpty(data.feedTitle)) {
                String feedTitle = data.feedTitle;
                this.feedTitleView.setVisibility(View.VISIBLE);
                try {
                    feedTitle = org.jsoup.Jsoup.parse(feedTitle, "", org.jsoup.parser.Parser.htmlParser()).text();
                    // Appends a separator, so a feed named "News" becomes "News - " ahead of the
                    // date. The catch path does the same with the unparsed name.
                    feedTitle = String.format("%s - ", feedTitle);
                    this.feedTitleView.setText(feedTitle);
                } catch (Exception e) {
                    final String str = String.format("%s - ", feedTitle);
                    this.feedTitleView.setText(str);
                }
            }
            else {
                this.feedTitleView.setVisibility(View.GONE);
            }

            String timeStr = data.dateText;
            try {
                // A nonzero dateMillis is shown relative to now in abbreviated form, with seconds
                // as the smallest unit. With zero, the raw dateText goes through
                // DateUtils2.formatDate instead. An empty result on either path, or any exception,
                // leaves the raw dateText in place.
                if (data.dateMillis != 0) {
                    CharSequence timeStamp = DateUtils.getRelativeTimeSpanString (
                            data.dateMillis,
                            System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL);

                    if (!TextUtils.isEmpty(timeStamp)) {
                        timeStr = timeStamp.toString();
                    }
                }
                else {
                    final String timeString = app.util.DateUtils2.formatDate(timeStr);
                    if (!TextUtils.isEmpty(timeString)) {
                        timeStr = timeString;
                    }
                }
            } catch (Exception e) {
                // ignore
            }

            this.dateView.setText(timeStr);

            // colorMode 1 gets the primary text color; every other value, such as 0 or 2, gets the
            // secondary one.
            if (data.colorMode == 1) {
                this.titleView.setTextColor(primaryTextColor);
            }
            else {
                this.titleView.setTextColor(secondaryTextColor);
            }

            try {
                final int placeholder = AppUtils.getPlaceholderRes(context);

                // With no image URL a fixed fallback URL is still requested, so the reused
                // ImageView always gets a fresh Glide request, showing the placeholder while
                // loading and on error.
                String thumbUrl = !TextUtils.isEmpty(data.imageUrl) ? data.imageUrl : "https://dummy.website/dfake.jpg";
                com.bumptech.glide.Glide.with(context)
                        .load(thumbUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(this.imageView);
                // Cover visibility follows whether imageUrl is set, not whether the load succeeds.
                if (TextUtils.isEmpty(data.imageUrl)) {
                    this.thumbCover.setVisibility(View.GONE);
                }
                else {
                    this.thumbCover.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure while setting up the load hides the whole thumbnail area.
                this.thumbCover.setVisibility(View.GONE);
            }

            // On tablets INVISIBLE keeps the divider's space in the layout without drawing it; on
            // phones it is drawn.
            if (AppUtils.isTablet(context)) {
                this.divider.setVisibility(View.INVISIBLE);
            }
            else {
                this.divider.setVisibility(View.VISIBLE);
            }

            // Returning false leaves the long press unconsumed. Each bind replaces the previous
            // listener.
            this.rootView.setOnLongClickListener(v -> {
                return false;
            });
        }

        /**
         * Clears the text and image from the previous bind, then requests a redraw.
         */
        public void recycle() {
            // Clearing the Glide target cancels any load still in flight for this view, so an
            // image for the previously bound entry cannot arrive after the row is cleared.
            com.bumptech.glide.Glide.with(context).clear(this.imageView);
            this.imageView.setImageDrawable(null);
            this.titleView.setText(null);
            this.feedTitleView.setText(null);
            this.dateView.setText(null);
            this.imageView.invalidate();
            this.titleView.invalidate();
            this.dateView.invalidate();
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition can be RecyclerView.NO_POSITION when the row's item is
            // gone or an update is pending; it is passed on unchanged.
            if (listener != null) {
                listener.onItemClick(getBindingAdapterPosition());
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row; callers can read the entry with getItem.
     */
    public interface OnFeedItemClickListener {
        void onItemClick(int position);
    }
}
