package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.pass;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calsanex.jiayebao.fragments.EditCommentFragment;
import com.calsanex.jiayebao.fragments.FindFragment;
import com.calsanex.jiayebao.fragments.NewsFragment;
import com.calsanex.jiayebao.fragments.ShowCommentFragment;
import com.calsanex.jiayebao.fragments.StationDetailFragment;
import com.calsanex.jiayebao.fragments.StationManageFragment;
import com.calsanex.jiayebao.fragments.TrafficLogFragment;
import com.calsanex.jiayebao.item.IndexQizhanItem2;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.model.MenuCommand;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.AdvTextSwitcher;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Area B: the home page (MainActivity page 0) and the pages it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Counts logins across all tests in the run, so each test gets its own user. For example, the
     * first call gives 1390005 + "0001" = 13900050001.
     */
    private static int mobiles;
    private static final List<String> TRAFFIC = Arrays.asList("青银高速全线恢复通行", "北中环路夜间施工", "二广高速忻州段降雪封闭", "太旧高速阳泉段限速通行");
    /**
     * Read when the instance is built, before a test body changes it. Const.PAGE_SIZE is static,
     * so a change left in place would carry into later tests.
     */
    private final int pageSize = Const.PAGE_SIZE;

    @After
    public void tearDown() {
        // Puts back the page size that trafficNoticesPaged and newsListPaged lower.
        Const.PAGE_SIZE = pageSize;
        TestSupport.backend();
    }

    /** Logs in a fresh user and opens the main screen, waiting until news and stations are shown. */
    private static Activity home() {
        // Grants come before the main screen opens. Without them the home page starts a permission
        // request (see refusedPhoneStateIsAnsweredOnTheHomePage), and that request would sit in
        // the started-activity queue.
        TestSupport.grantAll();
        // a phone used with a finger is in touch mode: no view takes focus (and scrolls the page to it)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        TestSupport.login("1390005" + String.format("%04d", ++mobiles));
        Activity main = TestSupport.mainScreen();
        // The first station slot is checked by type, because the row can hold other content before
        // the tiles arrive, such as the failure message.
        until(() -> group(main, R.id.news_list_view).getChildCount() > 0
                && group(main, R.id.ll_stations).getChildAt(0) instanceof IndexQizhanItem2);
        return main;
    }

    private static ViewGroup group(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private static String firstStation(Activity main) {
        return ((TextView) group(main, R.id.ll_stations).getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    /** Whether Glide has put a loaded picture into the image view. */
    private static boolean poster(View image) {
        // A placeholder or error picture is a different drawable type, so only a picture Glide
        // actually loaded passes.
        return ((ImageView) image).getDrawable() instanceof GlideBitmapDrawable;
    }

    /** Once the screen has settled, a finger put down at the middle of from, moved by dy in steps, then lifted (sent to the window as the system does). */
    private static void drag(Activity activity, View from, float dx, float dy) {
        pass(3000); // the pull header of a load has closed
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // The press is 20 px below the top of from at most. For example, a 400 px tall list is
        // pressed at 20 px and a 30 px view at 15 px.
        float x = at[0] + from.getWidth() / 2f, y = at[1] + Math.min(from.getHeight() / 2f, 20);
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each a tenth of the way. With dy = 300 that is 30 px per step,
        // from 20 ms to 200 ms after the press.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The lift lands on the final point 220 ms after the press, one step after the last move.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pass(3000);
    }

    /** Whether the list's load-more footer says a short page came (so no further page is asked for). */
    private static boolean allLoaded(ListView list) {
        // The footer is the adapter's last item. It is built fresh here (no convertView), so its
        // text shows the current state.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // texts ends every text with "\n", so the single footer line carries a trailing newline.
        return TestSupport.texts(footer).equals(TestSupport.context().getString(in.srain.cube.R.string.cube_views_load_more_loaded_no_more) + "\n");
    }

    /** B1: news, carousel with its dots, traffic ticker, banner and the three stations nearest the stored position. */
    @Test
    public void browseHome() {
        Activity main = home();
        String shown = TestSupport.texts(main.findViewById(R.id.news_list_view));
        assertTrue(shown, shown.startsWith("LNG价格本周小幅回落\n行业快讯\n加气站安全操作须知\n编辑部\n天然气重卡冬季用车提示"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.roll_images);
        // One dot per carousel page, so the dot count is checked only after the pages have loaded.
        until(() -> pager.getAdapter().getCount() == 3);
        assertEquals(3, group(main, R.id.indicator).getChildCount());
        AdvTextSwitcher ticker = (AdvTextSwitcher) main.findViewById(R.id.advTextSwitcher);
        until(() -> TRAFFIC.contains(((TextView) ticker.getCurrentView()).getText().toString()));
        until(() -> main.findViewById(R.id.banner).hasOnClickListeners());
        // the posters the stand-in serves are drawn (a missing one leaves the banner its error picture)
        until(() -> poster(main.findViewById(R.id.banner)) && poster(pager.getChildAt(0)));
        // the stations nearest the fix MainActivity stored (the location stand-in's default), with their km
        ViewGroup stations = group(main, R.id.ll_stations);
        assertEquals(3, stations.getChildCount());
        assertEquals("迎泽加气站", firstStation(main));
        // The distance is shown with one decimal.
        assertEquals("1.4", ((TextView) stations.getChildAt(0).findViewById(R.id.juli)).getText().toString());
    }

    /** B1 at another position: another nearest station; one without a level shows "等级：未知" in place of the stars. */
    @Test
    public void anotherPositionGivesAnotherOrder() {
        // LocationClient reads this property as "latitude,longitude,city". It is cleared in
        // finally so later tests get the default fix.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "37.78,112.50,太原市");
        try {
            Activity main = home();
            assertEquals("晋祠路加气站", firstStation(main));
            View nearest = group(main, R.id.ll_stations).getChildAt(0);
            assertEquals("0.4", ((TextView) nearest.findViewById(R.id.juli)).getText().toString());
            assertEquals(View.VISIBLE, nearest.findViewById(R.id.level_desc).getVisibility());
            // The stars are hidden and the text label takes their place.
            assertEquals(View.GONE, nearest.findViewById(R.id.level).getVisibility());
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }

    /** B1 carousel: turns a page every 3 s, back and forth between the ends; stands still while a finger is on it. */
    @Test
    public void carouselBouncesAndHoldsUnderFinger() {
        Activity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.roll_images);
        // Starting from the last page makes the sequence that follows known. From page 2 it goes
        // 1, 0, then bounces back to 1, 2.
        until(() -> pager.getCurrentItem() == 2);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int from = pager.getCurrentItem();
            until(() -> pager.getCurrentItem() != from);
            pages.append(pager.getCurrentItem());
        }
        assertEquals("1012", pages.toString());

        int[] at = new int[2];
        pager.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // A press with no lift holds the pager, as a finger left on it would.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // 7000 ms covers two 3 s turns, so a carousel that ignored the finger would have moved.
        pass(7000);
        assertEquals(2, pager.getCurrentItem());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // One 3 s period plus a margin after the lift, so exactly one turn happens, away from the
        // end page 2.
        pass(3100);
        assertEquals(1, pager.getCurrentItem());
    }

    /** B1 pull to refresh: reloads with the stored position; a drag that starts on the carousel pulls nothing. */
    @Test
    public void pullToRefreshReloadsWithStoredPosition() {
        Activity main = home();
        String before = firstStation(main);
        // The stored position is set before either drag. The station ordering after the refresh
        // shows the reload used it rather than the location fix.
        PreferenceUtil.setLatitude(main, 37.9102);
        PreferenceUtil.setLongitude(main, 112.5633);
        drag(main, main.findViewById(R.id.roll_images), 0, 300);
        // Gives a refresh wrongly started from the carousel time to land before the station is
        // compared.
        pass(300);
        assertEquals(before, firstStation(main));

        // The ticker sits inside the pullable area, so a drag starting there does pull.
        drag(main, main.findViewById(R.id.advTextSwitcher), 0, 300);
        until(() -> group(main, R.id.ll_stations).getChildAt(0) instanceof IndexQizhanItem2
                && "北环加气站".equals(firstStation(main)));
        View tile = group(main, R.id.ll_stations).getChildAt(0);
        assertEquals("0.0", ((TextView) tile.findViewById(R.id.juli)).getText().toString());
        assertEquals("4.4", ((TextView) tile.findViewById(R.id.price)).getText().toString());

        // a station tile opens StationDetailFragment with the station
        tile.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StationDetailFragment.class.getName(), next.getStringExtra("operation_name"));
        // "operation_name", "operation_params" and "param1" are the keys the operation screen
        // reads its fragment and arguments from.
        assertEquals("st03", ((Station) next.getBundleExtra("operation_params").getSerializable("param1")).getId());
    }

    /** B1: a station the server sends with a null latitude but a longitude is left out; the stations after it still show. */
    @Test
    public void stationWithOneCoordinateLeavesTheOthersShown() throws Exception {
        TestSupport.grantAll();
        TestSupport.login("1390008" + String.format("%04d", ++mobiles));
        String station = "{\"id\":\"%s\",\"name\":\"%s\",\"tags\":\"LNG\",\"telephone\":\"null\",\"address\":\"a\",\"intro\":\"i\","
                + "\"attachments\":null,\"distance\":1.0,\"poster\":null,\"score\":null,\"price\":4.3,\"level\":null,"
                + "\"location_lat\":%s,\"location_lng\":112.5,\"cloud_pay\":1}";
        byte[] reply = ("[" + String.format(station, "x1", "half", "null") + "," + String.format(station, "x2", "whole", "37.8")
                + "]").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port. The real one is read back just below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/content/get_station", exchange -> {
            // The length is given up front because the whole reply is known.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // Const.url_pre is static, so every request from this main screen goes to this server.
            Const.url_pre = "http://127.0.0.1:" + server.getAddress().getPort();
            Activity main = TestSupport.mainScreen();
            until(() -> group(main, R.id.ll_stations).getChildAt(0) instanceof IndexQizhanItem2);
            // Only "whole" is left: "half", sent first with a null latitude, is dropped without
            // stopping the rest.
            assertEquals(1, group(main, R.id.ll_stations).getChildCount());
            assertEquals("whole", firstStation(main));
        } finally {
            server.stop(0);
        }
    }

    /** B1: without the phone-state grant the home page asks for it; a refusal reaches the page, which says where to allow it and asks no more. */
    @Test
    public void refusedPhoneStateIsAnsweredOnTheHomePage() {
        TestSupport.grantAll();
        // Denied after grantAll, so READ_PHONE_STATE is the only permission missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.login("1390009" + String.format("%04d", ++mobiles));
        Activity main = TestSupport.mainScreen();
        // Robolectric records the permission request as an activity started for a result.
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // the user refuses in the system's dialog
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
        assertEquals("请通过系统设置允许读取手机识别码的权限", ShadowToast.getTextOfLatestToast());
        // the dialog paused the screen; it comes back without asking again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        TestSupport.idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Each screen that makes request queues ends them (their threads go) when it closes. */
    @Test
    public void closedScreensEndTheirRequestQueues() {
        TestSupport.grantAll();
        TestSupport.login("1390010" + String.format("%04d", ++mobiles));
        // The baseline is taken before any screen opens. Each close must bring the thread count
        // back to it.
        int before = TestSupport.volleyThreads();
        Activity main = TestSupport.mainScreen();
        until(() -> group(main, R.id.ll_stations).getChildAt(0) instanceof IndexQizhanItem2);
        TestSupport.close(main);
        TestSupport.assertVolleyThreads(before);
        Activity news = TestSupport.operation(OperationActivity.class, NewsFragment.class, null);
        // Waits for a loaded row, so the queue has really done work before the screen closes.
        until(() -> ((ListView) news.findViewById(R.id.list_view_control)).getAdapter().getCount() > 1);
        TestSupport.close(news);
        TestSupport.assertVolleyThreads(before);
        Station station = new Station();
        station.setId("st01");
        Bundle detail = new Bundle();
        detail.putSerializable("param1", station);
        TestSupport.close(TestSupport.operation(OperationActivity.class, StationDetailFragment.class, detail));
        TestSupport.assertVolleyThreads(before);
        for (Class<?> screen : Arrays.asList(TrafficLogFragment.class, StationManageFragment.class, FindFragment.class,
                ShowCommentFragment.class, EditCommentFragment.class)) {
            TestSupport.close(TestSupport.operation(OperationActivity.class, screen, PayTest.params("none", "1.00")));
            TestSupport.assertVolleyThreads(before);
        }
        TestSupport.close(TestSupport.launch(new Intent(TestSupport.context(), CommentManageActivity.class)));
        TestSupport.assertVolleyThreads(before);
    }

    /** B1 failure: with the server unreachable the stations row says so. */
    @Test
    public void stationsFailureShowsMessage() {
        TestSupport.grantAll();
        TestSupport.login("1390006" + String.format("%04d", ++mobiles));
        // Every request now goes under a prefix the server does not serve.
        Const.url_pre = TestSupport.backend().url() + "/gone";
        Activity main = TestSupport.mainScreen();
        until(() -> TestSupport.texts(main.findViewById(R.id.ll_stations)).equals("气站信息加载失败,请稍后重试\n"));
        // The news list stays empty as well.
        assertEquals(0, group(main, R.id.news_list_view).getChildCount());
    }

    /** B2: carousel page, banner and news item open HtmlActivity; the WebView gets the URL, the menu the commands. */
    @Test
    public void openArticleWithMenu() {
        Activity main = home();
        String base = TestSupport.backend().url();
        ViewPager pager = (ViewPager) main.findViewById(R.id.roll_images);
        until(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        page.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getTag(), next.getStringExtra(HtmlActivity.PARAM_URL));
        // The carousel page order is not fixed, so the page's URL is checked against the three
        // served articles.
        assertTrue(Arrays.asList(base + "/news/n04", base + "/news/n05", base + "/news/n06").contains(page.getTag()));
        // Four commands, matching the four entries of the popup menu checked below.
        assertEquals(4, JSON.parseArray(next.getStringExtra(HtmlActivity.PARAM_COMMANDS), MenuCommand.class).size());
        until(() -> main.findViewById(R.id.banner).hasOnClickListeners());
        main.findViewById(R.id.banner).performClick();
        assertEquals(base + "/news/n13", shadowOf(main).getNextStartedActivity().getStringExtra(HtmlActivity.PARAM_URL));

        group(main, R.id.news_list_view).getChildAt(0).performClick();
        Activity html = TestSupport.followNext(main);
        WebView web = (WebView) html.findViewById(R.id.webview);
        assertEquals(base + "/news/n03", shadowOf(web).getLastLoadedUrl());
        View menu = html.findViewById(R.id.img_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertNotNull(((ImageView) menu).getDrawable());
        menu.performClick();
        PopupWindow pop = shadowOf(html.getApplication()).getLatestPopupWindow();
        assertEquals("分享到微信\n分享到朋友圈\n在浏览器中打开\n复制链接\n", TestSupport.texts(pop.getContentView()));
        // The entry with id 3 is the copy-link entry.
        pop.getContentView().findViewById(3).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "/news/n03", ((ClipboardManager) html.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** B5: community with the user id filled in and the points shop, without a menu. */
    @Test
    public void communityAndShopPages() {
        Activity main = home();
        main.findViewById(R.id.shequ).performClick();
        Activity html = TestSupport.followNext(main);
        assertEquals("https://www.fuelapp.example/app/bbs/home.jhtml?uId=" + PreferenceUtil.getUserId(main),
                shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, html.findViewById(R.id.img_menu).getVisibility());
        main.findViewById(R.id.shopping).performClick();
        assertEquals("https://www.fuelapp.example/jf_store/web/shop/index.html",
                shadowOf(main).getNextStartedActivity().getStringExtra(HtmlActivity.PARAM_URL));
    }

    /** B3: the ticker and traffic_logs open the notices; pages load at the list's end until a short one comes. */
    @Test
    public void trafficNoticesPaged() {
        // With four notices and pages of three, the first page is full and the second brings one
        // row, a short page.
        Const.PAGE_SIZE = 3;
        Activity main = home();
        until(() -> ((AdvTextSwitcher) main.findViewById(R.id.advTextSwitcher)).getCurrentView() != null);
        main.findViewById(R.id.advTextSwitcher).performClick();
        assertEquals(TrafficLogFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("operation_name"));
        main.findViewById(R.id.traffic_logs).performClick();
        Activity logs = TestSupport.followNext(main);
        ListView list = (ListView) logs.findViewById(R.id.list_view_control);
        until(() -> list.getAdapter().getCount() > 1);
        // A full page, so more may follow and the footer does not yet say all is loaded.
        assertEquals(3 + 1, list.getAdapter().getCount()); // 3 rows and the footer
        assertFalse(allLoaded(list));
        // Dragging up scrolls to the list's end, which asks for the next page.
        drag(logs, list, 0, -200);
        until(() -> list.getAdapter().getCount() == 4 + 1);
        String rows = TestSupport.texts(list);
        assertTrue(rows, rows.startsWith(TRAFFIC.get(0) + "\n2017-01-0"));
        assertTrue(allLoaded(list));
    }

    /** B4: 今日看点 pages through its adapter; the empty view shows while there is no row. */
    @Test
    public void newsListPaged() {
        // With three news items and pages of two, the second page is short and ends the loading.
        Const.PAGE_SIZE = 2;
        Activity main = home();
        main.findViewById(R.id.show_news).performClick();
        Activity news = TestSupport.followNext(main);
        assertEquals("今日看点", news.getTitle());
        ListView list = (ListView) news.findViewById(R.id.list_view_control);
        // Checked right after opening, before the first page has arrived.
        assertEquals(View.VISIBLE, news.findViewById(R.id.empty).getVisibility());
        until(() -> list.getAdapter().getCount() > 1);
        assertEquals(View.GONE, news.findViewById(R.id.empty).getVisibility());
        drag(news, list, 0, -200);
        // Two rows, then one more, plus the footer.
        until(() -> list.getAdapter().getCount() == 3 + 1);
        String rows = TestSupport.texts(list);
        assertTrue(rows, rows.startsWith("LNG价格本周小幅回落\n"));
        assertTrue(allLoaded(list));
    }
}
