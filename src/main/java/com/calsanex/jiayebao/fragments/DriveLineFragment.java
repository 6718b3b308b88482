/*
 * Shows a driving route on a Baidu map, from the device's current position to one Station passed
 * in the arguments. onCreate starts a LocationClient. On a GPS or network fix, its listener marks
 * the position, stores it as the trip start, asks RoutePlanSearch for a driving route and stops
 * the client; on failure it retries a few times. onGetDrivingRouteResult then draws the first
 * route and writes its duration and distance into the line text. The activity's menu icon is wired
 * only after a fix and opens a popup whose buttons hand the trip to an installed map app or to its
 * web page.
 */
package com.calsanex.jiayebao.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.util.overlayutil.DrivingRouteOverlay;
import com.calsanex.jiayebao.util.overlayutil.LocUtils;
import com.calsanex.jiayebaolibrary.item.MapPopWindow;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.utils.ApkUtil;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Receives route-plan callbacks as the listener registered on mSearch in onCreateView; only
 * driving results are handled.
 */
public class DriveLineFragment extends BaseFragment implements OnGetRoutePlanResultListener {
    // argument key for the station shown by this fragment
    public static final String ARG_PARAM1 = "param1";

    @BindView(R.id.map_view)
    MapView mapView;

    @BindView(R.id.line)
    TextView line;

    /**
     * Destination read from the arguments in onCreate; its coordinates are both the route end and
     * the navigation target.
     */
    Station station;

    @BindView(R.id.my_location)
    ImageButton myLocation;

    /**
     * Started in onCreate before the view exists and restarted by the location button. It is
     * stopped after a good fix, after too many failures, and in onDestroy.
     */
    LocationClient mLocationClient = null;
    BDLocationListener myListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            station = (Station) getArguments().getSerializable(ARG_PARAM1);
        }
        // Runs for each location delivery. A delivery counts as a fix only when the map is
        // available and the type is GPS or network, so one that arrives before onCreateView binds
        // mapView takes the retry branch.
        myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocUtils locUtils = new LocUtils();

                locUtils.dumpLocation(location);

                BaiduMap baiduMap = null;
                if (mapView != null) {
                    baiduMap = mapView.getMap();
                }
                if (baiduMap != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {

                    hideProgress();

                    baiduMap.setMyLocationEnabled(true);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    baiduMap.setMyLocationData(locData);

                    // The city and coordinates are stored for the web fallback links in
                    // onMapClickListener; the character 市 is removed from the city name first.
                    start_city = location.getCity().replace("市", "");
                    start_lat = location.getLatitude();
                    start_long = location.getLongitude();

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Centres the map on the fix at zoom level 10; zoomToSpan in the route
                    // callback later refits the view to the route.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 10);
                    baiduMap.animateMapStatus(mapStatusUpdate);

                    searchButtonProcess(latLng);

                    // Stopping after the first good fix means the route is planned once per start;
                    // the location button starts the client again.
                    mLocationClient.stop();

                } else if (locationErrorCount++ < 5) {
                    // The increment comes after the comparison: failures seen at counts 0 to 4
                    // request again, so the sixth failure in a row (count 5) reaches the else
                    // branch, which stops the client and shows a long toast.
                    mLocationClient.requestLocation();
                } else {
                    mLocationClient.stop();
                    hideProgress();

                    Toast.makeText(getActivity(), "定位当前位置失败,请检查系统权限设置", Toast.LENGTH_LONG).show();
                }
            }
        };

        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);

        LocUtils locationUtils = new LocUtils();

        locationUtils.configLocationClient(mLocationClient);


        // Locations arrive asynchronously, through myListener above.
        mLocationClient.start();
    }

    /**
     * Failures since the last start; reset by onClickMyLocation.
     */
    int locationErrorCount = 0;

    /**
     * Created with this fragment as result listener in onCreateView and destroyed in
     * onDestroyView.
     */
    RoutePlanSearch mSearch = null;    // 搜索模块

    BaiduMap mBaidumap = null;


    /**
     * 规划路线
     */
    public void searchButtonProcess(LatLng latLng) {
        // Plans from the given fix to the station. The answer arrives later in
        // onGetDrivingRouteResult, not as a return value.
        LatLng stlatLng = new LatLng(latLng.latitude, latLng.longitude);
        LatLng enlatLng = new LatLng(station.getLocation_lat(), station.getLocation_lng());
        // 设置起终点信息
        PlanNode stNode = PlanNode.withLocation(stlatLng);
        PlanNode enNode = PlanNode.withLocation(enlatLng);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
        // The menu icon lives in the host activity's layout, so it is looked up there and switched
        // to a location icon each time a route is planned.
        ImageView img_menu = (ImageView) getActivity().findViewById(R.id.img_menu);
        img_menu.setImageResource(R.drawable.ic_action_location_white);
        img_menu.setVisibility(View.VISIBLE);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's baidu and gaode buttons are handled by onMapClickListener, which
                // relies on the start fields set just before this method was called.
                new MapPopWindow(getContext(), onMapClickListener).showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }

    @OnClick(R.id.my_location)
    public void onClickMyLocation(View view) {
        // Resetting the counter gives the restarted client a full set of retries.
        locationErrorCount = 0;
        mLocationClient.start();
        showProgress();
    }


    protected void showProgress() {
        // Pulses the button between full and 30% opacity every 500 ms, reversing forever until
        // hideProgress clears it.
        AlphaAnimation anim = new AlphaAnimation(1, 0.3f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        myLocation.clearAnimation();
        myLocation.startAnimation(anim);
    }

    protected void hideProgress() {
        myLocation.clearAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drive_line, container, false);
        // Binding has to come before mapView.getMap() below, which reads the bound field.
        ButterKnife.bind(this, view);
        getActivity().setTitle("路线信息");
        mBaidumap = mapView.getMap();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        return view;
    }


    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result or any error code shows a short toast and hides the route text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            line.setVisibility(View.GONE);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            RouteLine lines = result.getRouteLines().get(0);
            // Shows the duration string from DateUtils.changeTime, four spaces, then the distance
            // divided by 1000 with one decimal place; for example, 12345 becomes 12.345 and prints
            // as 12.3.
            line.setText(DateUtils.changeTime(lines.getDuration()) + "    " + new DecimalFormat("0.0").format(new BigDecimal(lines.getDistance()).divide(new BigDecimal(1000))) + "公里");
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
            // The overlay becomes the map's marker click listener, so taps on route markers go to
            // it.
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Refits the camera to the whole route, replacing the zoom-10 view set at the fix.
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }


    /**
     * Asks whether to install the Baidu Maps app; confirming dismisses the dialog and calls
     * OpenClientUtil.getLatestBaiduMapApp.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("信息：").setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(getContext());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private String start_city;
    private double start_lat;
    private double start_long;
    /**
     * Handles the two popup buttons by view id; other ids do nothing.
     */
    private View.OnClickListener onMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.baidu:
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/navi?location=" + station.getLocation_lat() + "," + station.getLocation_lng()));

                    // When the package is installed, its navi URI is launched with only the
                    // station coordinates. Otherwise a web directions page opens with origin,
                    // destination, both regions and driving mode.
                    if (ApkUtil.isAvilible(getContext(), "com.baidu.BaiduMap")) {//传入指定应用包名
                        Log.e("GasStation", "百度地图客户端已经安装");
                        startActivity(intent);
                    } else {
                        Log.e("GasStation", "没有安装百度地图客户端");
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "http://api.map.baidu.com/direction?origin=" + start_lat + "," + start_long + "&destination=" + station.getLocation_lat() + "," + station.getLocation_lng() + "&origin_region=" + start_city + "&destination_region=" + station.getAddress() + "&mode=driving&output=html&src=yourCompanyName|yourAppName";
                        Log.i("1111", "url--->" + url);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    break;
                case R.id.gaode:
                    Intent intent2 = new Intent();
                    intent2.setData(Uri.parse("androidamap://navi?sourceApplication=appname" + "&lat=" + station.getLocation_lat() + "&lon=" + station.getLocation_lng() + "&dev=1" + "&style=0"));
                    // Same pattern for the Amap package: the app URI carries the station
                    // coordinates, and the fallback is a mobile web page from the start point to
                    // the station.
                    if (ApkUtil.isAvilible(getContext(), "com.autonavi.minimap")) {//传入指定应用包名
                        Log.e("GasStation", "高德地图客户端已经安装");
                        startActivity(intent2);
                    } else {
                        Log.e("GasStation", "没有安装高德地图客户端");
                        intent2.setAction(Intent.ACTION_VIEW);
                        String url = "http://m.amap.com/?from=" + start_lat + "," + start_long + "&to=" + station.getLocation_lat() + "," + station.getLocation_lng() + "&dev=1";
                        Log.i("1111", "url--->" + url);
                        intent2.setData(Uri.parse(url));
                        startActivity(intent2);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs the fragment's resume and pause forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The route search is released along with the view that created it; onCreateView makes a
        // new one.
        mSearch.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is stopped and its listener unregistered, then the map view is
        // destroyed and BaiduMapNavigation is finished.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mapView.onDestroy();
        BaiduMapNavigation.finish(getContext());
    }
}
