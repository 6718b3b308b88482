package com.calsanex.stub;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.TestSupport;
import com.calsanex.jiayebaolibrary.net.CardBindRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.ConsumeRequest;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.net.GetNewsListRequest;
import com.calsanex.jiayebaolibrary.net.LoginRequest;
import com.calsanex.jiayebaolibrary.net.OneCardLogsRequest;
import com.calsanex.jiayebaolibrary.net.OneCardRechargeRequest;
import com.calsanex.jiayebaolibrary.net.PayContractRequest;
import com.calsanex.jiayebaolibrary.net.PayContractVerifyRequest;
import com.calsanex.jiayebaolibrary.net.PayOrderRequest;
import com.calsanex.jiayebaolibrary.net.ScoreBalanceRequest;
import com.calsanex.jiayebaolibrary.net.SetDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.UpdateDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.VerifyCodeRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.utils.HashUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend stand-in, through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendStubTest {
    private static final String DEVICE = "imei-test";
    private final Context ctx = TestSupport.context();
    private final BackendStub backend = TestSupport.backend();

    /** Sends the request and waits until its response has put something into slot[0]. */
    private static Object await(Request<?> request, final Object[] slot) {
        TestSupport.send(request);
        TestSupport.idleUntil(() -> slot[0] != null);
        return slot[0];
    }

    private MyResponse raw(final Object[] slot) {
        return new MyResponse(ctx) {
            @Override
            public void onResponse(JSONObject reply) {
                slot[0] = reply;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        };
    }

    private Object login(String mobile, String code) {
        final Object[] slot = new Object[1];
        return await(new LoginRequest(ctx, mobile, code, DEVICE, new LoginRequest.Response(ctx) {
            @Override
            public void onResponse(String user_id, String user_token, boolean is_new_user) {
                slot[0] = "new:" + is_new_user;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);
    }

    private Object balance(String userId) {
        final Object[] slot = new Object[1];
        return await(new GetBalanceRequest(ctx, userId, new GetBalanceRequest.Response(ctx) {
            @Override
            public void onResponse(BigDecimal balance, String user_id) {
                slot[0] = balance.setScale(2).toPlainString();
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }

            @Override
            protected void needRelogin() {
                slot[0] = slot[0] + " relogin";
            }
        }), slot);
    }

    @Test
    public void loginNeedsTheCodeThatWasSentAndAWrongOneGetsTheServersMessage() {
        String mobile = "13900000001";
        final Object[] sent = new Object[1];
        await(new VerifyCodeRequest(ctx, mobile, DEVICE, new VerifyCodeRequest.Response(ctx) {
            @Override
            public void onResponse(String error, String message) {
                sent[0] = error + ":" + message;
            }

            @Override
            public void onMyError(int error, String message) {
                sent[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                sent[0] = error;
            }
        }), sent);
        assertEquals("0:验证码已发送", sent[0]);
        String code = backend.lastSmsCode(mobile);
        assertEquals(5, code.length());

        assertEquals("error:1:验证码错误", login(mobile, code.equals("00000") ? "11111" : "00000"));
        assertEquals("new:true", login(mobile, code));
        // The code is used up; a new one logs the same user in again.
        assertEquals("error:1:验证码错误", login(mobile, code));
        TestSupport.login(mobile);
        assertEquals("0.00", balance(PreferenceUtil.getUserId(ctx)));
    }

    @Test
    public void aRequestWithoutAValidTokenGets403() {
        String userId = TestSupport.login("13900000002");
        String token = PreferenceUtil.getUserToken(ctx);

        PreferenceUtil.setUserToken(ctx, "");
        assertEquals("error:403:登录已失效，请重新登录 relogin", balance(userId));
        PreferenceUtil.setUserToken(ctx, "not-a-token");
        assertEquals("error:403:登录已失效，请重新登录 relogin", balance(userId));
        PreferenceUtil.setUserToken(ctx, token);
        assertEquals("0.00", balance(userId));
    }

    /** Tops the account up by bank card; the billing stand-in pays only after the test's confirm. */
    private void topUp(String userId, String mobile, int fen) throws Exception {
        final Object[] order = new Object[1];
        await(new PayOrderRequest(ctx, userId, fen, new PayOrderRequest.Response(ctx) {
            @Override
            public void onResponse(String order_id, String id) {
                order[0] = id;
            }

            @Override
            public void onMyError(int error, String message) {
                order[0] = "error:" + message;
            }

            @Override
            public void onError(VolleyError error) {
                order[0] = error;
            }
        }), order);
        String bankCard = TestSupport.stubPost("/stub/upay/bind_card", "user_id", userId, "card", "6222000011112222").getString("id");

        final Object[] slot = new Object[1];
        await(new PayContractVerifyRequest(ctx, userId, (String) order[0], bankCard, new PayContractVerifyRequest.Response(ctx) {
            @Override
            public void onResponse(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);
        assertEquals("error:0:验证码已发送", slot[0]);
        String code = backend.lastSmsCode(mobile);
        slot[0] = null;
        await(new PayContractRequest(ctx, userId, (String) order[0], bankCard, code, payResponse(slot)), slot);
        assertEquals("error:1:银行未确认扣款，支付未完成", slot[0]);

        TestSupport.stubPost("/stub/upay/confirm", "id", order[0]);
        slot[0] = null;
        await(new PayContractRequest(ctx, userId, (String) order[0], bankCard, code, payResponse(slot)), slot);
        assertEquals("error:0:支付成功", slot[0]);
    }

    private PayContractRequest.Response payResponse(final Object[] slot) {
        return new PayContractRequest.Response(ctx) {
            @Override
            public void onResponse(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        };
    }

    private Object recharge(String userId, String cardId, int fen) {
        final Object[] slot = new Object[1];
        return await(new OneCardRechargeRequest(ctx, userId, cardId, fen, new OneCardRechargeRequest.Response(ctx) {
            @Override
            public void onResponse(String message, int error) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = "error:" + error + ":" + message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);
    }

    @Test
    public void cardRechargeMovesMoneyFromTheAccountToTheFuelCard() throws Exception {
        String mobile = "13900000003";
        String userId = TestSupport.login(mobile);
        topUp(userId, mobile, 10000);
        assertEquals("100.00", balance(userId));

        TestSupport.stubPost("/stub/onecard/issue", "card_id", "1000113300001234", "credential", "c-secret", "balance", "20.00");
        final Object[] card = new Object[1];
        await(new CardBindRequest(ctx, userId, "1000113300001234", "c-secret", mobile, new CardBindRequest.Response(ctx) {
            @Override
            public void onResponse(String id, String cardId, String createDate, String issueDate, String validDate,
                                   String mobile, String name, String certificateId, String certificateType) {
                card[0] = id;
            }

            @Override
            public void onMyError(int error, String message) {
                card[0] = "error:" + message;
            }

            @Override
            public void onError(VolleyError error) {
                card[0] = error;
            }
        }), card);
        String cardId = (String) card[0];

        assertEquals("error:0:充值成功", recharge(userId, cardId, 2550));
        assertEquals("error:1:余额不足", recharge(userId, cardId, 7451));
        assertEquals("74.50", balance(userId));

        final Object[] logs = new Object[1];
        await(new OneCardLogsRequest(ctx, userId, cardId, 0, 1, new OneCardLogsRequest.Response(ctx) {
            @Override
            public void onResponse(String card_id, String id, int max, int offset, JSONArray data) {
                try {
                    JSONObject row = data.getJSONObject(0);
                    logs[0] = new BigDecimal(row.getString("balance")).add(new BigDecimal(row.getString("tlbalance"))).setScale(2).toPlainString();
                } catch (Exception e) {
                    logs[0] = e;
                }
            }

            @Override
            public void onMyError(int error, String message) {
                logs[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                logs[0] = error;
            }
        }), logs);
        assertEquals("45.50", logs[0]);
    }

    @Test
    public void aTerminalChargeOfTheQrCodeDebitsTheBalanceAddsPointsAndPushes() throws Exception {
        String mobile = "13900000004";
        String userId = TestSupport.login(mobile);
        topUp(userId, mobile, 5000);
        String pin = HashUtil.md5("135790");

        Object[] slot = new Object[1];
        await(new UpdateDealPasswordRequest(ctx, userId, DEVICE, new UpdateDealPasswordRequest.Response(ctx) {
            @Override
            public void onResponse(int error, String message, String mobile) {
                slot[0] = mobile;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);
        assertEquals(mobile, slot[0]);
        slot[0] = null;
        await(new SetDealPasswordRequest(ctx, userId, DEVICE, "Robolectric", backend.lastSmsCode(mobile), pin,
                new SetDealPasswordRequest.Response(ctx) {
                    @Override
                    public void onResponse(int error, String message) {
                        slot[0] = "error:" + error;
                    }

                    @Override
                    public void onMyError(int error, String message) {
                        slot[0] = message;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        slot[0] = error;
                    }
                }), slot);
        assertEquals("error:0", slot[0]);
        slot[0] = null;
        await(new ConsumeRequest(ctx, userId, DEVICE, pin, 100000, new ConsumeRequest.Response(ctx) {
            @Override
            public void onResponse(String consume_request_id, Long consume_time) {
                slot[0] = consume_request_id;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);

        TestSupport.stubPost("/stub/consume", "consume_request_id", slot[0], "station_id", "st01", "money", 1250);
        assertEquals("37.50", balance(userId));
        slot[0] = null;
        await(new ScoreBalanceRequest(ctx, userId, new ScoreBalanceRequest.Response(ctx) {
            @Override
            public void onResponse(int score) {
                slot[0] = score;
            }

            @Override
            public void onMyError(int error, String message) {
                slot[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                slot[0] = error;
            }
        }), slot);
        assertEquals(12, slot[0]);
        List<Map<String, Object>> pushes = backend.takePushes(userId);
        assertEquals(1, pushes.size());
        assertEquals("Consume", pushes.get(0).get("messageType"));
        assertEquals("Finish", JSON.parseObject((String) pushes.get(0).get("extras")).getString("Type"));
        assertEquals(1250, JSON.parseObject((String) pushes.get(0).get("extras")).getIntValue("money"));
    }

    @Test
    public void aPagedListReturnsTheNextPageAndStops() throws Exception {
        TestSupport.login("13900000005");
        int held = 0;
        int pages = 0;
        boolean more = true;
        while (more) {
            Object[] slot = new Object[1];
            JSONObject params = new JSONObject().put("channel_id", Const.TRAFFIC_ID).put("offset", held).put("max", 3);
            JSONObject reply = (JSONObject) await(new GetNewsListRequest(ctx, params, raw(slot)), slot);
            held += reply.getJSONArray("data").length();
            more = reply.getJSONArray("data").length() >= reply.getInt("max");
            pages++;
        }
        assertEquals(4, held);
        assertEquals(2, pages);
    }
}
