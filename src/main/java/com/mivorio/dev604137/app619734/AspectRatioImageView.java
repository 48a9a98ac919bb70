/*
 * Sizes an ImageView so that it follows the drawable's intrinsic aspect ratio. The constructor
 * reads the match flags, the two ratios and the reference view id from styled attributes once.
 * onMeasure first takes the space inside the padding, may then narrow it to a fraction of a
 * matching ancestor's size, and finally hands EXACTLY specs computed from the drawable to
 * ImageView's own measuring. When no flag is set, or there is no drawable with a usable intrinsic
 * size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean matchHeight;
    private final boolean matchWidth;
    /**
     * These fractions apply to the referenced view's width and height. Both default to 1.0, and
     * the ancestor cap in onMeasure runs only when at least one of them differs from 1.0.
     */
    private final double heightRatio;
    private final double widthRatio;
    /**
     * This is the id of an ancestor whose size caps the available space. The lookup walks only
     * parents, so a sibling with this id is never found.
     */
    private final int referenceViewId;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectMatch holds bit flags: bit 1 sizes by width, bit 2 by height, and 3 sets both.
        this.matchWidth = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 1) == 1;
        this.matchHeight = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 2) == 2;
        // NO_ID means no reference view, so the ancestor lookup in onMeasure is skipped.
        this.referenceViewId = attributes.getResourceId(R.styleable.AspectRatioImageView_referenceView, View.NO_ID);
        this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        attributes.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The space inside the padding comes from the spec size whatever the mode is. It is a
        // double so the ratio math below keeps fractions until the final rounding.
        double availableWidth = widthSize - horizontalPadding;
        double availableHeight = heightSize - verticalPadding;
        // Limit the available space to a fraction of the size of the referenced ancestor view
        if (this.referenceViewId != View.NO_ID && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            ViewParent parent = getParent();
            // The walk ends at the window's top view, whose parent is not a View.
            View view = parent instanceof View ? (View) parent : null;
            while (view != null) {
                if (view.getId() == this.referenceViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the measured size is used instead.
                        // Example: a measured width of 800, widthRatio 0.5 and padding 20 give a
                        // cap of 380.
                        double widthCap = (layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth()) * this.widthRatio - horizontalPadding;
                        double heightCap = (layoutParams.height > 0 ? layoutParams.height : view.getMeasuredHeight()) * this.heightRatio - verticalPadding;
                        // A cap can only narrow the space. A non-positive cap, or one larger than
                        // what the spec offers, leaves it unchanged.
                        if (widthCap > 0.0d && availableWidth > widthCap) {
                            availableWidth = widthCap;
                        }
                        if (heightCap > 0.0d && availableHeight > heightCap) {
                            availableHeight = heightCap;
                        }
                    }
                    // The first ancestor with the id ends the walk, even when it has no layout
                    // params.
                    break;
                }
                parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        }
        if (this.matchWidth && this.matchHeight && (drawable = getDrawable()) != null) {
            double intrinsicWidth = drawable.getIntrinsicWidth();
            double intrinsicHeight = drawable.getIntrinsicHeight();
            // A drawable without an intrinsic size gives no ratio, so ImageView measures normally.
            if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The image must fit inside both limits, so the smaller scale wins. Example: space
                // of 300 by 400 and a 100 by 200 drawable give scales 3 and 2, so scale 2 yields
                // 200 by 400 plus padding.
                double scale = Math.min(Math.abs(availableWidth / intrinsicWidth), Math.abs(availableHeight / intrinsicHeight));
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                super.onMeasure(MeasureSpec.makeMeasureSpec(horizontalPadding + (int) (intrinsicWidth * scale + 0.5d), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(verticalPadding + (int) (scale * intrinsicHeight + 0.5d), MeasureSpec.EXACTLY));
            }
        } else if (this.matchWidth) {
            drawable = getDrawable();
            if (drawable != null) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0.0d) {
                    // Width follows the parent's spec, and height is derived from it. Example: 300
                    // px of space and a 200 by 100 drawable give 150 plus vertical padding, forced
                    // with EXACTLY.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(verticalPadding + (int) (0.5d + availableWidth * drawable.getIntrinsicHeight() / intrinsicWidth), MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (this.matchHeight) {
            drawable = getDrawable();
            if (drawable != null) {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0.0d) {
                    // This mirrors the width case. The height spec passes through, and width is
                    // availableHeight times the drawable's width-to-height ratio, plus horizontal
                    // padding.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(horizontalPadding + (int) (0.5d + availableHeight * drawable.getIntrinsicWidth() / intrinsicHeight), MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
