package com.fenrolor.wishplus.persion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Find tab and what it leads to: shops near by, online events, followed shops, city, search, details, ads. */
public class FindTest extends AppTestBase {

    /** waitFor that also moves the main looper's clock, for the screens' postDelayed first loads. */
    private static void until(BooleanSupplier cond) {
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return cond.getAsBoolean(); });
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the clickable view that holds the given text (a row, a button). */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull(text, v);
        v.performClick();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Texts of every row of the lists with data under a view (not only the laid-out rows). */
    private static String rows(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) out.append(texts(l.getAdapter().getView(i, null, l))).append("|");
        } else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(rows(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static String page(Activity main) {
        View page = main.findViewById(R.id.flayPage);
        return page == null ? "" : rows(page);
    }

    /** A view of the Find tab (the Home tab's title bar has the same ids). */
    private static TextView inFind(Activity main, int id) {
        View v = main.findViewById(R.id.flayPage);
        while (((View) v.getParent()).getId() != R.id.main_content) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static void pick(Activity a, int listId, int position) {
        ListView l = a.findViewById(listId);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
    }

    private static MainActivity findTab() {
        MainActivity main = startApp();
        main.findViewById(R.id.menu_find).performClick();
        return main;
    }

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Activity[] a = new Activity[1];
        until(() -> (a[0] = next(from)) != null);
        assertEquals(type, a[0].getClass());
        return type.cast(a[0]);
    }

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(type, i);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void findTabListsNearbyShopsOnlineEventsAndFollowedShops() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
        String near = page(main);
        assertTrue(near, near.startsWith("湖畔咖啡馆\n0.82km") && near.indexOf("星光KTV") < near.indexOf("外滩小馆\n166.75km"));

        main.findViewById(R.id.llayActionType).performClick();
        pick(main, R.id.listViewType, 4);
        assertEquals("闲时优惠", ((TextView) ((ListView) main.findViewById(R.id.listViewType)).getAdapter()
                .getView(4, null, null).findViewById(R.id.textContent)).getText().toString());
        until(() -> !page(main).contains("星光KTV"));
        assertTrue(page(main), page(main).startsWith("湖畔咖啡馆") && page(main).split("\\|").length == 1);

        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 2);
        opened(main, LoginActivity.class);
        loginAs("13800000000", "123456");
        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 2);
        until(() -> page(main).contains("湖畔咖啡馆"));
        assertEquals("关注", inFind(main, R.id.title_text).getText().toString());
        assertFalse(page(main).contains("km"));

        inFind(main, R.id.title_text).performClick();
        pick(main, R.id.listViewTitle, 1);
        until(() -> page(main).contains("看图答题赢抽奖机会"));
        assertTrue(page(main).contains("关注公众号领福利") && !page(main).contains("霸王餐"));
        main.findViewById(R.id.llayBusinessType).performClick();
        pick(main, R.id.listViewType, 3);
        until(() -> !page(main).contains("看图答题赢抽奖机会"));
        assertEquals("关注公众号领福利", page(main).split("\n")[0]);
    }

    @Test
    public void locatedCityOtherThanTheChosenOneIsOfferedAndSwitchedTo() {
        MainActivity main = startApp();
        BaseApplication.getInstance().setCityBean(BaseApplication.getInstance().getCityBean("上海市"));
        main.findViewById(R.id.menu_find).performClick();
        until(() -> page(main).contains("外滩小馆"));
        assertEquals("外滩小馆\n美食  霸王餐 \n地道本帮菜。\n|", page(main));
        assertEquals("上海", inFind(main, R.id.title_left_btn).getText().toString());
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("当前定位成市杭州市, 是否切换?"));
        tap(d.getWindow().getDecorView(), "切换");
        until(() -> page(main).contains("湖畔咖啡馆"));
        assertEquals("杭州", inFind(main, R.id.title_left_btn).getText().toString());
        assertTrue(page(main).contains("0.82km") && !page(main).contains("外滩小馆"));
    }

    @Test
    public void cityChosenFromTheListReloadsNearbyShops() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
        inFind(main, R.id.title_left_btn).performClick();
        CitySelectActivity cities = opened(main, CitySelectActivity.class);
        until(() -> texts(root(cities)).contains("当前城市-杭州市"));
        System.out.println(tree(root(cities)));
        tap(root(cities), "上海市");
        assertTrue(cities.isFinishing());
        until(() -> page(main).split("\\|").length == 1);
        assertEquals("上海", inFind(main, R.id.title_left_btn).getText().toString());
        assertTrue(page(main).startsWith("外滩小馆"));
        assertEquals("310100", BaseApplication.getInstance().getCityBean().getId());
    }

    @Test
    public void explore() {
        MainActivity main = findTab();
        until(() -> page(main).contains("外滩小馆"));
    }
}
