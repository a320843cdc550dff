/*
 * Drives the Find tab of MainActivity and the screens it leads to, on the test server's data:
 * nearby shops by distance and type, online events, followed shops after login, the city taken
 * from location or from the list, search with its history, shop and event details, following,
 * sharing and the ad quiz. The helpers read screens as text: find and tap locate a view by its
 * exact text and click its nearest clickable ancestor, rows joins every adapter row with a bar,
 * and opened waits for the next started screen and checks its class. Data added with add, and
 * BaseApplication's chosen city and user, carry over within a test.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.index.*;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.ww.activity.ImageBrowseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The Find tab and what it leads to: shops near by, online events, followed shops, city, search, details, ads. */
public class FindTest extends AppTestBase {

    /** waitFor that also moves the main looper's clock, for the screens' postDelayed first loads. */
    private static View find(View v, String text) {
        // Depth-first over the view tree: returns the first TextView, in child order, whose whole
        // text equals the given one, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the clickable view that holds the given text (a row, a button). */
    private static void tap(View root, String text) {
        // Climbs from the text view to the first ancestor that has a click listener; the assert
        // fails with the text as message when there is none.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull(text, v);
        v.performClick();
    }

    private static View root(Activity a) {
        // The decor view holds the whole window, title bar and dialogs opened on their own windows
        // excluded.
        return a.getWindow().getDecorView();
    }

    /** Texts of every row of the lists with data under a view (not only the laid-out rows). */
    private static String rows(View v) {
        // Each row is built with getView(i, null, list), so rows off screen count too; each is
        // followed by a bar, so rows A and B give "A\n|B\n|" and split on the bar gives 2.
        StringBuilder out = new StringBuilder();
        if (v instanceof android.widget.AbsListView && ((android.widget.AbsListView) v).getAdapter() != null) {
            android.widget.AbsListView l = (android.widget.AbsListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) out.append(texts(l.getAdapter().getView(i, null, l))).append("|");
        } else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(rows(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static String page(Activity main) {
        View page = main.findViewById(R.id.flayPage);
        // Empty when the tab page is not there.
        return page == null ? "" : rows(page);
    }

    /** A view of the Find tab (the Home tab's title bar has the same ids). */
    private static TextView inFind(Activity main, int id) {
        // Climbs from flayPage to the ancestor directly under main_content, and finds the id only
        // inside it, so the Home tab's title bar is never hit.
        View v = main.findViewById(R.id.flayPage);
        while (((View) v.getParent()).getId() != R.id.main_content) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static void pick(Activity a, int listId, int position) {
        ListView l = a.findViewById(listId);
        // Clicks a row built fresh from the adapter at that position, with item id 0.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
    }

    private static MainActivity findTab() {
        // The Find tab is opened from the bottom menu after the app starts.
        MainActivity main = startApp();
        main.findViewById(R.id.menu_find).performClick();
        return main;
    }

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Activity[] a = new Activity[1];
        // The condition stores the next started screen, so the loop ends on the first screen
        // started from the given one.
        until(() -> (a[0] = next(from)) != null);
        assertEquals(type, a[0].getClass());
        return type.cast(a[0]);
    }

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent i = new Intent();
        // Extras come as key, value pairs; an odd count makes extras[k + 1] run past the end.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(type, i);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void findTabListsNearbyShopsOnlineEventsAndFollowedShops() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
        String near = page(main);
        // Nearest first: 湖畔咖啡馆 at 0.82km, and 星光KTV before 外滩小馆 at 166.75km.
        assertTrue(near, near.startsWith("湖畔咖啡馆\n0.82km") && near.indexOf("星光KTV") < near.indexOf("外滩小馆\n166.75km"));

        main.findViewById(R.id.llayActionType).performClick();
        // Row 4 of the type list is 闲时优惠; after it only 湖畔咖啡馆 is listed.
        pick(main, R.id.listViewType, 4);
        assertTrue(rows(main.findViewById(R.id.listViewType)).split("\\|")[4].contains("闲时优惠"));
        until(() -> !page(main).contains("星光KTV"));
        assertTrue(page(main), page(main).startsWith("湖畔咖啡馆") && page(main).split("\\|").length == 1);

        // The title opens a menu; row 1 is online events, and its type list is kept to compare
        // below.
        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 1);
        String onlineTypes = rows(main.findViewById(R.id.listViewType));
        inFind(main, R.id.title_text).performClick();
        // Row 2, followed shops, needs a login: logged out it opens the login screen and the type
        // list stays as it was.
        pick(main, R.id.listViewTitle, 2);
        opened(main, LoginActivity.class);
        assertEquals(onlineTypes, rows(main.findViewById(R.id.listViewType)));
        loginAs("13800000000", "123456");
        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 2);
        // After logging in, the followed list shows under the title 关注 and without distances.
        until(() -> page(main).contains("湖畔咖啡馆"));
        assertEquals("关注", inFind(main, R.id.title_text).getText().toString());
        assertFalse(page(main).contains("km"));

        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 1);
        // Online events list 看图答题赢抽奖机会 and 关注公众号领福利 but not the 霸王餐 event.
        until(() -> page(main).contains("看图答题赢抽奖机会"));
        assertTrue(page(main).contains("关注公众号领福利") && !page(main).contains("霸王餐"));
        main.findViewById(R.id.llayBusinessType).performClick();
        // Type row 3 leaves 关注公众号领福利 as the first row.
        pick(main, R.id.listViewType, 3);
        until(() -> !page(main).contains("看图答题赢抽奖机会"));
        assertEquals("关注公众号领福利", page(main).split("\n")[0]);
    }

    @Test
    public void locatedCityOtherThanTheChosenOneIsOfferedAndSwitchedTo() {
        MainActivity main = startApp();
        // Chooses 上海市 before the tab opens, though the location is 杭州市.
        BaseApplication.getInstance().setCityBean(BaseApplication.getInstance().getCityBean("上海市"));
        main.findViewById(R.id.menu_find).performClick();
        until(() -> page(main).contains("外滩小馆"));
        // Shanghai has one shop, so the page is exactly its row.
        assertEquals("外滩小馆\n美食  霸王餐 \n地道本帮菜。\n|", page(main));
        assertEquals("上海", inFind(main, R.id.title_left_btn).getText().toString());
        // The located city differs from the chosen one, so a dialog offers to switch.
        until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("切换"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains("当前定位成市杭州市, 是否切换?"));
        tap(d.getWindow().getDecorView(), "切换");
        until(() -> page(main).contains("湖畔咖啡馆"));
        assertEquals("杭州", inFind(main, R.id.title_left_btn).getText().toString());
        // After switching, the list shows Hangzhou shops with distances.
        assertTrue(page(main).contains("0.82km") && !page(main).contains("外滩小馆"));
    }

    @Test
    public void cityChosenFromTheListReloadsNearbyShops() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
        inFind(main, R.id.title_left_btn).performClick();
        // Cities are read through AsyncTask, so this paused executor holds the read until runAll.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        CitySelectActivity cities = opened(main, CitySelectActivity.class);
        EditText query = cities.findViewById(R.id.editSearch);
        query.setText("杭"); // typed before the cities are read
        loader.runAll();
        // The read has run and the current city is shown.
        until(() -> texts(root(cities)).contains("当前城市-杭州市"));
        query.setText("");
        // With the search cleared the full list comes back, with letter headers B and H between
        // the groups.
        assertTrue(texts(root(cities)), texts(root(cities)).contains("杭州市\n北京市\n杭州市\n上海市\nB\n北京市\nH\n杭州市\n"));
        tap(root(cities), "上海市");
        // Picking a city finishes the list screen at once.
        assertTrue(cities.isFinishing());
        // The nearby list reloads to the one Shanghai shop.
        until(() -> page(main).split("\\|").length == 1);
        assertEquals("上海", inFind(main, R.id.title_left_btn).getText().toString());
        assertTrue(page(main).startsWith("外滩小馆"));
        // The application's chosen city is the one picked, by its id.
        assertEquals("310100", BaseApplication.getInstance().getCityBean().getId());
    }

    private static void search(FindSearchActivity screen, String key) {
        EditText edit = screen.findViewById(R.id.editSearch);
        edit.setText(key);
        // Sends the keyboard's search action, which starts the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsNearbyAndFollowedShopsByName() {
        startApp();
        // The action extra chooses the list that is searched; 18 here and 19 for the second screen
        // below.
        FindSearchActivity near = start(FindSearchActivity.class, new Intent().putExtra("action", 18));
        search(near, "KTV");
        View result = near.findViewById(R.id.listViewResut);
        until(() -> rows(result).contains("星光KTV"));
        assertEquals(1, rows(result).split("\\|").length);
        // One result, with its distance.
        assertTrue(rows(result).contains("1.03km"));
        search(near, "湖畔");
        until(() -> rows(result).contains("湖畔咖啡馆"));
        search(near, "KTV");
        // A new search replaces the previous results.
        until(() -> !rows(result).contains("湖畔咖啡馆"));
        tap(result, "星光KTV");
        // The row opens the detail of shop id 2.
        assertEquals("2", opened(near, BusinessDetalActivity.class).getIntent().getStringExtra("id"));

        loginAs("13800000000", "123456");
        FindSearchActivity followed = start(FindSearchActivity.class, new Intent().putExtra("action", 19));
        // A search screen started with no extras ends up finishing.
        assertTrue(org.robolectric.Robolectric.buildActivity(FindSearchActivity.class).setup().pause().stop().destroy().get().isFinishing());
        search(followed, "馆");
        View result2 = followed.findViewById(R.id.listViewResut);
        until(() -> rows(result2).contains("湖畔咖啡馆"));
        assertEquals(1, rows(result2).split("\\|").length);
    }

    @Test
    public void searchWithNoResultSaysSoAndClearingGoesBackToHistory() {
        startApp();
        FindSearchActivity near = start(FindSearchActivity.class, new Intent().putExtra("action", 18));
        search(near, "火锅");
        // No shop matches, so the empty view shows.
        until(() -> near.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("无结果", ((TextView) near.findViewById(R.id.textPrompt)).getText().toString());
        ((EditText) near.findViewById(R.id.editSearch)).setText("");
        // Clearing the field brings back the history, which now holds the key just searched.
        assertEquals(View.VISIBLE, near.findViewById(R.id.llayHistory).getVisibility());
        assertEquals("火锅|", rows(near.findViewById(R.id.listViewHistory)).replace("\n", ""));
    }

    @Test
    public void shopDetailShowsTheShopAndOpensCallStoresMapPhotosParticipantsAndEvents() throws Exception {
        MainActivity main = findTab();
        // Adds a participant to event 2 of shop 1, raising the count shown to 3.
        add("participants", "{'id':'9','uid':'1','id_shop':'1','id_event':'2','content':'参与了闲时优惠','created':'1716400000'}");
        until(() -> texts(root(main)).contains("湖畔咖啡馆"));
        tap(main.findViewById(R.id.flayPage), "湖畔咖啡馆");
        BusinessDetalActivity shop = opened(main, BusinessDetalActivity.class);
        View r = root(shop);
        until(() -> texts(r).contains("查看全部3名参与者"));
        // Each text must be a whole line of the screen, hence the appended newline.
        for (String t : new String[]{"湖畔咖啡馆", "西湖边的安静咖啡馆，手冲咖啡与手作甜点。", "湖畔咖啡馆(湖滨店)", "查看全部2家分店",
                "消费满100元抽霸王餐", "下午茶闲时8折", "看图答题赢抽奖机会", "参与了闲时优惠"})
            assertTrue(t, texts(r).contains(t + "\n"));

        tap(r, "电话");
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains("0571-87000001"));
        tap(call.getWindow().getDecorView(), "呼叫");
        // 呼叫 starts an activity with a tel: URI for the shown number.
        assertEquals("tel:0571-87000001", shadowOf(shop).getNextStartedActivity().getData().toString());

        tap(r, "查看全部2家分店");
        BusinessSubListActivity stores = opened(shop, BusinessSubListActivity.class);
        View list = stores.findViewById(R.id.listView);
        assertTrue(rows(list).contains("湖畔咖啡馆(武林店)"));
        // Taps 地图 in the last laid-out store row.
        tap(((ListView) list).getChildAt(((ListView) list).getChildCount() - 1), "地图");
        MapActivity map = opened(stores, MapActivity.class);
        assertEquals("30.2765", map.getIntent().getStringExtra("lat"));
        Object baiduMap = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.baidumap)).getMap();
        // The map's marker is read through its fields by reflection.
        Object marker = ((java.util.List<?>) field(baiduMap, "overlays")).get(0);
        com.baidu.mapapi.model.LatLng at = (com.baidu.mapapi.model.LatLng) field(marker, "position");
        // The marker sits at the store's coordinates, within 1e-9.
        assertEquals(120.1632, at.longitude, 1e-9);
        assertEquals(30.2765, at.latitude, 1e-9);

        shop.findViewById(R.id.imgViews).performClick();
        PhotosListActivity photos = opened(shop, PhotosListActivity.class);
        View grid = photos.findViewById(R.id.gridView);
        until(() -> texts(grid).contains("招牌拿铁"));
        tap(grid, "招牌拿铁");
        ImageBrowseActivity browse = opened(photos, ImageBrowseActivity.class);
        assertTrue(browse.getIntent().getStringArrayListExtra("urls").get(0).endsWith("/oss/dodraw/shop/1b.png"));
        // Starts the photo list again with the edit extra set.
        PhotosListActivity editing = start(PhotosListActivity.class, new Intent(photos.getIntent()).putExtra("edit", true));
        // In edit mode the back button hides and the edit bar shows.
        click(editing, R.id.title_right_btn);
        assertEquals(View.GONE, editing.findViewById(R.id.title_left_btn).getVisibility());
        assertEquals(View.VISIBLE, editing.findViewById(R.id.llayEdit).getVisibility());

        tap(r, "查看全部3名参与者");
        ActorListActivity actors = opened(shop, ActorListActivity.class);
        // The shop detail opens the participant list with tag 1; the event detail below uses tag
        // 2.
        assertEquals(1, actors.getIntent().getIntExtra("tag", 0));
        until(() -> rows(root(actors)).contains("参与了闲时优惠"));
        assertEquals(3, rows(root(actors)).split("\\|").length);

        tap(r, "消费满100元抽霸王餐");
        assertEquals("1", opened(shop, ActionDetal1Activity.class).getIntent().getStringExtra("id"));
        tap(r, "看图答题赢抽奖机会");
        assertEquals("3", opened(shop, ActionDetal2Activity.class).getIntent().getStringExtra("id"));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void followThenUnfollowAShop() {
        startApp();
        loginAs("13900000001", "123456");
        BusinessDetalActivity shop = open(BusinessDetalActivity.class, "id", "2");
        until(() -> texts(root(shop)).contains("星光KTV"));
        View follow = shop.findViewById(R.id.title_right_btn);
        assertFalse(follow.isSelected());
        follow.performClick();
        // The toast confirms the follow, and the button's selected state follows it.
        until(() -> "关注成功".equals(latestToast()));
        assertTrue(follow.isSelected());
        // The server stores followed shop ids as a JSON array.
        assertEquals("[\"2\"]", server.user("13900000001").get("favorites").toString());
        follow.performClick();
        until(() -> "取消成功".equals(latestToast()));
        assertFalse(follow.isSelected());
        assertEquals("[]", server.user("13900000001").get("favorites").toString());
    }

    @Test
    public void followingOrJoiningWhileLoggedOutOpensLogin() {
        startApp();
        BusinessDetalActivity shop = open(BusinessDetalActivity.class, "id", "2");
        until(() -> texts(root(shop)).contains("星光KTV"));
        // Following while logged out opens the login screen.
        shop.findViewById(R.id.title_right_btn).performClick();
        opened(shop, LoginActivity.class);
        ActionDetal2Activity event = open(ActionDetal2Activity.class, "id", "3");
        until(() -> event.findViewById(R.id.btnApply).getVisibility() == View.VISIBLE);
        // Joining an event while logged out opens the login screen too.
        event.findViewById(R.id.btnApply).performClick();
        opened(event, LoginActivity.class);
    }

    private static void add(String collection, String json) {
        // Rows added to a server collection are seen by later requests in the same test.
        server.data(collection).add(com.alibaba.fastjson.JSON.parseObject(json));
    }

    @Test
    public void shortEventDetailShowsTypeStoreParticipantsAndCopiesItsShareLink() {
        startApp();
        // Two more participants of event 1 make three in all.
        add("participants", "{'id':'8','uid':'1','id_shop':'1','id_event':'1','content':'第二位','created':'1716400000'}");
        add("participants", "{'id':'9','uid':'3','id_shop':'1','id_event':'1','content':'第三位','created':'1716500000'}");
        ActionDetal1Activity event = open(ActionDetal1Activity.class, "id", "1");
        View r = root(event);
        until(() -> texts(r).contains("查看全部3名参与者"));
        for (String t : new String[]{"霸王餐", "到店消费满100元即可参与抽取免单一次", "湖畔咖啡馆(湖滨店)", "第三位", "参与了霸王餐活动"})
            assertTrue(t, texts(r).contains(t + "\n"));
        tap(r, "查看全部3名参与者");
        ActorListActivity actors = opened(event, ActorListActivity.class);
        assertEquals(2, actors.getIntent().getIntExtra("tag", 0));
        until(() -> rows(root(actors)).contains("参与了霸王餐活动"));
        assertEquals(3, rows(root(actors)).split("\\|").length);

        event.findViewById(R.id.title_right_btn).performClick();
        // Sharing opens a popup window, read from the application's latest one.
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(share, "复制链接");
        assertEquals("复制成功", latestToast());
        ClipboardManager clip = (ClipboardManager) event.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's event page for id 1.
        assertEquals(server.baseUrl() + "web_view/event?id=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void longEventDetailAndTheShopsLongEventList() {
        startApp();
        for (String n : new String[]{"8", "9"})
            add("events", "{'id':'" + n + "','id_shop':'1','id_config_shop_event_type':'101','name':'看图答题" + n + "','viewer_count':1}");
        BusinessDetalActivity shop = open(BusinessDetalActivity.class, "id", "1");
        until(() -> texts(root(shop)).contains("查看全部3个活动"));
        tap(root(shop), "查看全部3个活动");
        LongEventListActivity longs = opened(shop, LongEventListActivity.class);
        View list = longs.findViewById(R.id.listView);
        assertTrue(rows(list), rows(list).contains("看图答题9"));
        // A long-event list started with an empty intent finishes.
        assertTrue(start(LongEventListActivity.class, new Intent()).isFinishing());
        tap(list, "看图答题赢抽奖机会");
        ActionDetal2Activity event = opened(longs, ActionDetal2Activity.class);
        View r = root(event);
        until(() -> texts(r).contains("抽奖细则"));
        for (String t : new String[]{"看图答题赢抽奖机会", "看图答题", "湖畔咖啡馆", "商家简介", "西湖边的安静咖啡馆，手冲咖啡与手作甜点。",
                "看完图片广告并答对问题，即可获得1次抽奖机会，每人限1次。", "答对问题获得1次抽奖机会"})
            assertTrue(t, texts(r).contains(t + "\n"));
        // The event has one picture.
        assertEquals("1", ((TextView) event.findViewById(R.id.imgNum)).getText().toString());
        event.findViewById(R.id.imgViews).performClick();
        assertTrue(rows(opened(event, PhotosListActivity.class).findViewById(R.id.gridView)).contains("新品海报"));
    }

    @Test
    public void rightAdAnswerEarnsADrawChanceAndAWrongOneSaysSo() {
        startApp();
        loginAs("13900000001", "123456");
        ActionDetal2Activity event = open(ActionDetal2Activity.class, "id", "3");
        until(() -> event.findViewById(R.id.btnApply).getVisibility() == View.VISIBLE);
        event.findViewById(R.id.btnApply).performClick();
        SeeAdActivity ad = opened(event, SeeAdActivity.class);
        assertEquals("图片中推荐的新品是什么饮品?", ((TextView) ad.findViewById(R.id.textQuestion)).getText().toString());
        ad.findViewById(R.id.imgActionType).performClick();
        // The ad shows two pictures in the browser.
        assertEquals(2, opened(ad, ImageBrowseActivity.class).getIntent().getStringArrayListExtra("urls").size());

        ((EditText) ad.findViewById(R.id.editAnswer)).setText("摩卡");
        // A wrong answer is refused and the screen stays open.
        ad.findViewById(R.id.btnSubmit).performClick();
        until(() -> "答案错误".equals(latestToast()));
        assertFalse(ad.isFinishing());
        // The server's join_count is still 1 after the wrong answer.
        assertEquals(1, server.user("13900000001").get("join_count"));

        ((EditText) ad.findViewById(R.id.editAnswer)).setText("拿铁");
        ad.findViewById(R.id.btnSubmit).performClick();
        until(() -> "提交成功".equals(latestToast()));
        // The right answer finishes the screen.
        assertTrue(ad.isFinishing());
        // join_count rises to 2 on the server and in the app's copy of the user.
        assertEquals(2, server.user("13900000001").get("join_count"));
        assertEquals(2, BaseApplication.getInstance().getUser_2().getJoinCount());
    }

    @Test
    public void onlineEventRowOpensItsDetail() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 1);
        until(() -> texts(main.findViewById(R.id.flayPage)).contains("浏览活动页答题"));
        // Tapping the event's row opens its detail, event id 4.
        tap(main.findViewById(R.id.flayPage), "浏览活动页答题");
        ActionDetal2Activity event = opened(main, ActionDetal2Activity.class);
        assertEquals("4", event.getIntent().getStringExtra("id"));
        // The detail shows the event's shop, 星光KTV.
        until(() -> texts(root(event)).contains("星光KTV"));
    }
}
