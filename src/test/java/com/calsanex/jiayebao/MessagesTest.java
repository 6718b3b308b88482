/*
 * Drives pushes through the test backend and JPushInterface into the app, then checks what they
 * leave: events on the default EventBus, rows in MessageDataDao, notifications, and what the
 * message centre list shows and opens on a tap. setUp gives each test a new mobile number and a
 * logged-in user and subscribes the test instance to the bus, and tearDown unsubscribes it. The
 * two onEvent overloads append every PushData and UnReadMessage to events in arrival order, and
 * tests read that list by index. The helpers row, tap and dialog find a list row by its text and
 * return the intent it starts or the dialog message it shows.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.fragment;
import static com.calsanex.jiayebao.TestSupport.notifications;
import static com.calsanex.jiayebao.TestSupport.rows;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calsanex.jiayebao.events.PushData;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.db.MessageDataDao;
import com.calsanex.jiayebaolibrary.event.UnReadMessage;
import com.calsanex.jiayebaolibrary.fragment.ConsumeFinishFragment;
import com.calsanex.jiayebaolibrary.fragment.MessageFragment;
import com.calsanex.jiayebaolibrary.model.MessageData;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Push messages and the message centre (issue 12: J1, J2). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Shared by every test in the class and raised once per setUp, so each test logs in with a
     * different number; tapOpensWhatTheTypeNames reuses the current value under another prefix for
     * a second user.
     */
    static int count;

    /**
     * Set in setUp for the user every push in a test is addressed to.
     */
    String mobile, userId;
    /**
     * Instance field, so each test starts empty; index 0 is the first event posted after setUp.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
        // Code that reads the device id gets the same value PayTest uses.
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PayTest.DEVICE);
        mobile = String.format("1395012%04d", ++count);
        userId = TestSupport.login(mobile);
        // Subscribes only after login, so events come from the test body; without the matching
        // unregister, earlier test instances would stay on the default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus finds subscriber methods named onEvent and picks an overload by the posted event's
     * class.
     */
    public void onEvent(PushData push) {
        events.add(push);
    }

    public void onEvent(UnReadMessage unread) {
        events.add(unread);
    }

    /** J1: a push reaches the receiver: event, stored, unread count raised, a notification opening the messages; the push service's own notification opens MainActivity. */
    @Test
    public void receivesAPush() {
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", false, "remark", "照片不清晰");
        Activity centre = TestSupport.messageCentre(userId);
        // The PushData is posted before the UnReadMessage, which is why they are read at indexes 0
        // and 1.
        assertEquals("照片不清晰", ((PushData) events.get(0)).getMessage());
        assertTrue(events.get(1) instanceof UnReadMessage);
        assertEquals("实名认证未通过", new MessageDataDao(centre).getUnReadSysPush().get(0).getTitle());
        assertTrue(fragment(centre) instanceof MessageFragment);
        ListView list = (ListView) centre.findViewById(R.id.listview);
        until(() -> rows(list) == 1);
        assertTrue(TestSupport.texts(list).startsWith("照片不清晰\n"));

        // Acts as the push service when the user opens its own notification: a broadcast with the
        // app package as category and the raw extras JSON.
        TestSupport.context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(TestSupport.context().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\":\"Reject\"}"));
        // The receiver runs on the main looper, so the started activity exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity with the forwarded intent runs its onCreate, which passes the
        // extras on unchanged as param2 of the message screen.
        Activity opened = Robolectric.buildActivity(MainActivity.class, main).create().get();
        Intent messages = shadowOf(opened).getNextStartedActivity();
        assertEquals(MessageFragment.class.getName(), messages.getStringExtra("operation_name"));
        assertEquals("{\"Type\":\"Reject\"}", messages.getBundleExtra("operation_params").getString("param2"));
    }

    /** J2 from the main screen: its messages entry shows the unread count, follows a read and lists the messages. */
    @Test
    public void mainScreenEntryShowsTheUnreadCount() {
        Activity main = TestSupport.mainScreen();
        TextView entry = (TextView) main.findViewById(R.id.messages);
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", false, "remark", "照片不清晰");
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", false, "remark", "姓名不符");
        TestSupport.deliverPushes(userId);
        // Two rejections give 2 unread; reading one through its dialog below drops the label to 1.
        assertEquals("消息(2)", entry.getText().toString());
        entry.performClick();
        Activity centre = TestSupport.followNext(main);
        assertTrue(fragment(centre) instanceof MessageFragment);
        ListView list = (ListView) centre.findViewById(R.id.listview);
        until(() -> rows(list) == 2);
        assertEquals("驳回理由：姓名不符", dialog(list, "姓名不符"));
        assertEquals("消息(1)", entry.getText().toString());
    }

    /** J1 rule: a push without a title or a body is posted, but neither shown nor stored. */
    @Test
    public void pushWithoutTitleOrBodyIsOnlyPosted() {
        // An empty title is enough to skip storing and notifying, while the event is still posted.
        JPushInterface.deliver(TestSupport.context(), "UserIdentityValid", "", "正文", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof PushData);
        assertEquals(0, new MessageDataDao(TestSupport.context()).total());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** J2: a tap marks a message read and opens what its type names. */
    @Test
    public void tapOpensWhatTheTypeNames() throws Exception {
        // Same counter value under another prefix, so the two users never share a number.
        String other = String.format("1395112%04d", count);
        String otherId = TestSupport.login(other);
        call("/friend/add_friend_req", "friend_id", userId, "req", "加个好友");
        TestSupport.login(mobile);
        // The request to the other user leaves a push on the backend, and its extras carry the
        // req_id that the stubbed reply rejects; the five rows are the consumption, shop order,
        // identity rejection, friend rejection and incoming friend request.
        call("/friend/add_friend_req", "friend_id", otherId, "req", "");
        String req = JSON.parseObject((String) TestSupport.backend().takePushes(otherId).get(0).get("extras")).getString("req_id");
        TestSupport.stubPost("/stub/friend/reply", "req_id", req, "accept", false, "reason", "不认识");
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", false, "remark", "照片不清晰");
        TestSupport.setPassword(mobile, userId, "246810");
        // Amounts are in cents: 10000 tops up 100.00, 1250 spends 12.50, so the detail shows 87.50
        // left.
        TestSupport.topUp(mobile, userId, 10000);
        TestSupport.consume(userId, "246810", "st01", 1250);
        TestSupport.stubPost("/stub/shop/order", "user_id", userId, "score", 10);
        Activity centre = TestSupport.messageCentre(userId);
        ListView list = (ListView) centre.findViewById(R.id.listview);
        until(() -> rows(list) == 5);

        Intent consume = tap(centre, list, "消费12.50元");
        assertEquals(ConsumeFinishFragment.class.getName(), consume.getStringExtra("operation_name"));
        String shown = TestSupport.texts(WalletTest.open(consume).findViewById(R.id.container));
        assertTrue(shown, shown.startsWith("消费金额\n12.50元\n加气站\n迎泽加气站\n加气机\n迎泽加气站\n消费时间\n"));
        // The 19 characters after the time label form a yyyy-MM-dd HH:mm:ss stamp, which must fall
        // within 600000 ms (ten minutes) of now.
        Date paid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown.split("消费时间\n")[1].substring(0, 19));
        assertTrue(shown, Math.abs(paid.getTime() - new Date().getTime()) < 600000);
        assertTrue(shown, shown.contains("账户余额\n87.50元\n"));
        assertEquals(HtmlActivity.class.getName(), tap(centre, list, "积分商城").getComponent().getClassName());
        assertEquals("驳回理由：照片不清晰", dialog(list, "照片不清晰"));
        assertEquals("驳回理由：不认识", dialog(list, "拒绝了您的好友申请"));
        // The first tap on the friend request opens a screen that toasts and finishes itself; the
        // next tap on the same row shows the already-handled dialog instead.
        Activity team = WalletTest.open(tap(centre, list, "请求添加您为好友"));
        assertEquals("暂不支持此功能", ShadowToast.getTextOfLatestToast());
        assertTrue(team.isFinishing());
        assertEquals("提示信息：该好友申请已经处理过了", dialog(list, "请求添加您为好友"));
        // Each tap above marked its row read, so no unread system push is left.
        assertEquals(0, new MessageDataDao(centre).getUnReadSysPush().size());
    }

    /** J2 rules: the user's own messages, newest first, ten a page, then no more; a long press deletes one once confirmed. */
    @Test
    public void listPagesNewestFirstAndDeletes() throws InterruptedException {
        // Stored under another user id, this push must not appear in this user's list.
        PreferenceUtil.setUserId(TestSupport.context(), "someone-else");
        JPushInterface.deliver(TestSupport.context(), "UserIdentityValid", "别人的", "别人的消息", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceUtil.setUserId(TestSupport.context(), userId);
        for (int i = 1; i <= 11; i++) {
            JPushInterface.deliver(TestSupport.context(), "UserIdentityValid", "驳回", "消息" + i, "{}");
            shadowOf(Looper.getMainLooper()).idle();
            // Gives each message a distinct time so the newest-first order is fixed.
            Thread.sleep(2);
        }
        ListView list = (ListView) TestSupport.messageCentre(userId).findViewById(R.id.listview);
        until(() -> rows(list) == 10);
        assertTrue(TestSupport.texts(TestSupport.row(list, 0)).startsWith("消息11\n"));
        TestSupport.settle();
        // The footer loads the second page, which holds only the eleventh row; a second click adds
        // nothing.
        WalletTest.footer(list).performClick();
        until(() -> rows(list) == 11);
        assertTrue(TestSupport.texts(TestSupport.row(list, 10)).startsWith("消息1\n"));
        WalletTest.footer(list).performClick();
        TestSupport.settle();
        assertEquals(11, rows(list));

        row(list, "消息5").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(list) == 10);
        assertEquals(10, new MessageDataDao(TestSupport.context()).total());
        // After 消息5 is gone, rows 0 to 5 hold 消息11 to 消息6, so index 6 is 消息4.
        assertEquals("消息4", ((MessageData) list.getAdapter().getItem(6)).getMessage());
    }

    // --- helpers ---

    /** The row whose text holds text, as the list shows it. */
    static View row(ListView list, String text) {
        // rows counts message rows only, so the footer is never searched; the first match wins, so
        // the text must be unique to one row.
        for (int i = 0; i < rows(list); i++) {
            if (TestSupport.texts(TestSupport.row(list, i)).contains(text)) {
                return TestSupport.row(list, i);
            }
        }
        // Fails the test with the text looked for.
        throw new AssertionError("no row " + text);
    }

    /** Taps the row and gives the screen it opens. */
    static Intent tap(Activity centre, ListView list, String text) {
        row(list, text).performClick();
        // The start may follow the click later, so wait for it; getNextStartedActivity then takes
        // it off the queue.
        until(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return shadowOf(centre).getNextStartedActivity();
    }

    /** Taps the row and gives the message of the dialog it shows. */
    static String dialog(ListView list, String text) {
        // Kept so the wait can tell the new dialog from one shown earlier.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(list, text).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // String.valueOf turns the CharSequence message into a String, giving "null" if there is
        // none.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
