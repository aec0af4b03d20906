/*
 * Clips the normal ImageView drawing to a circle and draws rings over it. The setters only store
 * geometry or state and invalidate, and onDraw derives everything from the current size on every
 * pass. The radius comes from the smaller inset dimension, the picture shrinks inside a border,
 * and the progress ring sits at the outer edge.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, inset from its bounds, with an optional border ring and a
 * progress ring that fills clockwise from the top.
 */
public class CircleImageView extends ImageView {
    private static final int BORDER_COLOR = 0xFFE0E0E0;
    private final Path clip = new Path();
    private final RectF ring = new RectF();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int insetX;
    private int insetY;
    private int borderWidth;
    private int borderGap;
    private boolean progressing;
    private int progressColor;
    private int progressWidth;
    /**
     * Fraction of the progress ring to draw; it is not clamped here.
     */
    private float percent;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps the circle x pixels from the left and right edges, y from the top and bottom. */
    public void setInset(int x, int y) {
        insetX = x;
        insetY = y;
        invalidate();
    }

    /** A ring of the given width around the picture, which shrinks by gap inside it. */
    public void setBorder(int width, int gap) {
        borderWidth = width;
        borderGap = gap;
        invalidate();
    }

    /** Shows an empty progress ring of the given colour and width; setPercent fills it. */
    public void startProgress(int color, int width) {
        progressColor = color;
        progressWidth = width;
        // Every start begins empty, whatever percent an earlier run left behind.
        percent = 0;
        progressing = true;
        invalidate();
    }

    /** From 0 (empty) to 1 (full). */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void stopProgress() {
        progressing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 200×120 view with insets 10 and 10, the radius is min(180, 100) / 2 = 50.
        float radius = Math.min(getWidth() - 2 * insetX, getHeight() - 2 * insetY) / 2f;
        // With border 4 and gap 2, the picture radius is 50 - 4 - 2 = 44, which leaves 2 pixels
        // between the picture and the ring.
        float pictureRadius = borderWidth > 0 ? radius - borderWidth - borderGap : radius;
        clip.reset();
        clip.addCircle(cx, cy, pictureRadius, Path.Direction.CW);
        canvas.save();
        // Only the ImageView's own drawing is clipped. save and restore confine the clip to it, so
        // the rings are drawn unclipped.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        ringPaint.setStyle(Paint.Style.STROKE);
        if (borderWidth > 0) {
            ringPaint.setColor(BORDER_COLOR);
            ringPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the circle is drawn half a width in. With radius
            // 50 and width 4 it sits at 48 and covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, ringPaint);
        }
        if (progressing) {
            float half = progressWidth / 2f;
            // The arc's box is inset by half the stroke for the same reason, which keeps the
            // progress ring inside the radius. It covers the border when both are shown.
            ring.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
            ringPaint.setColor(progressColor);
            ringPaint.setStrokeWidth(progressWidth);
            // -90 degrees is the top. A percent of 0.25 sweeps 90 degrees clockwise, to the
            // right-hand side.
            canvas.drawArc(ring, -90, 360 * percent, false, ringPaint);
        }
    }
}
