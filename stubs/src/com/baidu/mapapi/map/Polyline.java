// Stand-in for the Baidu map SDK's Polyline: a line through points (nothing draws it).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
