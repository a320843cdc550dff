/*
 * Covers the prize side of the app: the Home page's totals, hot and upcoming packages and banner
 * pager; package detail and its winner list; paged past packages; the lottery draw; and the Scan
 * tab's chance giveaway. Tests change the test server's data lists (banners, packages, prizes,
 * per-user join_count) before starting a screen, so that screen loads the edited data. Time is
 * driven by idling the paused main looper, which lets banner auto-scroll and the fire animation
 * run without real waiting. Opened screens are read back as recorded Intents, and their extras are
 * decoded by the helpers at the end.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.index.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ww.bean.PackageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

/** Prize packages and the draw: Home, package detail, past packages, winners, lottery, the Scan tab. */
public class PrizeTest extends AppTestBase {
    /**
     * The account used for every draw and scan test; fire checks this same record on the server.
     */
    private static final String MOBILE = "13800000000";

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the index arrives after the pager's first layout
    public void homeShowsTotalsHotUpcomingAndBannerAndOpensThem() {
        MainActivity main = startApp();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("春日好礼奖品包"));
        // Passing texts(root) as the message prints the whole screen text whenever the totals are
        // not found.
        assertTrue(texts(root), texts(root).contains("25,680.50元\n12,860次"));
        assertEquals("37", text(root, R.id.textAppyNum));
        assertEquals("163", text(root, R.id.textAppyResidue));
        assertEquals("<第4期> 夏日清凉奖品包", text(root, R.id.textPushOffTitle));

        root.findViewById(R.id.llayPackage).performClick();
        // The hot package opens detail with a serialized PackageBean, which pkg reads back; id 2
        // is the package shown as hot.
        assertEquals("2", pkg(shadowOf(main).getNextStartedActivity()).getId());
        ListView upcoming = root.findViewById(R.id.listViewNoScroll);
        // The first upcoming row is position 0, and it opens package 3.
        upcoming.performItemClick(upcoming.getChildAt(0), 0, 0);
        assertEquals("3", pkg(shadowOf(main).getNextStartedActivity()).getId());

        // Banner: the pages around the current one, then one auto-scroll step brings the next in.
        ViewPager pager = root.findViewById(R.id.header_viewpager);
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(pager, pager.getChildAt(i).getParent());
            // Each pager child must be attached to the pager, and one of them must start exactly
            // at the pager's scroll offset, which means the current page is laid out where it is
            // shown.
            shown |= pager.getChildAt(i).getLeft() == pager.getScrollX();
        }
        assertTrue("the current page is laid out where the pager shows", shown);
        int first = pager.getCurrentItem();
        // A TreeSet sorts the entries and folds pages clicked in both passes into one, so the
        // expected string lists four distinct targets in order.
        Set<String> opened = new TreeSet<>();
        clickBanners(main, pager, opened);
        // Idling 5100 ms lets exactly one auto-scroll step run, which the next assertion checks as
        // currentItem + 1.
        idle(5100);
        assertEquals(first + 1, pager.getCurrentItem());
        clickBanners(main, pager, opened);
        assertEquals("[ActionDetal1Activity 1, ActionDetal2Activity 3, PrizeDetalActivity 2, WebViewActivity "
                + server.baseUrl() + "web_view/banner_ad 详情]", opened.toString());
    }

    @Test
    public void twoBannersAutoScrollBackToTheFirst() {
        // Removing indexes 2 and 3 leaves two banners, so the wrap from the last page back to the
        // first can be seen within two steps.
        server.data("banners").subList(2, 4).clear();
        View root = startApp().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("春日好礼奖品包"));
        ViewPager pager = root.findViewById(R.id.header_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        idle(5100);
        // The first step moves from page 0 to page 1; the second step goes back to 0 and does not
        // stop at the end.
        assertEquals(1, pager.getCurrentItem());
        idle(5100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void packageDetailShowsGiftsAndWinnersWaitForTheDraw() {
        Activity detail = start(PrizeDetalActivity.class, new Intent().putExtra("id", "2"));
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("蓝牙音箱"));
        assertEquals("<第3期> 春日好礼奖品包", text(root, R.id.textHotTitle));
        // A gift row reads as grade, name, count and price in order, with the price shown to one
        // decimal place.
        assertTrue(texts(root), texts(root).contains("● 一等奖\n蓝牙音箱\nx1\n¥299.0"));
        assertTrue(texts(root).contains("● 三等奖\n5元现金红包\nx30\n¥5.0"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnSubmit).getVisibility());

        root.findViewById(R.id.title_right_btn).performClick();
        Activity winners = next(detail);
        assertEquals("2", winners.getIntent().getStringExtra("id"));
        // Before the draw, the winner list shows only the waiting notice, with no names.
        assertTrue(texts(winners.getWindow().getDecorView()).contains("开奖后公布中奖名单"));

        // a package that does not load leaves the winner list and the draw nothing to open
        loginAs("13800000000", "123456");
        // Package 99 is not on the server, so the detail screen gets only the error toast and has
        // no bean to pass on.
        Activity missing = start(PrizeDetalActivity.class, new Intent().putExtra("id", "99"));
        waitFor(() -> "奖品包不存在".equals(ShadowToast.getTextOfLatestToast()));
        missing.findViewById(R.id.title_right_btn).performClick();
        missing.findViewById(R.id.btnSubmit).performClick();
        // Neither the winners button nor the draw button opens anything when the package failed to
        // load.
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void pastPackagesArePagedAndOpenTheDetailAsHistory() {
        List<Object> packages = server.data("packages");
        for (int i = 0; i < 11; i++)
            packages.add(JSONObject.parseObject(packages.get(0).toString()).fluentPut("id", "10" + i).fluentPut("period", "1" + i));
        Activity history = start(HistoryPrizeActivity.class, new Intent());
        PullToRefreshListView list = history.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        idle(300);
        // The first page shows 10 rows; idling first lets the pull-to-refresh list finish its
        // initial load.
        waitFor(() -> rows.getAdapter().getCount() == 10);
        rows.setSelection(9);
        // Selecting row 9, the last of page one, is what triggers the next page; the count reaches
        // 12 only after that.
        waitFor(() -> rows.getAdapter().getCount() == 12);
        rows.setSelection(11);
        idle(100);
        assertTrue(texts(rows), texts(rows).contains("<第10期> 冬日暖心奖品包\n<第2期> 冬日暖心奖品包"));

        // The first visible row's adapter position is given as the clicked position, because child
        // 0 is not row 0 after scrolling.
        rows.performItemClick(rows.getChildAt(0), rows.getFirstVisiblePosition(), 0);
        Activity detail = next(history);
        assertTrue(detail.getIntent().getBooleanExtra("history", false));
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("保温杯"));
        // Opened as history, the detail hides the draw button but keeps the winner list button.
        assertEquals(View.GONE, root.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_right_btn).getVisibility());
    }

    @Test
    public void noPastPackagesShowsThePrompt() {
        // With every package's state set to "next", none counts as past, so the empty prompt is
        // shown.
        for (Object p : server.data("packages")) ((JSONObject) p).put("state", "next");
        Activity history = start(HistoryPrizeActivity.class, new Intent());
        idle(300);
        View root = history.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("奖品包正在热抽中，要让它成为历史还需耐心等待哟~"));
    }

    @Test
    public void winnersOfAPastPackageArePaged() {
        List<Object> prizes = server.data("prizes");
        for (int i = 0; i < 10; i++)
            prizes.add(JSONObject.parseObject(prizes.get(0).toString()).fluentPut("id", "10" + i));
        Activity detail = start(PrizeDetalActivity.class, new Intent().putExtra("history", true)
                .putExtra("PackageBean", pkgBean("1")));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("保温杯"));
        detail.findViewById(R.id.title_right_btn).performClick();
        Activity winners = next(detail);
        ListView rows = ((PullToRefreshListView) winners.findViewById(R.id.listView)).getRefreshableView();
        idle(300);
        waitFor(() -> rows.getAdapter().getCount() >= 10);
        assertTrue(texts(rows), texts(rows).contains("保温杯"));
        rows.setSelection(9);
        // Reaching row 9 loads the rest; 13 rows in all, and "晴雨伞" appears only on that later
        // part.
        waitFor(() -> rows.getAdapter().getCount() == 13);
        rows.setSelection(12);
        idle(100);
        assertTrue(texts(rows), texts(rows).contains("晴雨伞"));
    }

    @Test
    public void drawsWinCashWinGoodsAndMissEachSpendingAChance() {
        loginAs(MOBILE, "123456");
        JSONObject pkg = (JSONObject) server.data("packages").get(1);
        // onlyLeft edits these gift objects between draws, so each draw sees only the shares
        // chosen for it.
        List<JSONObject> gifts = pkg.getJSONArray("gifts").toJavaList(JSONObject.class);
        Activity detail = start(PrizeDetalActivity.class, new Intent().putExtra("PackageBean", pkgBean("2")));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("蓝牙音箱"));
        detail.findViewById(R.id.btnSubmit).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        // The lottery is built from the Intent that the draw button recorded, and window focus is
        // set as a real launch would set it.
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, intent).setup().windowFocusChanged(true).get();

        // Only the cash gift has a share left, then only the goods gift, then only misses; each draw on a fresh screen.
        onlyLeft(pkg, gifts, 2);
        Dialog won = fire(lottery, 4);
        assertTrue(texts(won.getWindow().getDecorView()).contains("5元现金红包"));
        won.findViewById(R.id.btnConfirm).performClick();
        // Confirming a cash win opens the deposit history together with MainActivity on tab 4;
        // started sorts the names, so the order is fixed.
        assertEquals(Arrays.asList("DepositedHistoryActivity", "MainActivity 4"), started(lottery));

        onlyLeft(pkg, gifts, 1);
        // Each draw uses a fresh lottery screen built from the same Intent, so state left over
        // from the previous dialog cannot carry over.
        lottery = Robolectric.buildActivity(LotteryActivity.class, intent).setup().windowFocusChanged(true).get();
        won = fire(lottery, 3);
        assertTrue(texts(won.getWindow().getDecorView()).contains("咖啡双人券"));
        won.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Arrays.asList("GiveGoodsActivity", "MainActivity 4"), started(lottery));

        onlyLeft(pkg, gifts, -1);
        lottery = Robolectric.buildActivity(LotteryActivity.class, intent).setup().windowFocusChanged(true).get();
        Dialog missed = fire(lottery, 2);
        assertTrue(texts(missed.getWindow().getDecorView()).contains("很遗憾，这次没有中奖"));
        // Each draw adds one to the package's join_count: 37 at the start plus three draws gives
        // 40.
        assertEquals(40, pkg.getIntValue("join_count"));
    }

    @Test
    public void noChancesLeftStopsTheDrawBeforeAnyRequest() {
        // Setting the server count to 1 before login makes the app start with one chance.
        server.user(MOBILE).put("join_count", 1);
        loginAs(MOBILE, "123456");
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, new Intent().putExtra("id", "2"))
                .setup().windowFocusChanged(true).get();
        // With no shares left in any gift, the single allowed draw is a miss.
        for (JSONObject g : ((JSONObject) server.data("packages").get(1)).getJSONArray("gifts").toJavaList(JSONObject.class))
            g.put("left", 0);
        fire(lottery, 0).dismiss();
        lottery.findViewById(R.id.imgFire).performClick();
        assertTrue(dialogText().contains("您没有抽奖机会了哦!"));
        // After the refused second click, waiting 3000 ms and finding join_count at 38 (37 + 1)
        // shows that no second draw request was sent.
        idle(3000);
        assertEquals(38, ((JSONObject) server.data("packages").get(1)).getIntValue("join_count"));

        Activity detail = start(PrizeDetalActivity.class, new Intent().putExtra("id", "2"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("蓝牙音箱"));
        detail.findViewById(R.id.btnSubmit).performClick();
        // With zero chances, the detail screen's draw button shows a dialog instead of opening the
        // lottery.
        assertTrue(dialogText().contains("您还没有抽奖机会!"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aDrawRefusedByTheServerKeepsTheStoredChances() {
        loginAs(MOBILE, "123456");
        // Setting the server count to 0 after login leaves the app holding 5 chances while the
        // server holds none, so only the server refuses.
        server.user(MOBILE).put("join_count", 0);
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, new Intent().putExtra("id", "2"))
                .setup().windowFocusChanged(true).get();
        Dialog before = ShadowDialog.getLatestDialog();
        lottery.findViewById(R.id.imgFire).performClick();
        waitFor(() -> "抽奖机会不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused draw shows a toast but no result dialog, and both counts stay where they were.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(5, BaseApplication.getInstance().getUser_2().getJoinCount());
        assertEquals(37, ((JSONObject) server.data("packages").get(1)).getIntValue("join_count"));
    }

    @Test
    public void scanTabShowsTheQrCardAndGivesChances() {
        loginAs(MOBILE, "123456");
        MainActivity main = startApp();
        main.findViewById(R.id.menu_scan).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("围猎小达人"));
        String qr = (String) server.user(MOBILE).get("qr_code");
        // The QR card counts as shown once its image URI sits in the image loader's memory cache.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(qr, ImageLoader.getInstance().getMemoryCache()).isEmpty());

        server.give(MOBILE, 2);
        root.findViewById(R.id.btnGive).performClick();
        waitFor(() -> dialogText().contains("恭喜您获得2次抽奖机会"));
        assertTrue(dialogText().contains("<第3期> 春日好礼奖品包"));
        // Two given chances on top of 5 makes 7, both in the cached user and on the server.
        assertEquals(7, BaseApplication.getInstance().getUser_2().getJoinCount());
        assertEquals(7, server.user(MOBILE).get("join_count"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PrizeDetalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", pkg(opened).getId());

        root.findViewById(R.id.btnGive).performClick();
        // A second give yields the no-chance dialog and adds nothing, so the count stays at 7.
        waitFor(() -> dialogText().contains("没获取到抽奖机会!"));
        assertEquals(7, BaseApplication.getInstance().getUser_2().getJoinCount());
    }

    // ---- helpers ----

    private static void idle(long ms) {
        // Runs the paused main looper's posted tasks for that much virtual time, so delays finish
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    private static PackageBean pkg(Intent intent) {
        // Screens pass a package as a serialized PackageBean under the key "PackageBean".
        return (PackageBean) intent.getSerializableExtra("PackageBean");
    }

    /**
     * Only the id is set; screens that get this bean load the rest from the server.
     */
    private static PackageBean pkgBean(String id) {
        PackageBean bean = new PackageBean();
        bean.setId(id);
        return bean;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or the latest one is hidden, so callers can use
        // contains without a null check.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static void clickBanners(Activity main, ViewPager pager, Set<String> opened) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // Taking the next started Intent also removes it, so each click reads its own Intent.
            Intent in = shadowOf(main).getNextStartedActivity();
            // Web banners are recorded by url and title, and all others by their id extra.
            opened.add(name(in) + " " + (in.hasExtra("url") ? in.getStringExtra("url") + " " + in.getStringExtra("title")
                    : in.getStringExtra("id")));
        }
    }

    private static String name(Intent in) {
        // The greedy pattern strips everything up to the last dot: a class name ending in
        // ".PrizeDetalActivity" becomes "PrizeDetalActivity".
        return in.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Leaves a share only in the gift at index keep (-1: none), with one share left in the package. */
    private static void onlyLeft(JSONObject pkg, List<JSONObject> gifts, int keep) {
        for (int i = 0; i < gifts.size(); i++) gifts.get(i).put("left", i == keep ? 1 : 0);
        // The package count is set one above its join_count, for example 38 when join_count is 37,
        // so exactly one more draw fits.
        pkg.put("count", pkg.getIntValue("join_count") + 1);
    }

    /** Fires, waits for the result dialog and the end of the fire animation; checks both chance counts. */
    private static Dialog fire(LotteryActivity lottery, int chancesAfter) {
        // Capturing the previous dialog keeps a stale one from satisfying the wait below.
        Dialog before = ShadowDialog.getLatestDialog();
        lottery.findViewById(R.id.imgFire).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // 3000 ms of idling lets the fire animation finish before the counts are read.
        idle(3000);
        assertEquals(chancesAfter, BaseApplication.getInstance().getUser_2().getJoinCount());
        assertEquals(chancesAfter, server.user(MOBILE).get("join_count"));
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        // Drains every recorded Intent; the tab extra is appended when present, which tells
        // MainActivity 4 apart from a plain start.
        for (Intent in; (in = shadowOf(from).getNextStartedActivity()) != null; )
            names.add(name(in) + (in.hasExtra("tab") ? " " + in.getIntExtra("tab", -1) : ""));
        Collections.sort(names);
        return names;
    }
}
