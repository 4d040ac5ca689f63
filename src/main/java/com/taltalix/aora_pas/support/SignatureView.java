/*
 * Captures finger strokes as a smoothed Path and draws them with a shared black stroke paint 10 px
 * wide. onTouch sends down, move and up events to helpers that extend the path, then invalidates
 * the view so onDraw repaints it. The static touched flag records that any touch occurred. The
 * constructor casts its Context to Activity, so the view must be created with an Activity.
 */
package com.taltalix.aora_pas.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
public class SignatureView extends View implements View.OnTouchListener {
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set on the first touch event of any kind and never reset here.
     */
    public static boolean touched = false;
    private static Path path;
    private float lastX;
    private float lastY;

    public SignatureView(Context c) {
        super(c);
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.setOnTouchListener(this);
        path = new Path();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10.0f);
        paint.setAntiAlias(true);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.densityDpi, 2);
        double y = Math.pow(dm.heightPixels/dm.densityDpi, 2);
    }

    /**
     * Moves under 4 px on both axes are ignored, which smooths jitter. Otherwise the path curves
     * to the midpoint, with the previous point as control. From (0,0) to (10,2): quadTo(0,0,5,1),
     * and (10,2) becomes the last point.
     */
    private void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchDown(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Draws the gap from the last curve's midpoint to the final accepted point.
     */
    private void touchUp() {
        path.lineTo(lastX, lastY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touched = true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
            default:
                // Other actions, such as cancel, leave the path unchanged and skip the redraw.
                return true;
        }
        invalidate();
        return true;
    }
}
