/*
 * Draws a location marker as three concentric circles: a translucent outer ring, a white ring and
 * a solid inner dot. The inner and outer circles take their color from the hex string bgColor.
 * setBgColor reparses that string into the paints and schedules a redraw, and the constructor does
 * the same with a default color.
 */
package com.brarato.yxr_bd_map.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.bdmap.util.DensityUtils;

import java.util.Objects;

public final class PositionView extends View {
    private Paint innerPaint;
    private Paint whitePaint;
    private Paint outerPaint;
    private String bgColor;

    private void initPaints() {
        this.innerPaint.setAntiAlias(true);
        // Color.parseColor throws IllegalArgumentException for an unparsable string, so a bad
        // setBgColor value fails here.
        this.innerPaint.setColor(Color.parseColor(this.bgColor));
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setColor(Color.WHITE);
        this.outerPaint.setColor(Color.parseColor(this.bgColor));
        // An alpha of 51 out of 255 makes the outer ring 20% opaque.
        this.outerPaint.setAlpha(51);
        this.outerPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // The vertical center is also taken from the width, so the circles sit centered only
            // in a square view.
            int radius = this.getWidth() / 2;
            float innerRadius = DensityUtils.dpToPx(7.0F);
            float whiteRadius = DensityUtils.dpToPx(10.0F);
            float outerRadius = DensityUtils.dpToPx(20.0F);
            float center = (float) radius;
            // The circles are drawn largest first, so each smaller circle paints over the one
            // before it.
            canvas.drawCircle(center, center, outerRadius, this.outerPaint);
            canvas.drawCircle(center, center, whiteRadius, this.whitePaint);
            canvas.drawCircle(center, center, innerRadius, this.innerPaint);
        }
    }

    public final void setBgColor(String color) {
        Objects.requireNonNull(color, "color");
        this.bgColor = color;
        this.initPaints();
        this.postInvalidate();
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paints are created before initPaints runs, because it sets properties on them.
        this.innerPaint = new Paint();
        this.whitePaint = new Paint();
        this.outerPaint = new Paint();
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(attrs, "attrs");
        this.bgColor = "#FF553F";
        this.initPaints();
    }
}
