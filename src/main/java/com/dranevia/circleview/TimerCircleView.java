package com.dranevia.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The practice timer as a ring: the background ring, an arc for the time left that starts at 12
 * o'clock, and a thumb dot at the arc's end. An expired timer, or one without length, draws the
 * idle ring with the thumb at the top.
 */
public class TimerCircleView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private MyTimer timer = new MyTimer();

    public TimerCircleView(Context context) {
        super(context);
        init();
    }

    public TimerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void update(MyTimer timer) {
        this.timer = timer;
        invalidate();
    }

    /**
     * The share of the ring still to run, from 1 (full) to 0; the idle ring counts as full.
     */
    float remainingShare() {
        if (timer.isExpired() || timer.getTotalLength() <= 0) return 1f;
        return Math.max(0f, Math.min(1f, timer.getElapsedTime() / timer.getTotalLength()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumbRadius = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f - thumbRadius;
        if (radius <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, backgroundPaint);
        float sweep = 360f * remainingShare();
        boolean idle = timer.isExpired() || timer.getTotalLength() <= 0;
        if (!idle) canvas.drawArc(ring, -90f, sweep, false, progressPaint);
        double angle = Math.toRadians((idle ? 0f : sweep) - 90f);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                thumbRadius, thumbPaint);
    }
}
