/*
 * Drives the pay-password and security-question screens through Robolectric and checks each
 * outcome in three places: the toast, the app's cached user from BaseApplication, and the user
 * record held by the test server. Each test logs in one of two accounts with loginAs and then
 * starts the screen under test. Some tests start it directly; others reach it by clicking through
 * a menu and taking the activity that click started with next. Refusal tests also assert that the
 * stored MD5 of "888888" is unchanged for 13800000000, so a rejected step must leave the server
 * untouched. The private helpers at the end read and write the shared password field, the step
 * prompt and the question rows by view id.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.user.DepositedHistoryActivity;
import com.fenrolor.wishplus.persion.user.ModifyPayPassActivity;
import com.fenrolor.wishplus.persion.user.PayPassManagerActivity;
import com.fenrolor.wishplus.persion.user.SecurityIssueActivity;
import com.fenrolor.wishplus.persion.user.SetPayPassActivity;
import com.fenrolor.wishplus.persion.user.ValidateIssueActivity;
import com.ww.util.MD5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the pay password (set, change, forgotten) and the security questions, through their screens. */
public class PayPasswordTest extends AppTestBase {

    @Test
    public void setsThePayPasswordTheFirstTime() {
        loginAs("13900000001", "123456");
        SetPayPassActivity screen = start(SetPayPassActivity.class, new Intent());
        typePass(screen, "135790");
        screen.findViewById(R.id.title_right_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The server record holds the MD5 digest of the typed digits, so the expected value is
        // recomputed with the same MD5Utils call.
        assertEquals(MD5Utils.encodeByMD5("135790"), secret("13900000001"));
        // The cached user in BaseApplication must change too, not only the server record; other
        // screens read has_secret from there.
        assertEquals("1", BaseApplication.getInstance().getUser_2().getHas_secret());
    }

    @Test
    public void changesThePayPasswordWithTheOldOne() {
        loginAs("13800000000", "123456");
        PayPassManagerActivity menu = start(PayPassManagerActivity.class, new Intent());
        menu.findViewById(R.id.textModifyPayPass).performClick();
        // next(menu) returns the activity the click started; the cast holds because
        // textModifyPayPass leads to the modify screen.
        ModifyPayPassActivity screen = (ModifyPayPassActivity) next(menu);
        typePass(screen, "888888");
        screen.findViewById(R.id.title_right_btn).performClick();
        // A correct old password keeps the same screen open and only swaps its prompt to the
        // new-password step; waiting on the prompt text is what tells the two steps apart.
        waitFor(() -> prompt(screen).equals(screen.getString(R.string.text_modifypaypass_2)));
        // The field is emptied between steps, so the new digits typed next are not appended to the
        // old ones.
        assertEquals("", pass(screen));
        typePass(screen, "246810");
        screen.findViewById(R.id.title_right_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.encodeByMD5("246810"), secret("13800000000"));
    }

    @Test
    public void wrongOldPayPasswordIsRefused() {
        loginAs("13800000000", "123456");
        ModifyPayPassActivity screen = start(ModifyPayPassActivity.class, new Intent());
        typePass(screen, "12345");
        screen.findViewById(R.id.title_right_btn).performClick();
        // Five digits are refused on the screen itself: the toast is asserted straight after the
        // click, with no wait for a reply.
        assertEquals("请正确输入领取密码", ShadowToast.getTextOfLatestToast());
        typePass(screen, "111111");
        screen.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a server refusal the prompt stays on the first step, and the check below shows the
        // stored hash did not move.
        assertEquals(screen.getString(R.string.text_modifypaypass), prompt(screen));
        assertEquals(MD5Utils.encodeByMD5("888888"), secret("13800000000"));
    }

    @Test
    public void forgottenPayPasswordIsResetAfterTheQuestions() {
        startApp();
        loginAs("13800000000", "123456");
        PayPassManagerActivity menu = start(PayPassManagerActivity.class, new Intent());
        menu.findViewById(R.id.textFindPayPass).performClick();
        ValidateIssueActivity validate = (ValidateIssueActivity) next(menu);
        assertEquals(validate.getString(R.string.text_modify_issue_prompt),
                ((TextView) validate.findViewById(R.id.textToast)).getText().toString());
        // The question list comes from the server, so its text is matched only once validate has
        // loaded it.
        assertTrue(texts(validate.findViewById(R.id.listView)).contains("问题2:您最喜欢的城市是?"));
        answer(validate, 0, "王芳");
        answer(validate, 1, "杭州");
        validate.findViewById(R.id.title_right_btn).performClick();
        // A one-element array lets the waitFor lambda store the activity it finds, because lambdas
        // only capture effectively final locals.
        Activity[] reset = new Activity[1];
        waitFor(() -> (reset[0] = next(validate)) != null);
        // Coming from the question check, the reset screen opens directly at the new-password step
        // and never asks for the old password.
        assertEquals(validate.getString(R.string.text_modifypaypass_2), prompt(reset[0]));
        typePass(reset[0], "112233");
        reset[0].findViewById(R.id.title_right_btn).performClick();
        waitFor(reset[0]::isFinishing);
        assertEquals(MD5Utils.encodeByMD5("112233"), secret("13800000000"));
    }

    @Test
    public void wrongAnswerIsRefused() {
        startApp();
        loginAs("13800000000", "123456");
        ValidateIssueActivity validate = start(ValidateIssueActivity.class, new Intent().putExtra("action", 101));
        answer(validate, 0, "王芳");
        validate.findViewById(R.id.title_right_btn).performClick();
        // With one of two answers filled, the screen refuses locally and the toast is there at
        // once.
        assertEquals("请认真填写答案", ShadowToast.getTextOfLatestToast());
        answer(validate, 1, "上海");
        validate.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "安全问题回答错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong answer opens no further screen and, as the next line checks, leaves the pay
        // password as it was.
        assertNull(shadowOf(validate).getNextStartedActivity());
        assertEquals(MD5Utils.encodeByMD5("888888"), secret("13800000000"));
    }

    @Test
    public void setsTheSecurityQuestions() {
        startApp();
        loginAs("13900000001", "123456");
        RuntimeEnvironment.setQualifiers("h200dp"); // the third row is off the screen
        // The shorter screen set by the qualifier must be in place before the activity starts, so
        // that the list creates fewer row views than there are questions.
        SecurityIssueActivity screen = start(SecurityIssueActivity.class, new Intent());
        answer(screen, 0, "李娜");
        screen.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请任选2个问题作答", ShadowToast.getTextOfLatestToast());
        // the first row's view scrolls on to the third question and shows that one's own answer
        ListView list = screen.findViewById(R.id.listView);
        View first = list.getChildAt(0);
        list.scrollListBy(first.getHeight() + 1);
        // Scrolling by one row height plus a pixel pushes the first row out, and the list reuses
        // that same View as its new last child.
        assertEquals(first, list.getChildAt(list.getChildCount() - 1));
        EditText third = first.findViewById(R.id.editAnswer);
        // The reused row must show question 3's empty answer, not "李娜" from row 0; the answer text
        // has to follow the question, not the recycled View.
        assertEquals("", third.getText().toString());
        third.requestFocus();
        third.setText("成都");
        screen.findViewById(R.id.title_right_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("问题设置成功", ShadowToast.getTextOfLatestToast());
        // Answers are stored keyed by question id, so row 0 maps to "1" and the scrolled-in third
        // row maps to "3".
        assertEquals("{\"1\":\"李娜\",\"3\":\"成都\"}", String.valueOf(server.user("13900000001").get("answers")));
        assertEquals("1", BaseApplication.getInstance().getUser_2().getHas_problem());
    }

    @Test
    public void changesTheSecurityQuestionsAfterValidating() {
        startApp();
        loginAs("13800000000", "123456");
        ValidateIssueActivity validate = start(ValidateIssueActivity.class, new Intent());
        answer(validate, 0, "王芳");
        answer(validate, 1, "杭州");
        validate.findViewById(R.id.title_right_btn).performClick();
        Activity[] modify = new Activity[1];
        waitFor(() -> (modify[0] = next(validate)) != null);
        answer(modify[0], 1, "实验小学");
        answer(modify[0], 2, "苏州");
        modify[0].findViewById(R.id.title_right_btn).performClick();
        waitFor(modify[0]::isFinishing);
        assertEquals("问题修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"2\":\"实验小学\",\"3\":\"苏州\"}", String.valueOf(server.user("13800000000").get("answers")));
        // After the change, the cached user lists the ids of the two questions that were answered.
        assertEquals("2,3", BaseApplication.getInstance().getUser_2().getIds_config_security_question());
    }

    @Test
    public void cashAndGoodsNeedPhoneQuestionsAndPayPassword() {
        loginAs("13900000001", "123456");
        MainActivity main = startApp();
        main.findViewById(R.id.menu_user).performClick();
        // The user page's buttons only exist once its fragment view is built, so the click waits
        // for them.
        waitFor(() -> main.findViewById(R.id.btnGiveGoods) != null);
        main.findViewById(R.id.btnGiveGoods).performClick();
        assertEquals("请先在个人信息中设置安全问题、设置领取密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Logging in as the fully set-up account without restarting main shows that the check
        // reads the current user at click time.
        loginAs("13800000000", "123456");
        main.findViewById(R.id.btnGiveJe).performClick();
        assertEquals(DepositedHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types into a question row as a keyboard user does: focus moves to the field, then the text. */
    private static void answer(Activity screen, int row, String text) {
        // getChildAt counts on-screen children, so row is a visible position; the wait covers rows
        // the list has not laid out yet.
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > row);
        EditText field = list.getChildAt(row).findViewById(R.id.editAnswer);
        field.requestFocus();
        field.setText(text);
    }

    private static String prompt(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textPrompt)).getText().toString();
    }

    /**
     * The password widget wraps an inner EditText with id edittext, and both pass and typePass go
     * through that same inner field.
     */
    private static String pass(Activity screen) {
        return ((EditText) screen.findViewById(R.id.passwordView).findViewById(R.id.edittext)).getText().toString();
    }

    private static void typePass(Activity screen, String pass) {
        ((EditText) screen.findViewById(R.id.passwordView).findViewById(R.id.edittext)).setText(pass);
    }

    /**
     * Reads the stored pay-password digest from the test server's map for that mobile number; it
     * is null-free only for accounts that have one.
     */
    private static String secret(String mobile) {
        return (String) server.user(mobile).get("secret");
    }
}
