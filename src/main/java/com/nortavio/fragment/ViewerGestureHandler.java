/*
 * Turns finger drags on a pane into new image requests or a magnifier overlay. onTouch keeps the
 * last finger position in the fragment's downX and downY and changes its display fields, and
 * reload asks for the current page again with them. While a request is in flight, moves only set
 * changed and the release sends the final state. The magnifier needs a double size bitmap:
 * showMagnifier makes a half size copy and two oval drawables, and drawMagnifier paints them over
 * a new copy of that half size image on each move.
 */
package com.nortavio.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nortavio.R;
import com.nortavio.util.ImageMode;
import com.nortavio.util.PageMode;

/**
 * Drags in a tool mode: window/level (ww, wl), zoom (scale) and pan (mx, my) change with the
 * finger's movement and the page is asked for again; the magnifier shows the part of the double
 * size image under the finger.
 */
class ViewerGestureHandler {
    private ViewerImageFragment fragment;
    private boolean changed = false;    // parameters changed since the last request

    ViewerGestureHandler(ViewerImageFragment fragment) {
        this.fragment = fragment;
    }

    // true when the touch was used
    boolean onTouch(ImageMode mode, MotionEvent event) {
        // With no page urls, no current page view, or a fragmentId equal to PageMode.VIEWERIMAGE's
        // value, the touch is not used, so the caller leaves it to the pager.
        if (fragment.urls == null || fragment.contentView == null
                || PageMode.VIEWERIMAGE.getValue() == fragment.fragmentId) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fragment.downX = x;
                fragment.downY = y;
                // In magnifier mode the first touch asks for the double size page through
                // loadFullSize; once fragment.bitmap is set, touches draw at once.
                if (mode == ImageMode.MAGNIFIER) {
                    if (fragment.bitmap == null) {
                        fragment.loadFullSize();
                    } else {
                        drawMagnifier(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ImageMode.MAGNIFIER) {
                    // The position is tracked even before the double size page arrives, because
                    // showMagnifier draws at downX and downY, so the first circle appears at the
                    // finger's latest spot.
                    fragment.downX = x;
                    fragment.downY = y;
                    if (fragment.bitmap != null) {
                        drawMagnifier(x, y);
                    }
                    break;
                }
                // Casting to int truncates the move, and the origin advances by the truncated
                // amount rather than to x, so fractions carry to the next move: from downX 10.0, x
                // 12.7 gives dx 2 and downX 12.0, then x 13.1 gives dx 1.
                int dx = (int) (x - fragment.downX);
                int dy = (int) (y - fragment.downY);
                // A move under one pixel on both axes changes nothing and sends no request.
                if (dx == 0 && dy == 0) {
                    break;
                }
                fragment.downX += dx;
                fragment.downY += dy;
                // A horizontal drag changes windowWidth and a vertical one windowLevel, one unit
                // per pixel: 5 right and 3 down add 5 and 3.
                if (mode == ImageMode.WLWC) {
                    fragment.windowWidth += dx;
                    fragment.windowLevel += dy;
                } else if (mode == ImageMode.ZOOM) {
                    fragment.scale -= dy;   // up enlarges
                } else {
                    fragment.panX += dx;
                    fragment.panY += dy;
                }
                changed = true;
                // With a request in flight (fragment.loading), the change waits in changed; the
                // next move or the release sends it, so requests do not pile up.
                if (!fragment.loading) {
                    reload();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == ImageMode.MAGNIFIER) {
                    // Lifting the finger removes the circle by showing the plain half size page
                    // again; before the double size page has arrived thumbBitmap is null and
                    // nothing changes.
                    if (fragment.thumbBitmap != null) {
                        imageView().setImageBitmap(fragment.thumbBitmap);
                    }
                } else if (changed) {
                    reload();
                }
                break;
        }
        // Every event past the guard counts as used, including actions not handled above, such as
        // a second finger going down.
        return true;
    }

    private ImageView imageView() {
        return (ImageView) fragment.contentView.findViewById(R.id.iv_vp);
    }

    private void reload() {
        // changed is cleared before the request, so later moves can mark it again.
        changed = false;
        fragment.loadImageWithCache(imageView(), fragment.appendParams(fragment.urls.get(fragment.currentPage)), false);
    }

    /**
     * The double size page has arrived: the page is shown at its normal size from it and the
     * magnifier is drawn where the finger went down.
     */
    void showMagnifier(Bitmap fullSize) {
        fragment.bitmap = fullSize;
        // Halving the double size bitmap gives the page at its normal size, e.g. 1024x1024 becomes
        // 512x512; integer division drops an odd pixel.
        fragment.thumbBitmap = Bitmap.createScaledBitmap(fullSize, fullSize.getWidth() / 2, fullSize.getHeight() / 2, true);
        fragment.matrix = new Matrix();
        fragment.shadowDrawable = new ShapeDrawable(new OvalShape());
        // CLAMP repeats the edge pixels where the circle reaches past the image.
        fragment.shadowDrawable.getPaint().setShader(new BitmapShader(fullSize, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        fragment.highlightDrawable = new ShapeDrawable(new OvalShape());
        // This second oval gets the same bounds in drawMagnifier and only strokes a ring around
        // the magnified area.
        fragment.highlightDrawable.getPaint().setStyle(Paint.Style.STROKE);
        fragment.highlightDrawable.getPaint().setStrokeWidth(3);
        fragment.highlightDrawable.getPaint().setColor(Color.WHITE);
        imageView().setImageBitmap(fragment.thumbBitmap);
        // Drawing at downX and downY puts the first circle where the finger is now, since moves
        // kept that position while waiting.
        drawMagnifier(fragment.downX, fragment.downY);
    }

    // A circle of thumbSize centred under the finger shows the double size image there.
    private void drawMagnifier(float x, float y) {
        ImageView imageView = imageView();
        float[] point = {x, y};
        // The touch is in view coordinates; the inverted image matrix maps it into the half size
        // bitmap's pixels, the space the circle is drawn in.
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // ratio is about 2: a full width of 1024 over a thumb width of 512.
        float ratio = (float) fragment.bitmap.getWidth() / fragment.thumbBitmap.getWidth();
        // The shader is shifted by point - point * ratio so the double size pixel at point * ratio
        // lands at point: at (100, 50) with ratio 2 the shift is (-100, -50) and full pixel (200,
        // 100) shows there, magnifying twice around the finger.
        fragment.matrix.setTranslate(point[0] - point[0] * ratio, point[1] - point[1] * ratio);
        fragment.shadowDrawable.getPaint().getShader().setLocalMatrix(fragment.matrix);
        int r = fragment.thumbSize / 2;
        // The bounds are a square of side thumbSize centred on the point, so the oval is a circle;
        // thumbSize 120 at (100, 50) gives (40, -10, 160, 110), partly past the bitmap's edge.
        fragment.shadowDrawable.setBounds((int) point[0] - r, (int) point[1] - r, (int) point[0] + r, (int) point[1] + r);
        fragment.highlightDrawable.setBounds(fragment.shadowDrawable.getBounds());
        // A mutable ARGB_8888 copy is drawn on each time, so earlier circles never stay on the
        // page and thumbBitmap itself is untouched.
        Bitmap frame = fragment.thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(frame);
        fragment.shadowDrawable.draw(canvas);
        fragment.highlightDrawable.draw(canvas);
        imageView.setImageBitmap(frame);
    }
}
