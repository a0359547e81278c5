/*
 * Animates a text view between its line-limited height and the height of all its text. expand
 * lifts the line limit and measures the full height first, then expand and collapse both drive the
 * layout params height frame by frame through a ValueAnimator and give WRAP_CONTENT back at the
 * end. The animating flag turns away calls that come while one animation runs, and collapse
 * returns to the height that expand saved.
 */
package com.caldatec.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first android:maxLines lines until expanded, then all of it. Expanding and
 * collapsing animate the height with the given interpolator. h, g and f are the names some callers
 * use for isExpanded, expand and collapse.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final long ANIMATION_DURATION = 300L;

    /**
     * Read once, after super has applied the layout's attributes, and set back only when a
     * collapse ends.
     */
    private final int collapsedMaxLines;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Written only by expand, which collapse needs to have finished first, so collapse always has
     * a height to shrink to.
     */
    private int collapsedHeight;
    private boolean expanded;
    private boolean animating;

    public ExpandableTextView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collapsedMaxLines = getMaxLines();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Grows from the collapsed lines to the whole text. Does nothing when expanded or moving.
     */
    public void expand() {
        if (expanded || animating) {
            return;
        }
        animating = true;
        // Taken from the last measure pass, so the view needs to have been laid out before
        // expanding; before that this is 0.
        collapsedHeight = getMeasuredHeight();
        // With the limit lifted, a measure at the current exact width and unspecified height gives
        // the full text height at once, without waiting for a layout pass.
        setMaxLines(Integer.MAX_VALUE);
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int expandedHeight = getMeasuredHeight();
        animateHeight(collapsedHeight, expandedHeight, true);
    }

    /**
     * Shrinks back to the collapsed lines. Does nothing when collapsed or moving.
     */
    public void collapse() {
        if (!expanded || animating) {
            return;
        }
        animating = true;
        animateHeight(getMeasuredHeight(), collapsedHeight, false);
    }

    private void animateHeight(int fromHeight, int toHeight, final boolean expanding) {
        final ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(animation -> {
            final ViewGroup.LayoutParams params = getLayoutParams();
            // Each frame fixes a pixel height, so the view must already sit in a parent that gave
            // it layout params.
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // While shrinking, all lines stay drawn and the shrinking height clips them; the
                // limit comes back only when the animation ends.
                if (!expanding) {
                    setMaxLines(collapsedMaxLines);
                }
                final ViewGroup.LayoutParams params = getLayoutParams();
                // WRAP_CONTENT hands the height back to normal measuring, which then follows the
                // current line limit.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
                // The state changes only at the end, so for the whole 300 ms isExpanded still
                // reports the old state.
                expanded = expanding;
                animating = false;
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }
}
