// Stand-in for the Baidu search SDK's PoiIndoorResult: indoor search results (never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
