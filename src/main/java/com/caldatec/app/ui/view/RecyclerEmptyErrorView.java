package com.caldatec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that keeps the views around it in step with its items. While the adapter has no
 * items the empty view shows, or the error view after showError until showContent. While it has
 * items the list shows alone, with its title view and load-more button. The views are the
 * screen's own (siblings in its layout); each setter may get null.
 */
public class RecyclerEmptyErrorView extends RecyclerView {

    private View emptyView;
    private View errorView;
    private View recommendedTitleView;
    private View loadMoreButtonView;
    private boolean errorShown;

    private final AdapterDataObserver itemsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public RecyclerEmptyErrorView(@NonNull Context context) {
        super(context);
    }

    public RecyclerEmptyErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerEmptyErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter previous = getAdapter();
        if (previous != null) {
            previous.unregisterAdapterDataObserver(itemsObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(itemsObserver);
        }
        updateViews();
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setErrorView(@Nullable View errorView) {
        this.errorView = errorView;
        updateViews();
    }

    /**
     * The list's title (e.g. "Recommended"): shown only while there are items.
     */
    public void setRecommendedTitleView(@Nullable View titleView) {
        this.recommendedTitleView = titleView;
        updateViews();
    }

    /**
     * The button under the list that loads more: shown only while there are items.
     */
    public void setLoadMoreButtonView(@Nullable View loadMoreButtonView) {
        this.loadMoreButtonView = loadMoreButtonView;
        updateViews();
    }

    /**
     * A load failed: the error view replaces the empty view while there are no items.
     */
    public void showError() {
        errorShown = true;
        updateViews();
    }

    /**
     * A load went well (or started again): back to the list, or the empty view without items.
     */
    public void showContent() {
        errorShown = false;
        updateViews();
    }

    public void showErrorView() {
        showError();
    }

    public void hideErrorView() {
        showContent();
    }

    public void showEmpty() {
        showContent();
    }

    private void updateViews() {
        final Adapter adapter = getAdapter();
        final boolean hasItems = adapter != null && adapter.getItemCount() > 0;
        final boolean noItems = adapter != null && !hasItems;
        if (errorView != null) {
            errorView.setVisibility(noItems && errorShown ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(noItems && !errorShown ? VISIBLE : GONE);
        }
        if (recommendedTitleView != null) {
            recommendedTitleView.setVisibility(hasItems ? VISIBLE : GONE);
        }
        if (loadMoreButtonView != null) {
            loadMoreButtonView.setVisibility(hasItems ? VISIBLE : GONE);
        }
    }
}
