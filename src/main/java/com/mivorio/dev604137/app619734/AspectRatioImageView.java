package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that can derive one or both sides from the drawable's intrinsic aspect ratio. It can
 * also cap the available space at a fraction of a chosen ancestor's size.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean matchHeight;
    private final boolean matchWidth;
    private final double heightRatio;
    private final double widthRatio;
    private final int referenceViewId;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyle, 0);
        // Attribute 0 holds bit flags: bit 1 sizes by width, bit 2 by height, and 3 sets both.
        this.matchWidth = (obtainStyledAttributes.getInt(0, 0) & 1) == 1;
        this.matchHeight = (obtainStyledAttributes.getInt(0, 0) & 2) == 2;
        // -1 means no reference view, so the ancestor lookup in onMeasure is skipped.
        this.referenceViewId = obtainStyledAttributes.getResourceId(2, -1);
        this.widthRatio = (double) obtainStyledAttributes.getFloat(3, 1.0f);
        this.heightRatio = (double) obtainStyledAttributes.getFloat(1, 1.0f);
        obtainStyledAttributes.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int left = getPaddingLeft() + getPaddingRight();
        int top = getPaddingTop() + getPaddingBottom();
        // Content space without padding. It can be negative when the padding exceeds the spec
        // size.
        double size = MeasureSpec.getSize(widthMeasureSpec) - left;
        double size2 = MeasureSpec.getSize(heightMeasureSpec) - top;
        // Limit the available space to a fraction of the size of the referenced ancestor view
        if (this.referenceViewId != -1 && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            ViewParent parent = getParent();
            // The walk ends at the window's top view, whose parent is not a View.
            View view = parent instanceof View ? (View) parent : null;
            while (view != null) {
                if (view.getId() == this.referenceViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout-param size wins over the measured size. Example:
                        // ancestor width 600, widthRatio 0.5, padding 20 gives a cap of 280.
                        double d = ((double) (layoutParams.width > 0 ? (double) layoutParams.width : (double) view.getMeasuredWidth())) * this.widthRatio - ((double) left);
                        double d2 = (double) (layoutParams.height > 0 ? ((double) layoutParams.height) * this.heightRatio - ((double) top) : ((double) view.getMeasuredHeight()) * this.heightRatio - ((double) top));
                        // A cap only applies when it is positive and tighter than the spec.
                        if (d > 0.0d && size > d) {
                            size = d;
                        }
                        if (d2 > 0.0d && size2 > d2) {
                            size2 = d2;
                        }
                    }
                    // Only the nearest ancestor with the matching id is used.
                    break;
                }
                parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        }
        if (this.matchWidth && this.matchHeight && (drawable = getDrawable()) != null) {
            double intrinsicWidth = (double) drawable.getIntrinsicWidth();
            double intrinsicHeight = (double) drawable.getIntrinsicHeight();
            // Drawables with no intrinsic size get the default ImageView measuring.
            if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Scale so the drawable fits both sides. Example: drawable 200x100 in 400x300
                // gives min(2, 3) = 2, so 400x200 plus padding.
                double min = Math.min(Math.abs(size / intrinsicWidth), Math.abs(size2 / intrinsicHeight));
                // 1073741824 is MeasureSpec.EXACTLY. Adding 0.5 before the int cast rounds to the
                // nearest pixel.
                super.onMeasure(MeasureSpec.makeMeasureSpec(left + ((int) ((intrinsicWidth * min) + 0.5d)), 1073741824), MeasureSpec.makeMeasureSpec(top + ((int) ((min * intrinsicHeight) + 0.5d)), 1073741824));
            }
        } else if (this.matchWidth) {
            Drawable drawable2 = getDrawable();
            if (drawable2 != null) {
                double intrinsicWidth2 = (double) drawable2.getIntrinsicWidth();
                if (intrinsicWidth2 > 0.0d) {
                    // Height follows from the available width. Example: width 300 and drawable
                    // 200x100 give 150 plus vertical padding.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(top + ((int) (0.5d + (size * ((double) drawable2.getIntrinsicHeight())) / intrinsicWidth2)), 1073741824));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (this.matchHeight) {
            Drawable drawable3 = getDrawable();
            if (drawable3 != null) {
                double intrinsicHeight2 = (double) drawable3.getIntrinsicHeight();
                if (intrinsicHeight2 > 0.0d) {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(left + ((int) (0.5d + (size2 * ((double) drawable3.getIntrinsicWidth())) / intrinsicHeight2)), 1073741824), heightMeasureSpec);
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
