/*
 * Drives the withdrawal screens against the test server: the history list with its balance and
 * paging, a withdrawal sent behind a pay-password dialog, the amount checks, choosing a card and
 * adding a card of a picked bank type. Each test logs in, sometimes seeds the server through the
 * app's MoneyApi with call, then starts a screen, clicks its views and checks the shown texts, the
 * latest toast and the user stored on the server. A screen started for a result is picked up with
 * next and answered with back, which hands the finished screen's result to the one that started
 * it.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.user.AddBackCardActivity;
import com.fenrolor.wishplus.persion.user.DepositedActivity;
import com.fenrolor.wishplus.persion.user.DepositedHistoryActivity;
import com.fenrolor.wishplus.persion.user.SelectBankAccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.bean.BankAccountBean;
import com.ww.bean.ResponseBean;
import com.ww.http.MoneyApi;
import com.ww.network.HttpCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 9: withdrawal history, withdrawing to a bank card, choosing and adding cards, through their screens. */
public class CashTest extends AppTestBase {

    @Test
    public void historyShowsTheBalanceAndPagesOfWithdrawals() {
        // The server user starts at 128.50 (see wrongPayPasswordIsRefused), so eleven withdrawals
        // of 1.00 leave 117.50.
        loginAs("13800000000", "123456");
        // With the one withdrawal the server already holds, the history has 12 rows: these 11,
        // newest first, then the older one.
        for (int i = 0; i < 11; i++) call(cb -> MoneyApi.withdraw("888888", "1.00", "中国工商银行", "6222020000001234", "张三", "", cb));
        DepositedHistoryActivity history = start(DepositedHistoryActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        // Moves the main looper's clock 300 ms before the wait on the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The first page holds 10 of the 12 rows.
        waitFor(() -> "117.50".equals(text(history, R.id.textPrice)) && list.getCount() == 10);
        // The card is shown as the bank name and the last four digits of 6222020000001234.
        assertTrue(texts(list.getChildAt(0)).startsWith("中国工商银行(尾号1234)\n"));
        assertTrue(texts(list.getChildAt(0)).endsWith("-1.00\n处理中\n"));
        // Selecting the last row of the first page brings in the second page, so the count goes
        // from 10 to 12.
        list.setSelection(9);
        waitFor(() -> list.getCount() == 12);
        list.setSelection(11);
        waitFor(() -> list.getLastVisiblePosition() == 11);
        // The last row is the server's earlier 50.00 withdrawal, which has arrived.
        assertTrue(texts(list.getChildAt(list.getChildCount() - 1)).endsWith("-50.00\n已到账\n"));
    }

    @Test
    public void withdrawalGoesToTheCardAndTopsTheHistory() {
        loginAs("13800000000", "123456");
        DepositedHistoryActivity history = start(DepositedHistoryActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The server starts this user with one history row.
        waitFor(() -> list.getCount() == 1);
        history.findViewById(R.id.llayDeposited).performClick();
        DepositedActivity screen = (DepositedActivity) next(history);
        // The card row is shown once the default card has loaded.
        waitFor(() -> screen.findViewById(R.id.rlayBank).getVisibility() == View.VISIBLE);
        assertTrue(texts(screen.findViewById(R.id.rlayBank)).startsWith("中国工商银行\n"));
        EditText price = screen.findViewById(R.id.editPrice);
        // The typed digits are taken as cents, so 2050 shows as ¥20.50.
        price.setText("2050");
        assertEquals("¥20.50", price.getText().toString());
        Dialog dialog = askPass(screen);
        typePass(dialog, "888888");
        dialog.findViewById(R.id.button1).performClick();
        waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // 128.50 minus 20.50 leaves 108.00 on the server.
        assertEquals("108.00", server.user("13800000000").get("money"));
        // The history already holds the new row when the withdrawal screen finishes, with no
        // reload from the test.
        assertEquals(2, list.getCount());
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).endsWith("-20.50\n处理中\n"));
        // The balance label is read only after onResume runs again, as when the user comes back to
        // the history.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(history);
        assertEquals("108.00", text(history, R.id.textPrice));
    }

    @Test
    public void moreThanTheBalanceOrNoAmountIsRefusedAndTheBalanceFillsTheField() {
        loginAs("13800000000", "123456");
        // Lowers the server balance from 128.50 to 128.14.
        call(cb -> MoneyApi.withdraw("888888", "0.36", "中国工商银行", "6222020000001234", "张三", "", cb));
        // Logs in again after the server-side change, so the screen starts from the new balance.
        loginAs("13800000000", "123456");
        DepositedActivity screen = start(DepositedActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.rlayBank).getVisibility() == View.VISIBLE);
        // An empty amount is refused before any dialog opens.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        EditText price = screen.findViewById(R.id.editPrice);
        // 12851 is 128.51, one cent over the 128.14 balance.
        price.setText("12851");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        // A refused amount opens no password dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // After the refusal the field holds the whole balance.
        assertEquals("¥128.14", price.getText().toString());
        Dialog dialog = askPass(screen);
        typePass(dialog, "888888");
        dialog.findViewById(R.id.button1).performClick();
        waitFor(screen::isFinishing);
        // Withdrawing all of 128.14 leaves 0.00.
        assertEquals("0.00", server.user("13800000000").get("money"));
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        loginAs("13800000000", "123456");
        DepositedActivity screen = start(DepositedActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.rlayBank).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.editPrice)).setText("1000");
        Dialog dialog = askPass(screen);
        // Five digits are refused on the phone, and the dialog stays open for another try.
        typePass(dialog, "88888");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Six digits that the server rejects.
        typePass(dialog, "111111");
        dialog.findViewById(R.id.button1).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password keeps the screen open.
        assertFalse(screen.isFinishing());
        // Neither the server nor the app's copy of the user loses money.
        assertEquals("128.50", server.user("13800000000").get("money"));
        assertEquals("128.50", BaseApplication.getInstance().getUser_2().getMoney());
    }

    @Test
    public void choosesAnotherCard() {
        loginAs("13800000000", "123456");
        // Adds a second card, 招商银行, next to the user's ICBC card.
        call(cb -> MoneyApi.add_bank("4", "张三", "6225880012345678", "招商银行", "13800000000", cb));
        DepositedActivity screen = start(DepositedActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.rlayBank).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.rlayBank).performClick();
        SelectBankAccountActivity select = (SelectBankAccountActivity) next(screen);
        ListView list = select.findViewById(R.id.listView);
        // The newest card is listed first.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).startsWith("招商银行\n"));
        // Picks the second row, the ICBC card; back delivers the choice to the withdrawal screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        back(screen, select);
        assertTrue(texts(screen.findViewById(R.id.rlayBank)).startsWith("中国工商银行\n"));
        // The same selection screen object is used again, since only its result was delivered.
        list.performItemClick(list.getChildAt(0), 0, 0);
        back(screen, select);
        assertTrue(texts(screen.findViewById(R.id.rlayBank)).startsWith("招商银行\n"));
    }

    @Test
    public void addsACardOfAPickedBankType() {
        // Starts the app before logging in, unlike the other tests here.
        startApp();
        loginAs("13800000000", "123456");
        SelectBankAccountActivity select = start(SelectBankAccountActivity.class, new Intent());
        ListView list = select.findViewById(R.id.listView);
        // One card to begin with.
        waitFor(() -> list.getChildCount() == 1);
        // The title's right button opens the add-card screen.
        select.findViewById(R.id.title_right_btn).performClick();
        AddBackCardActivity add = (AddBackCardActivity) next(select);
        // Opens the bank-type list, which returns the picked type for a result.
        add.findViewById(R.id.btnMore).performClick();
        BankTypeSelectedActivity types = (BankTypeSelectedActivity) next(add);
        ListView typeList = types.findViewById(R.id.listView);
        // Four bank types before filtering.
        waitFor(() -> typeList.getCount() == 4);
        ((EditText) types.findViewById(R.id.editSearch)).setText("招商");
        // Typing 招商 narrows the list to one row.
        waitFor(() -> typeList.getChildCount() == 1);
        typeList.performItemClick(typeList.getChildAt(0), 0, 0);
        back(add, types);
        assertEquals("招商银行", text(add, R.id.editBankName));
        ((EditText) add.findViewById(R.id.editCradName)).setText("张三");
        ((EditText) add.findViewById(R.id.editCradNum)).setText("6225880012345678");
        // Name and number are filled but no phone, so the save is refused with a toast.
        add.findViewById(R.id.title_right_btn).performClick();
        assertEquals("输入电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editPhone)).setText("13800000000");
        add.findViewById(R.id.title_right_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Returning to the selection screen reloads it with the new card on top.
        back(select, add);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).startsWith("招商银行\n"));
        // A fresh selection screen shows the card was stored, not only added to the old screen's
        // list.
        SelectBankAccountActivity again = start(SelectBankAccountActivity.class, new Intent());
        ListView fresh = again.findViewById(R.id.listView);
        waitFor(() -> fresh.getCount() == 2);
        // The stored card's image path ends in the picked type's id, 4, the id the previous test
        // sends with 招商银行.
        assertTrue(((BankAccountBean) fresh.getItemAtPosition(0)).getImgUrl().endsWith("/4.png"));
    }

    /** Clicks submit and returns the pay password dialog it opened. */
    private static Dialog askPass(DepositedActivity screen) {
        // Fails through assertTrue if the click opened no dialog or a dialog that is not showing.
        screen.findViewById(R.id.btnSubmit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The password's EditText sits inside passwordView, so it is looked up in two steps.
     */
    private static void typePass(Dialog dialog, String pass) {
        ((EditText) dialog.findViewById(R.id.passwordView).findViewById(R.id.edittext)).setText(pass);
    }

    /** Hands the result of the finished screen back to the one that started it for a result. */
    private static void back(Activity to, Activity finished) {
        // Waits until the screen has called finish, so its result code and data are final.
        waitFor(finished::isFinishing);
        // receiveResult runs the starter's onActivityResult with the finished screen's intent,
        // result code and result data.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Works for any view id that is a TextView, EditText included.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sends one request through the app's own Api class and waits for its success. */
    private static void call(java.util.function.Consumer<HttpCallback> request) {
        // A one-element array lets the anonymous callback set a flag the lambda below can read.
        boolean[] done = new boolean[1];
        request.accept(new HttpCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // Only resultSuccess sets the flag, so the wait is met only by a successful reply.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
