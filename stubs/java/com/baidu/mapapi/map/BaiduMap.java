// Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map): not served by any registry. Keeps
// the status, the location layer, the added markers and the click listener; MapView turns a tap
// into a point with pointAt and reports it to the listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    MapStatus status = new MapStatus.Builder().build();
    boolean myLocationEnabled;
    MyLocationData myLocation;
    OnMapClickListener clickListener;
    final List<MarkerOptions> overlays = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    /** Removes the added markers; the location layer stays. */
    public void clear() {
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** The point under (dx, dy) pixels from the map centre, on a Web Mercator map of 256 << zoom px. */
    LatLng pointAt(float dx, float dy) {
        double world = 256 * Math.pow(2, status.zoom);
        double x = (status.target.longitude + 180) / 360 * world + dx;
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + dy;
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }
}
