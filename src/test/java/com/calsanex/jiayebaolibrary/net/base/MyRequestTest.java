/*
 * Checks how failed replies reach a response's callbacks, running under Robolectric with the
 * application context. A Volley NetworkResponse is built by hand, passed through the request's
 * parseNetworkError and then handed to onErrorResponse, which is the same path a failed network
 * call takes. Each callback appends a string, and the asserts read those strings back.
 */
package com.calsanex.jiayebaolibrary.net.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.ConsumeRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule every request rests on: error replies (a 403 is StartJobsTest's). */
@RunWith(RobolectricTestRunner.class)
public class MyRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

    /**
     * Builds the failure the way Volley reports it: the body as UTF-8 bytes, notModified false, a
     * network time of 0 and no headers. The request's own parseNetworkError then rewrites the
     * error before the response sees it.
     */
    private void deliverHttpError(MyRequest request, Recorder recorder, int status, String body) {
        NetworkResponse response = new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                false, 0, Collections.emptyList());
        recorder.onErrorResponse(request.parseNetworkError(new VolleyError(response)));
    }

    @Test
    public void errorRepliesReachOnMyErrorAndOtherFailuresOnError() {
        Recorder recorder = new Recorder(context);
        // The URL and the empty JSON body are never sent. The request is used here only for its
        // parseNetworkError.
        MyRequest request = new MyRequest(context, "http://127.0.0.1/x", new JSONObject(), recorder);

        deliverHttpError(request, recorder, 400, "{\"error\":7,\"message\":\"验证码错误\"}");
        // A body of the form {"error":n,"message":...} reaches onMyError with that code and
        // message, and it is the only call recorded.
        assertEquals(Collections.singletonList("error:7:验证码错误"), recorder.calls);

        // A body that is not the error shape degrades to a plain failure.
        deliverHttpError(request, recorder, 500, "oops");
        // The list now holds two entries, so index 1 is the reply with status 500.
        assertEquals("network", recorder.calls.get(1));
    }

    @Test
    public void aPaymentCodeReplyThatCannotBeReadReachesOnError() throws Exception {
        final List<String> calls = new ArrayList<>();
        // onResponse(JSONObject) is not overridden here, so the class's own parsing decides which
        // of these callbacks runs.
        ConsumeRequest.Response response = new ConsumeRequest.Response(context) {
            @Override
            public void onResponse(String consume_request_id, Long consume_time) {
                calls.add("ok");
            }

            @Override
            public void onMyError(int error, String message) {
                calls.add("error");
            }

            @Override
            public void onError(VolleyError error) {
                calls.add("network");
            }
        };
        // The first reply carries both dates in a space-separated form, and the second reply has
        // no dates. The assert expects both to reach onError, not onResponse or onMyError.
        response.onResponse(new JSONObject().put("consume_request_id", "r1")
                .put("consume_issue_date", "2024-05-01 08:00:00").put("consume_valid_date", "2024-05-01 08:05:00"));
        response.onResponse(new JSONObject().put("consume_request_id", "r2"));
        assertEquals(Arrays.asList("network", "network"), calls);
    }
}
