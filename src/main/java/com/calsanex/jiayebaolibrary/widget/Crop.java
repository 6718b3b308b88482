package com.calsanex.jiayebaolibrary.widget;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the crop screen's result; hands on to the android-crop library.
 */
public class Crop {

    /**
     * The Uri the cropped image was written to (the "output" extra), or null.
     */
    public static Uri getOutput(Intent result) {
        // Lets callers use this short name without clashing with the library's class of the same
        // name.
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }
}
