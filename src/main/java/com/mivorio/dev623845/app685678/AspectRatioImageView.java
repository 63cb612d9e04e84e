/*
 * Measures an image view so that it keeps its drawable's aspect ratio, adjusting the width, the
 * height or both as chosen by a flag attribute. The constructor reads the flags, an optional
 * ancestor view id and two ratios once into final fields, and onMeasure uses them on every measure
 * pass. Measuring first takes padding off the offered size. It then may cap that space by a
 * fraction of a named ancestor's size. Finally it hands ImageView's own measuring EXACTLY specs
 * built from the drawable's intrinsic size.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int referenceViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjust is read as bit flags: 1 sets adjustWidth, 2 sets adjustHeight, 3 sets both.
        adjustWidth = ((a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1);
        adjustHeight = ((a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2);
        // Leaving the attribute out gives View.NO_ID, which turns the ancestor cap off.
        referenceViewId = a.getResourceId(R.styleable.AspectRatioImageView_referenceView, View.NO_ID);
        // Both ratios default to 1.0, and when both stay at 1.0 the ancestor cap is skipped even
        // if a reference view id is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // w and h are content sizes without padding; MeasureSpec.getSize gives 0 for UNSPECIFIED
        // specs, so either can be zero or even negative here.
        double w = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double h = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // Limit the available size to a fraction of an ancestor view's size
        if (referenceViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            // Walks up the parents and stops at the first id match, even when that ancestor has no
            // layout params. The root's parent is no View, and there the walk ends.
            ViewParent parent = getParent();
            while (parent instanceof View) {
                View el = (View)parent;
                if (el.getId() == referenceViewId) {
                    ViewGroup.LayoutParams layoutParams = el.getLayoutParams();
                    if (layoutParams != null) {
                        // A fixed positive layout size wins over the measured size, while
                        // MATCH_PARENT and WRAP_CONTENT are negative and fall back to the measured
                        // size; an ancestor width of 1000 with widthRatio 0.5 and 20 padding gives
                        // maxWidth 480.
                        double maxWidth = (layoutParams.width > 0 ? layoutParams.width : el.getMeasuredWidth()) * widthRatio - horizontalPadding;
                        double maxHeight = (layoutParams.height > 0 ? layoutParams.height * heightRatio : el.getMeasuredHeight() * heightRatio) - verticalPadding;
                        // The cap only shrinks the space and never grows it, and a non-positive
                        // limit, such as from an ancestor not yet measured, is ignored.
                        if (maxWidth > 0 && w > maxWidth) {
                            w = maxWidth;
                        }
                        if (maxHeight > 0 && h > maxHeight) {
                            h = maxHeight;
                        }
                    }
                    break;
                }
                parent = el.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (adjustWidth && adjustHeight) {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();
                if (dw > 0 && dh > 0) {
                    // The smaller scale makes the image fit both ways: w 300, h 400 and a 100x50
                    // drawable give min(3, 8) = 3, so 300x150 plus padding; Math.abs keeps the
                    // scale positive when padding exceeds the offered size.
                    double scale = Math.min(Math.abs(w / dw), Math.abs(h / dh));
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int)(dw * scale + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(dh * scale + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
                } else {
                    // Drawables without an intrinsic size report -1, so they get ordinary
                    // ImageView measuring.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();
                if (dw > 0) {
                    // The width spec is passed on unchanged and the height follows from w, which
                    // includes any ancestor cap: w 300 with a 100x50 drawable gives height 150
                    // plus padding.
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int)(w * dh / dw + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();
                if (dh > 0) {
                    // Mirrors the width case: h 150 with a 100x50 drawable gives width 300 plus
                    // horizontal padding, and the height spec is passed on unchanged.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int)(h * dw / dh + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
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
