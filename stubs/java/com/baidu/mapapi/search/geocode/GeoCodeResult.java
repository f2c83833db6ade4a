// Stand-in for the Baidu map SDK's geocode result (com.baidu.mapapi.search.geocode): not served
// by any registry.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
