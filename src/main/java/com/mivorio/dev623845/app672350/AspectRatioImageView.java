package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Scales the drawable to the measured space while keeping its intrinsic aspect ratio. It can also
 * cap that space at a fraction of an ancestor view's size.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of the adjust attribute enables width adjustment and bit 2 height adjustment. With
        // both set, the drawable is scaled uniformly to fit.
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // View.NO_ID means no ancestor bound.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        // Both ratios default to 1.0. The ancestor is only searched for when a ratio differs from
        // 1.0, so an id with both ratios at 1.0 has no effect.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double widthSize;
        double heightSize;
        double maxWidth = 0;
        double maxHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Sizes exclude padding from here on, and the padding is added back in the final specs.
        // When padding exceeds the spec size, these values go negative. An UNSPECIFIED spec sets no
        // limit, so its size is infinite until an ancestor bounds it.
        widthSize = widthMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY
                : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        heightSize = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY
                : MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // If the view seeking a parent bounds constraint, locate it now.
        if ((parentId != View.NO_ID) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
            // Walks up the parent chain to the root view and uses the first ancestor whose id
            // matches.
            for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
                View ancestor = (View)parent;
                if (ancestor.getId() == parentId) {
                    ViewGroup.LayoutParams layoutParams = ancestor.getLayoutParams();

                    if (layoutParams != null) {
                        // A positive layout width is a fixed size. MATCH_PARENT and WRAP_CONTENT
                        // are negative, so they fall back to the measured width. For example,
                        // width 400 with ratio 0.5 and padding 20 gives maxWidth 180.
                        if (layoutParams.width > 0)
                            maxWidth = layoutParams.width * widthRatio - horizontalPadding;
                        else
                            maxWidth = ancestor.getMeasuredWidth() * widthRatio - horizontalPadding;

                        if (layoutParams.height > 0)
                            maxHeight = layoutParams.height * heightRatio - verticalPadding;
                        else
                            maxHeight = ancestor.getMeasuredHeight() * heightRatio - verticalPadding;

                        // Constrain the new dimensions to the parent's bounds.
                        if ((maxWidth > 0) && (widthSize > maxWidth))
                            widthSize = maxWidth;

                        // A non-positive maximum sets no limit.
                        if ((maxHeight > 0) && (heightSize > maxHeight))
                            heightSize = maxHeight;
                    }

                    // New dimensions configured.
                    break;
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            int w;
            int h;

            if (adjustWidth && adjustHeight) {
                w = d.getIntrinsicWidth();
                h = d.getIntrinsicHeight();

                // Uniform fit uses the smaller scale factor. For example, 300x400 available with a
                // 100x50 drawable gives ratioX 3 and ratioY 8, so the result is 300x150. Math.abs
                // keeps the ratio non-negative when the sizes went negative. With neither size
                // limited, the drawable keeps its own size.
                if ((w > 0) && (h > 0)) {
                    double ratioX = Math.abs(widthSize / w);
                    double ratioY = Math.abs(heightSize / h);
                    double ratio = Math.min(ratioX, ratioY);
                    if (Double.isInfinite(ratio))
                        ratio = 1.0;

                    // Adding 0.5 before truncating rounds to the nearest pixel.
                    w = (int)((ratio * w) + 0.5);
                    h = (int)((ratio * h) + 0.5);
                } else {
                    // No adjustments possible.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                    return;
                }
            } else if (adjustWidth) {
                w = d.getIntrinsicWidth();

                if ((w > 0) && !Double.isInfinite(widthSize)) {
                    h = d.getIntrinsicHeight();

                    // Height follows the width, which may be ancestor-bounded. For example,
                    // widthSize 300 with a 100x50 drawable gives h 150. Only the height spec is
                    // forced to EXACTLY.
                    h = (int)((widthSize * h / w) + 0.5);

                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(h + verticalPadding, MeasureSpec.EXACTLY));

                    return;
                } else {
                    // No adjustments possible.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                    return;
                }
            } else if (adjustHeight) {
                h = d.getIntrinsicHeight();

                if ((h > 0) && !Double.isInfinite(heightSize)) {
                    w = d.getIntrinsicWidth();

                    // Width follows the height in the same way, and only the width spec is forced
                    // to EXACTLY.
                    w = (int)((heightSize * w / h) + 0.5);

                    super.onMeasure(MeasureSpec.makeMeasureSpec(w + horizontalPadding, MeasureSpec.EXACTLY),
                            heightMeasureSpec);

                    return;
                } else {
                    // No adjustments possible.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                    return;
                }
            } else {
                // No adjustments requested.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                return;
            }

            // Reached only from the uniform-fit branch. Both dimensions become exact, with padding
            // restored.
            super.onMeasure(MeasureSpec.makeMeasureSpec(w + horizontalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h + verticalPadding, MeasureSpec.EXACTLY));
        } else {
            // No drawable set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
