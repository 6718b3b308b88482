/*
 * Robolectric tests of the fleet screens. They cover creating, renaming and deleting groups, the
 * limits on the default group, moving and removing a friend, finding a user by typed mobile or
 * scanned code, and opening a transfer message. Each test logs users in through TestSupport and
 * opens screens from the 我的 tab. It drives dialogs, then polls with until. It checks both the
 * shown text and what the server returns through call. The static counter is shared by every test,
 * so each mobile() number is new within a run.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.confirm;
import static com.calsanex.jiayebao.TestSupport.dialogMessage;
import static com.calsanex.jiayebao.TestSupport.pass;
import static com.calsanex.jiayebao.TestSupport.row;
import static com.calsanex.jiayebao.TestSupport.rows;
import static com.calsanex.jiayebao.TestSupport.topUp;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.calsanex.jiayebaolibrary.event.RefreshFriends;
import com.calsanex.jiayebaolibrary.fragment.TransferFinishFragment;
import com.calsanex.jiayebaolibrary.item.GroupItemView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Area G: fleet groups and friends, finding a user and asking to be friends, messages of transfers and requests. */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {
    /**
     * Never reset, so each mobile() call in the class yields a different number, even across
     * tests.
     */
    private static int counter;

    /**
     * Runs before every test, so backend() and grantAll() have taken effect before any login.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
    }

    @Test
    public void groups() {
        TestSupport.login(mobile());
        LinearLayout groups = fleet();
        // Row 0 is the default group, and texts() ends each text with a newline.
        assertEquals("默认分组\n", TestSupport.texts(groups.getChildAt(0)));
        // Worked count: default group, 长途 and the add_group row make 3 children.
        groups.getRootView().findViewById(R.id.add_group).performClick();
        enter(R.id.remark_name, "长途");
        until(() -> groups.getChildCount() == 3);
        assertEquals("分组已创建", dialogMessage());

        // In a group's long-press menu, item 0 renames and item 1 deletes.
        groups.getChildAt(1).performLongClick();
        item(0);
        enter(R.id.remark_name, "短途");
        until(() -> TestSupport.texts(groups).contains("短途"));

        groups.getChildAt(1).performLongClick();
        item(1);
        confirm();
        until(() -> groups.getChildCount() == 2);

        // Created on the server only, so the open screen shows 外地 only after the refresh event
        // below.
        call("/friend/create_group", "name", "外地");
        pass(3000); // the pull header closes first; while it is busy a refresh is not started
        // Posting RefreshFriends on the default bus makes the open screen reload its groups.
        EventBus.getDefault().post(new RefreshFriends());
        until(() -> TestSupport.texts(groups).contains("外地"));
    }

    @Test
    public void defaultGroupIsKeptAndNamesAreUnique() {
        TestSupport.login(mobile());
        call("/friend/create_group", "name", "长途");
        call("/friend/create_group", "name", "短途");
        LinearLayout groups = fleet();
        // The two groups were created before the screen opened: default, 长途, 短途 and the add row
        // make 4 children.
        until(() -> groups.getChildCount() == 4);
        View home = groups.getChildAt(0);
        // Tapping the empty default group shows a notice rather than opening a list.
        home.performClick();
        until(() -> "该分组下暂无朋友".equals(dialogMessage()));
        home.performLongClick();
        item(0);
        assertEquals("该分组名称不能修改", dialogMessage());
        home.performLongClick();
        item(1);
        assertEquals("该分组不能删除", dialogMessage());

        // A duplicate name is refused both when creating here and when renaming 短途 (row 2) below.
        groups.getRootView().findViewById(R.id.add_group).performClick();
        enter(R.id.remark_name, "长途");
        assertEquals("已存在同名的分组", dialogMessage());
        groups.getChildAt(2).performLongClick();
        item(0);
        enter(R.id.remark_name, "长途");
        assertEquals("已存在同名的分组", dialogMessage());
        pass(500);
        // The list less one entry must be exactly 2, so neither refused name reached the server.
        assertEquals(2, call("/friend/list_groups").getJSONArray("data").size() - 1);
        assertTrue(TestSupport.texts(groups).contains("短途"));
    }

    @Test
    public void holdingAGroupOnlyOpensItsMenu() {
        TestSupport.login(mobile());
        GroupItemView home = (GroupItemView) fleet().getChildAt(0);
        // Both events share this down time, since they belong to one gesture.
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // pass advances the clock, so the press is held this long before the up event.
        pass(1000); // held past the long-press time
        home.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        pass(500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The menu showed, yet the up event that ends the hold did not also count as a tap.
        assertEquals(View.GONE, home.getDriversContainer().getVisibility()); // the group did not open as on a tap
    }

    @Test
    public void friendRow() {
        String friendMobile = mobile();
        // The friend logs in first only to get an id; the second login makes the current user the
        // one who adds them.
        String friend = TestSupport.login(friendMobile);
        TestSupport.login(mobile());
        befriend(friend);
        call("/friend/create_group", "name", "长途");
        LinearLayout groups = fleet();
        // Worked count: default, 长途 and the add row make 3 children.
        until(() -> groups.getChildCount() == 3);
        View home = groups.getChildAt(0);
        LinearLayout drivers = expand(home);
        assertTrue(TestSupport.texts(drivers).contains("手机号：" + friendMobile));

        // Spinner index 1 is the second group, 长途, so this edit renames the friend and moves them
        // there.
        drivers.getChildAt(0).findViewById(R.id.driver_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.remark_name)).setText("老王");
        ((Spinner) edit.findViewById(R.id.group_spinner)).setSelection(1);
        edit.findViewById(R.id.btn_sure).performClick();
        // The groups are rebuilt after the edit, so row 0 is a new view rather than the old home.
        until(() -> "修改成功".equals(dialogMessage()) && groups.getChildAt(0) != home);
        LinearLayout moved = expand(groups.getChildAt(1));
        assertTrue(TestSupport.texts(moved).contains("姓名：老王"));

        // Menu item 0 plus confirm removes the friend; the row is only hidden (GONE), not taken
        // out.
        moved.getChildAt(0).performLongClick();
        item(0);
        confirm();
        until(() -> moved.getChildAt(0).getVisibility() == View.GONE);
        // Index 1 of the server's list is 长途, which must now hold no friend.
        String longHaul = call("/friend/list_groups").getJSONArray("data").getJSONObject(1).getString("id");
        assertEquals(0, call("/friend/list_group_friends", "id", longHaul).getJSONArray("data").size());
    }

    @Test
    public void findByMobileAndAsk() {
        String otherMobile = mobile();
        String other = TestSupport.login(otherMobile);
        TestSupport.login(mobile());
        Activity search = search();
        EditText field = (EditText) search.findViewById(R.id.search_txt);
        LinearLayout found = (LinearLayout) search.findViewById(R.id.driver_container);
        // An 11-digit number the app rejects with a format message.
        field.setText("12345678901");
        assertEquals("手机号格式不正确", dialogMessage());
        // Ten digits start no search, so nothing shows after half a second.
        field.setText(otherMobile.substring(0, 10));
        pass(500);
        assertEquals(0, found.getChildCount());
        // The eleventh digit completes the number and starts the search.
        field.append(otherMobile.substring(10));
        until(() -> found.getChildCount() == 1);
        // A user who has set no name is shown as 未设置.
        assertTrue(TestSupport.texts(found).contains("姓名：未设置\n手机号：" + otherMobile));

        found.findViewById(R.id.driver_add).performClick();
        enter(R.id.name, "我是车队长");
        until(() -> "好友申请已发送".equals(dialogMessage()));
        // The first push to the other user is the friend request. Its extras string carries the
        // typed message as req and the type AddRequest.
        List<Map<String, Object>> pushes = TestSupport.backend().takePushes(other);
        assertEquals("Friend", pushes.get(0).get("messageType"));
        assertTrue((String) pushes.get(0).get("extras"), ((String) pushes.get(0).get("extras")).contains("\"req\":\"我是车队长\""));
        assertTrue(((String) pushes.get(0).get("extras")).contains("\"Type\":\"AddRequest\""));
    }

    /** The search follows the number the field holds, however it was edited. */
    @Test
    public void searchFollowsTheNumberInTheField() {
        String otherMobile = mobile();
        TestSupport.login(otherMobile);
        TestSupport.login(mobile());
        Activity search = search();
        EditText field = (EditText) search.findViewById(R.id.search_txt);
        LinearLayout found = (LinearLayout) search.findViewById(R.id.driver_container);
        field.setText(otherMobile.substring(0, 5) + otherMobile.substring(6)); // a digit left out
        field.getText().insert(5, otherMobile.substring(5, 6)); // and typed in its place
        // Passes only if the search runs on the field's whole text after an edit in the middle,
        // not just on appended digits.
        until(() -> found.getChildCount() == 1);
    }

    @Test
    public void findByScannedCode() {
        String otherMobile = mobile();
        String other = TestSupport.login(otherMobile);
        TestSupport.login(mobile());
        Activity search = search();
        // The scan icon starts the capture activity for a result. The faked result carries a link
        // whose id is the other user.
        search.findViewById(R.id.scan_img).performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scan.getComponent().getClassName());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "https://www.vendor.example/app/user.html?id=" + other).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        LinearLayout found = (LinearLayout) search.findViewById(R.id.driver_container);
        until(() -> found.getChildCount() == 1);
        assertTrue(TestSupport.texts(found).contains("手机号：" + otherMobile));
    }

    @Test
    public void transferReceived() {
        String fromMobile = mobile();
        String from = TestSupport.login(fromMobile);
        // Worked number: money counts hundredths, so 1250 sent below shows as 12.50元.
        topUp(fromMobile, from, 5000);
        String me = TestSupport.login(mobile());
        call("/user/set_user_name", "name", "司机甲");
        // Simulates the other user's transfer on the server, which queues a push to me.
        TestSupport.stubPost("/stub/transfer", "from", from, "to", me, "money", 1250);
        Activity detail = TestSupport.followNext(tapFirstMessage(me));
        assertEquals(TransferFinishFragment.class.getName(), detail.getIntent().getStringExtra("operation_name"));
        String shown = TestSupport.texts(detail.findViewById(R.id.container));
        // Only the leading "20" of the time is matched, so the check does not depend on when the
        // test runs.
        assertTrue(shown, shown.contains("转账金额：\n12.50元\n转账人数：\n1人\n收款人：\n司机甲 \n时间：\n20"));
    }

    // --- helpers ---

    static String mobile() {
        // Worked example: counter 1 gives 13900090001, 11 digits; past 9999 the number grows to 12
        // digits.
        return "1390009" + String.format("%04d", ++counter);
    }

    /** MyFragment (the 我的 tab of the main screen), its view id tapped: the screen it opens. */
    static Activity openFromMy(int id) {
        // A fresh main activity each call, run by setup() through its start-up lifecycle.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        // Waits for the 我的 tab to show the view before tapping it.
        until(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        return TestSupport.followNext(main);
    }

    /** 我的车队 once its groups are shown: the group rows (the add_group row last). */
    static LinearLayout fleet() {
        LinearLayout groups = (LinearLayout) openFromMy(R.id.fleet).findViewById(R.id.group_container);
        // The add_group row is there from the start, so more than one child means groups have
        // loaded.
        until(() -> groups.getChildCount() > 1);
        return groups;
    }

    /** The fleet's search: SearchFleetFragment. */
    static Activity search() {
        // Opens the fleet screen anew, then follows its search button to the next activity.
        Activity fleet = openFromMy(R.id.fleet);
        fleet.findViewById(R.id.search).performClick();
        return TestSupport.followNext(fleet);
    }

    /** Taps a group and waits for its friends. */
    static LinearLayout expand(View group) {
        group.performClick();
        // Only a group row is a GroupItemView; passing the add row fails this cast.
        LinearLayout drivers = ((GroupItemView) group).getDriversContainer();
        // Waits for at least one friend, so it suits only groups that hold one.
        until(() -> drivers.getChildCount() > 0);
        return drivers;
    }

    /** Types text into the field of the dialog shown last and taps its btn_sure. */
    static void enter(int field, String text) {
        // Must be called after the dialog opens, since it takes whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    /**
     * Clicks entry i in the list of the alert dialog shown last.
     */
    static void item(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /**
     * Delivers the user's queued pushes, opens the message centre from the notification and taps the
     * newest message: the activity that tap starts.
     */
    static Activity tapFirstMessage(String userId) {
        Activity centre = TestSupport.messageCentre(userId);
        ListView list = (ListView) centre.findViewById(R.id.listview);
        until(() -> rows(list) > 0);
        row(list, 0).performClick();
        // Waits until the tap has started an activity, so the caller's followNext has one to
        // follow.
        until(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return centre;
    }

    /** Makes the two users friends as the other app would: a request, then its acceptance. */
    static void befriend(String friend) {
        // The request is sent with an empty message. The first push taken for the friend supplies
        // the req_id that the accepting reply needs.
        call("/friend/add_friend_req", "friend_id", friend, "req", "");
        Map<String, Object> push = TestSupport.backend().takePushes(friend).get(0);
        String req = com.alibaba.fastjson.JSON.parseObject((String) push.get("extras")).getString("req_id");
        TestSupport.stubPost("/stub/friend/reply", "req_id", req, "accept", true);
    }
}
