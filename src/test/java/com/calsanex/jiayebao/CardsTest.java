/*
 * Robolectric tests of the fuel-card screens: binding, the list with balances, unbinding, paged
 * card history, top-up from the account and picking a card. Each test logs in with a fresh mobile
 * number and creates cards through the issue and bound helpers. It then opens the card screen from
 * the My page and drives its list, bind form, history dialog or top-up screen. Results are checked
 * against toasts, row texts and backend replies from call. Several tests also count Volley threads
 * to show that each list reuses one request queue and that closing a screen or dialog ends its
 * queues. One static counter numbers both users and cards.
 */
package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.pass;
import static com.calsanex.jiayebao.TestSupport.row;
import static com.calsanex.jiayebao.TestSupport.rows;
import static com.calsanex.jiayebao.TestSupport.text;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.adapter.CarInfoManageAdapter;
import com.calsanex.jiayebaolibrary.adapter.CardChangeAdapter;
import com.calsanex.jiayebaolibrary.adapter.CardLogsAdapter;
import com.calsanex.jiayebaolibrary.adapter.CardManageAdapter;
import com.calsanex.jiayebaolibrary.adapter.ContractsManageAdapter;
import com.calsanex.jiayebaolibrary.adapter.OneCardLogsAdapter;
import com.calsanex.jiayebaolibrary.adapter.TransferLogsAdapter;
import com.calsanex.jiayebaolibrary.fragment.CardChangeFragment;
import com.calsanex.jiayebaolibrary.fragment.OneCardFillMoneyFragment;
import com.calsanex.jiayebaolibrary.item.OneCardLogsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Area H: fuel cards bound, listed with balances, unbound, their history, and topped up from the account. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Static, so it keeps counting across tests in one run; both mobile numbers and card numbers
     * draw from it, keeping every value distinct.
     */
    private static int counter;
    private String mobile;
    private String me;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
        // With counter at 0 this gives "13900080001"; %04d pads the counter to four digits.
        mobile = "1390008" + String.format("%04d", ++counter);
        me = TestSupport.login(mobile);
    }

    @Test
    public void cardsWithBalancesAndUnbind() {
        String first = bound("100.50");
        String second = bound("0");
        ListView list = (ListView) FleetTest.openFromMy(R.id.card_manage).findViewById(R.id.list_view_control);
        until(() -> shown(list).contains("余额：100.50") && shown(list).contains("余额：0.00"));
        // Rows come newest first, so the card bound second is row 0, and its balance "0" prints
        // with two decimals as 0.00.
        assertTrue(TestSupport.texts(row(list, 0)).startsWith(second + "\n余额：0.00\n绑定日期："));
        assertTrue(TestSupport.texts(row(list, 1)).startsWith(first + "\n"));

        // Unbinds the card bound first, which sits at index 1, and confirms the dialog the button
        // opens.
        row(list, 1).findViewById(R.id.unbind_card).performClick();
        TestSupport.confirm();
        until(() -> rows(list) == 1);
        assertTrue(TestSupport.texts(row(list, 0)).startsWith(second));
        // The backend agrees: only one card is still bound to the user.
        assertEquals(1, call("/onecard/get_cards", "user_id", me, "offset", 0, "max", 10).getJSONArray("data").size());
    }

    @Test
    public void bindCard() {
        String number = issue("20");
        Activity cards = FleetTest.openFromMy(R.id.card_manage);
        ListView list = (ListView) cards.findViewById(R.id.list_view_control);
        cards.findViewById(R.id.btn_bind).performClick();
        // An empty form is refused locally with a toast before any request goes out.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        type(cards, number, "wrong");
        until(() -> "卡号或卡密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // issue registered the credential as "pw" plus the number, so this attempt binds.
        type(cards, number, "pw" + number);
        until(() -> rows(list) == 1 && TestSupport.texts(row(list, 0)).contains("余额：20.00"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.texts(row(list, 0)).startsWith(number));
    }

    @Test
    public void cardHistoryIsPaged() {
        String number = bound("0");
        // Account amounts are in hundredths of a yuan: 10000 is 100.00 yuan, enough for the
        // recharges below, which total 6600.
        TestSupport.topUp(mobile, me, 10000);
        String id = call("/onecard/get_cards", "user_id", me, "offset", 0, "max", 1).getJSONArray("data").getJSONObject(0).getString("id");
        for (int i = 1; i <= 11; i++) {
            // Eleven recharges of 1.00 to 11.00 yuan, one request each, so the history outgrows
            // its 10-row first page.
            call("/onecard/card_recharge", "user_id", me, "id", id, "money", 100 * i);
        }
        ListView list = (ListView) FleetTest.openFromMy(R.id.card_manage).findViewById(R.id.list_view_control);
        until(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.one_card_logs).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("卡号 " + number + " 交易记录", shadowOf(dialog).getTitle().toString());
        ListView logs = (ListView) shadowOf(dialog).getView();
        // The first page holds 10 entries.
        until(() -> logs.getAdapter().getCount() == 10);
        // Selecting the last row of the first page makes the dialog's list request the next page.
        logs.setSelection(9); // scrolled to the end of the first page
        until(() -> logs.getAdapter().getCount() == 12);
        // After the wait the count is still 12, so reaching the end loads nothing more.
        pass(500);
        assertEquals(12, logs.getAdapter().getCount());
        // Newest entry first: the last recharge, 11.00 yuan.
        assertTrue(TestSupport.texts(logs.getAdapter().getView(0, null, logs)).contains("11.00元\n"));
        assertTrue(TestSupport.texts(logs.getAdapter().getView(11, null, logs)).contains("余额：0.00元"));
        int open = TestSupport.volleyThreads();
        dialog.dismiss();
        TestSupport.idle();
        // A Volley RequestQueue runs one cache thread and four network threads by default, so
        // ending the dialog's single queue frees 5 threads.
        TestSupport.assertVolleyThreads(open - 5); // closing the history ends its list's queue
    }

    @Test
    public void topUpFromBalance() {
        String number = bound("10");
        TestSupport.topUp(mobile, me, 5000);
        Activity cards = FleetTest.openFromMy(R.id.card_manage);
        ListView list = (ListView) cards.findViewById(R.id.list_view_control);
        until(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.one_card_pay).performClick();
        Intent started = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity fill = TestSupport.launch(started);
        // 5000 hundredths shows as 50.00 yuan, and the card keeps the 10 yuan it was issued with.
        until(() -> text(fill, R.id.balance).equals("账户余额：50.00元") && text(fill, R.id.one_card_balance).equals("余额：10.00"));
        assertEquals(number, text(fill, R.id.one_card_cardid));

        ((EditText) fill.findViewById(R.id.pay_count)).setText(".");
        fill.findViewById(R.id.pay_order).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) fill.findViewById(R.id.pay_count)).setText("50.01");
        fill.findViewById(R.id.pay_order).performClick();
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, TestSupport.backend().balance(me));

        ((EditText) fill.findViewById(R.id.pay_count)).setText("12.5");
        fill.findViewById(R.id.pay_order).performClick();
        until(() -> text(fill, R.id.balance).equals("账户余额：37.50元") && text(fill, R.id.one_card_balance).equals("余额：22.50"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3750, TestSupport.backend().balance(me));

        fill.finish();
        // The test finishes the top-up screen and hands its result back to the card screen by
        // hand, and the list reloads with the new balance.
        shadowOf(cards).receiveResult(started, shadowOf(fill).getResultCode(), null);
        until(() -> shown(list).contains("余额：22.50"));
    }

    @Test
    public void withoutACardTheTopUpPicksOne() {
        bound("5");
        String second = bound("7");
        // With null arguments the top-up screen has no card, so it starts the card picker for a
        // result by itself.
        Activity fill = TestSupport.operation(OperationActivity.class, OneCardFillMoneyFragment.class, null);
        until(() -> shadowOf(fill).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(CardChangeFragment.class.getName(), pick.intent.getStringExtra("operation_name"));
        Activity change = TestSupport.launch(pick.intent);
        ListView cards = (ListView) change.findViewById(R.id.list_view_control);
        until(() -> rows(cards) == 2);
        // Row 0 is the newest card, the one bound second; tapping its pay button picks it and
        // finishes the picker.
        row(cards, 0).findViewById(R.id.one_card_pay).performClick();
        assertTrue(change.isFinishing());
        shadowOf(fill).receiveResult(pick.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Once the picker's result intent is delivered, the top-up screen shows the picked card
        // and its 7.00 balance.
        until(() -> text(fill, R.id.one_card_cardid).equals(second) && text(fill, R.id.one_card_balance).equals("余额：7.00"));
    }

    @Test
    public void rowsShowTheirOwnCardAndStayWhileBalancesArrive() {
        bound("100.50");
        Activity cards = FleetTest.openFromMy(R.id.card_manage);
        ListView list = (ListView) cards.findViewById(R.id.list_view_control);
        until(() -> shown(list).contains("余额：100.50"));
        // A real row view, reused below as the convertView for a different card.
        View recycled = row(list, 0);
        bound("0");
        String[] reused = new String[1];
        // The override captures what the reused row shows at that point, when the new card's
        // balance has not yet arrived.
        CardManageAdapter fresh = new CardManageAdapter(cards) {
            @Override
            protected void loadCurrentEnd() {
                // the row reused for the new card, whose balance has not arrived yet
                reused[0] = TestSupport.texts(getView(0, recycled, list));
            }
        };
        // Single-element arrays let the anonymous classes write results the test then reads.
        boolean[] dropped = {false};
        fresh.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                dropped[0] = true;
            }
        });
        fresh.loadFirstPage();
        until(() -> reused[0] != null && TestSupport.texts(fresh.getView(0, null, list)).contains("余额：0.00"));
        // The reused row must not still show the old card's balance.
        assertFalse(reused[0], reused[0].contains("余额："));
        assertFalse(dropped[0]); // the balances refreshed the rows; the list was not told they are gone (which resets it)

        OneCardLogsItem logRow = new OneCardLogsItem(cards);
        // Hiding the type for an empty value and then setting "圈存" must make the view visible
        // again.
        logRow.setProType("");
        logRow.setProType("圈存");
        assertEquals(View.VISIBLE, logRow.findViewById(R.id.pro_type).getVisibility());
    }

    @Test
    public void listsLoadEveryPageOnOneQueueAndTheCardScreenEndsItsOwn() {
        bound("1");
        String card = call("/onecard/get_cards", "user_id", me, "offset", 0, "max", 1).getJSONArray("data").getJSONObject(0).getString("id");
        Activity cards = FleetTest.openFromMy(R.id.card_manage);
        CardManageAdapter cardList = new CardManageAdapter(cards);
        OneCardLogsAdapter cardLogs = new OneCardLogsAdapter(cards, card);
        CardChangeAdapter cardChange = new CardChangeAdapter(cards);
        CardLogsAdapter payLogs = new CardLogsAdapter(cards);
        TransferLogsAdapter transfers = new TransferLogsAdapter(cards, "0");
        CarInfoManageAdapter cars = new CarInfoManageAdapter(cards);
        ContractsManageAdapter bankCards = new ContractsManageAdapter(cards, null);
        Runnable[] loads = {cardList::loadNextPage, cardLogs::loadNextPage, cardChange::loadNextPage, payLogs::loadNextPage,
                transfers::loadNextPage, cars::loadPage, bankCards::loadPage};
        // Each load runs twice; an unchanged thread count after the second run shows it used the
        // queue the first run created.
        for (Runnable load : loads) {
            load.run();
            int threads = TestSupport.volleyThreads();
            load.run();
            TestSupport.assertVolleyThreads(threads);
        }

        int open = TestSupport.volleyThreads();
        TestSupport.close(cards);
        // Two default Volley queues of 5 threads each end when the card screen closes: its own and
        // its list's.
        TestSupport.assertVolleyThreads(open - 10); // the screen's own queue (binding) and its list's ended
    }

    // --- helpers ---

    /** The fuel-card company issues a card with the balance (yuan); gives its number (credential "pw" + number). */
    private static String issue(String balance) {
        // Card numbers are "88000000" plus the four-digit counter, e.g. "880000000003".
        String number = "88000000" + String.format("%04d", ++counter);
        // Registers the card, its credential and balance with the card issuer's stub endpoint so
        // that binding can succeed.
        TestSupport.stubPost("/stub/onecard/issue", "card_id", number, "credential", "pw" + number, "balance", balance);
        return number;
    }

    /** A card issued and bound to the user (as the bind screen would); gives its number. */
    private String bound(String balance) {
        String number = issue(balance);
        // Binds through the backend directly instead of through the bind form.
        call("/onecard/bind_card", "user_id", me, "card_id", number, "credential_id", "pw" + number, "mobile", mobile);
        return number;
    }

    /**
     * Fills the bind form with a fixed mobile number and taps bind; the reply arrives
     * asynchronously, so callers wait with until.
     */
    private static void type(Activity cards, String number, String credential) {
        ((EditText) cards.findViewById(R.id.card_number)).setText(number);
        ((EditText) cards.findViewById(R.id.credential)).setText(credential);
        ((EditText) cards.findViewById(R.id.mobile)).setText("13900000000");
        cards.findViewById(R.id.btn_bind).performClick();
    }

    /** The texts of the list's rows. */
    private static String shown(ListView list) {
        StringBuilder out = new StringBuilder();
        // Joins the texts of every row into one string, so checks can look for a balance without
        // knowing its row.
        for (int i = 0; i < rows(list); i++) {
            out.append(TestSupport.texts(row(list, i)));
        }
        return out.toString();
    }
}
