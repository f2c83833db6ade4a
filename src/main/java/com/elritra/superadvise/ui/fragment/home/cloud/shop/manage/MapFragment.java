/*
 * Lets the user pick a point on a Baidu map and passes its coordinates to the presenter to save.
 * The SDK is set up before the view is built, then init creates a geocoder and runs a single
 * high-accuracy location fix that centres the map at zoom 18. Tapping the map or a point of
 * interest stores the coordinates in mLatitude/mLongitude and redraws one marker there, and map
 * taps also start a reverse-geocode lookup whose address is logged. The top-bar button hands the
 * stored pair to presenter.save, and successSave returns a result code to the caller and pops this
 * fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.MapPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IMapView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MapFragment extends BaseFragment<IMapView, MapPresenter> implements IMapView {

    /**
     * Sent back through setFragmentResult in successSave so the fragment that opened this one can
     * recognise the reply.
     */
    private static final int ResultCode = 0X4E21;

    private MapView mapView;

    /**
     * The last picked coordinates. Both start at 0.0, which the done button treats as "nothing
     * picked", and every map or point-of-interest tap overwrites both.
     */
    private double mLatitude, mLongitude;

    /**
     * Created in initData, given its result listener in initEvent and released in onDestroy, so
     * initData must run before initEvent.
     */
    private GeoCoder geoCoder;

    private LocationClient mLocationClient;

    @Override
    protected View onCreateView() {
        // The SDK is initialised with the application context and switched to GCJ02 before
        // super.onCreateView returns the view, so LatLng values from taps and location fixes share
        // that coordinate system.
        SDKInitializer.initialize(getBaseFragmentActivity().getApplicationContext());
        SDKInitializer.setCoordType(CoordType.GCJ02);
        return super.onCreateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets resume and pause only through these forwarded calls.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location listener already stops the client after its first fix, so stop is called
        // here only if the client is still running. The location layer is turned off before the
        // MapView is destroyed, and the geocoder is released last.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
        geoCoder.destroy();
    }

    @Override
    public MapPresenter initPresenter() {
        return new MapPresenter(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The pick is rejected when either coordinate is exactly 0, which is also the value before
        // any tap. Otherwise the pair goes to presenter.save, and the flow finishes in
        // successSave.
        topBar.addRightTextButton("完成", R.id.zds_right).setOnClickListener(v -> {
            if (mLatitude == 0 || mLongitude == 0) {
                toast("请标记一个位置");
            } else {
                presenter.save(mLatitude, mLongitude);
            }
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        // initData must come before initEvent, because initEvent uses the geoCoder and map setup
        // that initData creates.
        initData();
        initEvent();
    }

    private void findViewById(View view) {
        mapView = view.findViewById(R.id.mapView);
    }

    private void initData() {
        // 初始化GeoCoder，用于Geo检索（地址反编码）
        geoCoder = GeoCoder.newInstance();
        // 开启定位图层
        mapView.getMap().setMyLocationEnabled(true);
        // 设置Logo在百度地图左上角
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // 配置定位的属性
        mLocationClient = new LocationClient(getActivity());
        // High-accuracy mode with GPS enabled and address details requested for each fix.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // 注册定位监听，定位一次后停止
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The fix's reported radius becomes the accuracy of the location dot, and the same
                // latitude and longitude become the camera target at zoom 18.
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.zoom(18.0f);
                builder.target(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                mapView.getMap().setMyLocationData(locationData);
                // Stopping here means later movement of the device never recentres the map over
                // the user's own pick.
                mLocationClient.stop();
            }
        });
        // start runs the client and requestLocation asks for a fix, which arrives in the listener
        // registered above.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    private void initEvent() {
        // 设置地址编码监听
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only a non-null result with NO_ERROR is used. Its address goes into a white
                // TextView wrapped in an InfoWindow at the result location with a y offset of -80,
                // and the address is also logged.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    TextView textView = new TextView(getContext());
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setText(reverseGeoCodeResult.getAddress());
                    InfoWindow infoWindow = new InfoWindow(textView, reverseGeoCodeResult.getLocation(), -80);
                    Log.d("==", reverseGeoCodeResult.getAddress());
                }
            }
        });
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // The tap is stored first, then an asynchronous reverse geocode within a 500 m
                // radius is started, and its answer arrives in onGetReverseGeoCodeResult. clear()
                // removes every overlay, so exactly one marker stays on the map.
                mLatitude = latLng.latitude;
                mLongitude = latLng.longitude;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(500));
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.map);
                MarkerOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
                mapView.getMap().clear();
                mapView.getMap().addOverlay(option);
                Log.d("==1", mLatitude + ", " + mLongitude);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // A point-of-interest tap takes the POI's own position and name and starts no
                // reverse geocode. Like a map tap, it clears the map so only the new marker
                // remains.
                mLatitude = mapPoi.getPosition().latitude;
                mLongitude = mapPoi.getPosition().longitude;
                TextView textView = new TextView(getContext());
                textView.setBackgroundColor(Color.WHITE);
                textView.setText(mapPoi.getName());
                InfoWindow infoWindow = new InfoWindow(textView, mapPoi.getPosition(), -80);
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.map);
                MarkerOptions option = new MarkerOptions().position(mapPoi.getPosition()).icon(mCurrentMarker);
                mapView.getMap().clear();
                mapView.getMap().addOverlay(option);
                Log.d("==2", mLatitude + ", " + mLongitude);
            }
        });
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_shop_manage_map;
    }

    @Override
    public String getTitle() {
        return "选取位置";
    }

    @Override
    public void successSave() {
        // The Intent is empty, so the caller learns only through ResultCode that the save
        // succeeded. The coordinates travel through the presenter, not this result.
        setFragmentResult(ResultCode, new Intent());
        popBackStack();
    }
}
