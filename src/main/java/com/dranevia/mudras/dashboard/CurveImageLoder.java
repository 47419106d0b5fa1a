/*
 * Shows images loaded through Universal Image Loader with a small fixed corner rounding. display
 * accepts only ImageView-backed targets and sets a CircleDrawable, whose draw paints the bitmap
 * rectangle with a 4-pixel corner radius, whatever radius the superclass was given.
 */
package com.dranevia.mudras.dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CurveImageLoder extends RoundedBitmapDisplayer {

    public CurveImageLoder() {
        // The radius of 0 passed up is not what gets drawn; CircleDrawable.draw uses its own fixed
        // value.
        super(0);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
    }

    public class CircleDrawable extends RoundedDrawable {

        public CircleDrawable(Bitmap bitmap, int margin) {
            super(bitmap, 0, margin);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, 4, 4, paint);
        }
    }
}
