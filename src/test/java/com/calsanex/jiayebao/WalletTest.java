package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.confirm;
import static com.calsanex.jiayebao.TestSupport.row;
import static com.calsanex.jiayebao.TestSupport.rows;
import static com.calsanex.jiayebao.TestSupport.step;
import static com.calsanex.jiayebao.TestSupport.text;
import static com.calsanex.jiayebao.TestSupport.topUp;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.calsanex.jiayebao.fragments.EditCommentFragment;
import com.calsanex.jiayebao.fragments.FillMoneyFragment;
import com.calsanex.jiayebao.fragments.MyFragment;
import com.calsanex.jiayebao.fragments.QRCodePayFragment;
import com.calsanex.jiayebao.fragments.ShowCommentFragment;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.fragment.PayContractsManageFragment;
import com.calsanex.jiayebaolibrary.js.HTMLJs;
import com.calsanex.jiayebaolibrary.utils.UploadFileUtil;
import com.calsanex.stub.BackendStub;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The wallet (issue 6, jobs C1-C6): my page, top-up by bank card, bank cards, recharge history, statements. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    static int count;

    BackendStub backend;
    String mobile, userId;
    /**
     * Keyed by identity: back() must be given the very Intent object next() returned, so two
     * intents with equal contents still keep their own request codes.
     */
    Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

    /**
     * grantAll comes first so screens never stop at a permission request. backend() is called
     * before login because it resets the app's database helper for this test's new application.
     * login stores the user id and token in preferences, and the screens read them from there.
     */
    @Before
    public void setUp() {
        TestSupport.grantAll();
        backend = TestSupport.backend();
        mobile = String.format("1396006%04d", ++count);
        userId = TestSupport.login(mobile);
    }

    // --- C1 my page ---

    @Test
    public void myPageShowsBalancePointsNameAndState() throws Exception {
        call("/user/set_user_name", "user_id", userId, "name", "老王");
        call("/user/set_avatar", "user_id", userId, "avatar", backend.url() + "/files/" + upload());
        // 1234 fen is shown as 12.34 yuan, with two decimals.
        topUp(mobile, userId, 1234);
        Activity main = myPage().get();
        // texts() lists visible non-empty TextViews one per line in view-tree order, so this
        // checks the order of name, verification state, balance and points as well as their
        // values.
        until(() -> texts(main).contains("老王\n未认证\n账户余额：12.34元\n我的积分：0\n"));
        ImageView avatar = main.findViewById(R.id.avatar);
        until(() -> avatar.getDrawable() instanceof GlideDrawable); // the picture the server holds, not the layout's
    }

    @Test
    public void myPageReloadsBalanceAndVerificationOnResume() throws Exception {
        ActivityController<MainActivity> controller = myPage();
        Activity main = controller.get();
        until(() -> texts(main).contains("设置昵称\n未认证\n账户余额：0.00元")); // two replies, in either order

        call("/user/identity_valid", "user_id", userId, "is_enterprise", 0, "user_name", "王五", "identity_type", "身份证",
                "identity_id", "140100199001011234", "attachments", "a\r\nb\r\nc\r\nd\r\n");
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", false, "remark", "照片不清晰");
        topUp(mobile, userId, 500);
        // settle lets the pull headers finish moving first; pause then resume stands in for the
        // user leaving and coming back, which is what makes my page load balance and verification
        // again.
        TestSupport.settle();
        controller.pause().resume();
        until(() -> texts(main).contains("已驳回\n账户余额：5.00元"));

        // The same submission, now accepted, moves the state on to verified on the next resume.
        TestSupport.stubPost("/stub/identity_review", "user_id", userId, "accept", true);
        TestSupport.settle();
        controller.pause().resume();
        until(() -> texts(main).contains("已实名"));
    }

    // --- C2 top up ---

    @Test
    public void topsUpByBankCardOnceTheBankConfirms() throws Exception {
        // The card is bound on the bank's side before the list opens, so row 0 exists when tapCard
        // looks for it.
        bindCard("6222000011112222");
        Activity fill = fillMoney();
        // fillMoney already waited for the balance reply, so the text can be read at once.
        assertEquals("账户余额：0.00元", text(fill, R.id.balance));
        fill.findViewById(R.id.fill_money_100).performClick();
        Intent toCards = order(fill, null);
        Activity cards = open(toCards);
        Intent toPay = tapCard(cards, 0);
        Activity pay = open(toPay);
        assertEquals("交易金额：100元", text(pay, R.id.tips));

        pay.findViewById(R.id.do_pay).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.code)).setText(backend.lastSmsCode(mobile));
        // The bank has not yet confirmed the order, so paying fails with a toast, the screen stays
        // open and no money is credited.
        pay.findViewById(R.id.do_pay).performClick();
        until(() -> "银行未确认扣款，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, backend.balance(userId));

        TestSupport.stubPost("/stub/upay/confirm", "id", toPay.getBundleExtra("operation_params").getString("param1"));
        pay.findViewById(R.id.do_pay).performClick();
        until(pay::isFinishing);
        // The pay screen's result makes the card list finish too; the card list's result makes the
        // top-up screen load the balance again and clear the typed amount.
        back(pay, cards, toPay);
        assertTrue(cards.isFinishing());
        back(cards, fill, toCards);
        until(() -> text(fill, R.id.balance).equals("账户余额：100.00元"));
        assertEquals("", text(fill, R.id.pay_count));
        // 100 yuan is 10000 fen on the server.
        assertEquals(10000, backend.balance(userId));

        ListView logs = cardLogs(fill, 1);
        assertTrue(texts(row(logs, 0)).startsWith("中国银行 - 银联快捷支付\n100.00元\n"));
    }

    @Test
    public void amountIsAPresetOrTypedWithAtMostTwoDecimals() throws Exception {
        Activity fill = fillMoney();
        EditText count = fill.findViewById(R.id.pay_count);
        // A tap with neither a preset nor a typed amount gives only the toast and opens nothing.
        fill.findViewById(R.id.pay_order).performClick();
        assertEquals("请选择充值金额或者手动输入充值金额", ShadowToast.getTextOfLatestToast());
        step(); // ButterKnife takes one click per turn of the looper

        // Presets behave as one radio group: 2000 unchecks 50 and is written into the amount
        // field.
        fill.findViewById(R.id.fill_money_50).performClick();
        fill.findViewById(R.id.fill_money_2000).performClick();
        assertEquals("2000", count.getText().toString());
        assertFalse(((RadioButton) fill.findViewById(R.id.fill_money_50)).isChecked());

        // The field's filter keeps at most two decimals, so "12.345" becomes "12.34"; a lone point
        // becomes "0."; a leading zero takes no further digits, so "05" becomes "0".
        count.setText("12.345");
        assertEquals("12.34", count.getText().toString());
        count.setText(".");
        assertEquals("0.", count.getText().toString());
        count.setText("05");
        assertEquals("0", count.getText().toString());

        // The smallest typed amount goes on to the card list as the string typed (param3), and the
        // history shows it as an unpaid order.
        count.setText("0.07");
        Intent toCards = order(fill, null);
        assertEquals("0.07", toCards.getBundleExtra("operation_params").getString("param3"));
        ListView logs = cardLogs(fill, 1);
        assertTrue(texts(row(logs, 0)).startsWith("待支付 - 银联快捷支付\n0.07元\n"));
    }

    // --- C3, C4 bank cards ---

    @Test
    public void bindsABankCardThroughTheBankPage() throws Exception {
        // A new user has no cards; settle lets the list's load end, so the empty view's visibility
        // is final.
        Activity cards = open(order(fillMoney(), "50"));
        ListView list = cards.findViewById(R.id.list_view_control);
        TestSupport.settle();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.empty).getVisibility());
        cards.findViewById(R.id.btn_bind).performClick();
        Intent toPage = next(cards);
        assertEquals(backend.url() + "/upay/bind_page?user_id=" + userId, toPage.getStringExtra(HtmlActivity.PARAM_URL));
        Activity page = open(toPage);
        // The card is bound on the bank's side while the page is open, as it would be after the
        // user filled in the page.
        bindCard("6222000033334444");
        // The page's "js" interface is called as the page's script would call it: setResult(1),
        // then close. back() hands that result to the list, which loads the cards again.
        HTMLJs js = (HTMLJs) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("js");
        js.setResult(1);
        js.close();
        back(page, cards, toPage);
        until(() -> rows(list) == 1);
        // The card number is masked except for its last four digits.
        assertTrue(texts(row(list, 0)).startsWith("中国银行\n借记卡\n6222 **** **** 4444\n"));
    }

    @Test
    public void unbindsBankCardsByButtonAndLongPress() throws Exception {
        bindCard("6222000011110001");
        bindCard("6222000011110002");
        Activity cards = open(order(fillMoney(), "50"));
        ListView list = cards.findViewById(R.id.list_view_control);
        until(() -> rows(list) == 2);

        // The later-bound card shows first: after row 0 is unbound, the row left ends in 0001.
        row(list, 0).findViewById(R.id.unbind_card).performClick();
        confirm();
        until(() -> rows(list) == 1);
        assertTrue(texts(row(list, 0)).contains("0001"));

        // A long press offers the same unbinding through the same confirm dialog.
        row(list, 0).performLongClick();
        confirm();
        until(() -> rows(list) == 0);
        // The server's list is empty too, not only the screen's.
        assertEquals("[]", call("/upay/pay_contracts", "user_id", userId).getString("data"));
    }

    // --- C5 recharge history ---

    @Test
    public void rechargeHistoryPagesAndDeletes() throws Exception {
        Activity fill = fillMoney();
        // Each order() makes an unpaid order of 1 to 11 yuan and waits for the card list intent,
        // which is left unopened.
        for (int yuan = 1; yuan <= 11; yuan++) {
            order(fill, String.valueOf(yuan));
        }
        // The first page holds 10 of the 11 orders, newest first, so row 0 is the 11-yuan one.
        ListView logs = cardLogs(fill, 10);
        assertTrue(texts(row(logs, 0)).startsWith("待支付 - 银联快捷支付\n11.00元\n"));
        // Before more is loaded the footer shows no text; tapping it loads the one older order and
        // then shows the library's no-more text.
        assertEquals("", texts(footer(logs)));
        footer(logs).performClick();
        until(() -> rows(logs) == 11);
        assertTrue(texts(row(logs, 10)).contains("\n1.00元\n"));
        assertEquals(TestSupport.context().getString(in.srain.cube.R.string.cube_views_load_more_loaded_no_more) + "\n",
                texts(footer(logs)));

        // Deleting the top row through its confirm dialog leaves 10 rows, with the 10-yuan order
        // now at the top.
        row(logs, 0).performLongClick();
        confirm();
        until(() -> rows(logs) == 10);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(logs, 0)).contains("\n10.00元\n"));
    }

    @Test
    public void continuesAnUnpaidTopUp() throws Exception {
        bindCard("6222000011112222");
        Activity fill = fillMoney();
        // 8.5 is passed on as "8.50" when the payment is continued from history.
        order(fill, "8.5");
        ListView logs = cardLogs(fill, 1);
        Activity history = (Activity) logs.getContext();
        TestSupport.settle();

        row(logs, 0).findViewById(R.id.continue_pay).performClick();
        Intent toCards = next(history);
        assertEquals(PayContractsManageFragment.class.getName(), toCards.getStringExtra("operation_name"));
        assertEquals("8.50", toCards.getBundleExtra("operation_params").getString("param3"));
        Activity cards = open(toCards);
        Intent toPay = tapCard(cards, 0);
        String orderId = toPay.getBundleExtra("operation_params").getString("param1");
        // Confirmed before the pay screen opens, so the first pay tap succeeds.
        TestSupport.stubPost("/stub/upay/confirm", "id", orderId);
        Activity pay = open(toPay);
        ((EditText) pay.findViewById(R.id.code)).setText(backend.lastSmsCode(mobile));
        pay.findViewById(R.id.do_pay).performClick();
        until(pay::isFinishing);
        back(pay, cards, toPay);
        back(cards, history, toCards);
        // Back in history the list loads again; the row now starts with the bank name instead of
        // the unpaid state.
        until(() -> rows(logs) == 1 && texts(row(logs, 0)).startsWith("中国银行"));
        // 8.50 yuan is 850 fen.
        assertEquals(850, backend.balance(userId));

        // a paid order is not paid twice
        row(logs, 0).findViewById(R.id.continue_pay).performClick();
        // Tapping a card for an order already paid gives the refusal toast and opens no pay
        // screen; tapCard then returns null.
        tapCard(open(next(history)), 0, "订单已支付");
    }

    // --- C6 statements ---

    @Test
    public void statementsShowTradesPurchasesAndTransfers() throws Exception {
        topUp(mobile, userId, 5000);
        TestSupport.setPassword(mobile, userId, "246810");
        // A 1000-fen purchase at station st01, paid from the 5000 fen topped up, by a payment QR
        // request made with the password set above.
        String consumeId = TestSupport.consume(userId, "246810", "st01", 1000);
        // The friend's number reuses this test's count under another prefix, so it is new too.
        // Logging in as mobile again puts this user's id and token back in the preferences.
        String friend = TestSupport.login(String.format("1396106%04d", count));
        TestSupport.login(mobile);
        TestSupport.stubPost("/stub/transfer", "from", userId, "to", friend, "money", 200);

        Activity main = myPage().get();
        main.findViewById(R.id.trade_logs).performClick();
        Activity logs = followNext(main);
        assertTrue(logs instanceof LogsActivity);
        ListView trades = logs.findViewById(R.id.trade_list);
        // Three trades, newest first: the 2.00 transfer out at the top and the 50.00 top-up at the
        // bottom.
        until(() -> rows(trades) == 3);
        assertTrue(texts(row(trades, 0)).contains("转账转出\n2.00元"));
        assertTrue(texts(row(trades, 2)).contains("账户充值\n50.00元"));

        logs.findViewById(R.id.tab_consume).performClick();
        ListView consumes = logs.findViewById(R.id.consume_list);
        until(() -> rows(consumes) == 1);
        View purchase = row(consumes, 0);
        // The purchase row shows the station, the fuel and 10.00 yuan (1000 fen), and offers a
        // rating.
        assertTrue(texts(purchase).contains("迎泽加气站\nLNG\n10.00元\n"));
        assertTrue(texts(purchase).contains("去评价"));
        // The rating screen gets the consume id as param1 and the amount as param2.
        purchase.findViewById(R.id.is_rated).performClick();
        Intent rate = next(logs);
        assertEquals(EditCommentFragment.class.getName(), rate.getStringExtra("operation_name"));
        assertEquals(consumeId, rate.getBundleExtra("operation_params").getString("param1"));
        assertEquals("10.00", rate.getBundleExtra("operation_params").getString("param2"));

        call("/consume/consume_rate", "user_id", userId, "id", consumeId, "rate1", 4, "remarks", "好");
        // Switching to another tab and back makes the purchase list load again, now marked as
        // rated.
        logs.findViewById(R.id.tab_trade).performClick();
        logs.findViewById(R.id.tab_consume).performClick();
        until(() -> rows(consumes) == 1 && texts(row(consumes, 0)).contains("已评价"));
        row(consumes, 0).findViewById(R.id.is_read).performClick();
        assertEquals(ShowCommentFragment.class.getName(), next(logs).getStringExtra("operation_name"));

        logs.findViewById(R.id.tab_transfer).performClick();
        // The transfer tab's list is only found after the tab is chosen, so the test waits for it
        // before reading rows.
        until(() -> logs.findViewById(R.id.transfer_lay).findViewById(R.id.list_view_control) != null);
        ListView transfers = logs.findViewById(R.id.transfer_lay).findViewById(R.id.list_view_control);
        until(() -> rows(transfers) == 1);
        assertTrue(texts(row(transfers, 0)), texts(row(transfers, 0)).contains("-2.00元"));
    }

    // --- replies after the screen closed ---

    /** Replies that come after their screen has closed are dropped: top-up, my page, login's SMS code, payment code. */
    @Test
    public void repliesAfterTheScreenClosedAreDropped() throws Exception {
        // Each case opens a screen while the server is silent, lets act send requests, then closes
        // the screen before any reply.
        closeBeforeTheReplies(() -> TestSupport.operation(OperationActivity.class, FillMoneyFragment.class, null), fill -> {
            ((EditText) fill.findViewById(R.id.pay_count)).setText("10");
            fill.findViewById(R.id.pay_order).performClick();
        });
        // My page and the QR page send their requests on opening, so act does nothing for them.
        closeBeforeTheReplies(() -> TestSupport.operation(OperationActivity.class, MyFragment.class, null), my -> { });
        closeBeforeTheReplies(() -> TestSupport.launch(new Intent(TestSupport.context(), LoginActivity.class)), login -> {
            ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
            login.findViewById(R.id.get_verify_code).performClick();
        });
        closeBeforeTheReplies(() -> TestSupport.operation(OperationActivity.class, QRCodePayFragment.class, null), qr -> { });
    }

    // --- helpers ---

    /** Opens the screen while replies are held back, lets act send its requests, closes the screen, then lets the requests fail. */
    static void closeBeforeTheReplies(Supplier<Activity> open, Consumer<Activity> act) throws Exception {
        // Silence starts before the screen opens, so requests sent during onCreate also wait. The
        // screen closes before down.close() resets the connections, so every failure reaches a
        // closed screen. idleFor(500) lets those error callbacks run, and any exception thrown in
        // them surfaces in this test.
        Closeable down = TestSupport.silence();
        Activity screen = open.get();
        act.accept(screen);
        TestSupport.close(screen);
        down.close();
        TestSupport.idleFor(500);
    }

    /** MainActivity on its fourth page, MyFragment. */
    ActivityController<MainActivity> myPage() {
        // setup() runs the whole start of the activity; tab_my switches to the my page, and step()
        // runs what that switch posts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_my).performClick();
        step();
        return controller;
    }

    /** Home fill_money_yun: the top-up screen once it shows the balance. */
    Activity fillMoney() throws Exception {
        // Waiting for a non-empty balance means the balance reply has arrived before the test taps
        // anything.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fill_money_yun).performClick();
        Activity fill = followNext(main);
        until(() -> text(fill, R.id.balance).length() > 0);
        return fill;
    }

    /** Types the amount (unless null) and taps pay_order; gives the intent of the bank card list it opens. */
    Intent order(Activity fill, String amount) throws Exception {
        if (amount != null) {
            ((EditText) fill.findViewById(R.id.pay_count)).setText(amount);
        }
        fill.findViewById(R.id.pay_order).performClick();
        return next(fill);
    }

    /** Taps the card at row i of the bank card list; gives the intent of the pay screen it opens. */
    Intent tapCard(Activity cards, int i) throws Exception {
        return tapCard(cards, i, null);
    }

    /**
     * With refused set, it waits for that toast and returns null, since no screen opens; otherwise
     * it gives the next started intent.
     */
    Intent tapCard(Activity cards, int i, String refused) throws Exception {
        ListView list = cards.findViewById(R.id.list_view_control);
        // Waits until the list has loaded at least i + 1 rows.
        until(() -> rows(list) > i);
        row(list, i).performClick();
        if (refused != null) {
            until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
            return null;
        }
        return next(cards);
    }

    /** FillMoneyFragment card_logs: the recharge history once it holds rows rows. */
    ListView cardLogs(Activity fill, int rows) throws Exception {
        fill.findViewById(R.id.card_logs).performClick();
        Activity history = followNext(fill);
        ListView list = history.findViewById(R.id.list_view_control);
        until(() -> rows(list) == rows);
        return list;
    }

    /** The load-more footer at the end of a paged list. */
    static View footer(ListView list) {
        // The footer is the adapter's last item; rows() leaves it out of the count.
        return row(list, list.getAdapter().getCount() - 1);
    }

    /**
     * Unlike TestSupport.followNext, it records the request code through next() and settles before
     * launching.
     */
    Activity followNext(Activity from) {
        return open(next(from));
    }

    /** Hands the result the child activity set back to the parent that started it. */
    void back(Activity child, Activity parent, Intent started) {
        // started must be the very intent next() returned; any other intent has no request code,
        // and unboxing the missing code fails.
        shadowOf(parent).callOnActivityResult(requestCodes.get(started), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The activity the given one starts next (waiting for the reply that starts it); its request code is kept. */
    Intent next(Activity from) {
        // Peeking waits without taking the intent; the result entry is then taken here.
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Robolectric keeps the plain started list apart from the for-result list, so the same
        // intent is taken from it too; a later next() or followNext then does not see it again.
        shadowOf(from).getNextStartedActivity();
        requestCodes.put(started.intent, started.requestCode);
        return started.intent;
    }

    static Activity open(Intent intent) {
        // Pull headers must finish moving before launch, since launch idles the looper, which
        // would not end while one moves.
        TestSupport.settle();
        return TestSupport.launch(intent);
    }

    static String texts(Activity activity) {
        // The decor view covers the whole window, action bar included.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        return TestSupport.texts(view);
    }

    /** The bank binds a card for the user (the billing service's side). */
    String bindCard(String card) {
        return TestSupport.stubPost("/stub/upay/bind_card", "user_id", userId, "card", card).getString("id");
    }

    /** Uploads a picture as the upload endpoint takes it (the body, the user's token); gives its file id. */
    static String upload() throws Exception {
        // An 8 by 8 PNG in a temporary file is enough for the upload endpoint; the returned id is
        // used in the avatar URL.
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        return UploadFileUtil.uploadFile(TestSupport.context(), picture.getPath());
    }
}
