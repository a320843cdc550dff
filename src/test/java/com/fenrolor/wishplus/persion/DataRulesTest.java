/*
 * Checks the lower-level rules the screens rest on: the SQL text Selector builds, DaoUtils storing
 * a repeated row once and undoing a batch that fails, PinyinComparator's order of city names, and
 * how HttpCallback sends a reply to resultSuccess or resultError. The database tests use
 * DBHelper's own SQLite database, and the last test sends a real GET to the test server through
 * AHttpRequestThreadBase.
 */
package com.fenrolor.wishplus.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ww.bean.AddressBean;
import com.ww.bean.CityBean;
import com.ww.bean.ResponseBean;
import com.ww.db.DBHelper;
import com.ww.db.DaoUtils;
import com.ww.db.Selector;
import com.ww.network.AHttpRequestThreadBase;
import com.ww.network.HttpCallback;
import com.ww.pinying.PinyinComparator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the jobs rest on: Selector's SQL, rows that come again, city order, and HttpCallback's routing. */
public class DataRulesTest extends AppTestBase {

    @Test
    public void selectorWritesOrderingInAndQuotedValues() {
        // The value a'b is single-quoted with its quote doubled, the array becomes a quoted list
        // in parentheses, and each orderBy is written in call order: the true flag gives DESC, no
        // flag gives ASC.
        assertEquals("SELECT * FROM tb_address WHERE uid = 'a''b' AND id in ('1','2') ORDER BY is_default DESC, id ASC",
                Selector.from("tb_address").where("uid", "=", "a'b").and("id", "in", new String[]{"1", "2"})
                        .orderBy("is_default", true).orderBy("id").toString());
    }

    @Test
    public void rowsStoredTwiceGiveOneRow() {
        // The same database serves every insert and read below.
        SQLiteDatabase db = DBHelper.getInstance().initDBHelper(RuntimeEnvironment.getApplication())
                .getSqliteHelperInstance().getWritableDatabase();
        CityBean city = new CityBean(com.alibaba.fastjson.JSONObject.parseObject(
                "{\"id\":\"9\",\"pid\":\"0\",\"name\":\"杭州\",\"level\":\"2\",\"is_event\":\"1\",\"is_hot\":\"1\"}"));
        // Both copies carry id 9, in one batch and then in a second batch, and still give one row.
        DaoUtils.insertLists(db, Arrays.asList(city, city));
        DaoUtils.insertLists(db, Arrays.asList(city));
        assertEquals(1, DaoUtils.getCitys(db).size());

        AddressBean address = JSON.parseObject("{\"id\":\"5\",\"name\":\"张三\",\"address\":\"文三路\"}", AddressBean.class);
        DaoUtils.insertLists(db, Arrays.asList(address));
        DaoUtils.insertLists(db, Arrays.asList(address));
        // The address table keeps one row after two inserts of id 5, read back with an empty
        // second argument.
        assertEquals(1, DaoUtils.getAddressList(db, "").size());

        // 101 cities: ids 100 to 199, then a last one with id x.
        java.util.List<CityBean> many = new java.util.ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            many.add(new CityBean(com.alibaba.fastjson.JSONObject.parseObject(
                    "{\"id\":\"" + (i < 100 ? 100 + i : "x") + "\",\"pid\":\"0\",\"name\":\"城" + i + "\"}")));
        }
        // The insert is expected to throw SQLException at the row with id x; the AssertionError is
        // reached only if it does not.
        try {
            DaoUtils.insertLists(db, many);
            throw new AssertionError("a row with id x went in");
        } catch (android.database.SQLException expected) {
        }
        // No transaction is left open, and the count is still the single 杭州 row, so none of the
        // 100 valid rows before x were kept.
        assertFalse(db.inTransaction());
        assertEquals(1, DaoUtils.getCitys(db).size());
    }

    @Test
    public void citiesSortedByLetterWithEqualSortsEqual() {
        CityBean a = new CityBean(com.alibaba.fastjson.JSONObject.parseObject("{\"name\":\"1号\"}"));
        CityBean b = new CityBean(com.alibaba.fastjson.JSONObject.parseObject("{\"name\":\"2号\"}"));
        CityBean bj = new CityBean(com.alibaba.fastjson.JSONObject.parseObject("{\"name\":\"北京\"}"));
        // Names starting with digits compare equal to each other.
        assertEquals(0, new PinyinComparator().compare(a, b));
        // A digit-led name sorts after 北京, giving 1 here and -1 the other way round.
        assertEquals(1, new PinyinComparator().compare(a, bj));
        assertEquals(-1, new PinyinComparator().compare(bj, b));
    }

    @Test
    public void httpCallbackRoutesSuccessErrorAndUnparseable() throws Exception {
        String[] got = new String[1];
        HttpCallback callback = new HttpCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                got[0] = "ok " + response.getData();
            }

            @Override
            public void resultError(int errCode, String url, String message) {
                got[0] = "error " + errCode + " " + message;
            }
        };
        // status 1 goes to resultSuccess with data as JSON text.
        callback.onSuccess("u", new JSONObject("{\"status\":1,\"message\":\"\",\"errorcode\":\"0\",\"data\":{\"a\":1}}"));
        assertEquals("ok {\"a\":1}", got[0]);
        // status 0 goes to resultError with the message; the code passed on is 0, not the reply's
        // errorcode of 1.
        callback.onSuccess("u", new JSONObject("{\"status\":0,\"message\":\"密码错误\",\"errorcode\":\"1\",\"data\":{}}"));
        assertEquals("error 0 密码错误", got[0]);
        // A reply with no status goes to resultError with the parse-error message.
        callback.onSuccess("u", new JSONObject("{\"message\":\"x\"}"));
        assertEquals("error 0 数据解析错误!", got[0]);

        // a 200 reply that is not JSON fails once, and its read timer goes with it
        AHttpRequestThreadBase page = new AHttpRequestThreadBase(RuntimeEnvironment.getApplication(),
                server.baseUrl() + "web_view/help_1");
        // A GET to a help page, which the server answers with HTML.
        page.setHttpRequestType(AHttpRequestThreadBase.RequestTypeEnum.GET);
        boolean[] ended = new boolean[1];
        page.setHttpRequestComplateListener(new HttpCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
            }

            @Override
            public void onEnd() {
                // onEnd sets the flag the wait below reads.
                ended[0] = true;
            }
        });
        page.start();
        waitFor(() -> ended[0]);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // ZERO from getNextScheduledTaskTime means the main looper has no task left scheduled.
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
