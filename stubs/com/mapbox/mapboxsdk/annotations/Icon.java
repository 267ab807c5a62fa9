// Stand-in for the Mapbox Android SDK 4.x Icon: holds the drawable it was made from.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.drawable.Drawable;

public class Icon {

    private final Drawable mDrawable;

    Icon(Drawable drawable) {
        mDrawable = drawable;
    }
}
