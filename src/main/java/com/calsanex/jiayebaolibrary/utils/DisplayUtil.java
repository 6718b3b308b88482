/*
 * Converts between px, dp and sp. The Context overloads read density from that context's
 * resources. The others read density and scaledDensity from Resources.getSystem(), caching both on
 * the first call to getScale or getScaleDensity.
 */
package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {
    private static Object syncObj = new Object();
    /**
     * Set once both densities are read; it is checked before and inside the lock so only the first
     * caller reads the metrics.
     */
    private static boolean isInited = false;
    private static float mDesity = 0.0F;
    private static float mScaledDesity = 0.0F;

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the result: 11 dp at density 1.5 gives 16.5 + 0.5
        // = 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static float getScale() {
        if (isInited)
            return mDesity;
        synchronized (syncObj) {
            if (isInited)
                return mDesity;
            mDesity = Resources.getSystem().getDisplayMetrics().density;
            mScaledDesity = Resources.getSystem().getDisplayMetrics().scaledDensity;
            isInited = true;
        }
        return mDesity;
    }

    public static float getScaleDensity() {
        if (isInited)
            return mScaledDesity;
        synchronized (syncObj) {
            if (isInited)
                return mScaledDesity;
            mDesity = Resources.getSystem().getDisplayMetrics().density;
            mScaledDesity = Resources.getSystem().getDisplayMetrics().scaledDensity;
            isInited = true;
        }
        return mScaledDesity;
    }

    public static int px2dip(float pxValue, float scale) {
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dip(int px) {
        return px2dip(px, getScale());
    }

    public static int dip2px(int dp) {
        // Truncates without the 0.5 rounding: 3 dp at density 1.5 gives 4 px, where
        // dip2px(Context, 3) gives 5.
        return (int) (dp * getScale());
    }

    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font scale, so sp results change with the system font
        // size.
        return (int) (pxValue / getScaleDensity() + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * getScaleDensity() + 0.5f);
    }

}
