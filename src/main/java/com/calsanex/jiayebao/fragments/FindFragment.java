/*
 * Shows a Baidu map of partner stations. On create it starts a location client whose listener
 * centres the map on a fix and loads stations; resume restores the last saved centre and zoom and
 * reloads either the search results or all stations. Station lists come from a Volley string
 * request, and each parsed station with coordinates becomes a marker in a marker-to-station table
 * that the marker click handler reads to fill an info window. Pause saves the map state that
 * resume reads, and destroy releases the queue, location client, map view and marker bitmap.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.util.overlayutil.LocUtils;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {

	@BindView(R.id.map_view)
	MapView mapView;
	@BindView(R.id.my_location)
	ImageButton myLocation;
	@BindView(R.id.map_serach_query)
	EditText mapSerachQuery;
	@BindView(R.id.map_serach)
	ImageButton mapSerach;
	@BindView(R.id.map_cancel)
	ImageView map_cancel;

	private InfoWindow mInfoWindow;

	LocationClient mLocationClient = null;
	BDLocationListener myListener;
	/**
	 * Failed fixes since the last start; the listener keeps retrying while it is below five.
	 */
	int locationErrorCount = 0;
	/**
	 * One shared marker icon for every station; it is recycled in onDestroy, so no marker can use
	 * it afterwards.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	/**
	 * Maps each marker on the map to the station it stands for; clearOverlay empties it together
	 * with the map overlays.
	 */
	Map<Marker, Station> map = new HashMap<Marker, Station>();

	RequestQueue requestQueue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestQueue = RequestQueueBuilder.newRequestQueue(this
				.getContext());

		// The listener must exist before it is registered on the client below, so this call comes
		// first.
		locListener();

		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);

		new LocUtils().configLocationClient(mLocationClient);
		// The client starts before the view is created, so the listener can fire while mapView is
		// still unbound; the listener checks for that.
		mLocationClient.start();
	}

	@OnClick(R.id.my_location)
	public void onClickMyLocation(View v) {
		// Starting the client again after a successful fix stopped it asks for a new fix, with
		// the five retries counted afresh.
		locationErrorCount = 0;
		mLocationClient.start();
		showProgress();
	}

	protected void showProgress() {
		// Pulses the button from full to 30% opacity over 500 ms, reversing forever until
		// hideProgress clears it.
		AlphaAnimation anim = new AlphaAnimation(1, 0.3f);
		anim.setDuration(500);
		anim.setRepeatCount(android.view.animation.Animation.INFINITE);
		anim.setRepeatMode(android.view.animation.Animation.REVERSE);
		myLocation.clearAnimation();
		myLocation.startAnimation(anim);
	}

	protected void hideProgress() {
		myLocation.clearAnimation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_find, container, false);
		ButterKnife.bind(this, view);

		getActivity().setTitle("合作气站");

		// Any text change shows the cancel icon; onSearch and onCancel hide it again.
		mapSerachQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				map_cancel.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = mapSerachQuery.getText().toString();
				if (str.length() > 0) {
					map_cancel.setVisibility(View.VISIBLE);
				}
			}
		});

		mapSerachQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String str = mapSerachQuery.getText().toString();
					if (str.length() > 0) {
						map_cancel.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Walks the whole inflated tree so that a touch outside the text field and image views
		// closes the keyboard.
		setupHideInputMethod(getActivity(), view);

		return view;
	}

	/**
	 * Takes the window token from the activity's current focus, so it needs a focused view; the
	 * only caller here wraps it in a catch.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	public static void setupHideInputMethod(final Activity activity, View view) {
		// ImageButton extends ImageView, so the buttons as well as the search field are skipped;
		// returning false below lets each touched view still handle the event.
		if (!(view instanceof EditText) && !(view instanceof ImageView)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						hideSoftKeyboard(activity);
					} catch (Exception ignored) {
					}
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupHideInputMethod(activity, innerView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		mapSerachQuery.clearFocus();
		map_cancel.setVisibility(View.GONE);

		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);

		BaiduMap baiduMap = mapView.getMap();
		// 更新地图的缩放状态
		if (baiduMap != null) {
			// Restores the centre and zoom saved by onPause; the string defaults and zoom 10 apply
			// until the first save. Coordinates are kept as strings because preferences hold no
			// double.
			LatLng latLng = new LatLng(
					Double.parseDouble(sp.getString("mapStatus.target.latitude","37.89607396019981")),
					Double.parseDouble(sp.getString("mapStatus.target.longitude", "112.56091859304125")));
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,sp.getFloat("mapStatus.zoom", 10));
			baiduMap.setMapStatus(mapStatusUpdate);
			baiduMap.setMyLocationEnabled(true);
			
			MyLocationData locData = new MyLocationData.Builder().direction(100)
					.latitude(latLng.latitude).longitude(latLng.longitude).build();
			baiduMap.setMyLocationData(locData);

			baiduMap.setTrafficEnabled(true);
			baiduMap.showMapPoi(true);
			
			// A query left in the box is searched again, so returning keeps the filtered markers;
			// otherwise the unfiltered list loads.
			if(!Strings.isNullOrEmpty(mapSerachQuery.getText().toString())){
				onSearch();
			}else{
				initOverlay();	
			}
		} else {
			Log.e("baiduMap", "baiduMap is null");
		}
	}

	public void initOverlay() {
		getStationData(Const.url_pre + "/content/get_station");
	}

	/**
	 * Fills an inflated info window from the station stored for the marker; the caller checks the
	 * table first, since every lookup here assumes the marker is a key. A null price shows a
	 * placeholder, and a null level sets the text label while the rating bar keeps its layout
	 * visibility.
	 */
	private void initInfoWindow(View view, final Marker marker) {

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(map.get(marker).getName());

		TextView price = (TextView) view.findViewById(R.id.price);
		price.setText(map.get(marker).getPrice() == null ? "当日价格：--"
				: ("当日价格：" + map.get(marker).getPrice() + "元/KG"));

		TextView level_desc = (TextView) view.findViewById(R.id.level_desc);
		if (map.get(marker).getLevel() == null) {
			level_desc.setText("等级：未知");
		} else {
			RatingBar level = (RatingBar) view.findViewById(R.id.level);
			level.setRating(map.get(marker).getLevel().floatValue());
			level.setVisibility(View.VISIBLE);
		}

		TextView address = (TextView) view.findViewById(R.id.address);
		address.setText("地址：" + map.get(marker).getAddress());

		TextView line = (TextView) view.findViewById(R.id.line);
		// Both links hide the window and open OperationActivity with a fragment class name and the
		// station as the serializable param1 inside operation_params.
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getMap().hideInfoWindow();

				Intent i = new Intent(getContext(), OperationActivity.class);
				i.putExtra("operation_name", DriveLineFragment.class.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("param1", map.get(marker));
				i.putExtra("operation_params", bundle);
				getActivity().startActivity(i);
			}
		});

		TextView desc = (TextView) view.findViewById(R.id.desc);
		desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getMap().hideInfoWindow();

				Intent i = new Intent(getContext(), OperationActivity.class);
				i.putExtra("operation_name", StationDetailFragment.class.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("param1", map.get(marker));
				i.putExtra("operation_params", bundle);
				startActivity(i);
			}
		});
	}

	private void initMarketListener() {
		mapView.getMap().setOnMarkerClickListener(
				new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(final Marker marker) {
						// The map recentres on any tapped marker, but a window opens only for
						// markers in the table; returning true consumes the click.
						mapView.getMap().setMapStatus(
								MapStatusUpdateFactory.newLatLng(marker
										.getPosition()));
						View view = getLayoutInflater(null).inflate(
								R.layout.mapview_infowindow, null, false);
						if (map.containsKey(marker)) {
							initInfoWindow(view, marker);
							mInfoWindow = new InfoWindow(view,
									marker.getPosition(), -47);
							mapView.getMap().showInfoWindow(mInfoWindow);
						}
						return true;
					}
				});

		// Tapping empty map closes any open window; POI taps return false and are not consumed.
		mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				mapView.getMap().hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}

	@OnClick(R.id.map_cancel)
	public void onCancel() {
		// Setting empty text fires onTextChanged, which shows the icon, so hiding it must come
		// after this call.
		mapSerachQuery.setText("");
		map_cancel.setVisibility(View.GONE);
		
		// The map is emptied before the unfiltered reload, so search markers do not linger even if
		// the reload fails.
		clearOverlay();
		initOverlay();
	}

	@OnClick(R.id.map_serach)
	public void onSearch() {
		map_cancel.setVisibility(View.GONE);
		
		mapSerachQuery.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mapSerachQuery.getWindowToken(), 0);

		if (Strings.isNullOrEmpty(mapSerachQuery.getText().toString())) {
			Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The query is URL-encoded as UTF-8, so a query such as a b is sent as q=a+b; the
				// catch covers the checked encoding exception.
				String url = Const.url_pre
						+ "/content/get_station?q="
						+ URLEncoder.encode(mapSerachQuery.getText().toString(),
								"UTF-8");

				getStationData(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getStationData(String url) {
		requestQueue.add(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// The body must be a JSON array of station objects; a parse error or a
						// missing required key throws into the catch below, which stops the loop
						// and leaves markers already added in place.
						try {
							JSONArray data = new JSONArray(response);
							if (data != null) {
								// An empty result only shows a toast, and the markers already on
								// the map stay, since clearing happens only in the other branch.
								if (data.length() == 0) {
									Toast.makeText(getContext(), "未找到结果",Toast.LENGTH_LONG).show();
								} else {

									clearOverlay();

									for (int i = 0; i < data.length(); i++) {
										Station logs = new Station();

										JSONObject temp = (JSONObject) data.get(i);
										logs.setId(temp.getString("id"));
										logs.setName(temp.getString("name"));
										logs.setTags(temp.getString("tags"));
										logs.setTelephone(temp.getString("telephone"));
										logs.setAddress(temp.getString("address"));
										logs.setIntro(temp.getString("intro"));
										
										// In org.json, getString on a JSON null returns the text
										// null, so these checks skip absent optional values; each
										// key must still be present or getString throws.
										if (!"null".equals(temp.getString("attachments"))) {
											logs.setAttachments(temp.getString("attachments"));
										}
										
										if (!"null".equals(temp.getString("distance"))) {
											logs.setDistance(new BigDecimal(temp.getString("distance")));
										}
										
										if (!"null".equals(temp.getString("poster"))) {
											logs.setImage(temp.getString("poster"));
										}
										
										if (!"null".equals(temp.getString("score"))) {
											logs.setScore(new BigDecimal(temp.getString("score")));
										}
										
										if (!"null".equals(temp.getString("price"))) {
											logs.setPrice(new BigDecimal(temp.getString("price")));
										}
										
										if (!"null".equals(temp.getString("level"))) {
											logs.setLevel(new BigDecimal(temp.getString("level")));
										}
										
										if (!"null".equals(temp.getString("location_lng"))) {
											logs.setLocation_lng(temp.getDouble("location_lng"));
										}
										
										if (!"null".equals(temp.getString("location_lat"))) {
											logs.setLocation_lat(temp.getDouble("location_lat"));
										}

										logs.setCloud_pay(temp.getInt("cloud_pay"));
										
										// Only stations with both coordinates get a marker and a
										// table entry; the others are parsed and dropped.
										if (!"null".equals(temp.getString("location_lat"))&& !"null".equals(temp.getString("location_lng"))) {
											LatLng ll = new LatLng(logs.getLocation_lat(),logs.getLocation_lng());
											OverlayOptions ooA = new MarkerOptions()
													.position(ll).icon(bd).zIndex(9);
											Marker mMarker = (Marker) mapView.getMap().addOverlay(ooA);
											map.put(mMarker, logs);
										}
									}

									initMarketListener();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the toast shows and the hosting activity's
						// result is set to cancelled; existing markers are kept.
						Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_LONG).show();
						((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
					}
				}));
	}

	private void locListener() {
		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				new LocUtils().dumpLocation(location);

				BaiduMap baiduMap = null;
				if(mapView != null) {
					baiduMap = mapView.getMap();
				}

				// Only GPS and network fix types count as success; any other type, or a map not
				// yet available, is treated as a failure.
				if (baiduMap != null
						&& (location.getLocType() == BDLocation.TypeGpsLocation || location
								.getLocType() == BDLocation.TypeNetWorkLocation)) {
					hideProgress();
					baiduMap.setMyLocationEnabled(true);
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationData(locData);

					// A successful fix reloads the stations and stops the client, so later fixes
					// need a new start from the location button.
					initOverlay();
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 10);
					baiduMap.animateMapStatus(mapStatusUpdate);

					mLocationClient.stop();
				} else {
					// The post-increment compares the old value: counts 0 to 4 each request
					// another fix, and the sixth failure, at count 5, stops the client and shows
					// the error.
					if (locationErrorCount++ < 5) {
						mLocationClient.requestLocation();
					} else {
						mLocationClient.stop();
						hideProgress();
						Toast.makeText(getActivity(), "定位当前位置失败,请检查系统权限设置",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	private void clearOverlay() {
		// Hides the window first, then removes every overlay and empties the table so it matches
		// the now blank map.
		mapView.getMap().hideInfoWindow();
		mapView.getMap().clear();
		map.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

		// All these values are saved, though onResume reads back only the zoom and target; commit
		// writes them synchronously before pause returns.
		MapStatus mapStatus = mapView.getMap().getMapStatus();

		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
		sp.edit().putFloat("mapStatus.overlook", mapStatus.overlook)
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
		// Releases what onCreate set up: the request queue, then the client is stopped before its
		// listener is unregistered.
		RequestQueueBuilder.release(requestQueue);
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		mapView.onDestroy();
		// 回收 bitmap 资源
		bd.recycle();
	}
}
