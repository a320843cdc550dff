/*
 * Robolectric tests that drive the account screens through their views against the test ApiServer.
 * Each test types into fields and clicks, then checks the toasts, the alert's texts, which screens
 * finish or start next, the user the app has stored and what the server holds. Replies arrive on
 * real threads, so every check of asynchronous work goes through waitFor, alert or toast, which
 * idle the main looper until the condition holds. Screens opened here are kept in opened and
 * destroyed after each test, before the base class's own cleanup runs.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.fenrolor.wishplus.persion.login.RegActivity;
import com.fenrolor.wishplus.persion.login.RemarkPassActivity;
import com.fenrolor.wishplus.persion.wxapi.WXEntryActivity;
import com.ww.bean.UserBean;
import com.ww.wwalertdialog.WWAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Account: log in, register, forgotten password, WeChat/QQ/Weibo sign-in, log out, the login gates. */
public class AccountTest extends AppTestBase {

    /**
     * These are the values the tests expect in the server's passwd field for the passwords they
     * type. They are compared verbatim with what the server stores.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String MD5_ABC123 = "e99a18c428cb38d5f260853678922e03";

    /**
     * Controllers of the screens opened by open. closeScreens walks them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Like start(), but kept so that the screen is destroyed after the test (its EventBus registration ends). */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, so the returned screen can be clicked at
        // once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen the given one started last, opened; null if it started none. */
    private Activity openNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the recorded intent, so each started screen can be opened
        // only once this way.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @After
    public void closeScreens() throws Exception {
        // A screen that has already finished may throw during these steps. The exception is
        // swallowed so the remaining screens still close.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // logOutBackToHome turns touch mode on. Turning it off here gives later tests the same
        // starting mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /**
     * The user the app currently holds. The tests expect null before any login and after logging
     * out.
     */
    private static UserBean stored() {
        return BaseApplication.getInstance().getUser_2();
    }

    /** Waits for the app's alert dialog (not the progress dialog) and returns its texts. */
    private static View alert() {
        // isShowing matters as well as the type: WWAlertDialog installs its layout only in
        // onCreate, which showing triggers, so the texts exist only from then on.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WWAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * A depth-first walk that clicks every TextView whose whole text equals text, not just the
     * first one. A label shown twice is clicked twice.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void logInWithMobileAndPassword() throws Exception {
        // Spaces typed around the number must not reach the stored user's mobile.
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.editPhone, " 13800000000 ");
        type(login, R.id.editPass, "123456");
        click(login, R.id.btnLogin);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        UserBean user = stored();
        assertEquals("13800000000", user.getMobile());
        assertNotNull(user.getToken());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        // The login button is pressed three times and refused each time. First it is refused for a
        // missing mobile, then for a blank password (two spaces count as none), then with the
        // server's wrong-password message. No user is stored.
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btnLogin);
        assertEquals("输入手机号", toast());
        type(login, R.id.editPhone, "13800000000");
        type(login, R.id.editPass, "  ");
        click(login, R.id.btnLogin);
        assertEquals("输入密码", toast());
        type(login, R.id.editPass, "654321");
        click(login, R.id.btnLogin);
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(stored());
    }

    @Test
    public void registerWithCaptcha() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The title bar's right button leads from login to registration.
        click(login, R.id.title_right_btn);
        RegActivity reg = (RegActivity) openNext(login);
        type(reg, R.id.editPhone, "13600000003");
        click(reg, R.id.btnAuthcode);
        // texts puts each visible text on its own line. This exact string therefore also proves
        // that only one button is shown.
        assertEquals("提示\n验证码已发送至13600000003\n确定\n", texts(alert()));
        // The code is read back from the server's record for the number, so the test never needs
        // to know how codes are generated.
        type(reg, R.id.editAuthcode, server.lastCaptcha("13600000003"));
        type(reg, R.id.editPass, "abc123");
        click(reg, R.id.btnReg);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        // A successful registration must finish both RegActivity and the LoginActivity beneath it.
        assertTrue(login.isFinishing());
        assertEquals(MD5_ABC123, server.user("13600000003").get("passwd"));
        assertEquals("13600000003", stored().getMobile());
    }

    @Test
    public void registerChecksPhonePasswordAndCaptcha() throws Exception {
        // 1360000000 has only ten digits and is refused. 13800000000 already exists on the server.
        // Only 13600000003 gets a code.
        RegActivity reg = open(RegActivity.class, new Intent());
        type(reg, R.id.editPhone, "1360000000");
        click(reg, R.id.btnAuthcode);
        assertEquals("请认真填写手机号", toast());
        type(reg, R.id.editPhone, "13800000000");
        click(reg, R.id.btnAuthcode);
        assertEquals("该手机号已注册", toast());
        type(reg, R.id.editPhone, "13600000003");
        click(reg, R.id.btnAuthcode);
        alert();
        type(reg, R.id.editPass, "abc12");
        // This always picks a code that differs from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(reg, R.id.editAuthcode, "000000".equals(server.lastCaptcha("13600000003")) ? "111111" : "000000");
        click(reg, R.id.btnReg);
        // abc12 has five characters, which is below the six-character minimum in the toast.
        assertEquals("请输入6-16位密码", toast());
        type(reg, R.id.editPass, "abc123");
        click(reg, R.id.btnReg);
        assertEquals("验证码错误", toast());
        assertFalse(reg.isFinishing());
        // A failed registration must leave no user on the server and none in the app.
        assertNull(server.user("13600000003"));
        assertNull(stored());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btnForget);
        RemarkPassActivity reset = (RemarkPassActivity) openNext(login);
        type(reset, R.id.editPhone, "13800000000");
        click(reset, R.id.btnAuthcode);
        assertTrue(texts(alert()).contains("验证码已发送至13800000000"));
        type(reset, R.id.editAuthcode, server.lastCaptcha("13800000000"));
        type(reset, R.id.editPass, "abc123");
        type(reset, R.id.editRepass, "abc123");
        // The reset form submits from the title bar's right button.
        click(reset, R.id.title_right_btn);
        assertEquals("修改成功", toast());
        assertTrue(reset.isFinishing());
        // The same LoginActivity, still open underneath, proves that the new password works. The
        // server's user for 13800000000 has id 1.
        type(login, R.id.editPhone, "13800000000");
        type(login, R.id.editPass, "abc123");
        click(login, R.id.btnLogin);
        assertEquals("登录成功", toast());
        assertEquals("1", stored().getId());
    }

    @Test
    public void resetRefusesMismatchAndWrongCaptcha() throws Exception {
        RemarkPassActivity reset = open(RemarkPassActivity.class, new Intent());
        type(reset, R.id.editPhone, "13800000000");
        click(reset, R.id.btnAuthcode);
        alert();
        // As in registration, this picks a code that cannot match the one sent.
        String wrong = "000000".equals(server.lastCaptcha("13800000000")) ? "111111" : "000000";
        type(reset, R.id.editAuthcode, wrong);
        type(reset, R.id.editPass, "abc123");
        type(reset, R.id.editRepass, "abc124");
        click(reset, R.id.title_right_btn);
        // The mismatched repeat is reported before the wrong code. Once the repeat is fixed, the
        // server refuses the code.
        assertEquals("两次密码输入不一致", toast());
        type(reset, R.id.editRepass, "abc123");
        click(reset, R.id.title_right_btn);
        assertEquals("验证码错误", toast());
        assertFalse(reset.isFinishing());
        // After both refusals, the server's passwd is unchanged.
        assertEquals(MD5_123456, server.user("13800000000").get("passwd"));
    }

    /** After a sign-in the app holds the new user, which the server keeps under that service's id. */
    private static void assertSignedIn(LoginActivity login, String type, String nick) {
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        UserBean user = stored();
        // The nick is also the failure message, so a failed assertion shows the actual nick.
        assertTrue(user.getNick(), user.getNick().startsWith(nick));
        Map<String, Object> held = server.user(""); // the only user without a mobile
        assertEquals(user.getId(), held.get("id"));
        // type is the key under sns: callers pass "1", "2" or "3". The nick must end with the last
        // four characters of the id stored there. Example: an id ending 4821 requires a nick
        // ending 4821.
        String id = String.valueOf(((Map<?, ?>) held.get("sns")).get(type));
        assertTrue(user.getNick().endsWith(id.substring(id.length() - 4)));
    }

    @Test
    public void signInWithWeChat() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btnWchat);
        Intent[] wx = new Intent[1];
        // The WeChat start happens asynchronously, so the started intent is polled for. The
        // one-element array carries it out of the lambda.
        waitFor(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        // Opening the entry screen with that intent completes the sign-in, and the screen finishes
        // itself.
        WXEntryActivity entry = open(WXEntryActivity.class, wx[0]);
        assertTrue(entry.isFinishing());
        assertSignedIn(login, "1", "微信用户");
    }

    @Test
    public void signInWithQQ() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // QQ has no intermediate screen here: the click alone must end in a sign-in.
        click(login, R.id.btnQQ);
        assertSignedIn(login, "2", "QQ用户");
    }

    @Test
    public void signInWithWeibo() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btnSina);
        assertSignedIn(login, "3", "微博用户");
    }

    /** The view of a tab's fragment, once its transaction has run. */
    private static View tab(MainActivity main, String tag) {
        android.support.v4.app.Fragment[] f = new android.support.v4.app.Fragment[1];
        // Waiting for getView as well as the fragment ensures the view has been created before
        // callers search it.
        waitFor(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0].getView();
    }

    private static boolean startedLogin(Activity from) {
        // This removes the started intent, so each gate check needs its own click just before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Picks "关注" in Find's title list. */
    private static void findFollow(MainActivity main) {
        // Tapping the title opens the title list. The item is then found by its text and clicked
        // through performItemClick.
        tab(main, "find").findViewById(R.id.title_text).performClick();
        ListView titles = tab(main, "find").findViewById(R.id.listViewTitle);
        // getView with a null convertView builds a fresh row, used here only to read its label.
        for (int i = 0; i < titles.getCount(); i++)
            if ("关注".equals(((TextView) titles.getAdapter().getView(i, null, titles)).getText().toString()))
                titles.performItemClick(null, i, i);
    }

    @Test
    public void gatesOpenLoginUntilSomeoneLogsIn() throws Exception {
        // First, with no user, the scan and user tabs, Find's follow item, the order tab's right
        // button and a prize's submit each start LoginActivity. After logging in on that login
        // screen, the same actions go through: submit starts LotteryActivity, the order button
        // starts PublishShareOrderActivity, follow switches Find's title, and the scan and user
        // tabs become selected without starting anything.
        MainActivity main = startApp();
        click(main, R.id.menu_scan);
        assertTrue(startedLogin(main));
        click(main, R.id.menu_user);
        assertTrue(startedLogin(main));
        // Gated clicks do not switch tabs: home stays selected.
        assertTrue(main.findViewById(R.id.menu_home).isSelected());
        click(main, R.id.menu_find);
        findFollow(main);
        assertTrue(startedLogin(main));
        click(main, R.id.menu_order);
        tab(main, "order").findViewById(R.id.title_right_btn).performClick();
        assertTrue(startedLogin(main));
        Intent draw = new Intent().putExtra("id", "1");
        Activity prize = open(com.fenrolor.wishplus.persion.index.PrizeDetalActivity.class, draw);
        // The prize text comes from the server, so submit is pressed only after the details have
        // loaded.
        waitFor(() -> texts(prize.getWindow().getDecorView()).contains("冬日暖心奖品包"));
        click(prize, R.id.btnSubmit);
        LoginActivity login = (LoginActivity) openNext(prize);
        type(login, R.id.editPhone, "13800000000");
        type(login, R.id.editPass, "123456");
        // Clearing older toasts ensures toast() returns the login's own toast.
        ShadowToast.reset();
        click(login, R.id.btnLogin);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());

        click(prize, R.id.btnSubmit);
        assertEquals(com.fenrolor.wishplus.persion.index.LotteryActivity.class.getName(),
                shadowOf(prize).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.menu_order);
        tab(main, "order").findViewById(R.id.title_right_btn).performClick();
        assertEquals(com.fenrolor.wishplus.persion.fragment.PublishShareOrderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.menu_find);
        findFollow(main);
        // null proves that, once logged in, picking follow started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("关注", ((TextView) tab(main, "find").findViewById(R.id.title_text)).getText().toString());
        click(main, R.id.menu_scan);
        assertTrue(main.findViewById(R.id.menu_scan).isSelected());
        click(main, R.id.menu_user);
        assertTrue(main.findViewById(R.id.menu_user).isSelected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logOutBackToHome() throws Exception {
        // Logs in through the API before the app starts, so MainActivity opens with a user already
        // present.
        loginAs("13800000000", "123456");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone
        MainActivity main = startApp();
        click(main, R.id.menu_user);
        tab(main, "user").findViewById(R.id.btnUserInfo).performClick();
        Activity info = openNext(main);
        click(info, R.id.btnLogout);
        // Confirming the alert must clear the stored user, finish the info screen and start
        // MainActivity again.
        clickText(alert(), "确定");
        assertNull(stored());
        assertTrue(info.isFinishing());
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent is handed to the running MainActivity directly, and it must bring back the
        // home tab.
        main.onNewIntent(back);
        assertTrue(main.findViewById(R.id.menu_home).isSelected());
        assertTrue(tab(main, "home").isShown());
        click(main, R.id.menu_user);
        // Once logged out, the user tab is gated again.
        assertTrue(startedLogin(main));
    }
}
