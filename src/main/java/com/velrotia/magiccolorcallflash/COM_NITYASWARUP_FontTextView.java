/*
 * A TextView that applies the Poppins-Regular.otf typeface from the app's assets in each of its
 * three constructors. It therefore shows that font whether it is built in code or inflated from
 * XML, with or without a default style. Drawing is left entirely to TextView.
 */
package com.velrotia.magiccolorcallflash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class COM_NITYASWARUP_FontTextView extends TextView {

    public COM_NITYASWARUP_FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Poppins-Regular.otf"));

    }

    public COM_NITYASWARUP_FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Poppins-Regular.otf"));

    }

    public COM_NITYASWARUP_FontTextView(Context context) {
        super(context);

        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "Poppins-Regular.otf"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
