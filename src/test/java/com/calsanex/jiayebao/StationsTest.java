/*
 * Drives the station screens through their real entry points with Robolectric and checks what the
 * user would see. Most tests start on the main screen of a freshly logged-in user, tap into the
 * partner station list, and wait on the looper until server replies or location fixes have changed
 * the views. Helpers share one pattern: find a view by id, tap it, then read the activity that the
 * tap started with followNext or getNextStartedActivity. Tests that change the server address or
 * the location system property restore it in a finally block so later tests see the defaults.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.step;
import static com.calsanex.jiayebao.TestSupport.tap;
import static com.calsanex.jiayebao.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calsanex.jiayebao.fragments.DriveLineFragment;
import com.calsanex.jiayebao.fragments.FindFragment;
import com.calsanex.jiayebao.fragments.NearByFindFragment;
import com.calsanex.jiayebao.fragments.StationDetailFragment;
import com.calsanex.jiayebao.item.StationManageItem;
import com.calsanex.jiayebao.widgets.SortImageView;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Area F from the app's entries: partner stations (list, map, details, comments, route) and nearby
 * places. The seed has four stations; st04 (晋祠路) has twelve ratings by earlier customers.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    /**
     * Counts setUp calls so the tests log in with different numbers; the first gets 13980080001,
     * the next 13980080002.
     */
    private static int users;

    @Before
    public void setUp() {
        // Grants the manifest's permissions first; the permission test revokes CALL_PHONE
        // afterwards for itself only.
        TestSupport.grantAll();
        TestSupport.login(String.format("1398008%04d", ++users));
    }

    /** F1 from home (search_qizhan), once its first load is in. */
    private static Activity stationList() {
        // Reaches F1 from the home page's station button, so it depends on the main screen that
        // the logged-in user opens.
        Activity main = TestSupport.mainScreen();
        tap(main.findViewById(R.id.search_qizhan));
        Activity list = TestSupport.followNext(main);
        // the first load is the pull-to-refresh frame's, 100 ms on; its header then closes again
        long end = System.currentTimeMillis() + 10000;
        // Polls against wall-clock time rather than looper time, because the first load is started
        // by the refresh frame after a delay; after ten seconds it gives up and returns the list
        // even if it is still empty.
        while (rows(list).getCount() == 0 && System.currentTimeMillis() < end) {
            step();
        }
        // Waits for the refresh header to close, so later taps and counts see the finished list.
        TestSupport.settle();
        return list;
    }

    /** F1 searched down to the one station matching query: its row. */
    private static StationManageItem row(Activity list, String query) {
        search(list, query);
        // The search is asynchronous; this waits until exactly one row is left, so the query must
        // match one station only.
        TestSupport.idleUntil(() -> rows(list).getCount() == 1);
        // Builds a fresh row view from the adapter for position 0 rather than reading the one on
        // screen; tests tap this view and its line view to see which screen it starts.
        return (StationManageItem) rows(list).getAdapter().getView(0, null, rows(list));
    }

    /** F3 of the station matching query, opened from its F1 row. */
    private static Activity details(String query) {
        Activity list = stationList();
        tap(row(list, query));
        return TestSupport.followNext(list);
    }

    private static ListView rows(Activity a) {
        // The same list id is used by F1 and by the all-comments screen, which is why the comments
        // test reuses this helper.
        return a.findViewById(R.id.list_view_control);
    }

    private static List<String> names(Activity list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Reads names from the adapter's items in adapter order, so the sort tests check the
            // data order, not the drawn rows.
            out.add(((Station) rows(list).getAdapter().getItem(i)).getName());
        }
        return out;
    }

    private static void search(Activity a, String query) {
        ((EditText) a.findViewById(R.id.map_serach_query)).setText(query);
        tap(a.findViewById(R.id.map_serach));
    }

    private static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the activity opened last, as "Fragment:station id". */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Station station = (Station) next.getBundleExtra("operation_params").getSerializable("param1");
        // The regex drops everything up to the last dot, so
        // "com.calsanex.jiayebao.fragments.StationDetailFragment" with station st02 gives
        // "StationDetailFragment:st02". getNextStartedActivity consumes the intent, so each call
        // checks a new start.
        return next.getStringExtra("operation_name").replaceAll(".*\\.", "") + ":" + station.getId();
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map_view)).getMap();
    }

    @Test
    public void partnerStationsAreListedSearchedAndOpened() {
        Activity list = stationList();
        // All four stations come back from the first load.
        assertEquals("合作气站信息：4条", text(list, R.id.result_msg));
        StationManageItem row = row(list, "长风");
        assertEquals("“长风”合作气站信息：1条", text(list, R.id.result_msg));
        // The row's texts begin with name, price and unit, one per line as texts() joins them.
        assertTrue(TestSupport.texts(row).startsWith("长风加气站\n4.28\n元/KG\n"));
        tap(row);
        assertEquals("StationDetailFragment:st02", opened(list));
        tap(row.getLineView());
        assertEquals("DriveLineFragment:st02", opened(list));
    }

    @Test
    public void sortingFlipsOnEachTapKeepsStationsWithoutTheValueLastAndResetsTheOtherColumns() {
        Activity list = stationList();
        tap(list.findViewById(R.id.juliLay));
        assertEquals(asList("迎泽加气站", "北环加气站", "长风加气站", "晋祠路加气站"), names(list));
        tap(list.findViewById(R.id.priceLay));
        assertEquals(asList("长风加气站", "晋祠路加气站", "迎泽加气站", "北环加气站"), names(list));
        tap(list.findViewById(R.id.priceLay));
        assertEquals(asList("北环加气站", "迎泽加气站", "晋祠路加气站", "长风加气站"), names(list));
        tap(list.findViewById(R.id.levelLay));
        assertEquals(SortImageView.STATUS_NONE, ((SortImageView) list.findViewById(R.id.price)).getStatus());
        assertEquals(asList("北环加气站", "长风加气站", "迎泽加气站", "晋祠路加气站"), names(list));
        tap(list.findViewById(R.id.levelLay));
        assertEquals(asList("迎泽加气站", "长风加气站", "北环加气站", "晋祠路加气站"), names(list));
    }

    @Test
    public void searchAsksForTextAndSaysWhenNothingIsFoundOrTheServerFails() {
        Activity list = stationList();
        search(list, "");
        // An empty query is refused at once with a hint, so no waiting is needed here.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(list, "无此站");
        awaitToast("未找到结果");
        // A search with no match shows a toast and empties the list.
        assertEquals(0, rows(list).getCount());
        // Points requests at a local port where the connection fails, to reach the app's
        // load-failure toast.
        Const.url_pre = "http://127.0.0.1:1";
        try {
            search(list, "长风");
            awaitToast("数据加载失败");
        } finally {
            // Calling backend() again points the app back at the backend, which the later tests
            // need.
            TestSupport.backend();
        }
    }

    @Test
    public void stationsOnTheMapOpenTheirDetailsAndRouteAndAreSearchedByName() {
        Activity list = stationList();
        // FindFragment's only entry: F1's toolbar button
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_menu).getVisibility());
        tap(list.findViewById(R.id.img_menu));
        Activity find = TestSupport.followNext(list);
        BaiduMap map = map(find);
        // Four markers, one per seeded station, show that the map received the full list.
        TestSupport.idleUntil(() -> map.getOverlays().size() == 4);
        // The first location fix triggers a second load of the stations; waiting lets it land
        // before a marker is picked, so the overlay list is not replaced mid-test.
        TestSupport.idleFor(300); // the first fix loads the stations once more
        Marker first = (Marker) map.getOverlays().get(0);
        // The listener returns true, meaning it handled the click by opening the info window read
        // on the next line.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(first));
        View window = map.getInfoWindow().getView();
        assertEquals("迎泽加气站\n当日价格：4.35元/KG\n地址：太原市迎泽大街101号\n路线\n详情\n", TestSupport.texts(window));
        tap(window.findViewById(R.id.desc));
        assertEquals("StationDetailFragment:st01", opened(find));
        // The first tap started the details screen; clicking the marker again reopens the window
        // for the route button.
        map.getOnMarkerClickListener().onMarkerClick(first);
        tap(map.getInfoWindow().getView().findViewById(R.id.line));
        assertEquals("DriveLineFragment:st01", opened(find));

        search(find, "北环");
        // The map search replaces all markers with the one match.
        TestSupport.idleUntil(() -> map.getOverlays().size() == 1);
        search(find, "无此站");
        awaitToast("未找到结果");
        // A search with no match leaves the previous single marker in place and only shows a
        // toast.
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void stationDetailsShowTheStationAndItsLatestThreeCommentsAndDialIt() {
        Activity detail = details("晋祠路");
        ViewGroup comments = detail.findViewById(R.id.ll_comments);
        // Comments load after the details screen opens, so the count is read once any have
        // arrived; it is then exactly three of the station's twelve.
        TestSupport.idleUntil(() -> comments.getChildCount() > 0);
        assertEquals(3, comments.getChildCount());
        assertTrue(TestSupport.texts(comments.getChildAt(0)).contains("新年加气送洗车"));
        // The "all" link is visible because the station has more comments than the three shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_all).getVisibility());
        assertEquals("晋祠路加气站 太原市晋祠路三段7号 LNG 停车场 4.3 0351-4000004", text(detail, R.id.name) + " " + text(detail, R.id.address)
                + " " + text(detail, R.id.tags) + " " + text(detail, R.id.price) + " " + text(detail, R.id.telephone));
        tap(detail.findViewById(R.id.phoneLay));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0351-4000004", dial.getDataString());
    }

    @Test
    public void detailsHideAnUnknownPhoneAndWithoutThePermissionAskInsteadOfDialling() {
        // The phone row is hidden for a station without a known number.
        assertEquals(View.GONE, details("北环").findViewById(R.id.phoneLay).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Activity detail = details("长风");
        // With CALL_PHONE denied, opening the details screen starts a permission request straight
        // away; that intent is consumed here so the tap below can be checked on its own.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        tap(detail.findViewById(R.id.phoneLay));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Instead of a dial intent, the tap shows a dialog asking the user to allow the permission
        // in system settings.
        assertEquals("请先通过系统设置允许读取手机识别码的权限", TestSupport.dialogMessage());
    }

    @Test
    public void allCommentsOfAStationComeTenAtATimeUntilTheLastPage() {
        Activity detail = details("晋祠路");
        TestSupport.idleUntil(() -> detail.findViewById(R.id.tv_all).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.tv_all));
        Activity all = TestSupport.followNext(detail);
        ListView list = rows(all);
        // The list wraps its adapter with a footer, so comments are counted on the inner adapter
        // while the footer is the last item of the outer one.
        Adapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSupport.idleUntil(() -> comments.getCount() == 10);
        assertTrue(TestSupport.texts(comments.getView(0, null, list)).matches("(?s)张\\*\\*傅.*新年加气送洗车.*2017\\.01\\.08.*"));
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        tap(footer);
        // The footer tap loads the second page: ten plus the remaining two gives all twelve
        // ratings, after which the footer reports that everything is loaded.
        TestSupport.idleUntil(() -> comments.getCount() == 12);
        assertEquals("All the data has been loaded\n", TestSupport.texts(footer));
        tap(footer);
        TestSupport.idleFor(300);
        // A tap after the last page leaves the count at twelve.
        assertEquals(12, comments.getCount());
    }

    @Test
    public void drivingRouteShowsTimeAndDistanceAndHandsOverToANavigationAppOrItsWebPage() {
        Activity list = stationList();
        tap(row(list, "迎泽").getLineView());
        Activity route = TestSupport.followNext(list);
        TextView line = route.findViewById(R.id.line);
        TestSupport.idleUntil(() -> line.getText().length() > 0);
        // Time and distance of the route are shown once the route search replies.
        assertEquals("3分钟    1.4公里", line.getText().toString());
        assertEquals(3, map(route).getOverlays().size());

        tap(route.findViewById(R.id.img_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.baidu));
        // The web route runs from the current location fix to the station's coordinates.
        assertTrue(shadowOf(route).getNextStartedActivity().getDataString()
                .startsWith("http://api.map.baidu.com/direction?origin=37.8706,112.5489&destination=37.8612,112.5601&"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering this package makes the second menu entry hand over to the installed app's
        // own URI instead of a web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        tap(route.findViewById(R.id.img_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gaode));
        assertEquals("androidamap://navi?sourceApplication=appname&lat=37.8612&lon=112.5601&dev=1&style=0",
                shadowOf(route).getNextStartedActivity().getDataString());
    }

    /** Taps my-location and leaves the screen before the fix comes. */
    private static void leaveLocating(Activity screen) {
        screen.findViewById(R.id.my_location).performClick();
        // Closing right after the tap leaves the location request pending, so the fix arrives on a
        // screen that is already gone.
        TestSupport.close(screen);
        // Gives the late fix and any pending replies time to arrive after the close.
        TestSupport.idleFor(300);
    }

    /** A reply or a location fix that comes after the user left a screen reaches nothing there. */
    @Test
    public void repliesAndFixesAfterLeavingReachNothing() throws Exception {
        // Builds by hand the station that the list would pass in "param1", so the screens can be
        // opened directly.
        Station station = new Station();
        station.setId("st01");
        station.setLocation_lat(37.8612);
        station.setLocation_lng(112.5601);
        Bundle params = new Bundle();
        params.putSerializable("param1", station);
        // F3: the comments' reply
        Closeable silent = TestSupport.silence();
        TestSupport.close(TestSupport.operation(OperationActivity.class, StationDetailFragment.class, params));
        // The details screen is closed before its comments reply arrives; the half-second idle
        // lets it come in afterwards.
        silent.close();
        TestSupport.idleFor(500);

        // F4 and F6: a fix (and a place's details) asked for just before leaving
        Activity route = TestSupport.operation(OperationActivity.class, DriveLineFragment.class, params);
        TestSupport.idleUntil(() -> text(route, R.id.line).length() > 0);
        leaveLocating(route);
        Bundle kind = new Bundle();
        kind.putString("param1", "汽配");
        Activity nearby = TestSupport.operation(OperationActivity.class, NearByFindFragment.class, kind);
        TestSupport.idleUntil(() -> ((ViewGroup) nearby.findViewById(R.id.resultLay)).getChildCount() > 0);
        // Asks for the place's details and leaves before they come back.
        map(nearby).getOnMarkerClickListener().onMarkerClick((Marker) map(nearby).getOverlays().get(0)); // asks for the place's details
        leaveLocating(nearby);

        Activity find = TestSupport.operation(OperationActivity.class, FindFragment.class, null);
        BaiduMap map = map(find);
        TestSupport.idleUntil(() -> map.getOverlays().size() == 4);
        TestSupport.idleFor(300);
        // F2: a search's reply, and a fix elsewhere that would move the camera
        silent = TestSupport.silence();
        search(find, "北环");
        // Sets a fix far from the stations just before leaving, so a fix that still reached the
        // map would move its camera.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "39.9087,116.3975,北京市");
        try {
            leaveLocating(find);
            silent.close();
            TestSupport.idleFor(500);
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
        // The camera stays on the earlier fix, the same latitude used as the route origin above,
        // so neither the search reply nor the later fix changed the closed screen.
        assertEquals(37.8706, map.getMapStatus().target.latitude, 1e-6);
    }

    /** F6: MainActivity's third page, a kind of place, the nearby results (the stand-in's places). */
    private static Activity nearby(int kind) {
        Activity main = TestSupport.mainScreen();
        tap(main.findViewById(R.id.tab_location));
        // kind is the id of a place-type button on the third page; the tap opens the nearby
        // results for that type.
        tap(main.findViewById(kind));
        return TestSupport.followNext(main);
    }

    @Test
    public void nearbyPlacesOfAKindWithinTwoKilometresAreOnTheMapAndInTheList() {
        Activity nearby = nearby(R.id.poi_qipei);
        ViewGroup results = nearby.findViewById(R.id.resultLay);
        TestSupport.idleUntil(() -> results.getChildCount() > 0);
        assertEquals("恒通汽配城\n地址：太原市万柏林区千峰南路18号\n电话：0351-5550110\n", TestSupport.texts(results));
        BaiduMap map = map(nearby);
        assertEquals(1, map.getOverlays().size());
        map.getOnMarkerClickListener().onMarkerClick((Marker) map.getOverlays().get(0));
        // The info window appears only after the place's details come back, hence the wait.
        TestSupport.idleUntil(() -> map.getInfoWindow() != null);
        View window = map.getInfoWindow().getView();
        assertEquals("恒通汽配城\n地址：太原市万柏林区千峰南路18号\n电话：0351-5550110\n详情\n", TestSupport.texts(window));
        tap(window.findViewById(R.id.detail));
        Intent view = shadowOf(nearby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The details button hands the place's coordinates to any app that handles geo URIs.
        assertTrue(view.getDataString().startsWith("geo:37.881,112.538"));
    }

    @Test
    public void nothingOfTheKindNearbySaysNothingWasFound() {
        // A fix far from the seeded places makes the nearby search find nothing.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "39.9087,116.3975,北京市");
        try {
            Activity nearby = nearby(R.id.poi_qipei);
            awaitToast("未找到结果");
            // The short idle checks that no late results fill the list or the map after the toast.
            TestSupport.idleFor(200);
            assertEquals(0, ((ViewGroup) nearby.findViewById(R.id.resultLay)).getChildCount());
            assertEquals(0, map(nearby).getOverlays().size());
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }
}
