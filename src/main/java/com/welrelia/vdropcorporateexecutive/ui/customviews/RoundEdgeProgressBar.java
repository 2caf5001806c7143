/*
 * Draws a rounded horizontal progress bar: a light gray rounded track across the whole view, with
 * a rounded fill on top whose width is the given percentage of the view's width. setValue and
 * setColor store their value and call invalidate, so onDraw repaints with it.
 */
package com.welrelia.vdropcorporateexecutive.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrelia.vdropcorporateexecutive.R;

public class RoundEdgeProgressBar extends View {

    int fillColor;
    int progressBarValue = 0;

    public RoundEdgeProgressBar(Context context) {
        super(context);
    }

    public RoundEdgeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When inflated from XML, the starting value comes from an un-namespaced progressBarValue
        // attribute, defaulting to 0.
        progressBarValue = attrs.getAttributeIntValue(null, "progressBarValue", 0);
    }

    public void setValue(int progressBarValue) {
        this.progressBarValue = progressBarValue;
        invalidate();
    }


    public int getProgressBarValue() {
        return this.progressBarValue;
    }

    public void setColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint rectanglePaint = new Paint();
        rectanglePaint.setColor(Color.LTGRAY);
        rectanglePaint.setStyle(Paint.Style.FILL);
        rectanglePaint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Track and fill both use a 30-pixel corner radius on each axis.
        canvas.drawRoundRect(rectF, 30, 30, rectanglePaint);

        Paint progressPaint = new Paint();
        // The fill is the color given to setColor, or R.color.colorAvaloq until one is given.
        progressPaint.setColor(fillColor != 0 ? fillColor : getResources().getColor(R.color.colorAvaloq));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        //Calculate the area to fill the progressbar from progressBarValue
        float progressWidth = rectF.width() / 100 * progressBarValue;
        RectF progressRect = new RectF(0, 0, progressWidth, canvas.getClipBounds().bottom);
        canvas.drawRoundRect(progressRect, 30, 30, progressPaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(34);

    }

}
