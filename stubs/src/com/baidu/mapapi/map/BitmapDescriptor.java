// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon (nothing draws it).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public void recycle() {
    }
}
