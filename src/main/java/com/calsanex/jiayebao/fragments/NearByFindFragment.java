/*
 * Shows a Baidu map of places near a point that match a keyword, both as markers and as a list of
 * rows. onCreate starts the location client, whose listener moves the map to the first GPS or
 * network fix and searches there. onResume restores the saved camera and searches at its center,
 * and every later finished pan or zoom searches again. Answers reach onGetPoiResult, which redraws
 * markers and list; tapping a marker requests details, which onGetPoiDetailResult shows in an info
 * window. onPause saves the camera to the activity's preferences for the next onResume.
 */
package com.calsanex.jiayebao.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.item.POIResultItem;
import com.calsanex.jiayebao.util.overlayutil.LocUtils;
import com.calsanex.jiayebao.util.overlayutil.PoiOverlay;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NearByFindFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NearByFindFragment extends BaseFragment implements OnGetPoiSearchResultListener, BaiduMap.OnMapStatusChangeListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Keyword for every nearby search, read from the ARG_PARAM1 argument; it stays null when no
     * arguments were set.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Created in onCreate and destroyed in onDestroy; this fragment is its result listener, so
     * every answer arrives in the onGet methods below.
     */
    private PoiSearch mPoiSearch = null;
    /**
     * Taken from mapView in onCreateView and re-read on each location fix; onGetPoiResult draws
     * into it.
     */
    private BaiduMap mBaiduMap = null;

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.resultLay)
    LinearLayout resultLay;
    @BindView(R.id.resultListLay)
    LinearLayout resultListLay;

    private InfoWindow mInfoWindow;
    @BindView(R.id.list_result)
    TextView result_size;
    /**
     * Center of the last search, replaced by each search call; it starts at the same coordinates
     * onResume falls back to when nothing is saved.
     */
    LatLng center = new LatLng(37.89607396019981, 112.56091859304125);
    int radius = 2000;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NearByFindFragment.
     */
    public static NearByFindFragment newInstance(String param1, String param2) {
        NearByFindFragment fragment = new NearByFindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments in a Bundle are restored when Android recreates the fragment, which plain
        // fields would not survive.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // myListener stays null until locListener builds it, so this call must come before
        // registerLocationListener.
        locListener();
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        LocUtils config = new LocUtils();

        // Options are applied before start so the first request already uses them.
        config.configLocationClient(mLocationClient);
        mLocationClient.start();
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_near_by, container, false);
        // mapView is null until this binding runs, so it must come before getMap.
        ButterKnife.bind(this, view);
        mBaiduMap = mapView.getMap();
        getActivity().setTitle("附近");
        return view;
    }

    private void search(double Latitude, double Longitude) {
        // Results come nearest first, and only page 0 with up to 20 places is requested, so one
        // search shows at most 20 places within radius of this point.
        center = new LatLng(Latitude, Longitude);
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword(mParam1)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(center)
                .radius(radius)
                .pageNum(0)
                .pageCapacity(20);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        BaiduMap baiduMap = mapView.getMap();
        if (baiduMap != null) {
            // Coordinates are stored as strings because SharedPreferences has no double type. On a
            // first run nothing is saved, so the map opens on the default point at zoom 10 and
            // searches there.
            LatLng ll = new LatLng(Double.parseDouble(sp.getString("mapStatus.target.latitude", "37.89607396019981")),
                    Double.parseDouble(sp.getString("mapStatus.target.longitude", "112.56091859304125")));
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, sp.getFloat("mapStatus.zoom", 10));
            baiduMap.setMapStatus(msu);
            // The my-location marker sits at the restored center, not at a real fix, until the
            // location listener replaces it.
            baiduMap.setMyLocationEnabled(true);
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100).latitude(ll.latitude)
                    .longitude(ll.longitude).build();
            // 设置定位数据

            baiduMap.setMyLocationData(locData);
            baiduMap.setTrafficEnabled(true);
            baiduMap.showMapPoi(true);
            // Registering this listener means every later pan or zoom that finishes triggers a new
            // search at the new map center, except a search's own zoom to its results.
            baiduMap.setOnMapStatusChangeListener(this);
            // This search runs alongside any pending location fix; each successful answer clears
            // and redraws, so the last one to arrive wins.
            search(ll.latitude, ll.longitude);
        } else {
            Log.e("baiduMap", "baiduMap is null");
        }
    }


    /**
     * Built by locListener in onCreate, registered on mLocationClient, and unregistered in
     * onDestroy.
     */
    BDLocationListener myListener;
    LocationClient mLocationClient = null;
    /**
     * Failed fixes since the last start; reset only by onClickMyLocation.
     */
    int locationErrorCount = 0;


    private void locListener() {
        myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocUtils config = new LocUtils();
                config.dumpLocation(location);
                // A fix can arrive when mapView is null; then the map is null, the branch below is
                // skipped, and the fix counts as a failure.
                mBaiduMap = (mapView != null) ? mapView.getMap() : null;
                // Only GPS and network fixes are used; any other location type goes to the retry
                // branch.
                if (mBaiduMap != null && (location.getLocType() == BDLocation.TypeGpsLocation|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    hideProgress();
                    mBaiduMap.setMyLocationEnabled(true);
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据

                    mBaiduMap.setMyLocationData(locData);
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new com.baidu.mapapi.model.LatLng(location.getLatitude(),
                            location.getLongitude()), 10.0f);
                    // Animating the camera ends in onMapStatusChangeFinish, which searches again
                    // at the new center because searchZoom is not set here.
                    mBaiduMap.animateMapStatus(msu);
                    // Stopping after one good fix keeps later updates from moving the camera; the
                    // my-location button restarts the client.
                    mLocationClient.stop();   // 停止定位
                    search(location.getLatitude(), location.getLongitude());

                } else if (locationErrorCount++ < 5) {              //尝试五次失败后自动停止
                    mLocationClient.requestLocation();

                } else {
                    mLocationClient.stop();
                    hideProgress();
                    Toast.makeText(getActivity(), "定位当前位置失败,请检查系统权限设置", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    @OnClick(R.id.my_location)
    public void onClickMyLocation(View v) {
        // Resetting gives each button press the full five retries.
        locationErrorCount = 0;
        mLocationClient.start();
        showProgress();

    }

    @BindView(R.id.my_location)
    ImageButton myLocation;

    protected void showProgress() {
        // Fades between full and 30% opacity every 500 ms, reversing forever (INFINITE),
        // until clearAnimation() is called.
        final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        // Clearing first restarts the pulse from full opacity when an earlier one is still
        // running.
        myLocation.clearAnimation();
        myLocation.startAnimation(anim);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        // Only zoom and the target coordinates are read back in onResume; the other keys are not
        // read by this class.
        MapStatus mapStatus = mapView.getMap().getMapStatus();
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        sp.edit()
                .putFloat("mapStatus.overlook", mapStatus.overlook)
                .putFloat("mapStatus.zoom", mapStatus.zoom)
                .putFloat("mapStatus.rotate", mapStatus.rotate)
                .putString("mapStatus.target.latitude", String.valueOf(mapStatus.target.latitude))
                .putString("mapStatus.target.longitude", String.valueOf(mapStatus.target.longitude))
                .putString("mapStatus.bound.northeast.latitude", String.valueOf(mapStatus.bound.northeast.latitude))
                .putString("mapStatus.bound.northeast.longitude", String.valueOf(mapStatus.bound.northeast.longitude))
                .putString("mapStatus.bound.southwest.latitude", String.valueOf(mapStatus.bound.southwest.latitude))
                .putString("mapStatus.bound.southwest.longitude", String.valueOf(mapStatus.bound.southwest.longitude))
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the listener stops fixes from reaching this destroyed fragment; search,
        // map and the marker bitmap are then released.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mPoiSearch.destroy();
        mapView.onDestroy();
        bd.recycle();
    }

    protected void hideProgress() {
        myLocation.clearAnimation();
    }

    /**
     * Loaded when the fragment object is created and recycled in onDestroy.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);


    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result, not found and an ambiguous keyword all show the same toast; any other
        // error code leaves map and list untouched.
        if (result == null ||
                result.error== SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(getContext(), "未找到结果", Toast.LENGTH_LONG).show();
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            Toast.makeText(getContext(), "未找到结果", Toast.LENGTH_LONG).show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Removes the previous search's overlays before the new markers are drawn.
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            // The overlay becomes the marker click listener, so a tap reaches
            // MyPoiOverlay.onPoiClick.
            mBaiduMap.setOnMarkerClickListener(overlay);

            overlay.setData(result);
            overlay.addToMap();
            // Set just before zoomToSpan so the camera move it causes is skipped by
            // onMapStatusChangeFinish.
            searchZoom = true;
            overlay.zoomToSpan();
            result_size.setText("列表如下：（点击展开查看详情）");
            // Old rows go first so the list holds only this result's places.
            clearView();
            addResultView(result);
        }
    }

    @Override
    public void onGetPoiDetailResult(final PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Centers on the place, then pins the inflated window at its location with an offset
            // of -47.
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            View view = getLayoutInflater(null).inflate(R.layout.location_mapview_infowindow, null, false);
            initInfoWindow(view, result);
            mInfoWindow = new InfoWindow(view, result.getLocation(), -47);
            mapView.getMap().showInfoWindow(mInfoWindow);
        }
    }

    private void initInfoWindow(View view, final PoiDetailResult result) {
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(result.getName());
        TextView address = (TextView) view.findViewById(R.id.address);
        address.setText("地址：" + result.getAddress());
        TextView phone = (TextView) view.findViewById(R.id.phone);
        // A null or empty number both show the none label.
        if (Strings.isNullOrEmpty(result.getTelephone())) {
            phone.setText("电话：无");
        } else {
            phone.setText("电话：" + result.getTelephone());
        }
        TextView detail = (TextView) view.findViewById(R.id.detail);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getMap().hideInfoWindow();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Hands the place's detail URL to whatever app handles ACTION_VIEW for it.
                Uri content_url = Uri.parse(result.getDetailUrl());
                intent.setData(content_url);
                startActivity(intent);

            }
        });
        ImageView hide = (ImageView) view.findViewById(R.id.map_hide);
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getMap().hideInfoWindow();
            }
        });
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index points into the result given to setData, so it picks the tapped place; the
            // detail answer arrives later in onGetPoiDetailResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            // Returning true reports the tap as handled.
            return true;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Set while a search's results move the camera, so that move starts no search of its own.
     */
    boolean searchZoom = false;

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The flag is consumed on the first finished move: after zoomToSpan ends it is false
        // again, so the user's next pan searches normally.
        if (searchZoom) {
            searchZoom = false;
            return;
        }
        MapStatus currentStatus = mapView.getMap().getMapStatus();
        // Each finished user move searches at the new center, replacing markers and list.
        search(currentStatus.target.latitude, currentStatus.target.longitude);
    }

    private void addResultView(final PoiResult result_list) {
        final List<PoiInfo> list_info = result_list.getAllPoi();
        // One row per place, in result order, nearest first.
        for (int i = 0; i < list_info.size(); i++) {
            final PoiInfo poi = list_info.get(i);
            POIResultItem item = new POIResultItem(getContext()) {
                @Override
                protected void onViewClick(View v) {
                    super.onViewClick(v);
                }
            };
            item.setNameView(poi.name);
            item.setAddressView("地址：" + poi.address);
            if (Strings.isNullOrEmpty(poi.phoneNum)) {
                item.setPhoneView("电话：无");
            } else {
                item.setPhoneView("电话：" + poi.phoneNum);
            }
            // Rows show name, address and phone only.
            item.getDetailView().setVisibility(View.GONE);
            resultLay.addView(item);
        }

    }

    @OnClick(R.id.list_result)
    public void onClickShowResult() {
        // Toggles between GONE and VISIBLE; an INVISIBLE list matches neither branch and stays as
        // it is.
        if (resultListLay.getVisibility() == View.GONE) {
            resultListLay.setVisibility(View.VISIBLE);
        } else if (resultListLay.getVisibility() == View.VISIBLE) {
            resultListLay.setVisibility(View.GONE);
        }
    }

    public void clearView() {
        // The null check lets this run before the view is bound.
        if (resultLay != null) {
            resultLay.removeAllViews();
        }
    }
}
