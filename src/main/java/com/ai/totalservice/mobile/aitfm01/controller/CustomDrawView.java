package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Finger-drawing surface (as TicketSignatureFragment.CustomView). Strokes are committed into the
 * bitmap that getBitmap returns; only the stroke in progress lives in mPath.
 */
public class CustomDrawView extends View {
    private Bitmap DrawBitmap;
    private Paint mPaint, DrawBitmapPaint;
    private Canvas mCanvas;
    private Path mPath;

    public CustomDrawView(Context c) {
        super(c);
        try {
            Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            // Sized to the whole display and filled white, so the saved image has a white
            // background rather than a transparent one.
            DrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(DrawBitmap);
            mCanvas.drawColor(Color.WHITE);
            mPath = new Path();
            DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(c.getResources().getColor(android.R.color.black));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            // Widths are raw pixels chosen per density bucket: HDPI and above get 10, MDPI 14,
            // LDPI or any unknown value 24.
            int penWidth = 24;
            switch (TSFunction.getScreenDensity(c)) {
                case "XXXHDPI":
                case "XXHDPI":
                case "XHDPI":
                case "HDPI":
                    penWidth = 10;
                    break;
                case "MDPI":
                    penWidth = 14;
                    break;
                case "LDPI":
                default:
                    penWidth = 24;
                    break;
            }
            mPaint.setStrokeWidth(penWidth);
        } catch (Exception ex) {
            LogManager.insertLog("CustomDrawView", ex.getMessage(), c);
        }
    }

    public Bitmap getBitmap() {
        return DrawBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setDrawingCacheEnabled(true);
        // The committed strokes are drawn first and the live stroke on top.
        canvas.drawBitmap(DrawBitmap, 0, 0, DrawBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Moves under 4 px on both axes are ignored to cut jitter. Curves end at midpoints between
     * samples, with the previous sample as the control point.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Extends the curve to the last sample, then commits the path to the bitmap.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }
}
