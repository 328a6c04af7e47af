/*
 * Draws one bitmap scaled to fit the view and centred, then lets a pinch multiply that fit by up
 * to MAX_ZOOM and a one-finger drag shift the picture. The scale listener and the touch handler
 * only change zoom, panX and panY and call invalidate. onDraw turns those values into a matrix on
 * every frame and clamps the pan there, so the picture never moves further than it overhangs the
 * view. setImageBitmap resets zoom and pan for each new picture.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view; a pinch zooms it in (up to {@link #MAX_ZOOM}
 * times the fitted size) and a drag moves the zoomed picture.
 */
public class ZoomableImageView extends View {

    /**
     * Multiplies the fit-to-view scale, not the bitmap's own size: at 4, a bitmap that fits at 2x
     * is drawn at 8x.
     */
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private float zoom = 1f;
    /**
     * Offset of the picture's centre from the view's centre, in view pixels; onDraw writes the
     * clamped value back here.
     */
    private float panX;
    private float panY;
    private float lastX;
    private float lastY;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom stays between 1 and MAX_ZOOM, and the pan grows by the same ratio so the
                // point at the view's centre stays put: zoom 2 times a factor of 1.5 gives 3, and
                // panX 40 becomes 60.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                panX *= newZoom / zoom;
                panY *= newZoom / zoom;
                zoom = newZoom;
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        zoom = 1f;
        panX = 0;
        panY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A 200x100 bitmap in a 400x400 view fits at min(2, 4) = 2. At zoom 1 it draws 400x200 and
        // cannot pan; at zoom 2 it draws 800x400, so panX may range from -200 to 200 and panY
        // stays 0.
        float scale = zoom * Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The picture may move only as far as it is larger than the view.
        float maxPanX = Math.max(0, (bitmap.getWidth() * scale - width) / 2);
        float maxPanY = Math.max(0, (bitmap.getHeight() * scale - height) / 2);
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
        matrix.reset();
        // Each post step applies after the previous one: the bitmap's centre goes to the origin,
        // is scaled there, then lands on the view's centre plus the pan.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f + panX, height / 2f + panY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch do not pan, but the last position is still updated below,
                // so the drag resumes without a jump.
                if (!scaleDetector.isInProgress()) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer left at index 0 goes on dragging.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next move would compare the remaining finger with the lifted
                // one and jump by the distance between them.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        // Returning true keeps this view receiving the rest of every gesture.
        return true;
    }
}
