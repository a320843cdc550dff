/*
 * Robolectric tests that drive the share-post tab and the publish screen against the HTTP server
 * held in `server`, whose "shares" data list they read and extend directly. Covered are the list
 * and its photo browser, paging, publishing text with camera and album photos, the checks on text
 * and the share button, sharing the app through the WeChat, QQ and Weibo buttons, and
 * ShareMMActivity. The helpers open the tab, find the BaskOrderFragment view and its inner
 * ListView, answer photo pickers with small PNGs generated on the spot, and tap share popups.
 * Replies arrive asynchronously, so the tests idle the main looper or call waitFor before checking
 * results.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.fragment.BaskOrderFragment;
import com.fenrolor.wishplus.persion.fragment.PublishShareOrderActivity;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.fenrolor.wishplus.persion.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.activity.ImageBrowseActivity;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.shared.ShareMMActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Share posts: the list, publishing with photos, and sharing through the WeChat, QQ and Weibo stand-ins. */
public class ShareOrderTest extends AppTestBase {

    @Test
    public void listShowsEveryonesPostsAndAPhotoOpensTheBrowser() {
        MainActivity main = openShareTab();
        ListView list = listView(main);
        String shown = texts(list);
        // indexOf compares where each post's text falls in the joined row texts, so the first
        // quoted post must be laid out above the second.
        assertTrue(shown, shown.indexOf("晴雨伞收到啦，谢谢！") < shown.indexOf("抽中了保温杯，很实用！"));
        assertTrue(shown, shown.contains("围猎小达人") && shown.contains("小王"));
        // Child 0 is the top row, and its photo grid must hold exactly two tiles.
        GridView photos = (GridView) list.getChildAt(0).findViewById(R.id.noScrollGridView);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        // The browse Intent carries every photo URL of the row, and the tapped index selects which
        // one is shown.
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        List<String> urls = browse.getStringArrayListExtra("urls");
        // Index 1 matches the tapped second tile, and the URL is built on the server's oss/dodraw/
        // path.
        assertEquals(server.baseUrl() + "oss/dodraw/share/3.png", urls.get(1));
        // Checks that the server really serves the image, not just that the URL has the right
        // shape.
        assertEquals(200, httpGet(urls.get(1)));
        ImageBrowseActivity browser = start(ImageBrowseActivity.class, browse);
        // The browser must open on the tapped photo, index 1, not on the first one.
        assertEquals(1, ((android.support.v4.view.ViewPager) browser.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Adds ids 3 to 11, which is 9 posts. With the 2 posts already there
        // (publishRefusesEmptyTextAndCutsAt140 finds 2), that makes 11, one more than the 10 rows
        // the first page holds.
        for (int i = 3; i <= 11; i++)
            server.data("shares").add(new com.alibaba.fastjson.JSONObject(Map.of("id", "" + i, "uid", "3",
                    "content", "第" + i + "条", "images", List.of(), "created", "1706000000")));
        MainActivity main = openShareTab();
        ListView list = listView(main);
        assertEquals(10, list.getAdapter().getCount());
        // Moving to row 9, the last row of the first page, is what triggers the next page to load.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 11);
        Object oldest = list.getAdapter().getItem(10);
        // The last of the 11 rows is the seeded post seen in the first test, so all 9 added posts
        // are listed ahead of it.
        assertEquals("抽中了保温杯，很实用！", ((com.ww.bean.ShareOrderBean) oldest).getContent());
    }

    @Test
    public void publishWithAlbumAndCameraPhotos() throws Exception {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeath().build());
        // External storage reads as mounted for the photo steps that follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("13800000000", "123456");
        MainActivity main = openShareTab();
        shareTab(main).findViewById(R.id.title_right_btn).performClick();
        PublishShareOrderActivity publish = (PublishShareOrderActivity) next(main);
        assertEquals("我要晒", ((TextView) publish.findViewById(R.id.title_text)).getText().toString());
        ((EditText) publish.findViewById(R.id.editContent)).setText("新到的奖品，开心！");
        // The counter shows what is left of the 140-character limit: the content has 9 characters,
        // so 140 - 9 = 131.
        assertEquals("131", ((TextView) publish.findViewById(R.id.textNum)).getText().toString());

        // Album first (item 1), then camera (item 0). pickPhoto taps the last grid tile as the add
        // tile.
        pickPhoto(publish, 1);
        pickPhoto(publish, 0);
        GridView grid = publish.findViewById(R.id.noScrollGridView);
        // 3 tiles, which is the two picked photos plus the add tile that stays at the end.
        assertEquals(3, grid.getAdapter().getCount());

        publish.findViewById(R.id.title_right_btn).performClick();
        // The publish screen finishes only after the post is accepted, so waiting on isFinishing
        // covers both the uploads and the request.
        waitFor(publish::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Index 2 holds the new post, because the two seeded posts take indexes 0 and 1.
        Map<?, ?> share = (Map<?, ?>) server.data("shares").get(2);
        assertEquals("新到的奖品，开心！", share.get("content"));
        List<?> keys = (List<?>) share.get("images");
        assertEquals(2, keys.size());
        for (Object key : keys) {
            // Each image key must sit under the user/share/1/ prefix, and the next line checks
            // that the uploaded object can be fetched under oss/dodraw/.
            assertTrue(key.toString(), key.toString().startsWith("user/share/1/"));
            assertEquals(200, httpGet(server.baseUrl() + "oss/dodraw/" + key));
        }
        // After publishing, the tab's list must show the new post in its top row.
        waitFor(() -> texts(listView(main).getChildAt(0)).contains("新到的奖品，开心！"));
    }

    @Test
    public void publishRefusesEmptyTextAndCutsAt140() {
        loginAs("13800000000", "123456");
        PublishShareOrderActivity publish = start(PublishShareOrderActivity.class, new Intent());
        EditText edit = publish.findViewById(R.id.editContent);
        // Text made only of spaces counts as empty and is refused.
        edit.setText("   ");
        publish.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        edit.setText("晒".repeat(150));
        // 150 characters are typed, but the field keeps only 140, and the counter then reads 0.
        assertEquals(140, edit.getText().length());
        assertEquals("0", ((TextView) publish.findViewById(R.id.textNum)).getText().toString());
        // Gives any stray request a second to land before the count is checked: still 2 means
        // neither attempt posted anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.data("shares").size());
    }

    @Test
    public void shareButtonNeedsALoginAndAWin() {
        MainActivity main = openShareTab();
        shareTab(main).findViewById(R.id.title_right_btn).performClick();
        // Without a login, the share button opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One-element array so that the anonymous callback can hand the user back to the test.
        UserBean[] user = new UserBean[1];
        // Logs in through the SNS path with a QQ open id. The user it returns has not won, so the
        // button shows the toast instead of opening the publish screen.
        UserApi.loginBySNS("2", "QQOPENID0001", new UserCallback(main, false) {
            @Override
            public void resultUser(UserBean bean) {
                user[0] = bean;
            }
        });
        waitFor(() -> user[0] != null);
        shareTab(main).findViewById(R.id.title_right_btn).performClick();
        assertEquals("很抱歉，中奖了，才能晒，赶快去抽奖吧!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareTheAppThroughWeChatQqAndWeibo() {
        loginAs("13800000000", "123456");
        // commit() writes synchronously, so the flag is stored before startApp creates the
        // activity that reads guide_config.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_config", 0).edit()
                .putBoolean("guide_userpage", true).commit();
        MainActivity main = startApp();
        main.findViewById(R.id.menu_user).performClick();
        // Gives the tab switch 400 ms of main-looper time before the share popup is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int id : new int[]{R.id.share_weixin_btn, R.id.share_weixin_friend_btn}) {
            shareVia(main, id);
            // The WeChat reply is started from the application, not from main, which is why the
            // ShadowApplication queue is read here.
            Intent answer = app.getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            // WXEntryActivity handles the reply and finishes at once, leaving the toast that the
            // next line checks.
            assertTrue(start(WXEntryActivity.class, answer).isFinishing());
            assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        }
        for (int id : new int[]{R.id.share_qq, R.id.share_qqqze}) {
            // Clears earlier toasts so each QQ button must raise its own success toast.
            ShadowToast.reset();
            shareVia(main, id);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        shareVia(main, R.id.share_sina_btn);
        // The Weibo result comes back as an activity started from main, and wb_errcode 0 marks
        // success (-1 is only the default when the extra is missing).
        Intent weibo = shadowOf(main).getNextStartedActivity();
        assertEquals(0, weibo.getIntExtra("wb_errcode", -1));
    }

    @Test
    public void shareMMActivityIsDeclaredAndSharesACachedImage() throws Exception {
        File png = png("cached.png");
        String url = "http://img.example/cached.png";
        // Stores the PNG in the image loader's disk cache under the URL key, so ShareMMActivity
        // finds the image without fetching it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                .save(url, new java.io.FileInputStream(png), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMMActivity.class)
                .putExtra("sharetype", "2").putExtra("imgpath", url).putExtra("productname", "保温杯");
        // A non-null resolveActivity shows that ShareMMActivity is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ShareMMActivity mm = start(ShareMMActivity.class, intent);
        assertTrue(mm.isFinishing());
        // The WeChat request is sent after ShareMMActivity finishes, so the looper is idled before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        // Without sharetype and productname, the activity returns result code 2 with an error
        // extra instead of sharing.
        ShareMMActivity bad = start(ShareMMActivity.class, new Intent().putExtra("imgpath", url));
        assertEquals(2, shadowOf(bad).getResultCode());
        assertEquals("分享异常。", shadowOf(bad).getResultIntent().getStringExtra("error"));
    }

    // ---- helpers ----

    private static MainActivity openShareTab() {
        // Presets guide_shareorder before the app starts. commit() ensures the value is written
        // before MainActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_config", 0).edit()
                .putBoolean("guide_shareorder", true).commit();
        MainActivity main = startApp();
        main.getmOrderMenu().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Returns only once the list has loaded at least one post, so callers can read rows right
        // away.
        waitFor(() -> listView(main).getAdapter().getCount() > 0);
        return main;
    }

    private static View shareTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof BaskOrderFragment) return f.getView();
        // Fails the test when no BaskOrderFragment is attached, rather than returning null.
        throw new AssertionError("no share tab");
    }

    private static ListView listView(MainActivity main) {
        // The pull-to-refresh widget wraps the real ListView, and that inner view holds the
        // adapter and rows.
        return ((PullToRefreshListView) shareTab(main).findViewById(R.id.listView)).getRefreshableView();
    }

    /** Taps the add tile, picks the dialog's item (0 camera, 1 album) and answers with a small real image. */
    private static void pickPhoto(Activity publish, int item) throws Exception {
        GridView grid = publish.findViewById(R.id.noScrollGridView);
        // Idling first lets the grid lay out its tiles, so the last child is the current add tile.
        shadowOf(Looper.getMainLooper()).idle();
        View add = ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).findViewById(R.id.img);
        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.my_select_dialog_listview);
        // The dialog must offer exactly the entries of R.array.select_photos.
        assertEquals(publish.getResources().getStringArray(R.array.select_photos).length, items.getAdapter().getCount());
        items.performItemClick(null, item, item);
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        Intent data = null;
        if (item == 0) {
            // The camera is given an output Uri. Writing the PNG through the content resolver into
            // that Uri and returning null data is how a camera answers such a request.
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream photo = publish.getContentResolver().openOutputStream(out)) {
                java.nio.file.Files.copy(png("camera.png").toPath(), photo);
            }
        } else {
            // The album answers with the picked image's Uri as the result data.
            data = new Intent().setData(Uri.fromFile(png("album.png")));
        }
        // Delivers RESULT_OK to the publish activity as the answer to the Intent it started, and
        // the idle that follows lets it process the photo.
        shadowOf(publish).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File png(String name) throws Exception {
        // Writes the image into the app cache dir under the given name, overwriting any earlier
        // file of that name.
        return png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    private static File png(File file) throws Exception {
        // A 40x30 RGB image with one coloured pixel is enough to be a real, decodable PNG.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff8800);
        // Creates the cache dir if needed, since ImageIO.write does not create parent folders.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void shareVia(Activity main, int buttonId) {
        main.findViewById(R.id.btnShare).performClick();
        // The share popup is looked up through the application shadow as the latest shown popup,
        // and it must be open before its button is tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(buttonId).performClick();
        // Runs the work queued by the button so that its toast or started activity is there to
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int httpGet(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only the status code is read. The body is ignored, and the connection is closed
                // in finally.
                return c.getResponseCode();
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            // Wraps checked exceptions so httpGet can be called inside assertions and lambdas.
            throw new RuntimeException(e);
        }
    }
}
