/*
 * Robolectric tests for the My page's more screen, its customer-service screen and the services
 * grid. Each test logs in a fresh user, opens the main screen on a tab, taps views and follows the
 * activity each tap starts. mainPage stores the main activity and the user id in fields that later
 * steps read: tile needs main, and the personal QR test needs userId. Replies come from the
 * TestSupport backend and from stubPost answers. Before asserting on toasts, dialogs, QR text or
 * download requests, the tests drain the main looper or poll with idleUntil.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.fragment;
import static com.calsanex.jiayebao.TestSupport.qrText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.calsanex.jiayebao.fragments.CarManageFragment;
import com.calsanex.jiayebaolibrary.fragment.ExpectFragment;
import com.calsanex.jiayebaolibrary.utils.DownloadUtils;
import com.calsanex.jiayebaolibrary.utils.FileUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More (MyFragment "more"), customer service (MyFragment "customer") and the services grid. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Shared by every test in the class so that each login uses a different mobile number.
     */
    private static int counter;

    private Activity main;
    private String userId;

    /** Logs in a fresh user and opens the main screen on its page (tab). */
    private Activity mainPage(int tab) {
        TestSupport.grantAll();
        // The number is 139130 followed by the counter padded to five digits, so the first call
        // logs in as 13913000001. The user id it returns is kept for the QR assertion.
        userId = TestSupport.login(String.format("139130%05d", ++counter));
        main = TestSupport.mainScreen();
        main.findViewById(tab).performClick();
        // Draining the main looper lets the tab switch finish before the caller looks up views on
        // that page.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the view and opens the screen it started. */
    private static Activity open(Activity from, int view) {
        from.findViewById(view).performClick();
        // The new screen is taken from the activity that the tap started, not from the tap's own
        // result.
        return TestSupport.followNext(from);
    }

    private Activity more() {
        return open(mainPage(R.id.tab_my), R.id.more);
    }

    @Test
    public void clearCacheAsksThenEmptiesTheStorageFolder() throws Exception {
        // Writes a 4096-byte file into the app's storage folder before the more screen opens, so
        // the size it shows on opening cannot be 0B.
        File cached = new File(FileUtil.getRootStorageDirectory(TestSupport.context(), "."), "map.dat");
        Files.write(cached.toPath(), new byte[4096]);
        Activity more = more();
        TextView size = more.findViewById(R.id.cache_size_txt);
        assertNotEquals("0B", size.getText().toString());

        more.findViewById(R.id.cache_size).performClick();
        // The tap only asks for confirmation, so the file must still be there.
        assertTrue(cached.exists());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The size label is read only after the success toast, because the clearing finishes after
        // the positive button returns.
        TestSupport.idleUntil(() -> "缓存已经清空了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckOffersANewerVersionForDownload() {
        TestSupport.backend().serveReleaseHost();
        // The release stub answers with version code 2. The app takes this as newer and shows the
        // update message from the reply as the dialog text.
        TestSupport.stubPost("/stub/release", "version_code", 2, "version_name", "1.0.1", "update_message", "修复已知问题");
        Activity more = more();
        more.findViewById(R.id.app_update).performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) more.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String apk = "https://www.appvendor.example/app/releases/apks/jiayebao_1.0.1.apk";
        // DownloadUtils keeps the id of the download it started for the APK address, and the
        // request under that id must point at the same URI.
        assertEquals(Uri.parse(apk), shadowOf(shadowOf(downloads).getRequest(DownloadUtils.getDownloadId(more, apk))).getUri());

        // Robolectric numbers downloads from 0, which DownloadUtils takes for none; the next one (1) is kept
        downloadOffered(more);
        // Download 1 has no finished status at this point, so the second offer only shows the
        // in-progress toast and the request count stays at 2.
        downloadOffered(more);
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // it ends while the app is not running, so no receiver hears of it: the next offer downloads again
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Download 1 now reports success, but the app does not treat it as in progress any more,
        // so a third request is made.
        downloadOffered(more);
        assertEquals(3, shadowOf(downloads).getRequestCount());
    }

    /** Taps the update check and, in the offer it shows, the download. */
    private static void downloadOffered(Activity more) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        more.findViewById(R.id.app_update).performClick();
        // Waits for a dialog other than the one before the tap, because the previous offer is
        // still the latest dialog until the new reply arrives.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCheckOffersNothingWhenNotNewer() {
        TestSupport.backend().serveReleaseHost();
        // Version code 1 is not newer than the installed app, so the app shows only the up-to-date
        // toast and never creates an alert dialog.
        TestSupport.stubPost("/stub/release", "version_code", 1, "version_name", "1.0");
        Activity more = more();
        more.findViewById(R.id.app_update).performClick();
        TestSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackIsAcknowledged() {
        Activity feedback = open(more(), R.id.send_advice);
        feedback.findViewById(R.id.submit_feed).performClick();
        assertEquals("你的反馈已经提交，感谢您的支持", ShadowToast.getTextOfLatestToast());
        // Submitting shows the thank-you toast and closes the feedback screen at once; the test
        // does not wait for a reply.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutSharesToWeChatFriendOrMoments() {
        Activity about = open(more(), R.id.about_us);
        // The toolbar menu is filled only after the looper runs, so the titles are read after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) about.findViewById(R.id.toolbar)).getMenu();
        assertEquals("分享给微信好友", menu.findItem(R.id.action_item1).getTitle().toString());
        assertEquals("分享到朋友圈", menu.findItem(R.id.action_item2).getTitle().toString());
        TestSupport.installWeChat();
        assertTrue(menu.performIdentifierAction(R.id.action_item1, 0));
        assertTrue(menu.performIdentifierAction(R.id.action_item2, 0));
        // Both share items return true once WeChat is installed, and each one makes exactly one
        // request to it.
        assertEquals(2, TestSupport.weChatRequests());
    }

    @Test
    public void referralCodeIsShownWithItsQr() throws Exception {
        Activity screen = open(more(), R.id.market_code);
        TextView code = screen.findViewById(R.id.my_code);
        // The referral code arrives from the backend, so the test polls until the label has text
        // before it compares the QR.
        TestSupport.idleUntil(() -> code.getText().length() > 0);
        // The QR on the referral screen encodes a fixed share address followed by the code shown
        // in the label.
        assertEquals("https://www.appvendor.example/app/qrcode.html?code=" + code.getText(), qrText(screen.findViewById(R.id.market_code)));
    }

    @Test
    public void personalQrCarriesTheUserIdAScanReadsBack() throws Exception {
        Activity screen = open(more(), R.id.my_code);
        // A scan would read the user id back from the id query parameter of the URI in the
        // personal QR.
        assertEquals(userId, Uri.parse(qrText(screen.findViewById(R.id.code))).getQueryParameter("id"));
    }

    @Test
    public void customerServiceDialsTheHotline() {
        Activity customer = open(mainPage(R.id.tab_my), R.id.customer);
        String phone = ((TextView) customer.findViewById(R.id.customer_phone)).getText().toString();
        customer.findViewById(R.id.btn_call).performClick();
        // The call button only opens the dialer with the number on screen; nothing is dialled by
        // the app itself.
        Intent dial = shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + phone), dial.getData());
    }

    @Test
    public void logoutClearsTheUserAndShowsLogin() {
        Activity more = more();
        more.findViewById(R.id.exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out leaves the stored token empty, not missing.
        assertEquals("", PreferenceUtil.getUserToken(more));
        // Both the main screen and the more screen close, so pressing back cannot return to a
        // logged-in page.
        assertTrue(main.isFinishing() && more.isFinishing());
        Activity login = TestSupport.followNext(more);
        assertTrue(login instanceof LoginActivity);
    }

    /**
     * The screen a tile opens, created, started and resumed; not made visible, where the car list's
     * pull header would start its endless re-posting scroller.
     */
    private Fragment tile(int box) {
        main.findViewById(box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Needs main from an earlier mainPage call. The screen is built from the intent the tile
        // started, so it runs with the same operation extras as a real launch.
        return fragment(Robolectric.buildActivity(OperationActivity.class, next).create().start().resume().get());
    }

    @Test
    public void servicesGridOpensItsScreens() {
        mainPage(R.id.tab_services);
        Fragment cars = tile(R.id.box1);
        assertTrue(cars instanceof CarManageFragment);
        assertEquals("我的车辆", cars.getActivity().getTitle().toString());
        assertEquals("购车", tile(R.id.box3).getActivity().getTitle().toString());
        // Boxes 2, 4, 5 and 6 all open the same coming-soon placeholder screen, each with the same
        // title.
        for (int box : new int[]{R.id.box2, R.id.box4, R.id.box5, R.id.box6}) {
            Fragment expect = tile(box);
            assertTrue(expect instanceof ExpectFragment);
            assertEquals("敬请期待", expect.getActivity().getTitle().toString());
        }
    }
}
