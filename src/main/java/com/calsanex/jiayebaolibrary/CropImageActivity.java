package com.calsanex.jiayebaolibrary;

/**
 * Crops the image given as the intent data into the "output" Uri, using the android-crop screen;
 * its extras (aspect_x, aspect_y, max_x, max_y, output) are the ones callers pass. Returns RESULT_OK
 * with the output Uri.
 */
public class CropImageActivity extends com.soundcloud.android.crop.CropImageActivity {
}
