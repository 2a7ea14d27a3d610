/*
 * An image view that shows a play icon with a blurred copy of that icon as its background, which
 * looks like a shadow. Every constructor calls init after super, so the effect is the same whether
 * the view is built in code or inflated from XML.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.VidApp.JSJClasses.R;
import com.brideno.utilities.DrawableUtilities;

public class ShadowPlayButtonView extends AppCompatImageView {
    public ShadowPlayButtonView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setImageResource(R.drawable.ic_play_button_black);
        // The blur is made from the drawable currently set, so setImageResource must run first or
        // there is nothing to blur.
        Bitmap blur = DrawableUtilities.getBlurBitmap(DrawableUtilities.drawableToBitmap(getDrawable()), getContext());
        setBackground(new BitmapDrawable(getResources(), blur));
    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
