package com.calsanex.jiayebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.calsanex.jiayebao.fragments.HomeNewFragment;
import com.calsanex.jiayebao.fragments.LocationFragment;
import com.calsanex.jiayebao.fragments.MyFragment;
import com.calsanex.jiayebao.fragments.ServicesFragment;
import com.calsanex.jiayebaolibrary.event.ReLogin;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: login, the main screen with its four pages, a 403 back to login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static int counter;

    /**
     * Each test instance gets a new number, the first being 13904000001 (eleven digits); past
     * 99999 it would grow to twelve.
     */
    private final String mobile = String.format("139040%05d", ++counter);

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
    }

    /** The manifest's launcher activity, as the system starts it. */
    private static Activity start() {
        return TestSupport.launch(TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName()));
    }

    /** The login screen the start hands over to (no user stored). */
    private static Activity loginScreen() {
        Activity login = TestSupport.followNext(start());
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Mobile, "get code", waits for the stand-in to send it; gives the code. */
    private String askCode(Activity login) {
        String before = TestSupport.backend().lastSmsCode(mobile);
        type(login, R.id.mobile, mobile);
        login.findViewById(R.id.get_verify_code).performClick();
        // Runs the click's posted work before the wait starts polling.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing code into "null", so the first request also counts as a
        // change; waiting for a change keeps a second askCode from returning the previous code.
        TestSupport.idleUntil(() -> !String.valueOf(before).equals(String.valueOf(TestSupport.backend().lastSmsCode(mobile))));
        return TestSupport.backend().lastSmsCode(mobile);
    }

    /** Submits the code the stand-in sent; the login screen finishes. */
    private void logIn(Activity login) {
        type(login, R.id.verify_code, askCode(login));
        login.findViewById(R.id.do_submit).performClick();
        TestSupport.idleUntil(login::isFinishing);
    }

    /** The main screen the login screen opened, with the balance on the My page (a request with the token). */
    private static void mainScreenShowsTheBalance(Activity login) {
        Activity main = TestSupport.followNext(login);
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The balance comes from a request made with the stored token; the wait ends only on an
        // exact match of the text.
        TestSupport.idleUntil(() -> "账户余额：0.00元".equals(((TextView) main.findViewById(R.id.balance)).getText().toString()));
        // The main screen must not have been sent back to login.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginOpensTheMainScreenAndSendsTheToken() {
        // A user of the app who logged out on this phone.
        TestSupport.login(mobile);
        // The user exists on the backend, but clearing the preferences removes the stored token,
        // so the start goes to the login screen.
        PreferenceUtil.clear(TestSupport.context());
        Activity login = loginScreen();
        logIn(login);
        assertNotEquals("", PreferenceUtil.getUserToken(login));
        mainScreenShowsTheBalance(login);
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStays() {
        Activity login = loginScreen();
        String code = askCode(login);
        // Flips the first digit and keeps the length, so the code is always wrong: "4821" becomes
        // "0821", and "0821" becomes "1821".
        type(login, R.id.verify_code, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        login.findViewById(R.id.do_submit).performClick();
        TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused code stores no token.
        assertEquals("", PreferenceUtil.getUserToken(login));
    }

    /** Refused before sending: the hint stays the last toast (the stand-in would answer with its own message). */
    @Test
    public void badMobileOrCodeShowsTheHintAndSendsNothing() {
        Activity login = loginScreen();
        for (String bad : new String[]{"", "139000"}) {
            type(login, R.id.mobile, bad);
            // Reset, so the assertion sees this tap's toast and not an earlier one.
            ShadowToast.reset();
            login.findViewById(R.id.get_verify_code).performClick();
            // A fixed wait: nothing should be sent, so there is no reply to wait for.
            TestSupport.idleFor(300);
            assertEquals("请输入标准的11位手机号码", ShadowToast.getTextOfLatestToast());
            assertTrue(login.findViewById(R.id.get_verify_code).isEnabled());
        }
        type(login, R.id.mobile, mobile);
        type(login, R.id.verify_code, "1234");
        ShadowToast.reset();
        login.findViewById(R.id.do_submit).performClick();
        TestSupport.idleFor(300);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // No code was sent for this number, because every request here was refused before sending.
        assertNull(TestSupport.backend().lastSmsCode(mobile));
    }

    @Test
    public void storedUserStartsOnTheMainScreenWithFourPages() {
        TestSupport.login(mobile);
        AppCompatActivity main = (AppCompatActivity) start();
        assertTrue(main instanceof MainActivity);
        assertNull(shadowOf(main).getNextStartedActivity());
        int[] tabs = {R.id.tab_home, R.id.tab_services, R.id.tab_location, R.id.tab_my};
        Class<?>[] pages = {HomeNewFragment.class, ServicesFragment.class, LocationFragment.class, MyFragment.class};
        String[] first = {"付款码", "车辆管理", "美食", "更多"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(pages[i].getName());
            assertTrue(page.isVisible());
            assertTrue(TestSupport.texts(page.getView()).contains(first[i]));
        }
    }

    /** A5: a stale token (the number logged in on another phone) closes the session into one login screen. */
    @Test
    public void staleTokenLeavesOneLoginScreen() throws Exception {
        TestSupport.login(mobile);
        String stale = PreferenceUtil.getUserToken(TestSupport.context());
        // A second login makes the first token stale; writing it back makes the app start with it.
        TestSupport.login(mobile);
        PreferenceUtil.setUserToken(TestSupport.context(), stale);
        Activity main = start();
        // each of the home page's four requests is answered 403 and starts the login screen
        List<Intent> starts = new ArrayList<>();
        TestSupport.idleUntil(() -> {
            // getNextStartedActivity consumes one intent per call, so each poll drains every start
            // so far into starts.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                starts.add(next);
            }
            // Exactly four; a fifth start would keep the wait from ending.
            return starts.size() == 4;
        });
        assertTrue(main.isFinishing());
        for (Intent start : starts) {
            assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        }
        // the system keeps one instance of it, however often it is started
        PackageManager packages = TestSupport.context().getPackageManager();
        // The manifest's singleTask launch mode is what keeps the four starts to one login screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, packages.getActivityInfo(starts.get(0).getComponent(), 0).launchMode);
        Activity login = TestSupport.launch(starts.get(0));
        // a 403 that comes later (MyResponse posts ReLogin) leaves the login screen open
        EventBus.getDefault().post(new ReLogin());
        assertFalse(login.isFinishing());
        logIn(login);
        mainScreenShowsTheBalance(login);
    }
}
