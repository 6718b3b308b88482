/*
 * Tests for paying at a station with a QR code guarded by a six-digit payment password, run under
 * Robolectric against the TestSupport backend. setUp fixes the phone's device id and logs in a
 * fresh mobile number. Each test then sets, changes, resets or authorises the password, or opens
 * the payment screens, and checks the fragment shown, toasts and dialog messages. The QR screen is
 * reached either through the home pay button and the password grid, or directly with the MD5 of
 * the password as param1. nextId reads the request id out of the QR's JSON to follow renewals. The
 * static helpers pay, params and nextId are also used by RatingTest.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.dialogMessage;
import static com.calsanex.jiayebao.TestSupport.fragment;
import static com.calsanex.jiayebao.TestSupport.qrText;
import static com.calsanex.jiayebao.TestSupport.setPassword;
import static com.calsanex.jiayebao.TestSupport.tap;
import static com.calsanex.jiayebao.TestSupport.text;
import static com.calsanex.jiayebao.TestSupport.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsanex.jiayebao.fragments.EditCommentFragment;
import com.calsanex.jiayebao.fragments.EnterDealPasswordFragment;
import com.calsanex.jiayebao.fragments.QRCodePayFragment;
import com.calsanex.jiayebaolibrary.fragment.AddDeviceFragment;
import com.calsanex.jiayebaolibrary.fragment.AuthorizeDeviceFragment;
import com.calsanex.jiayebaolibrary.fragment.ForgetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.ResetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.SetDealPwdFragment;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.jungly.gridpasswordview.GridPasswordView;

import java.io.Closeable;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying at a station by QR code and the payment password (issue 7: D1-D6). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The device id the phone reports during tests. The QR must carry it, and RatingTest reuses it
     * so that its password belongs to this device.
     */
    static final String DEVICE = "860000000000007";
    static int count;

    /**
     * Set fresh for each test by setUp; setPassword, topUp and the SMS lookups are keyed by them.
     */
    String mobile, userId;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
        // The device id is set before login and before any password is set. authorisesThisPhone
        // shows that a password set under another id needs this phone to be authorised.
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        // For example, the first test logs in as 13970000001. The 1397 prefix keeps these numbers
        // apart from the other test classes.
        mobile = String.format("1397%07d", ++count);
        userId = TestSupport.login(mobile);
    }

    /** D1: home qrcode_pay, balance, six digits, the QR code of user, device and request; renewed by a tap and after 60 s. */
    @Test
    public void showsTheQrCodeAfterThePassword() throws Exception {
        setPassword(mobile, userId, "246810");
        Activity op = pay(TestSupport.mainScreen());
        assertTrue(fragment(op) instanceof EnterDealPasswordFragment);
        // The balance comes from the backend, so the test polls until the label is filled. A new
        // user shows a balance of 0.00.
        TestSupport.idleUntil(() -> text(op, R.id.balance).length() > 0);
        assertEquals("账户余额：0.00元", text(op, R.id.balance));
        ((GridPasswordView) op.findViewById(R.id.pswView)).setText("246810");
        // A correct sixth digit makes the grid submit by itself. The password screen then closes
        // and starts the QR screen.
        TestSupport.idleUntil(op::isFinishing);
        Activity qr = TestSupport.followNext(op);
        JSONObject code = new JSONObject(qrText((ImageView) qr.findViewById(R.id.qrcode)));
        assertEquals(userId, code.getString("user_id"));
        assertEquals(DEVICE, code.getString("device_id"));

        tap(qr.findViewById(R.id.qrcode));
        // The tap renews the code at once and restarts the 60-second countdown.
        String tapped = nextId(qr, code.getString("consume_request_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // After 59 more seconds the countdown has not run out, so the QR still holds the id from
        // the tap. With null as previous, nextId returns at once.
        assertEquals(tapped, nextId(qr, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds pass the 60-second mark, so the countdown asks for a new id.
        nextId(qr, tapped);
    }

    /** D1: a renewal lost to the network leaves the code shown, and the countdown tries again a window later. */
    @Test
    public void aRenewalLostToTheNetworkIsTriedAgain() throws Exception {
        setPassword(mobile, userId, "246810");
        // Opens the QR screen directly. param1 is the MD5 of the password, the form in which the
        // password screen passes it on, and param2 is left null.
        Activity qr = TestSupport.operation(OperationActivity.class, QRCodePayFragment.class, params(MD5Util.toMd5("246810"), null));
        String first = nextId(qr, null);
        int toasts = ShadowToast.shownToastCount();
        Closeable down = TestSupport.silence();
        // The backend is silenced while the countdown fires, so this renewal gets no reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown asks for a new code
        down.close();
        // The failure shows up as one more toast, and the code from before stays on screen.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts); // the network error
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A further window of 61 seconds brings a renewal that succeeds, so the id finally changes
        // from the first one.
        nextId(qr, first);
    }

    /** D1 refusals: a wrong password in the grid; a password changed elsewhere while the code shows (error 2). */
    @Test
    public void wrongPasswordIsRefused() {
        setPassword(mobile, userId, "246810");
        Activity op = TestSupport.operation(OperationActivity.class, EnterDealPasswordFragment.class, null);
        GridPasswordView grid = (GridPasswordView) op.findViewById(R.id.pswView);
        grid.setText("111111");
        // A refused password empties the grid, and the test waits for that before reading the
        // error dialog.
        TestSupport.idleUntil(() -> grid.getText().length() == 0);
        assertEquals("支付密码错误", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // A wrong hash passed straight to the QR screen is refused by the server only after the
        // screen has opened, so the test polls for the dialog.
        Activity qr = TestSupport.operation(OperationActivity.class, QRCodePayFragment.class, params(MD5Util.toMd5("111111"), null));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付密码错误", dialogMessage());
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        assertTrue(qr.isFinishing());
        // The negative button closes the QR screen and opens the password screen again, named by
        // its operation_name extra.
        assertEquals(EnterDealPasswordFragment.class.getName(),
                shadowOf(qr).getNextStartedActivity().getStringExtra("operation_name"));
    }

    /** D2: the station terminal charges the code; the Consume/Finish push opens the rating with id and amount. */
    @Test
    public void chargeOpensTheRating() throws Exception {
        setPassword(mobile, userId, "246810");
        // The top-up of 5000 is in hundredths, which gives room for the 1250 charge below.
        topUp(mobile, userId, 5000);
        Activity qr = TestSupport.operation(OperationActivity.class, QRCodePayFragment.class, params(MD5Util.toMd5("246810"), null));
        String requestId = new JSONObject(qrText((ImageView) qr.findViewById(R.id.qrcode))).getString("consume_request_id");
        // The stub stands in for the station terminal charging this request id. It returns the new
        // consumption, whose id the rating screen must receive.
        String consumeId = TestSupport.stubPost("/stub/consume", "consume_request_id", requestId, "station_id", "st01", "money", 1250).getString("id");
        // Delivering the queued pushes closes the QR screen and opens the rating screen with the
        // consumption id and amount.
        TestSupport.deliverPushes(userId);
        assertTrue(qr.isFinishing());
        Activity rate = TestSupport.followNext(qr);
        assertTrue(fragment(rate) instanceof EditCommentFragment);
        assertEquals(consumeId, rate.getIntent().getBundleExtra("operation_params").getString("param1"));
        // A charge of 1250 hundredths is shown as 12.50.
        assertEquals("12.50", text(rate, R.id.money));
        // The station name arrives from a later request, so the test polls for it.
        TestSupport.idleUntil(() -> text(rate, R.id.station_name).equals("迎泽加气站"));
    }

    /** D3: no password yet swaps in the set screen; a short password is refused; six digits and the SMS code set it. */
    @Test
    public void setsThePasswordTheFirstTime() {
        Activity main = TestSupport.mainScreen();
        Activity op = pay(main);
        // With no password yet, the pay button leads to the set-password screen instead of the
        // grid.
        assertTrue(fragment(op) instanceof SetDealPwdFragment);
        ((EditText) op.findViewById(R.id.pay_pwd)).setText("12345");
        op.findViewById(R.id.pay_sure).performClick();
        // Five digits are refused on the screen itself, with a toast.
        assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());
        op.findViewById(R.id.get_verify_code).performClick();
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) op.findViewById(R.id.pay_pwd)).setText("135790");
        ((EditText) op.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        op.findViewById(R.id.pay_sure).performClick();
        TestSupport.idleUntil(op::isFinishing);
        assertEquals("支付密码已设置", ShadowToast.getTextOfLatestToast());
        // Once the password is set, the same pay button now leads to the password grid.
        assertTrue(fragment(pay(main)) instanceof EnterDealPasswordFragment);
    }

    /** D4: My page change_dealpwd; old, new and confirm; the new password then passes the check. */
    @Test
    public void changesThePassword() {
        setPassword(mobile, userId, "246810");
        Activity main = TestSupport.mainScreen();
        tap(main.findViewById(R.id.tab_my));
        main.findViewById(R.id.change_dealpwd).performClick();
        Activity op = TestSupport.followNext(main);
        assertTrue(fragment(op) instanceof ResetDealPwdFragment);
        enterReset(op, "246810", "135790", "135790");
        TestSupport.idleUntil(() -> "密码修改成功".equals(dialogMessage()));
        // Asks the server to check the MD5 of the new password.
        call("/consume/check_consume_pwd", "password", MD5Util.toMd5("135790"));
    }

    /** D4 refusals: confirm differs; a wrong old password (the server's message); no password yet swaps in the set screen. */
    @Test
    public void changeRefusesWrongInput() {
        Activity none = TestSupport.operation(OperationActivity.class, ResetDealPwdFragment.class, null);
        // With no password, the reset screen swaps itself for the set screen once its check
        // answers.
        TestSupport.idleUntil(() -> fragment(none) instanceof SetDealPwdFragment);

        setPassword(mobile, userId, "246810");
        Activity op = TestSupport.operation(OperationActivity.class, ResetDealPwdFragment.class, null);
        // Input is entered only after the loading view hides, when the screen knows that a
        // password exists.
        TestSupport.idleUntil(() -> !op.findViewById(R.id.loading).isShown());
        enterReset(op, "246810", "135790", "135791");
        // Asserted without waiting, so a confirm field that differs is refused before any request
        // is sent.
        assertEquals("两次密码输入不一致", dialogMessage());
        enterReset(op, "111111", "135790", "135790");
        // A wrong old password gets through the local checks; the server refuses it and its
        // message is shown.
        TestSupport.idleUntil(() -> "支付密码错误".equals(dialogMessage()));
    }

    /** D5: forget on the password screen; a wrong identity number is refused; the right one, SMS code and new password reset it. */
    @Test
    public void resetsAForgottenPassword() {
        setPassword(mobile, userId, "246810");
        // Stores an identity for the user so the forgotten-password screen has an identity number
        // to compare against.
        call("/user/identity_valid", "is_enterprise", 0, "user_name", "张三", "identity_type", "身份证",
                "identity_id", "11010119900307001X", "attachments", "a\r\nb\r\nc\r\nd\r\n");
        Activity enter = TestSupport.operation(OperationActivity.class, EnterDealPasswordFragment.class, null);
        enter.findViewById(R.id.forget).performClick();
        Activity op = TestSupport.followNext(enter);
        assertTrue(fragment(op) instanceof ForgetDealPwdFragment);
        ((EditText) op.findViewById(R.id.et_pay_pwd)).setText("134790");
        ((EditText) op.findViewById(R.id.et_pay_pwd)).getText().replace(2, 3, "5");
        // Six digits in the password field are enough to enable the confirm button.
        assertTrue(op.findViewById(R.id.btn_sure).isEnabled());
        op.findViewById(R.id.btn_get_verify_code).performClick();
        // Waits for both the sent toast and a code stored for this mobile, because the code field
        // is filled from the latter.
        TestSupport.idleUntil(() -> TestSupport.backend().lastSmsCode(mobile) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) op.findViewById(R.id.et_verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        ((EditText) op.findViewById(R.id.et_id_code)).setText("11010119900307002X");
        op.findViewById(R.id.btn_sure).performClick();
        TestSupport.idleUntil(() -> "证件号码不正确".equals(dialogMessage()));
        ((EditText) op.findViewById(R.id.et_id_code)).setText("11010119900307001x");
        op.findViewById(R.id.btn_sure).performClick();
        TestSupport.idleUntil(() -> "密码设置成功".equals(dialogMessage()));
        call("/consume/check_consume_pwd", "password", MD5Util.toMd5("135790"));
    }

    /** D6: password set on another phone: the authorise screen, SMS code, then back to the password screen. */
    @Test
    public void authorisesThisPhone() {
        // The password is set while the phone reports another device id, and the id is then
        // switched back.
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000099");
        setPassword(mobile, userId, "246810");
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        Activity main = TestSupport.mainScreen();
        Activity op = pay(main);
        assertTrue(fragment(op) instanceof AuthorizeDeviceFragment);
        op.findViewById(R.id.get_verify_code).performClick();
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) op.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        op.findViewById(R.id.pay_sure).performClick();
        TestSupport.idleUntil(() -> "设备已授权".equals(dialogMessage()));
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(op.isFinishing());
        // The authorise screen returns RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(op).getResultCode());
        // Once this phone is authorised, the pay button leads to the password grid.
        assertTrue(fragment(pay(main)) instanceof EnterDealPasswordFragment);
    }

    /** Leaving before the reply: the set-password, authorise and add-device screens drop their replies. */
    @Test
    public void aReplyAfterLeavingIsDropped() throws Exception {
        Activity set = TestSupport.operation(OperationActivity.class, SetDealPwdFragment.class, null);
        ((EditText) set.findViewById(R.id.pay_pwd)).setText("135790");
        ((EditText) set.findViewById(R.id.verify_code)).setText("123456");
        Activity authorise = TestSupport.operation(OperationActivity.class, AuthorizeDeviceFragment.class, null);
        ((EditText) authorise.findViewById(R.id.verify_code)).setText("123456");
        Activity add = TestSupport.operation(OperationActivity.class, AddDeviceFragment.class, null);
        // While silenced, the three requests below get no reply until after their screens are
        // closed.
        Closeable silent = TestSupport.silence();
        set.findViewById(R.id.pay_sure).performClick();
        authorise.findViewById(R.id.pay_sure).performClick();
        add.findViewById(R.id.get_verify_code).performClick();
        TestSupport.close(set);
        TestSupport.close(authorise);
        TestSupport.close(add);
        silent.close();
        // The late replies are let through after the screens are gone; the test passes if the
        // screens drop them without failing.
        TestSupport.idleFor(500);
    }

    /** The add-device screen: a code the server refuses lets the user confirm again. */
    @Test
    public void aRefusedDeviceCodeCanBeRetried() {
        Activity add = TestSupport.operation(OperationActivity.class, AddDeviceFragment.class, null);
        ((EditText) add.findViewById(R.id.verify_code)).setText("123456");
        add.findViewById(R.id.pay_sure).performClick();
        // The button stays disabled while the request is in flight, so it cannot be sent twice.
        assertFalse(add.findViewById(R.id.pay_sure).isEnabled());
        // Once the refusal arrives, the button is enabled again.
        TestSupport.idleUntil(() -> add.findViewById(R.id.pay_sure).isEnabled());
    }

    // --- helpers ---

    /** Home qrcode_pay: the payment screen once the password check has answered. */
    static Activity pay(Activity main) {
        main.findViewById(R.id.qrcode_pay).performClick();
        Activity op = TestSupport.followNext(main);
        // Requires that the tap shows a dialog while the password check runs, since the latest
        // dialog is read without a null check.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The extra idle lets the screen finish swapping in the fragment chosen by the check.
        shadowOf(Looper.getMainLooper()).idle();
        return op;
    }

    /**
     * Fills old, new and confirm in that order and taps confirm; any wait for a reply is left to
     * the caller.
     */
    static void enterReset(Activity op, String old, String password, String confirm) {
        ((EditText) op.findViewById(R.id.tv_old_pay_pwd)).setText(old);
        ((EditText) op.findViewById(R.id.tv_new_pay_pwd)).setText(password);
        ((EditText) op.findViewById(R.id.tv_sure_pay_pwd)).setText(confirm);
        op.findViewById(R.id.btn_sure).performClick();
    }

    /**
     * Builds the bundle read as param1 and param2; chargeOpensTheRating reads the same keys from
     * the operation_params extra.
     */
    static Bundle params(String param1, String param2) {
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        return bundle;
    }

    /** Waits until the QR code holds another request id than previous; gives it. */
    static String nextId(Activity qr, String previous) {
        // A one-element array, because the polled lambda cannot assign to a local variable.
        String[] id = new String[1];
        TestSupport.idleUntil(() -> {
            try {
                id[0] = new JSONObject(qrText((ImageView) qr.findViewById(R.id.qrcode))).getString("consume_request_id");
            } catch (Exception e) {
                // The JSON exception is wrapped in an AssertionError so the lambda can throw it
                // without declaring it.
                throw new AssertionError(e);
            }
            // With previous null, equals is false for any id, so the first QR read is enough.
            return !id[0].equals(previous);
        });
        return id[0];
    }
}
