// Stand-in for the Mapbox Android SDK 4.x IconFactory.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconFactory {

    private static IconFactory sInstance;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconFactory();
        }
        return sInstance;
    }

    /**
     * Keeps the drawable; Mapbox renders a bitmap.
     */
    public Icon fromDrawable(Drawable drawable) {
        return new Icon(drawable);
    }
}
