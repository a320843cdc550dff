/*
 * Checks the User tab, app sharing and the profile screens (avatar, city, nickname, sex, phone
 * change, phone binding and login password) by clicking through real activities. Each test logs
 * in, starts a screen, and follows the click with next, a recorded Intent, or the latest dialog or
 * popup. Results are checked against toasts, the test server's user map, and the user cached in
 * BaseApplication, so every change must reach both sides. Where a screen depends on an async
 * reply, the test waits on the outcome it expects rather than asserting at once.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.fragment.UserPageFragment;
import com.fenrolor.wishplus.persion.user.*;
import com.fenrolor.wishplus.persion.wxapi.WXEntryActivity;
import com.ww.bean.UserBean;
import com.ww.http.BaseApi;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/** Issue 7: the User tab, sharing the app, and the profile screens. */
public class ProfileTest extends AppTestBase {
    /**
     * The main test account; its server record starts with the nick "围猎小达人" and 5 chances.
     */
    private static final String MOBILE = "13800000000";

    @Test
    public void userTabShowsFreshProfileAndOpensItsEntries() {
        MainActivity main = startApp();
        loginAs(MOBILE, "123456");
        // The nick is changed on the server after login, so finding it on the tab proves the tab
        // fetched the profile again.
        server.user(MOBILE).put("nick", "改过的昵称");
        main.findViewById(R.id.menu_user).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("改过的昵称"));
        View page = main.getCurrentFragment().getView();
        assertEquals("5", ((TextView) page.findViewById(R.id.textNum)).getText().toString());
        assertEquals("改过的昵称", app().getUser_2().getNick());
        int[] ids = {R.id.btnMore, R.id.btnUserInfo, R.id.btnGiveJe, R.id.btnGiveGoods, R.id.btnRecordHistory, R.id.btnTodayRecmd};
        // ids and opened are parallel: the button at index i must open the class at index i.
        Class<?>[] opened = {MoreActivity.class, PersionInfoActivity.class, DepositedHistoryActivity.class,
                GiveGoodsActivity.class, WinHistoryActivity.class, TodayRecmdActivity.class};
        for (int i = 0; i < ids.length; i++) {
            page.findViewById(ids[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cashAndGoodsNeedPhoneQuestionsAndPickupPassword() {
        MainActivity main = startApp();
        loginAs("13900000001", "123456");
        main.findViewById(R.id.menu_user).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("小王"));
        View page = main.getCurrentFragment().getView();
        page.findViewById(R.id.btnGiveJe).performClick();
        // This account is still missing security questions and a pickup password, so the cash
        // button shows only the reminder toast.
        assertEquals("请先在个人信息中设置安全问题、设置领取密码", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnGiveGoods).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareTheAppOnEveryChannel() {
        MainActivity main = startApp();
        loginAs(MOBILE, "123456");
        // The guide flag is stored before the tab opens, so the user page's guide is already
        // marked as seen when the tab is built.
        main.getSharedPreferences("guide_config", 0).edit().putBoolean("guide_userpage", true).commit();
        main.findViewById(R.id.menu_user).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof UserPageFragment && main.getCurrentFragment().getView() != null);
        View page = main.getCurrentFragment().getView();
        String url = BaseApi.getShareAppUrl();

        share(page, R.id.share_weixin_btn);
        // The WeChat share starts its activity from the application context, so the Intent is
        // recorded there and not on main.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Starting the entry activity with that Intent plays the WeChat reply and ends in the
        // success toast.
        start(WXEntryActivity.class, wx);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        share(page, R.id.share_weixin_friend_btn);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        share(page, R.id.share_qq);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast makes the second wait need a fresh "分享成功" and not the one from the QQ
        // share.
        ShadowToast.reset();
        share(page, R.id.share_qqqze);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        share(page, R.id.share_sina_btn);
        waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            // The Weibo share ends with an activity started on main that carries a wb_errcode
            // extra.
            return i != null && i.hasExtra("wb_errcode");
        });

        share(page, R.id.share_qr);
        PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Bitmap bm = ((BitmapDrawable) ((ImageView) qr.getContentView().findViewById(R.id.imgQR)).getDrawable()).getBitmap();
        assertTrue(bm.getWidth() > 0);

        share(page, R.id.share_link);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts exactly the app share URL on the clipboard.
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void changeTheAvatarFromAlbumAndCamera() throws Exception {
        loginAs(MOBILE, "123456");
        // External storage is marked mounted before the screen starts, since the camera path
        // writes its output file there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
        File png = new File(info.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x30 PNG, so the avatar upload has image data to decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(info, 1);
        Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result hands back a file Uri in the data of the result Intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        String key = (String) server.user(MOBILE).get("oss_key");
        // The uploaded object key starts with the avatar path for user id 1; the cached user must
        // carry the same key.
        assertTrue(key, key.startsWith("user/avatar/1/"));
        assertEquals(key, app().getUser_2().getOss_key());
        assertTrue(fetch(app().getUser_2().getImgUrl()).length > 0);

        ShadowToast.reset();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeath().build());
        pickPhoto(info, 0);
        Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera's part by writing the photo to the EXTRA_OUTPUT Uri through
        // the content resolver.
        try (OutputStream photo = info.getContentResolver().openOutputStream(out)) {
            java.nio.file.Files.copy(png.toPath(), photo);
        }
        // The camera result carries no data Intent; the screen has to read the photo from the
        // output Uri it gave.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!key.equals(server.user(MOBILE).get("oss_key")));
    }

    @Test
    public void chooseTheUsualCity() {
        startApp();
        loginAs(MOBILE, "123456");
        PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
        info.findViewById(R.id.llayAddress).performClick();
        Activity picker = next(info);
        assertTrue(picker instanceof SelectLocAddressActivity);
        View[] city = new View[1];
        // byText matches only visible, tagged TextViews, so the city entry is found and not
        // another label with the same text.
        waitFor(() -> (city[0] = byText(picker.getWindow().getDecorView(), "上海市")) != null);
        city[0].performClick();
        waitFor(() -> "310100".equals(server.user(MOBILE).get("id_config_city")));
        waitFor(() -> "上海市".equals(((TextView) info.findViewById(R.id.textOftenAddress)).getText().toString()));
        // Changing the city leaves the nickname on the server as it was.
        assertEquals("围猎小达人", server.user(MOBILE).get("nick"));
    }

    @Test
    public void changeNicknameAndSex() {
        loginAs(MOBILE, "123456");
        // A controller is kept so the screen can be paused and resumed later to show the saved
        // values again.
        ActivityController<PersionInfoActivity> ctl = Robolectric.buildActivity(PersionInfoActivity.class).setup();
        PersionInfoActivity info = ctl.get();
        info.findViewById(R.id.llayNick).performClick();
        Activity nick = next(info);
        ((EditText) nick.findViewById(R.id.editNickname)).setText("  新名字 ");
        nick.findViewById(R.id.title_right_btn).performClick();
        waitFor(nick::isFinishing);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // Leading and trailing spaces are trimmed before the nickname is saved.
        assertEquals("新名字", server.user(MOBILE).get("nick"));

        info.findViewById(R.id.llaySex).performClick();
        Activity sex = next(info);
        sex.findViewById(R.id.llayWoman).performClick();
        sex.findViewById(R.id.title_right_btn).performClick();
        waitFor(sex::isFinishing);
        Map<String, Object> u = server.user(MOBILE);
        assertEquals("0", u.get("sex"));
        assertEquals("新名字", u.get("nick"));
        // Saving the sex leaves nick and birth as they were on the server; woman is stored as "0".
        assertEquals("1990-01-01", u.get("birth"));
        // Resuming the info screen shows the new nickname and sex.
        ctl.pause().resume();
        assertEquals("新名字\n女", ((TextView) info.findViewById(R.id.textNickName)).getText() + "\n"
                + ((TextView) info.findViewById(R.id.textSex)).getText());
    }

    @Test
    public void changeThePhoneOnlyWithBothRightCodes() {
        loginAs(MOBILE, "123456");
        PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
        info.findViewById(R.id.llayPhone).performClick();
        Activity phone = next(info);
        assertTrue(phone instanceof ModifyPhoneActivity);
        phone.findViewById(R.id.btnCurrAuthcode).performClick();
        waitFor(() -> server.lastCaptcha(MOBILE) != null && ShadowDialog.getLatestDialog() != null);
        ((EditText) phone.findViewById(R.id.editNewPhone)).setText("13600000009");
        phone.findViewById(R.id.btnAuthcode).performClick();
        waitFor(() -> server.lastCaptcha("13600000009") != null);
        String code = server.lastCaptcha(MOBILE);
        ((EditText) phone.findViewById(R.id.editCurrCode)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) phone.findViewById(R.id.editCode)).setText(server.lastCaptcha("13600000009"));
        phone.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!phone.isFinishing());
        // After the refusal the screen stays open and the account is still found under the old
        // number.
        assertNotNull(server.user(MOBILE));

        ((EditText) phone.findViewById(R.id.editCurrCode)).setText(code);
        phone.findViewById(R.id.title_right_btn).performClick();
        waitFor(phone::isFinishing);
        assertEquals("更改手机成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13600000009", server.user("13600000009").get("mobile"));
        assertEquals("13600000009", app().getUser_2().getMobile());
    }

    @Test
    public void bindAPhoneThenSetTheFirstPassword() {
        UserBean[] user = new UserBean[1];
        // Logging in through an SNS openid gives a user with no phone; the anonymous callback only
        // keeps the bean it is given.
        UserApi.loginBySNS("1", "wx-openid-42", new UserCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultUser(UserBean bean) {
                user[0] = bean;
            }
        });
        waitFor(() -> user[0] != null);
        PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.textPhone)).getText().toString());
        info.findViewById(R.id.llayLoginPass).performClick();
        // Without a phone, the login-password entry warns first and then opens the binding screen.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        Activity bind = next(info);
        assertTrue(bind instanceof BuildPhoneActivity);
        ((EditText) bind.findViewById(R.id.editNewPhone)).setText("13600000008");
        bind.findViewById(R.id.btnAuthcode).performClick();
        waitFor(() -> server.lastCaptcha("13600000008") != null);
        ((EditText) bind.findViewById(R.id.editCode)).setText(server.lastCaptcha("13600000008"));
        bind.findViewById(R.id.title_right_btn).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.user("13600000008"));

        info.findViewById(R.id.llayLoginPass).performClick();
        Activity pass = next(info);
        assertTrue(pass.getIntent().getBooleanExtra("setpass", false));
        // In first-password mode (setpass true), the current-password row is hidden.
        assertEquals(View.GONE, pass.findViewById(R.id.llayCurrPass).getVisibility());
        ((EditText) pass.findViewById(R.id.editPass)).setText("abc12345");
        ((EditText) pass.findViewById(R.id.editRepass)).setText("abc12345");
        pass.findViewById(R.id.title_right_btn).performClick();
        waitFor(pass::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that it was stored for the bound number.
        loginAs("13600000008", "abc12345");
    }

    @Test
    public void changeThePasswordOnlyWithTheRightOldOne() {
        loginAs(MOBILE, "123456");
        PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
        info.findViewById(R.id.llayLoginPass).performClick();
        Activity pass = next(info);
        // An account that already has a password opens the change screen without setpass.
        assertTrue(!pass.getIntent().getBooleanExtra("setpass", true));
        ((EditText) pass.findViewById(R.id.editCurrPass)).setText("1234567");
        ((EditText) pass.findViewById(R.id.editPass)).setText("654321");
        ((EditText) pass.findViewById(R.id.editRepass)).setText("654321");
        pass.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password keeps the screen open; the corrected retry below sends the same new
        // password again.
        assertTrue(!pass.isFinishing());

        ((EditText) pass.findViewById(R.id.editCurrPass)).setText("123456");
        pass.findViewById(R.id.title_right_btn).performClick();
        waitFor(pass::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        loginAs(MOBILE, "654321");
    }

    private static BaseApplication app() {
        return BaseApplication.getInstance();
    }

    private static void share(View page, int channel) {
        // Each share opens the share popup again and picks a channel from its content view.
        page.findViewById(R.id.btnShare).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(channel).performClick();
        // The popup has to close after a channel is picked, before the next share can reopen it.
        waitFor(() -> !popup.isShowing());
    }

    /** Taps llayHead and picks an entry of the camera/album list. */
    private static void pickPhoto(PersionInfoActivity info, int item) {
        info.findViewById(R.id.llayHead).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lv = list.findViewById(R.id.my_select_dialog_listview);
        // The click is made with a null view: position and id both equal item, where 0 is the
        // camera and 1 is the album, as the asserted Intents show.
        lv.performItemClick(null, item, item);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reading the whole body shows that the avatar URL serves content; the caller checks
            // only that it is not empty.
            return in.readAllBytes();
        }
    }

    private static View byText(View v, String text) {
        // Depth-first search that returns the first visible, tagged TextView whose text equals the
        // given text.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && v.getTag() != null) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        // null means no match anywhere below v; the caller keeps waiting until the city list has
        // loaded.
        return null;
    }
}
