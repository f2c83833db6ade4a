// Stand-in for the Baidu map SDK's geocoder listener (com.baidu.mapapi.search.geocode): not
// served by any registry.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult geoCodeResult);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);
}
