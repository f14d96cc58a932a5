/*
 * Clips the usual ImageView drawing to a circle that is rebuilt from the view's current size on
 * every draw.
 */
package com.velrotia.magiccolorcallflash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle that fits the view.
 */
public class COM_NITYASWARUP_CircularImageView extends ImageView {
    private final Path circle = new Path();

    public COM_NITYASWARUP_CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the previous draw's circle; without the reset each draw would add one more circle
        // to the same path.
        circle.reset();
        // The radius is half the shorter side, so a 300×200 view gets a circle of radius 100
        // centred at (150, 100), and the ends of the longer side are cut off.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
