package com.calsanex.jiayebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.db.DatabaseHelper;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.LoginRequest;
import com.calsanex.jiayebaolibrary.net.SharedRequest;
import com.calsanex.jiayebaolibrary.net.VerifyCodeRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.stub.BackendStub;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared by tests: the backend stand-in, a request queue, waiting for replies, logging in. */
public final class TestSupport {
    private static BackendStub backend;
    private static RequestQueue queue;
    private static Context queueContext;
    private static Context databaseContext;
    /**
     * Lets close drive the lifecycle of an activity that launch started.
     */
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    private TestSupport() {
    }

    /** The backend stand-in, started once per JVM; the app's URLs (Const) point at it. Called first by every test that uses the app's database. */
    public static synchronized BackendStub backend() {
        // Started only once and kept for the whole JVM. Later calls only re-point the app's URLs,
        // which silence or a test may have changed.
        if (backend == null) {
            backend = BackendStub.start();
        }
        backend.pointApp();
        // Robolectric gives each test a new Application, so a change in identity marks a new test.
        if (databaseContext != context()) {
            // each test has a new application: the app's one database helper is made anew for it
            databaseContext = context();
            try {
                // The name must match DatabaseHelper's static field; a rename ends as an
                // AssertionError here.
                java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("instance");
                helper.setAccessible(true);
                helper.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return backend;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds the request to a queue of the current test's application (the stand-in is started first). */
    public static <T> Request<T> send(Request<T> request) {
        // Keeps the backend running and the database helper current for this test's application
        // before the request goes out.
        backend();
        // A queue belongs to the application it was built with. On a new test the old one is
        // stopped so its dispatcher threads end, since assertVolleyThreads counts them.
        if (queueContext != context()) {
            if (queue != null) {
                queue.stop();
            }
            queueContext = context();
            queue = RequestQueueBuilder.newRequestQueue(queueContext);
        }
        return queue.add(request);
    }

    /**
     * Points the app (Const.url_pre) at a server on 127.0.0.1 that takes requests and answers none, so a
     * reply waits until the test is ready for it. Closing it resets the connections it took (their requests
     * fail) and points the app back at the stand-in.
     */
    public static java.io.Closeable silence() {
        try {
            // Port 0 takes any free port; the socket listens on loopback only, with a backlog of
            // 50.
            final java.net.ServerSocket server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
            // Copy-on-write because the accept thread adds while the closing lambda iterates on
            // the test thread.
            final java.util.List<java.net.Socket> taken = new java.util.concurrent.CopyOnWriteArrayList<>();
            Thread accept = new Thread(() -> {
                try {
                    // The loop ends only when accept throws, which server.close() causes.
                    while (true) {
                        taken.add(server.accept());
                    }
                } catch (java.io.IOException closed) {
                    // closed by the test
                }
            });
            // Daemon, so an accept thread still blocked never keeps the JVM alive.
            accept.setDaemon(true);
            accept.start();
            Const.url_pre = "http://127.0.0.1:" + server.getLocalPort();
            return () -> {
                // The server is closed before the sockets, so the accept loop ends and no socket
                // joins the list after it has been walked.
                server.close();
                for (java.net.Socket socket : taken) {
                    // With linger on and a timeout of 0, close sends a TCP reset rather than a
                    // normal close, so the client's pending read fails at once instead of waiting
                    // for a reply that never comes.
                    socket.setSoLinger(true, 0);
                    socket.close();
                }
                // This points Const.url_pre back at the backend.
                backend();
            };
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper (where Volley delivers) until done holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time because replies come from real network threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            // Idling alone would spin; the 5 ms sleep gives network threads time to post replies.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in as the app does: asks for the SMS code, logs in with the code the stand-in sent and
     * stores user id and token in the preferences. Gives the user id.
     */
    public static String login(final String mobile) {
        backend(); // before the requests below take Const.url_pre
        // Arrays serve as holders because the anonymous callbacks cannot assign captured locals.
        final String[] sent = new String[1];
        send(new VerifyCodeRequest(context(), mobile, "test-device", new VerifyCodeRequest.Response(context()) {
            @Override
            public void onResponse(String error, String message) {
                // Success and error both fill sent[0], so the wait ends either way. A failed code
                // request only shows up at the login below.
                sent[0] = error;
            }

            @Override
            public void onMyError(int error, String message) {
                sent[0] = message;
            }

            @Override
            public void onError(VolleyError error) {
                sent[0] = String.valueOf(error);
            }
        }));
        idleUntil(() -> sent[0] != null);
        // user[1] marks done: it gets the token on success and the message on failure. Only
        // success sets user[0], which tells the two apart.
        final String[] user = new String[2];
        send(new LoginRequest(context(), mobile, backend().lastSmsCode(mobile), "test-device", new LoginRequest.Response(context()) {
            @Override
            public void onResponse(String user_id, String user_token, boolean is_new_user) {
                user[0] = user_id;
                user[1] = user_token;
            }

            @Override
            public void onMyError(int error, String message) {
                user[1] = message;
            }

            @Override
            public void onError(VolleyError error) {
                user[1] = String.valueOf(error);
            }
        }));
        idleUntil(() -> user[1] != null);
        if (user[0] == null) {
            throw new AssertionError("login failed: " + user[1]);
        }
        // Stored so that later requests go as this user.
        PreferenceUtil.setUserId(context(), user[0]);
        PreferenceUtil.setUserToken(context(), user[1]);
        return user[0];
    }

    /**
     * POSTs to one of the stand-in's own endpoints (/stub/..., the parties no app code calls) with a
     * body of key, value pairs; gives the reply, failing on a non-2xx status.
     */
    public static JSONObject stubPost(String path, Object... keyValues) {
        JSONObject body = body(keyValues);
        try {
            // Goes straight to the backend with plain HttpURLConnection, not through the app's
            // request layer.
            HttpURLConnection conn = (HttpURLConnection) new URL(backend().url() + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // HttpURLConnection gives the body of an error status only through getErrorStream;
            // getInputStream throws for it.
            try (InputStream in = status < 300 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                // The loop stops at -1, end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            String text = new String(reply.toByteArray(), StandardCharsets.UTF_8);
            // Checked after reading, so the failure message carries the server's body.
            if (status >= 300) {
                throw new AssertionError(path + " -> " + status + " " + text);
            }
            return JSON.parseObject(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to the backend as the logged-in user through the app's request layer; gives the reply or fails. */
    public static JSONObject call(final String path, Object... keyValues) {
        JSONObject body = body(keyValues);
        // It holds either the reply text or an AssertionError, so one slot both ends the wait and
        // carries the outcome.
        final Object[] reply = new Object[1];
        try {
            // The fastjson body goes through its text into org.json, the type SharedRequest takes.
            send(new SharedRequest(context(), path, new org.json.JSONObject(body.toJSONString()), new MyResponse(context()) {
                @Override
                public void onResponse(org.json.JSONObject response) {
                    // Kept as text and parsed with fastjson after the wait, so callers get the
                    // same JSONObject type that stubPost gives.
                    reply[0] = response.toString();
                }

                @Override
                public void onMyError(int error, String message) {
                    reply[0] = new AssertionError(path + ": " + message);
                }

                @Override
                public void onError(VolleyError error) {
                    reply[0] = new AssertionError(path + ": " + error);
                }
            }));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        // until rather than idleUntil: it moves the clock and caps each step, so a moving pull
        // header cannot stall the wait.
        until(() -> reply[0] != null);
        if (reply[0] instanceof AssertionError) {
            // Rethrown on the test thread; thrown inside the callback, the assertion would not
            // reach the test.
            throw (AssertionError) reply[0];
        }
        return JSON.parseObject((String) reply[0]);
    }

    /** Tops the account up as the app's requests and the bank would, without the screens. */
    public static void topUp(String mobile, String userId, long fen) {
        String order = call("/upay/pay_order", "user_id", userId, "money", fen).getString("id");
        String card = stubPost("/stub/upay/bind_card", "user_id", userId, "card", "6222000099990000").getString("id");
        call("/upay/contract_pay_verify", "user_id", userId, "id", order, "bank_card_id", card);
        // The bank's confirmation must come before contract_pay; an unconfirmed order is refused.
        stubPost("/stub/upay/confirm", "id", order);
        // This takes the newest SMS code for the mobile, the one contract_pay_verify caused.
        call("/upay/contract_pay", "user_id", userId, "id", order, "bank_card_id", card, "verify_code",
                backend().lastSmsCode(mobile));
    }

    /** Sets the payment password and authorises this phone (its device id), as the set screen does. */
    public static void setPassword(String mobile, String userId, String pin) {
        String device = deviceId();
        call("/consume/req_consume_pwd", "user_id", userId, "device_id", device);
        // The pin is sent as its MD5, as consume sends it, so the two hashes match.
        call("/consume/consume_pass", "user_id", userId, "device_id", device, "device_name", "test",
                "verify_code", backend().lastSmsCode(mobile), "password", MD5Util.toMd5(pin));
    }

    /** Pays fen at the station by the payment QR code of this phone (request, then the terminal's charge); gives the consume id. */
    public static String consume(String userId, String pin, String station, long fen) {
        String request = call("/consume/req_consume", "user_id", userId, "device_id", deviceId(),
                "password", MD5Util.toMd5(pin), "limit_money", 100000).getString("consume_request_id");
        return stubPost("/stub/consume", "consume_request_id", request, "station_id", station, "money", fen).getString("id");
    }

    /** Hands the user's queued pushes to the push service's stand-in, which broadcasts them to the app. */
    public static void deliverPushes(String userId) {
        backend().deliverPushes(context(), userId);
        // Idles so the broadcast receivers run and post their notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the user's queued pushes and opens the message centre from the notification they left. */
    public static Activity messageCentre(String userId) {
        deliverPushes(userId);
        // Opens the notification with id 0.
        return launch(shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent());
    }

    public static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Grants every permission the manifest asks for, as a user tapping "allow" would. */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Without GET_PERMISSIONS, requestedPermissions is left null.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper once (see keepTimeMovingInLoops). */
    public static void idle() {
        // Posted before idling, so the guard runs inside this idle.
        keepTimeMovingInLoops();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pull-to-refresh header (ultra-ptr) animates by re-posting itself at once until its scroller
     * is done; the scroller reads the clock, which stands still while Robolectric idles the looper, so
     * such an idle never ends. This posts a task that, while other work is due at the current time
     * round after round, lets the clock move 1 ms a round, as it would on a phone; it stops as soon as
     * nothing else is due, so an idle without such a loop leaves the clock where it was.
     */
    public static void keepTimeMovingInLoops() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            int rounds;

            @Override
            public void run() {
                // It stops once nothing else is queued. 200000 rounds is a hard bound so this task
                // cannot spin for ever itself.
                if (shadowOf(Looper.getMainLooper()).isIdle() || ++rounds > 200000) {
                    return;
                }
                // The first 200 rounds leave the clock alone, so an ordinary chain of posts runs
                // at the time it was posted; only a longer chain counts as an animation loop. For
                // example, 1200 rounds move the clock 1000 ms.
                if (rounds > 200) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
                // Reposting puts it behind the work due now, so each round lets that work run
                // once.
                main.post(this);
            }
        });
    }

    /** Idles the main looper for about ms milliseconds (replies, timers and posted work run). */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper with its clock moving 10 ms a step (the pull header's scroller reposts itself
     * at once, so idle() would not end while it moves) until done holds; fails after 10 s.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not in time");
            }
            step();
        }
    }

    /** One step of until: 10 ms on the clock, the work then due, a pause for replies. */
    public static void step() {
        // The clock moves first, so posts delayed up to 10 ms are due in this step.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 100 tasks a step: a task that reposts itself at once would keep the queue busy
        // for ever. The cap hands control back so the clock moves and done is checked again.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Real time for Volley's threads to deliver replies to the looper.
        LockSupport.parkNanos(1000000);
    }

    /**
     * Lets the pull-to-refresh headers finish moving (3 s of app time), as they do before a user acts;
     * starting an activity idles the looper, which would not end while one moves.
     */
    public static void settle() {
        pass(3000);
    }

    /** Lets ms pass on the main looper's clock. */
    public static void pass(long ms) {
        // Under Robolectric uptimeMillis is the looper clock, which step moves 10 ms at a time;
        // pass(3000) therefore takes about 300 steps.
        long end = SystemClock.uptimeMillis() + ms;
        until(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * Starts the activity of the intent as the system would: created, then started, resumed and
     * visible unless it finished in onCreate (the system then goes straight to onDestroy).
     */
    public static Activity launch(Intent intent) {
        try {
            // ButterKnife drops clicks until a post made by the last one has run; a test that ended
            // right after a click leaves it unrun for good (the looper is reset), so clicks count again.
            java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
            // The intent must name its component; only an explicit intent can be launched here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Posted first so the idling that building the activity does can end while a pull
            // header moves.
            keepTimeMovingInLoops();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that finished in onCreate gets no start or resume.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            // Entries from earlier tests' applications are dropped so the map does not keep their
            // activities.
            controllers.keySet().removeIf(activity -> activity.getApplication() != context());
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes a screen that launch started, as the system does when the user leaves it: paused, stopped, destroyed. */
    public static void close(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** The live threads of Volley request queues (network and cache dispatchers). */
    public static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatchers are Thread subclasses, so they are counted by type.
            if (thread.isAlive() && (thread instanceof com.android.volley.NetworkDispatcher || thread instanceof com.android.volley.CacheDispatcher)) {
                count++;
            }
        }
        return count;
    }

    /** Fails unless the live Volley threads come down to at most count within 3 s (the threads of a stopped queue end soon after). */
    public static void assertVolleyThreads(int count) {
        long end = System.currentTimeMillis() + 3000;
        // Real time: dispatcher threads end on their own after a queue stops, so this polls every
        // 10 ms up to 3000 ms.
        while (volleyThreads() > count && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10000000);
        }
        if (volleyThreads() > count) {
            throw new AssertionError(volleyThreads() + " Volley threads live, " + count + " expected at most");
        }
    }

    /** The main screen, as the start opens it for a stored user. */
    public static Activity mainScreen() {
        return launch(new Intent(context(), MainActivity.class));
    }

    /** Opens a screen the way the app does: host activity with extras operation_name and operation_params. */
    public static Activity operation(Class<? extends Activity> host, Class<?> fragment, Bundle params) {
        Intent intent = new Intent(context(), host);
        intent.putExtra("operation_name", fragment.getName());
        if (params != null) {
            intent.putExtra("operation_params", params);
        }
        return launch(intent);
    }

    /** Launches the activity that the given one started last (fails if it started none). */
    public static Activity followNext(Activity from) {
        // This takes the intent off the shadow's list, so a second call does not give it again.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return launch(next);
    }

    /** The texts of the visible TextViews under view, in order, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list, its load-more footer left out. */
    public static int rows(ListView list) {
        // Only footers are subtracted; a list with no adapter counts 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Row i as the list shows it (bound, with its listeners). */
    public static View row(ListView list, int i) {
        // A null convertView makes each call bind a new view from the adapter's current data, so
        // take the row again after a reload.
        return list.getAdapter().getView(i, null, list);
    }

    /** A tap, and what it posts (ButterKnife turns its clicks on again by a post). */
    public static void tap(View view) {
        view.performClick();
        // Idles so the post that turns ButterKnife clicks back on runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment an operation screen shows. */
    public static Fragment fragment(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The message of the dialog shown last (null if none, or it has no message). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The text of the QR code the view shows (once it shows one), read back with zxing. */
    public static String qrText(ImageView view) throws Exception {
        idleUntil(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Stride equals width: rows are packed with no gap.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells zxing the image holds only the code, so it is read without searching
        // for it.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Installs a WeChat app, so that the WeChat SDK hands requests on to it. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0102")};
        shadowOf(context().getPackageManager()).installPackage(weChat);
    }

    /** How many requests the WeChat SDK was handed (its log says so). */
    public static long weChatRequests() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(log -> log.msg.startsWith("sendReq")).count();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String deviceId() {
        return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    private static JSONObject body(Object... keyValues) {
        JSONObject body = new JSONObject();
        // Arguments come in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a key
        // that is not a String throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so they add no blank lines; the order is depth-first, as laid
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
