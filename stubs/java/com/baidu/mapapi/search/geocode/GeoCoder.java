// Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode): not served by any
// registry, and its answers come from the vendor's service. No service is reached here: a request
// is not sent (returns false) and the listener is never called.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
