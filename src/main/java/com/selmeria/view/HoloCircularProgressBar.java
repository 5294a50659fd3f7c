/*
 * Draws a square ring progress view. The constructor reads stroke width, progress, marker
 * progress, two colours and two visibility flags from styled attributes, falling back to
 * circularProgressBarStyle and then to code defaults, and sets up four paints. onMeasure makes the
 * view square, onSizeChanged fits the drawing bounds inside it, and onDraw paints the background
 * ring, progress arc, marker line and thumb dot in that order, each one over the earlier ones. The
 * setters change one field and invalidate to redraw.
 */
package com.selmeria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selmeria.foogyc.R;

/**
 * A ring that fills clockwise from 12 o'clock with the progress (0..1), with an optional marker
 * line at marker_progress and an optional thumb dot at the end of the arc.
 */
public class HoloCircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float strokeWidth;
    private float progress;
    private float markerProgress;
    private boolean thumbEnabled;
    private boolean markerEnabled;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
        // The default stroke is 10 dp in pixels, for example 20 px on a screen of density 2.
        strokeWidth = a.getDimension(R.styleable.HoloCircularProgressBar_stroke_width, 10 * getResources().getDisplayMetrics().density);
        progress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
        markerProgress = a.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f);
        int progressColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_color, 0xff33b5e5);
        // The default background shares the progress colour's RGB with a lower alpha, so the
        // unfilled ring shows faintly.
        int backgroundColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, 0x4433b5e5);
        thumbEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true);
        markerEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);
        // The TypedArray must not be read after recycle, so every value is copied out first.
        a.recycle();

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(strokeWidth / 2);
        markerPaint.setColor(progressColor);
        thumbPaint.setColor(progressColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // A 400 x 300 box yields a 300 x 300 view.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room is left for the thumb, which is twice the stroke wide.
        float inset = strokeWidth;
        // For a 300 px view with a 20 px stroke, the bounds run from 20 to 280 and the radius is
        // 130.
        circleBounds.set(inset, inset, w - inset, h - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        // An angle of -90 is 12 o'clock; progress 0.25 sweeps 90 degrees and ends at 3 o'clock.
        canvas.drawArc(circleBounds, -90, 360 * progress, false, progressPaint);
        float cx = circleBounds.centerX();
        float cy = circleBounds.centerY();
        float radius = circleBounds.width() / 2;
        if (markerEnabled) {
            // Uses the same angle rule as the arc end: marker progress 0.5 gives 90 degrees, cos 0
            // and sin 1, which points straight down because screen y grows downward.
            double angle = Math.toRadians(360 * markerProgress - 90);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // The line runs from one stroke width inside the circle to one outside, so it crosses
            // the whole ring.
            canvas.drawLine(cx + (radius - strokeWidth) * cos, cy + (radius - strokeWidth) * sin,
                    cx + (radius + strokeWidth) * cos, cy + (radius + strokeWidth) * sin, markerPaint);
        }
        if (thumbEnabled) {
            double angle = Math.toRadians(360 * progress - 90);
            // The thumb's radius equals strokeWidth, twice the ring's half-thickness, so it stands
            // out on both sides of the ring.
            canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
                    strokeWidth, thumbPaint);
        }
    }

    public void setMarkerEnabled(boolean enabled) {
        markerEnabled = enabled;
        // invalidate schedules onDraw with the new flag.
        invalidate();
    }

    public void setThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
        invalidate();
    }

    /**
     * Values outside 0..1 are clamped, so a cuff pressure above full scale shows a full ring.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }
}
