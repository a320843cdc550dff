/*
 * Robolectric tests of app start-up: the welcome screen loads the configuration from the test
 * server into SQLite tables and then opens MainActivity on Home. Table row counts are checked
 * against the counts in the server's seed file, both after a first start and after a second start
 * that sends the stored flags. The remaining tests stop the server or remove the network to reach
 * the retry and settings dialogs, and then recover through them. The helpers read the database
 * through DBHelper and read dialog text through ShadowDialog.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ww.db.DBHelper;
import com.ww.stub.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Issue 3: the app starts (splash, configuration, main screen) and its error paths. */
public class StartTest extends AppTestBase {

    /**
     * The order here fixes the order of counts in rows(), which must match the order seeded()
     * uses.
     */
    private static final String[] TABLES = {"tb_cities", "tb_bank_type", "tb_shop_type", "tb_shop_event_type", "tb_question"};

    private static SQLiteDatabase db() {
        return DBHelper.getInstance().getSqliteHelperInstance().getReadableDatabase();
    }

    /** The row counts of the config that the stand-in serves from its seed, in TABLES order. */
    private static String seeded(int lessShopTypes) throws java.io.IOException {
        // The path is relative to the test working directory.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        // Builds the space-separated counts in TABLES order. lessShopTypes is taken off the shop
        // types: if shop_types has 5 entries, seeded(1) puts 4 in the third place.
        return seed.getJSONArray("cities").size() + " " + seed.getJSONArray("bank_types").size() + " "
                + (seed.getJSONArray("shop_types").size() - lessShopTypes) + " " + seed.getJSONArray("event_types").size()
                + " " + seed.getJSONArray("questions").size();
    }

    private static String rows() {
        StringBuilder out = new StringBuilder();
        // Each count is followed by a space, and trim() removes the last one so the result matches
        // seeded().
        for (String table : TABLES) out.append(DatabaseUtils.queryNumEntries(db(), table)).append(' ');
        return out.toString().trim();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was shown or the latest one is dismissed, so contains checks
        // fail instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void startLoadsConfigAndOpensHomeWithTheServedIndex() throws Exception {
        MainActivity main = startApp();
        assertEquals(seeded(0), rows());
        BaseApplication app = BaseApplication.getInstance();
        // After the first start, the city and security-question flags are non-empty, and
        // secondStartSendsTheStoredFlags relies on them.
        assertTrue(app.getCityFlag().length() > 0 && app.getSecurityQuestionFlag().length() > 0);
        assertEquals("1.0", app.getSystemBean().getVersion_number());
        assertTrue(main.findViewById(R.id.menu_home).isSelected());
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("春日好礼奖品包"));
        String home = texts(main.getWindow().getDecorView());
        // The served amounts must appear formatted with thousands separators, for example
        // 25,680.50.
        assertTrue(home, home.contains("25,680.50元") && home.contains("12,860次"));

        // Back on Home asks before the app closes
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("确定退出应用吗？"));
        assertFalse(main.isFinishing());
    }

    /** The stored flags go with the second start: the server sends no rows for them, so a row removed here stays removed. */
    @Test
    public void secondStartSendsTheStoredFlags() throws Exception {
        startApp();
        String cityFlag = BaseApplication.getInstance().getCityFlag();
        // Removes shop type 1 locally. The second start must not bring it back, so the expected
        // shop-type count is one less.
        db().delete("tb_shop_type", "id = ?", new String[]{"1"});
        MainActivity main = startApp();
        assertEquals(seeded(1), rows());
        // The city flag stays the same because the server sent no new rows for it.
        assertEquals(cityFlag, BaseApplication.getInstance().getCityFlag());
        assertTrue(main.findViewById(R.id.menu_home).isSelected());
    }

    @Test
    public void failedRequestOffersRetry() throws Exception {
        // The port is kept so the restarted server answers at the same address the app was set up
        // with.
        int port = server.port();
        server.stop();
        WellcomeActivity splash;
        try {
            splash = start(WellcomeActivity.class, new Intent());
            waitFor(() -> dialogText().contains("应用初始化失败!"));
        } finally {
            // The restart is in finally, so later tests have a server even if the wait above
            // fails.
            server = ApiServer.start(port);
        }
        assertTrue(texts(splash.findViewById(R.id.textLoad)).contains("加载失败"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // button1 is the retry button of the failure dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 重试
        MainActivity[] main = new MainActivity[1];
        // The assignment inside the lambda stores the started MainActivity while the condition is
        // polled.
        waitFor(() -> (main[0] = (MainActivity) next(splash)) != null);
        assertEquals(seeded(0), rows());
    }

    @Test
    public void noNetworkOffersSettingsExitAndRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is saved so it can be restored later for the final retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        WellcomeActivity splash = start(WellcomeActivity.class, new Intent());
        String shown = dialogText();
        assertTrue(shown, shown.contains("当前无可用网络,去设置") && shown.contains("设置")
                && shown.contains("退出") && shown.contains("重试"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The retry runs while there is still no network, so the dialog must come back.
        dialog.findViewById(R.id.button3).performClick(); // 重试, still no network: the dialog again
        assertTrue(dialogText().contains("当前无可用网络"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 设置
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // The network is restored before the last retry, so that retry must get through to the
        // main screen.
        shadowOf(cm).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick(); // 重试
        waitFor(() -> next(splash) != null);
        assertEquals(seeded(0), rows());
    }
}
