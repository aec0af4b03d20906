/*
 * Shared view setup. CENTER_CROP fills the view and trims the overflow instead of leaving bars.
 */
package com.app.ui;

import android.widget.ImageView;

public class ViewUtil {
    /** Sets an avatar view up to fill its circle with the picture. */
    public static void configure(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
