/*
 * Robolectric tests that drive the prize, address, win-history and today's-picks screens against a
 * local API server whose collections ("prizes", "addresses") a test may edit before logging in and
 * read back after acting. Most tests follow a user's order: log in, start a screen, wait until its
 * list has loaded, act, then check both the screen text and the server rows. The helpers tie these
 * steps together: page reaches the two lists inside the prize pager, pick clicks a row by adapter
 * position, returnTo hands a finished child's result back to its parent, and row reads a server
 * row by id.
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
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.user.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.bean.AddressBean;
import com.ww.bean.PrizeBean;
import com.ww.db.DBHelper;
import com.ww.db.DaoUtils;
import com.ww.http.BaseApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Issue 10: prizes to claim and sent, claiming with an address and the pay password, addresses, wins, today's picks. */
public class GoodsTest extends AppTestBase {

    /** waitFor that also moves the main looper's clock (the lists load 300 ms after setup). */
    private static String shown(Activity a) {
        // Collects the text of every view under the window's decor view; the lines come out in
        // view order joined by newlines, as the startsWith check on the address manager expects,
        // so a test can search titles, rows and labels at once.
        return texts(a.getWindow().getDecorView());
    }

    private static void pick(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; for example, position 1 with row 0 at the top clicks child 1. The
        // position is passed as the id as well.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Hands the child's result to the parent, as Android does when the child finishes. */
    private static void returnTo(Activity parent, Activity child) {
        // Checked first so that the result code and intent passed on are the ones the child set
        // before it finished.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets messages the parent posts while handling the result run before the test reads its
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A live row of the server stand-in's data. */
    private static JSONObject row(String collection, String id) {
        // Linear scan by string id. It returns the server's own object, so a put on it changes
        // what later responses carry, and null when no row has that id, which the delete checks
        // rely on.
        for (Object o : server.data(collection)) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    private static ListView page(GiveGoodsActivity goods, int i) {
        // Child i of the pager is taken as page i: page 0 lists prizes still to claim and page 1
        // lists prizes already sent.
        return ((PullToRefreshListView) ((ViewPager) goods.findViewById(R.id.viewPager)).getChildAt(i)).getRefreshableView();
    }

    @Test
    public void goodsToClaimAndSentWithTheCourierPage() {
        // Gives prize 2 a courier number before login, so the sent list carries it; the courier
        // URL checked below is built from the same number.
        row("prizes", "2").put("delivery_order", "YT1000000002");
        loginAs("13800000000", "123456");
        GiveGoodsActivity goods = start(GiveGoodsActivity.class, new Intent());
        // The to-claim page shows the cup and neither the sent umbrella nor the red packet.
        until(() -> texts(page(goods, 0)).contains("保温杯"));
        assertFalse(texts(page(goods, 0)).contains("晴雨伞"));
        assertFalse(texts(page(goods, 0)).contains("红包"));

        // btnGiveOn moves the pager to page 1 and fills the sent list.
        click(goods, R.id.btnGiveOn);
        until(() -> texts(page(goods, 1)).contains("晴雨伞"));
        assertEquals(1, ((ViewPager) goods.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(texts(page(goods, 1)).contains("保温杯"));

        // The first sent row is used twice: once for its courier button and once for the row
        // itself.
        View sent = page(goods, 1).getChildAt(0);
        sent.findViewById(R.id.btnSeeLogistics).performClick();
        Activity web = next(goods);
        assertTrue(web instanceof WebViewActivity);
        assertTrue(shown(web).contains("查询结果"));
        // Compared with BaseApi.getOrderUrl's result rather than a fixed string, so only the
        // number passed in matters.
        assertEquals(BaseApi.getOrderUrl("YT1000000002"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Tapping the row body opens the same order screen in read-only form, with its submit
        // button hidden.
        sent.performClick();
        Activity detail = next(goods);
        assertTrue(detail instanceof OrderSubmitActivity);
        String text = shown(detail);
        assertTrue(text, text.contains("领取详情") && text.contains("晴雨伞") && text.contains("收货人:张三")
                && text.contains("收货地址:浙江省-杭州市-西湖区 文三路100号"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnSubmit).getVisibility());

        // the screen comes back from its saved state with both lists
        org.robolectric.android.controller.ActivityController<GiveGoodsActivity> again =
                org.robolectric.Robolectric.buildActivity(GiveGoodsActivity.class).setup().recreate();
        GiveGoodsActivity restored = again.get();
        until(() -> texts(page(restored, 0)).contains("保温杯"));
        click(restored, R.id.btnGiveOn);
        until(() -> texts(page(restored, 1)).contains("晴雨伞"));
        // Ends the recreated screen's lifecycle before the test returns.
        again.pause().stop().destroy();
    }

    /** The dialog asking the pay password: types it and presses "确认领取". */
    private static Dialog enterPayPassword(Activity order, String pass) {
        // The password box is an EditText nested inside passwordView, and button1 confirms. The
        // dialog is returned so the caller can check whether it stayed open after a rejected
        // password.
        click(order, R.id.btnSubmit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.passwordView).findViewById(R.id.edittext)).setText(pass);
        dialog.findViewById(R.id.button1).performClick();
        return dialog;
    }

    @Test
    public void claimingAPrizeWithAnotherAddressMovesItToSent() {
        // A second, non-default address for user 1, with region codes, so the address list holds
        // two rows and position 1 is this one.
        server.data("addresses").add(JSON.parseObject("{\"id\":\"2\",\"uid\":\"1\",\"name\":\"李四\","
                + "\"ids_config_city\":\"310000,310100,310101\",\"post\":\"200000\",\"address\":\"南京路1号\","
                + "\"mobile\":\"13911112222\",\"is_default\":\"0\",\"created\":\"1700000001\"}"));
        loginAs("13800000000", "123456");
        GiveGoodsActivity goods = start(GiveGoodsActivity.class, new Intent());
        until(() -> texts(page(goods, 0)).contains("保温杯"));
        click(goods, R.id.btnGiveOn);
        until(() -> texts(page(goods, 1)).contains("晴雨伞"));
        click(goods, R.id.btnGiveOff);
        // On the to-claim page the btnSeeLogistics id is the claim button and opens the order
        // screen, while the same id on a sent row opens the courier page.
        page(goods, 0).getChildAt(0).findViewById(R.id.btnSeeLogistics).performClick();
        Activity order = next(goods);
        until(() -> shown(order).contains("收货人:张三"));
        assertTrue(shown(order).contains("确认订单"));
        // The order screen starts with 张三, the first address stored in the local database for user
        // "1".
        assertEquals("张三", DaoUtils.getFristAddress(DBHelper.getInstance().getSqliteHelperInstance().getReadableDatabase(), "1").getName());

        click(order, R.id.viewAddress);
        Activity list = next(order);
        // The list screen receives the id of the address currently chosen.
        assertEquals("1", list.getIntent().getStringExtra("addressId"));
        until(() -> shown(list).contains("李四"));
        // Position 1 is 李四, the row added above.
        pick((ListView) list.findViewById(R.id.listView), 1);
        returnTo(order, list);
        String text = shown(order);
        assertTrue(text, text.contains("收货人:李四") && text.contains("收货地址:上海市-上海市-黄浦区 南京路1号"));

        // "888888" is the pay password the server accepts; the wrong-password test shows "12345"
        // refused on the device and "123456" refused by the server.
        enterPayPassword(order, "888888");
        assertEquals("提交成功", toast());
        assertTrue(order.isFinishing());
        JSONObject sent = row("prizes", "3");
        // The three fields are joined into one string, so a single assertion shows the new state,
        // the chosen person and the region codes.
        assertEquals("delivery 李四 310000,310100,310101", sent.getString("state") + " " + sent.getString("person_name") + " " + sent.getString("ids_config_city"));
        // The claimed cup leaves page 0 and shows first on page 1.
        until(() -> !texts(page(goods, 0)).contains("保温杯") && texts(page(goods, 1)).startsWith("保温杯"));
        page(goods, 1).getChildAt(0).performClick();
        assertTrue(shown(next(goods)).contains("收货地址:上海市-上海市-黄浦区 南京路1号"));
    }

    @Test
    public void aWrongPayPasswordShowsTheServersMessageAndClaimsNothing() {
        loginAs("13800000000", "123456");
        // The order screen is started directly with a PrizeBean extra whose id 3 matches the
        // server row.
        PrizeBean prize = new PrizeBean();
        prize.setId("3");
        prize.setName("保温杯");
        Activity order = start(OrderSubmitActivity.class, new Intent().putExtra("PrizeBean", prize));
        until(() -> shown(order).contains("收货人:张三"));

        // Five digits are refused on the device with a message, and the dialog stays open for
        // another try.
        Dialog dialog = enterPayPassword(order, "12345");
        assertEquals("请输入正确的密码", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.passwordView).findViewById(R.id.edittext)).setText("123456");
        dialog.findViewById(R.id.button1).performClick();
        // Six wrong digits reach the server, whose message is shown; the screen stays open and the
        // prize stays valid.
        assertEquals("支付密码错误", toast());
        assertFalse(order.isFinishing());
        assertEquals("valid", row("prizes", "3").getString("state"));

        enterPayPassword(order, "888888");
        assertEquals("提交成功", toast());
        assertEquals("delivery", row("prizes", "3").getString("state"));
    }

    @Test
    public void addressesAddedWithARegionSetAsDefaultModifiedAndDeleted() {
        startApp();
        loginAs("13800000000", "123456");
        Activity select = start(AddressListActivity.class, new Intent());
        until(() -> shown(select).contains("张三"));
        assertTrue(shown(select).contains("选择收货地址"));
        // The title's right button on the select list opens the manager.
        click(select, R.id.title_right_btn);
        Activity manager = next(select);
        assertTrue(shown(manager).contains("管理收货地址"));
        until(() -> shown(manager).contains("张三"));

        click(manager, R.id.btnAdd);
        Activity input = next(manager);
        assertTrue(shown(input).contains("新增收货地址"));
        type(input, R.id.editName, "李四");
        type(input, R.id.editPhone, "13911112222");
        type(input, R.id.editCode, "200000");
        type(input, R.id.editAddressDetal, "南京路1号");
        click(input, R.id.textCitys);
        Activity region = next(input);
        // Started with an empty intent, the region screen finishes at once.
        assertTrue(start(com.fenrolor.wishplus.persion.AddressCitySelectedActivity.class, new Intent()).isFinishing());
        // Three levels: province, city, district. Each level's list is searched for the row
        // holding the name, and the first two picks start the next level.
        for (String name : new String[]{"上海市", "上海市", "黄浦区"}) {
            // Copied into a local that is not reassigned, so the lambda below can capture it while
            // region changes.
            Activity level = region;
            until(() -> shown(level).contains(name));
            ListView cities = (ListView) level.findViewById(R.id.listView);
            int i = 0;
            while (!texts(cities.getChildAt(i)).contains(name)) i++;
            pick(cities, i);
            // After the district pick no new level is started; the region goes back to the input
            // screen, as the next wait checks.
            if (!name.equals("黄浦区")) region = next(level);
        }
        until(() -> shown(input).contains("上海市-上海市-黄浦区"));
        click(input, R.id.title_right_btn);
        assertEquals("添加成功", toast());
        JSONObject added = row("addresses", "2");
        // The new row gets id 2, is not default ("0"), and stores the codes for 上海市-上海市-黄浦区.
        assertEquals("李四 310000,310100,310101 200000 南京路1号 13911112222 0", added.getString("name") + " " + added.getString("ids_config_city")
                + " " + added.getString("post") + " " + added.getString("address") + " " + added.getString("mobile") + " " + added.getString("is_default"));
        returnTo(manager, input);
        assertTrue(shown(manager).contains("李四"));

        pick((ListView) manager.findViewById(R.id.listView), 1);
        Activity detail = next(manager);
        String text = shown(detail);
        assertTrue(text, text.contains("李四") && text.contains("13911112222") && text.contains("200000") && text.contains("上海市-上海市-黄浦区南京路1号"));
        click(detail, R.id.btnSetNormal);
        assertEquals("设置成功", toast());
        // Setting a default moves the mark: row 2 becomes "1" and row 1 drops to "0".
        assertEquals("1 0", row("addresses", "2").getString("is_default") + " " + row("addresses", "1").getString("is_default"));

        click(detail, R.id.title_right_btn);
        Activity modify = next(detail);
        assertTrue(shown(modify).contains("修改收货地址"));
        assertEquals("南京路1号", ((EditText) modify.findViewById(R.id.editAddressDetal)).getText().toString());
        type(modify, R.id.editName, "李四四");
        click(modify, R.id.title_right_btn);
        assertEquals("修改成功", toast());
        assertEquals("李四四", row("addresses", "2").getString("name"));
        returnTo(detail, modify);
        assertTrue(shown(detail).contains("李四四"));
        detail.onBackPressed();
        returnTo(manager, detail);
        // The manager list now starts with the default address 李四四 and its (默认) mark, just below
        // the back button and title.
        assertTrue(shown(manager), shown(manager).startsWith("返回\n管理收货地址\n李四四\n13911112222\n(默认)上海市"));

        // Position 0 is now 李四四, because the default row comes first.
        pick((ListView) manager.findViewById(R.id.listView), 0);
        detail = next(manager);
        click(detail, R.id.btnDelAddress);
        assertEquals("删除成功", toast());
        assertNull(row("addresses", "2"));
        returnTo(manager, detail);
        assertFalse(shown(manager).contains("李四"));
        assertTrue(shown(manager).contains("张三"));
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        loginAs("13800000000", "123456");
        Activity select = start(AddressListActivity.class, new Intent());
        until(() -> shown(select).contains("张三"));
        click(select, R.id.title_right_btn);
        Activity manager = next(select);
        until(() -> shown(manager).contains("张三"));
        pick((ListView) manager.findViewById(R.id.listView), 0);
        Activity detail = next(manager);
        click(detail, R.id.btnDelAddress);
        assertEquals("删除成功", toast());
        assertTrue(server.data("addresses").isEmpty());
        returnTo(manager, detail);
        until(() -> !shown(manager).contains("张三"));
        // The adapter holds no rows, not just hidden ones.
        assertEquals(0, ((ListView) manager.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void anAddressWithAnEmptyRequiredFieldIsNotSaved() {
        loginAs("13800000000", "123456");
        Activity input = start(AddressInputActivity.class, new Intent());
        // The checks run in field order (name, phone, postcode, region), and each toast names the
        // first empty field.
        click(input, R.id.title_right_btn);
        assertEquals("输入收货人名字", toast());
        type(input, R.id.editName, "李四");
        click(input, R.id.title_right_btn);
        assertEquals("输入联系电话", toast());
        type(input, R.id.editPhone, "13911112222");
        click(input, R.id.title_right_btn);
        assertEquals("输入邮政编码", toast());
        type(input, R.id.editCode, "200000");
        type(input, R.id.editAddressDetal, "南京路1号");
        click(input, R.id.title_right_btn);
        assertEquals("请选择地区", toast());
        assertFalse(input.isFinishing());

        // A bean built from server row 1, given its region text so that only the detail field
        // fails.
        AddressBean stored = JSON.toJavaObject(row("addresses", "1"), AddressBean.class);
        stored.setCitys("浙江省-杭州市-西湖区");
        Activity modify = start(AddressInputActivity.class, new Intent().putExtra("modify", true).putExtra("AddressBean", stored));
        // Two spaces count as empty, so the text is trimmed before it is checked.
        type(modify, R.id.editAddressDetal, "  ");
        click(modify, R.id.title_right_btn);
        assertEquals("输入详细地址", toast());
        assertFalse(modify.isFinishing());
        // Neither failed save added a row or changed the stored detail.
        assertEquals(1, server.data("addresses").size());
        assertEquals("文三路100号", row("addresses", "1").getString("address"));
    }

    @Test
    public void winningHistoryPagesOnAndShowsTheEmptyView() {
        List<Object> prizes = server.data("prizes");
        // Clears the wins of uid 2, then adds eleven wins (ids 6 to 16) for uid 3, created
        // 1717200006 to 1717200016.
        prizes.removeIf(p -> "2".equals(((JSONObject) p).getString("uid")));
        for (int i = 6; i <= 16; i++)
            prizes.add(JSON.parseObject("{\"id\":\"" + i + "\",\"uid\":\"3\",\"id_package\":\"2\",\"id_gift\":\"2\",\"created\":\""
                    + (1717200000 + i) + "\",\"state\":\"valid\"}"));
        loginAs("13700000002", "123456");
        Activity wins = start(WinHistoryActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) wins.findViewById(R.id.listView)).getRefreshableView();
        // The first page holds 10 rows; selecting row 9, the last one, loads the next page, which
        // brings the total to 12.
        until(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        until(() -> list.getAdapter().getCount() == 12);
        String text = shown(wins);
        assertTrue(text, text.contains("中奖记录") && text.contains("咖啡双人券") && text.contains("湖畔咖啡馆-春日好礼奖品包"));
        assertFalse(text.contains("什么，您还没有中过奖"));
        // Newest first: the top row is 1717200016, and the bottom row, index 11, is 1717200000.
        assertEquals("1717200016", ((com.ww.bean.WinningBean) list.getAdapter().getItem(0)).getCreated());
        assertEquals("1717200000", ((com.ww.bean.WinningBean) list.getAdapter().getItem(11)).getCreated());

        // An account with no wins shows the empty view's text instead.
        loginAs("13900000001", "123456");
        Activity none = start(WinHistoryActivity.class, new Intent());
        until(() -> shown(none).contains("什么，您还没有中过奖？快去热抽奖品包碰碰运气吧！"));
    }

    @Test
    public void todaysPicksAreTheRecommendedShopsOfTheChosenCity() {
        startApp();
        android.database.sqlite.SQLiteDatabase db = DBHelper.getInstance().getSqliteHelperInstance().getReadableDatabase();
        // The chosen city comes from the local database by id; 330100 lists 湖畔咖啡馆 and 星光KTV, but
        // not the other city's 外滩小馆.
        BaseApplication.getInstance().setCityBean(DaoUtils.findCityById(db, "330100"));
        Activity today = start(TodayRecmdActivity.class, new Intent());
        until(() -> shown(today).contains("湖畔咖啡馆"));
        String text = shown(today);
        assertTrue(text, text.contains("今日推荐") && text.contains("星光KTV") && text.contains("美食") && !text.contains("花语美甲") && !text.contains("外滩小馆"));

        BaseApplication.getInstance().setCityBean(DaoUtils.findCityById(db, "310100"));
        Activity shanghai = start(TodayRecmdActivity.class, new Intent());
        until(() -> shown(shanghai).contains("外滩小馆"));
        assertFalse(shown(shanghai).contains("湖畔咖啡馆"));
    }
}
