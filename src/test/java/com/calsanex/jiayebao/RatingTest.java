/*
 * Robolectric tests for rating a station after paying, showing an earlier rating, listing the
 * user's ratings and sharing a station link. setUp logs in a fresh mobile number under PayTest's
 * device id, sets its password and tops it up, so that TestSupport.consume can make purchases.
 * rateScreen opens the rating screen directly with a consumption id and the amount 1.00, the way
 * the Consume push opens it. Checks look at labels, the backend's stored rating, the clipboard,
 * toasts and the intents that taps start.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.PayTest.params;
import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.dialogMessage;
import static com.calsanex.jiayebao.TestSupport.fragment;
import static com.calsanex.jiayebao.TestSupport.tap;
import static com.calsanex.jiayebao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.calsanex.jiayebao.fragments.DriveLineFragment;
import com.calsanex.jiayebao.fragments.EditCommentFragment;
import com.calsanex.jiayebao.fragments.ShowCommentFragment;
import com.calsanex.jiayebao.fragments.StationDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rating the station after paying, my ratings, sharing a station (issue 7: E1-E3, M1). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * Shared across the class so that each login uses a different mobile number.
     */
    static int count;

    String mobile, userId;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
        // Uses the same device id as PayTest, so the password set below belongs to this phone and
        // needs no authorisation.
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PayTest.DEVICE);
        mobile = String.format("1398%07d", ++count);
        userId = TestSupport.login(mobile);
        TestSupport.setPassword(mobile, userId, "246810");
        // A balance of 10000 hundredths covers the purchases of 100 that the tests make.
        TestSupport.topUp(mobile, userId, 10000);
    }

    /** E1: the rating screen after paying: stars, a tag and text; the rating shows in the station's comments; route and my ratings. */
    @Test
    public void ratesTheStationAfterPaying() {
        Activity op = rateScreen(TestSupport.consume(userId, "246810", "st02", 100));
        tap(op.findViewById(R.id.scoreLay));
        ((RatingBar) op.findViewById(R.id.score)).setRating(4f);
        assertEquals("较满意，但仍可改善", text(op, R.id.score_desc));
        tap(op.findViewById(R.id.desc1));
        EditText desc = (EditText) op.findViewById(R.id.desc);
        desc.append("加气很快");
        String remarks = desc.getText().toString();
        // Tapping a tag puts its text followed by a semicolon into the remarks, and the typed text
        // comes after it.
        assertEquals(text(op, R.id.desc1_text) + ";加气很快", remarks);
        tap(op.findViewById(R.id.submit));
        TestSupport.idleUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit, the description changes from the star wording to a thank-you.
        assertEquals("谢谢，您的评价将造福其他车友", text(op, R.id.score_desc));

        tap(op.findViewById(R.id.stationLay));
        Activity station = TestSupport.followNext(op);
        assertTrue(fragment(station) instanceof StationDetailFragment);
        // The station's comment list is loaded from the backend, so the test polls until the
        // submitted remarks appear there.
        TestSupport.idleUntil(() -> TestSupport.texts(station.findViewById(R.id.ll_comments)).contains(remarks));
        tap(op.findViewById(R.id.station_line));
        // The route and my-ratings taps are checked only by the activity each one starts.
        assertEquals(DriveLineFragment.class.getName(), shadowOf(op).getNextStartedActivity().getStringExtra("operation_name"));
        tap(op.findViewById(R.id.show_consume));
        assertEquals(CommentManageActivity.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
    }

    /** E1 rules: no stars, no request; a tag tapped twice takes its text out again. */
    @Test
    public void ratingNeedsStars() {
        String id = TestSupport.consume(userId, "246810", "st01", 100);
        Activity op = rateScreen(id);
        tap(op.findViewById(R.id.desc2));
        tap(op.findViewById(R.id.desc2));
        // A second tap on the same tag takes its text and separator out again, leaving the remarks
        // empty.
        assertEquals("", text(op, R.id.desc));
        tap(op.findViewById(R.id.submit));
        assertEquals("请完成评分", ShadowToast.getTextOfLatestToast());
        // Without stars no request is sent, so the stored rating is still 0.
        assertEquals(0, call("/consume/get_consume_rate", "id", id).getIntValue("rate1"));
    }

    /** E2: the rating screen of a rated purchase (as the purchase log opens it) shows the earlier rating with its station. */
    @Test
    public void showsAnEarlierRating() {
        String id = TestSupport.consume(userId, "246810", "st01", 100);
        call("/consume/consume_rate", "id", id, "rate1", 2, "remarks", "排队太久;");
        // param2 is the amount that the screen shows as it is, here 1.00.
        Activity show = TestSupport.operation(OperationActivity.class, ShowCommentFragment.class, params(id, "1.00"));
        assertTrue(fragment(show) instanceof ShowCommentFragment);
        TestSupport.idleUntil(() -> text(show, R.id.desc).equals("排队太久;") && text(show, R.id.station_name).equals("迎泽加气站"));
        // Two stars give the lower description checked on the next line.
        assertEquals(2f, ((RatingBar) show.findViewById(R.id.score)).getRating(), 0f);
        assertEquals("不满意，比较差", text(show, R.id.score_desc));
        assertEquals("1.00", text(show, R.id.money));
    }

    /** E3: my ratings list only the rated purchases; a row opens its rating. */
    @Test
    public void listsMyRatings() {
        TestSupport.consume(userId, "246810", "st01", 100);
        String rated = TestSupport.consume(userId, "246810", "st02", 100);
        call("/consume/consume_rate", "id", rated, "rate1", 5, "remarks", "服务好;");
        Activity mine = TestSupport.launch(new Intent(TestSupport.context(), CommentManageActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.list_view_control);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // Two purchases exist but only the rated one is listed; footer rows are not counted.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        String row = TestSupport.texts(list.getChildAt(0));
        // The row's texts begin with the station name and then the remarks.
        assertTrue(row, row.startsWith("长风加气站\n服务好;\n"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(ShowCommentFragment.class.getName(), next.getStringExtra("operation_name"));
        // A row opens the show-rating screen with that purchase's id as param1.
        assertEquals(rated, next.getBundleExtra("operation_params").getString("param1"));
    }

    /** M1: share copies the station link; WeChat only when it is installed, else the app's message. */
    @Test
    public void sharesTheStation() {
        Activity op = rateScreen(TestSupport.consume(userId, "246810", "st01", 100));
        share(op, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) TestSupport.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the station id of the purchase, here st01.
        assertEquals("https://www.share-host.example/app/share_station.html?id=st01", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        share(op, R.id.weixinhaoyou);
        // Without WeChat installed, the share choice shows a dialog instead of sending.
        assertEquals("请安装微信软件", dialogMessage());

        TestSupport.installWeChat();
        share(op, R.id.weixinpengyouquan);
        // After installing, the share to moments reaches WeChat once, after some delay.
        TestSupport.idleUntil(() -> TestSupport.weChatRequests() == 1);
    }

    // --- helpers ---

    /** The rating screen as the Consume push opens it, once its station has loaded. */
    static Activity rateScreen(String consumeId) {
        Activity op = TestSupport.operation(OperationActivity.class, EditCommentFragment.class, params(consumeId, "1.00"));
        TestSupport.idleUntil(() -> text(op, R.id.station_name).length() > 0);
        return op;
    }

    /** Taps share, then the popup's choice. */
    static void share(Activity op, int choice) {
        tap(op.findViewById(R.id.share));
        // The share popup is taken as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        // Picking a choice also dismisses the popup.
        assertTrue(!popup.isShowing());
    }
}
