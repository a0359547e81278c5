package com.caldatec.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid with as many columns as fit its width, each at least android:columnWidth wide (one column
 * without it). It keeps its own GridLayoutManager, and the empty and error views of
 * RecyclerEmptyErrorView.
 */
public class AutoFitGridRecyclerView extends RecyclerEmptyErrorView {

    private final GridLayoutManager gridManager;
    private final int columnWidth;

    public AutoFitGridRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoFitGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        columnWidth = readColumnWidth(context, attrs);
        gridManager = new GridLayoutManager(context, 1);
        setLayoutManager(gridManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            gridManager.setSpanCount(Math.max(1, width / columnWidth));
        }
    }

    /**
     * android:columnWidth of the layout, in pixels; 0 when not set.
     */
    static int readColumnWidth(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        final TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        final int width = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return width;
    }
}
