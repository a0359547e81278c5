package com.caldatec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid (items keep their own heights) with as many columns as fit its width, each at
 * least android:columnWidth wide (one column without it). It keeps its own
 * StaggeredGridLayoutManager, and the empty and error views of RecyclerEmptyErrorView.
 */
public class AutoFitStagGridRecyclerView extends RecyclerEmptyErrorView {

    private final StaggeredGridLayoutManager gridManager;
    private final int columnWidth;

    public AutoFitStagGridRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoFitStagGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitStagGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        columnWidth = AutoFitGridRecyclerView.readColumnWidth(context, attrs);
        gridManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(gridManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int spanCount = Math.max(1, width / columnWidth);
            if (spanCount != gridManager.getSpanCount()) {
                gridManager.setSpanCount(spanCount);
            }
        }
    }
}
