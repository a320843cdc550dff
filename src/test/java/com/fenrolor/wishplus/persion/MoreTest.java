/*
 * Robolectric tests for the More menu and the screens it opens (About with its version check, Help
 * with its pages, Feedback with paging and sending), for the request log shown after a failed
 * request, and for screens that no navigation starts. title reads the title bar, and clicked taps
 * a view and returns the intent it started. later advances the main looper past the screens'
 * delays, and send posts feedback through the API directly so a test can seed the server before
 * opening a screen.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.index.FindActivity;
import com.fenrolor.wishplus.persion.index.GiveChanceActivity;
import com.fenrolor.wishplus.persion.index.HomeActivity;
import com.fenrolor.wishplus.persion.more.FeedbackActivity;
import com.fenrolor.wishplus.persion.more.HelpActivity;
import com.fenrolor.wishplus.persion.user.AboutActivity;
import com.fenrolor.wishplus.persion.user.MoreActivity;
import com.fenrolor.wishplus.persion.user.fragment.UserPageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.adapter.FeedBackAdapter;
import com.ww.bean.FeedbackBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.SystemBean;
import com.ww.http.VersionApi;
import com.ww.network.HttpCallback;
import com.ww.stub.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 12: More, About, Help with its pages, Feedback, the request log, and the screens nothing starts. */
public class MoreTest extends AppTestBase {

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity returns null when the tap started nothing, which the About test's
        // first version-button check depends on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void moreOpensAboutHelpAndFeedback() {
        MoreActivity more = start(MoreActivity.class, new Intent());
        assertEquals("更多", title(more));
        assertEquals(AboutActivity.class.getName(), target(clicked(more, R.id.btnAbout)));
        assertEquals(HelpActivity.class.getName(), target(clicked(more, R.id.btnHelp)));
        assertEquals(FeedbackActivity.class.getName(), target(clicked(more, R.id.btnFeedBack)));
        more.findViewById(R.id.title_left_btn).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aboutShowsVersionNewMarkStoreLinkAndAgreement() {
        startApp();
        AboutActivity about = start(AboutActivity.class, new Intent());
        // At the current version "v1.0" the new mark is hidden and the version button starts
        // nothing.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.textCurrVer)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.textNew).getVisibility());
        assertEquals(null, clicked(about, R.id.btnCurrVer));
        Intent page = clicked(about, R.id.btnProtocol);
        assertEquals("用户协议", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "web_view/agreement", page.getStringExtra("url"));

        // Raising the saved server version to 1.1 makes a freshly started About show the mark and
        // open the download page with ACTION_VIEW.
        SystemBean newer = BaseApplication.getInstance().getSystemBean();
        newer.setVersion_number("1.1");
        BaseApplication.getInstance().saveSystemBean(newer);
        about = start(AboutActivity.class, new Intent());
        assertEquals(View.VISIBLE, about.findViewById(R.id.textNew).getVisibility());
        Intent store = clicked(about, R.id.btnCurrVer);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.baseUrl() + "web_view/download", store.getDataString());
    }

    @Test
    public void helpListsTopicsAndOneOpensItsPage() {
        HelpActivity help = start(HelpActivity.class, new Intent());
        ListView list = help.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The row is built through the adapter for position 1 instead of read from the screen; it
        // shows the "2." prefix, which the page title drops.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.奖品如何领取?", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
        list.performItemClick(row, 1, 1);
        Activity web = next(help);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("奖品如何领取?", title(web));
        WebView view = web.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "web_view/help_2", shadowOf(view).getLastLoadedUrl());
    }

    /** The screen's 300 ms delays pass. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<FeedbackBean> rows(FeedbackActivity screen) {
        PullToRefreshListView list = screen.findViewById(R.id.listView);
        return ((FeedBackAdapter) list.getRefreshableView().getAdapter()).getList();
    }

    private static String contents(FeedbackActivity screen) {
        List<String> out = new ArrayList<>();
        // Only the first five characters of each text are kept; for example, "反馈第10条" becomes
        // "反馈第10".
        for (FeedbackBean bean : rows(screen)) out.add(bean.getContent().substring(0, 5));
        return String.join(",", out);
    }

    private static void send(String content) {
        // A one-element array, so the anonymous callback can set the flag that the lambda below
        // reads.
        boolean[] done = new boolean[1];
        VersionApi.doFeedback(content, new HttpCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Pages come newest first, each put above the rows shown; a sent text and the canned reply go below. */
    @Test
    public void feedbackPagesOlderTextsAboveAndSendsANewOne() {
        loginAs("13800000000", "123456");
        // Sends ten texts, "反馈第10条" to "反馈第19条", before the screen opens.
        for (int i = 10; i < 20; i++) send("反馈第" + i + "条");
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        later();
        waitFor(() -> rows(screen).size() == 10);
        // The first page holds the ten newest texts, in the order they were sent.
        assertEquals("反馈第10,反馈第11,反馈第12,反馈第13,反馈第14,反馈第15,反馈第16,反馈第17,反馈第18,反馈第19", contents(screen));
        PullToRefreshListView list = screen.findViewById(R.id.listView);
        list.setRefreshing(true);
        // Pulling to refresh loads the two older rows (the question and its reply) above the ten.
        waitFor(() -> rows(screen).size() == 12);
        assertTrue(contents(screen).startsWith("请问奖品什,您好，奖品,反馈第10,"));
        list.setRefreshing(true);
        later();
        // A third pull finds no older page and only shows a toast.
        waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));

        TextView edit = screen.findViewById(R.id.editContent);
        // The padding is trimmed off on send, and the box is cleared.
        edit.setText("  奖品可以换颜色吗?  ");
        screen.findViewById(R.id.btnSend).performClick();
        waitFor(() -> rows(screen).size() == 14);
        assertEquals("", edit.getText().toString());
        // The sent text is row 12 and the canned reply from the string resource is row 13, both
        // below the loaded pages.
        FeedbackBean sent = rows(screen).get(12), reply = rows(screen).get(13);
        assertEquals("奖品可以换颜色吗?", sent.getContent());
        assertEquals("1", sent.getId_speaker());
        assertEquals(screen.getString(R.string.text_system_feedback), reply.getContent());

        FeedbackActivity again = start(FeedbackActivity.class, new Intent());
        later();
        waitFor(() -> rows(again).size() == 10);
        // On reopening, the sent text is the last of the ten newest rows, so the canned reply is
        // not among the stored rows.
        assertEquals("奖品可以换颜色吗?", rows(again).get(9).getContent());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        loginAs("13800000000", "123456");
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        later();
        waitFor(() -> rows(screen).size() == 2);
        ((TextView) screen.findViewById(R.id.editContent)).setText("    ");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("文字不能少于5个字,不能大于300 字", ShadowToast.getTextOfLatestToast());
        FeedbackActivity again = start(FeedbackActivity.class, new Intent());
        later();
        waitFor(() -> rows(again).size() == 2);
        assertEquals(2, rows(screen).size());
    }

    /** A failed request in a debug build opens its log, which can be copied. */
    @Test
    public void failedRequestShowsItsLog() throws Exception {
        // The port is kept so the server can be restarted at the same base URL, which the log
        // assertions below use.
        int port = server.port();
        server.stop();
        Intent log;
        try {
            HelpActivity help = start(HelpActivity.class, new Intent());
            waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            log = shadowOf(help).getNextStartedActivity();
        } finally {
            // Done in finally, so the server runs again even when the wait fails.
            server = ApiServer.start(port);
        }
        assertEquals(ShowLogActivity.class.getName(), target(log));
        ShowLogActivity screen = start(ShowLogActivity.class, log);
        String shown = ((TextView) screen.findViewById(R.id.editLog)).getText().toString();
        // The log holds the help request's URL and the APP_ID parameter.
        assertTrue(shown, shown.contains(server.baseUrl() + "user_version/get_help_list") && shown.contains("APP_ID"));
        assertEquals("请求日志", title(screen));
        // The title's right button copies the shown log to the clipboard.
        screen.findViewById(R.id.title_right_btn).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensNothingStartsOpenAndDoWhatTheirCodeDoes() {
        TestActivity test = start(TestActivity.class, new Intent());
        test.findViewById(R.id.btnTest).performClick();
        test.findViewById(R.id.btnTest).performClick();
        // Each tap adds the label once. Splitting with limit -1 keeps the empty ends, so 3 pieces
        // means exactly two labels.
        assertEquals(3, ((TextView) test.findViewById(R.id.btnTest)).getText().toString().split("测试标签", -1).length);

        FindActivity find = start(FindActivity.class, new Intent());
        assertEquals("发现", title(find));
        ListView titles = find.findViewById(R.id.listViewTitle);
        // Tapping the second title changes the screen's title to it.
        titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
        assertEquals("线上活动", title(find));

        HomeActivity home = start(HomeActivity.class, new Intent());
        assertEquals("生抽", title(home));
        assertEquals(10, ((ListView) home.findViewById(R.id.listViewNoScroll)).getAdapter().getCount());

        GiveChanceActivity give = start(GiveChanceActivity.class, new Intent());
        assertEquals("领取抽奖机会", title(give));
        assertTrue(give.findViewById(R.id.btnSubmit) != null && give.findViewById(R.id.editAccount) != null);
        give.findViewById(R.id.title_left_btn).performClick();
        assertTrue(give.isFinishing());

        UserPageActivity page = start(UserPageActivity.class, new Intent());
        assertEquals("我的生抽", title(page));
    }
}
