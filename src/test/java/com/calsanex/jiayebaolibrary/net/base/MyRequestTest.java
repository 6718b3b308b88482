package com.calsanex.jiayebaolibrary.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;


import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.LoginActivity;
import com.calsanex.jiayebaolibrary.event.ReLogin;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules every request rests on: headers, error replies, re-login, network failures, money in fen. */
@RunWith(RobolectricTestRunner.class)
public class MyRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> reLogins = new ArrayList<>();

    public void onEvent(ReLogin event) {
        reLogins.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Records what reaches the response: "error:N:message" or "network". */
    private static class Recorder extends MyResponse {
        final List<String> calls = new ArrayList<>();

        Recorder(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            calls.add("ok");
        }

        @Override
        public void onMyError(int error, String message) {
            calls.add("error:" + error + ":" + message);
        }

        @Override
        public void onError(VolleyError error) {
            calls.add("network");
        }
    }

    private void deliverHttpError(MyRequest request, Recorder recorder, int status, String body) {
        NetworkResponse response = new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                false, 0, Collections.emptyList());
        recorder.onErrorResponse(request.parseNetworkError(new VolleyError(response)));
    }

    @Test
    public void userTokenHeaderIsSentOnlyWhenATokenIsStored() throws Exception {
        Recorder recorder = new Recorder(context);
        assertFalse(new MyRequest(context, "http://127.0.0.1/x", new JSONObject(), recorder)
                .getHeaders().containsKey("User-Token"));

        PreferenceUtil.setUserToken(context, "token-1");
        MyRequest request = new MyRequest(context, "http://127.0.0.1/x", new JSONObject(), recorder);
        assertEquals("token-1", request.getHeaders().get("User-Token"));
        assertEquals("1.0", request.getHeaders().get("API-Ver"));
    }

    @Test
    public void errorRepliesReachOnMyErrorAnd403AlsoAsksForLogin() {
        EventBus.getDefault().register(this);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder(screen);
        MyRequest request = new MyRequest(screen, "http://127.0.0.1/x", new JSONObject(), recorder);

        deliverHttpError(request, recorder, 400, "{\"error\":7,\"message\":\"验证码错误\"}");
        assertEquals(Collections.singletonList("error:7:验证码错误"), recorder.calls);
        assertTrue(reLogins.isEmpty());

        deliverHttpError(request, recorder, 403, "{\"error\":1,\"message\":\"请重新登录\"}");
        assertEquals("error:1:请重新登录", recorder.calls.get(1));
        assertEquals(1, reLogins.size());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A body that is not the error shape degrades to a plain failure.
        deliverHttpError(request, recorder, 500, "oops");
        assertEquals("network", recorder.calls.get(2));
    }

    @Test
    public void networkFailureReachesOnError() {
        Recorder recorder = new Recorder(context);
        recorder.onErrorResponse(new NoConnectionError());
        assertEquals(Collections.singletonList("network"), recorder.calls);
    }

    @Test
    public void balanceInFenIsShownInYuan() throws Exception {
        final BigDecimal[] shown = new BigDecimal[1];
        final VolleyError[] failed = new VolleyError[1];
        GetBalanceRequest.Response response = new GetBalanceRequest.Response(context) {
            @Override
            public void onResponse(BigDecimal balance, String user_id) {
                shown[0] = balance;
            }

            @Override
            public void onMyError(int error, String message) {
            }

            @Override
            public void onError(VolleyError error) {
                failed[0] = error;
            }
        };
        response.onResponse(new JSONObject("{\"error\":0,\"balance\":12345,\"user_id\":\"u1\"}"));
        assertEquals(0, new BigDecimal("123.45").compareTo(shown[0]));
        assertNull(failed[0]);

        response.onResponse(new JSONObject("{\"error\":0,\"user_id\":\"u1\"}"));
        assertTrue(failed[0] != null);
    }
}
