/*
 * Draws a row of equal dots, sized from dp values and centred in the view. setIndicators sets how
 * many dots there are, and setCurrentIndicator sets which one gets the app colour. onMeasure and
 * onDraw compute the same row width, so the wrapped size and the drawn row stay in step.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.util.WindowUtils;

/**
 * A centred row of dots, one per ad; the current one is drawn in the app colour, the others in
 * light grey.
 */
public class IndicatorBar extends View {

    /**
     * Opaque light grey, used for every dot but the current one.
     */
    private static final int OTHER_COLOR = 0xFFCCCCCC;

    /**
     * With a count of zero the bar measures as just its padding and draws no dots.
     */
    private int mCount = 0;
    private int mCurrent = 0;
    private int mRadius;
    private int mGap;
    private Paint mPaint;

    public IndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = WindowUtils.dip2px(context, 3f);
        mGap = WindowUtils.dip2px(context, 8f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The layout request is needed because the wrapped width grows with the count; invalidate
     * alone would keep the old size.
     */
    public void setIndicators(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * Only a redraw is needed here, since the size does not depend on the current dot. An index
     * outside 0 to count-1 matches no dot, so every dot stays grey.
     */
    public void setCurrentIndicator(int index) {
        mCurrent = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped, the bar is just wide and tall enough for its dots plus padding.
        int width = mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mGap
                + getPaddingLeft() + getPaddingRight();
        int height = 2 * mRadius + getPaddingTop() + getPaddingBottom();
        // Under AT_MOST, resolveSize keeps the wanted size up to the limit; under EXACTLY it takes
        // the spec's size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowWidth = mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mGap;
        // Example: 3 dots, a 6 px radius and a 16 px gap give rowWidth 3*12 + 2*16 = 68. In a 100
        // px view the centres fall at (100-68)/2 + 6 = 22, then 50 and 78.
        float x = (getWidth() - rowWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        int currentColor = getResources().getColor(R.color.appmaincolor);
        for (int i = 0; i != mCount; i++) {
            mPaint.setColor(i == mCurrent ? currentColor : OTHER_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Each step moves one diameter plus one gap.
            x += 2 * mRadius + mGap;
        }
    }
}
