/*
 * A plain View with an empty onDraw, so apart from its background it draws nothing.
 */
package com.telsavan.legacy.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class CustomGifView extends View {
    public CustomGifView(Context context) {
        super( context );

    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
