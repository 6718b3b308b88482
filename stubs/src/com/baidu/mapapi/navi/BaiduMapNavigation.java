// Stand-in for the Baidu map SDK's BaiduMapNavigation: no navigation session is ever open, so finish does nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void finish(Context context) {
    }
}
