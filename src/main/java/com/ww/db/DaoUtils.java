/*
 * Static helpers that read and write the app's local SQLite tables for addresses, cities,
 * questions, bank types, shop types and shop event types. Every read method builds its query with
 * Selector, turns it into SQL text with toString and runs it through rawQuery with no bind
 * arguments. It then maps each cursor row through a bean constructor that takes the Cursor. Read
 * failures are swallowed: single-row lookups return null, isCityData returns false and list
 * lookups return the rows read before the error. updateAddress and delAddress take a DBHelper
 * whose init has already run; the rest take an open SQLiteDatabase.
 */
package com.ww.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ww.bean.AddressBean;
import com.ww.bean.BankTypeBean;
import com.ww.bean.CityBean;
import com.ww.bean.IDao;
import com.ww.bean.QuestionBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:数据库工具类
 */
public class DaoUtils {

    /**
     * 修改默认收货地址
     */
    public static void updateAddress(DBHelper dbHelper, String address_id, String is_default) {
        // When address_id is null or empty, whereClause stays null and update sets is_default on
        // every row of tb_address; otherwise only the row with that id changes.
        SQLiteDatabase sqLiteDatabase = dbHelper.getSqliteHelperInstance().getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_default", is_default);
        String whereClause = null;
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(address_id)) {
            whereClause = "id = ?";
            whereArgs = new String[]{address_id};
        }
        sqLiteDatabase.update("tb_address", contentValues, whereClause, whereArgs);
    }

    /**
     * 删除地址项
     *
     * @param dbHelper
     * @param address_id
     * @return
     */
    public static boolean delAddress(DBHelper dbHelper, String address_id) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getSqliteHelperInstance().getReadableDatabase();
        // delete returns the number of rows removed, so the result is true only when a row with
        // that id existed.
        int num = sqLiteDatabase.delete("tb_address", "id = ?", new String[]{address_id});
        if (num > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 获取对应uid下的第一个地址（如没有，即不存在）
     *
     * @param db
     * @param uid
     * @return
     */
    public static AddressBean getFristAddress(SQLiteDatabase db, String uid) {
        AddressBean addressBean = null;
        Selector selector = Selector.from("tb_address");
        selector.where("uid", "=", uid);
        // The first row under this ordering is the one returned, so a default address is picked
        // ahead of the others and ties fall back to id.
        selector.orderBy("is_default", true).orderBy("id");//不默认排在最后面
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            // rawQuery sits inside the outer try, so a query that fails to run is caught and the
            // method yields null.
            if (cursor != null) {
                try {
                    // Checking getCount first means an empty result leaves addressBean null
                    // instead of building a bean from an unpositioned cursor.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            addressBean = new AddressBean(cursor);
                        }
                    }
                } catch (Throwable e) {
                    // A failure while reading the row returns whatever was built; the finally
                    // block still closes the cursor before the method returns.
                    return addressBean;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, nothing found
        }
        // Null here means the cursor was null or empty, or the query threw.
        return addressBean;
    }

    /**
     * 获取地址集合
     *
     * @param db
     * @param uid
     */
    public static List<AddressBean> getAddressList(SQLiteDatabase db, String uid) {
        List<AddressBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_address");
        selector.where("uid", "=", uid);
        selector.orderBy("is_default", true).orderBy("id");//不默认排在最后面
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // moveToNext starts before the first row, so the loop visits every row once
                    // and adds nothing for an empty result.
                    while (cursor.moveToNext()) {
                        AddressBean addressBean = new AddressBean(cursor);
                        _list.add(addressBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                // Reached even after a read error, because the Throwable is caught above, so the
                // cursor is closed without a finally block.
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        // The list is never null: after any failure it holds the addresses read before it,
        // possibly none.
        return _list;
    }

    /**
     * 获取子类城市数据
     *
     * @param db
     * @param pid
     * @return
     */
    public static List<CityBean> getChildCitys(SQLiteDatabase db, String pid) {
        List<CityBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_cities");
        // Matches rows whose pid column equals the argument, with false passed as the ordering
        // flag for id.
        selector.where("pid", "=", pid);
        selector.orderBy("id", false);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CityBean cityBean = new CityBean(cursor);
                        _list.add(cityBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        // Never null; it keeps the rows read before any failure.
        return _list;
    }

    /**
     * 是否存在城市数据
     *
     * @param db
     * @param pid
     * @return
     */
    public static boolean isCityData(SQLiteDatabase db, String pid) {
        boolean isData = false;
        Selector selector = Selector.from("tb_cities");
        selector.where("pid", "=", pid);
        selector.orderBy("id", false);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // Same query as getChildCitys, but only the row count is read: a pid with
                    // three matching rows gives true, and one with none gives false, as does a
                    // failed query.
                    if (cursor.getCount() > 0) {
                        isData = true;
                    }
                } catch (Throwable e) {
                    // A failure while counting returns false; finally still closes the cursor.
                    return isData;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, treat as no data
        }
        return isData;
    }

    /**
     * 以ID查找城市
     *
     * @param db
     * @param cityId
     * @return
     */
    public static CityBean findCityById(SQLiteDatabase db, String cityId) {
        CityBean cityBean = null;
        Selector selector = Selector.from("tb_cities");
        selector.where("id", "=", cityId);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // Only the first matching row is mapped, and getCount above zero means
                    // moveToFirst has a row to land on.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        cityBean = new CityBean(cursor);
                    }
                } catch (Throwable e) {
                    // On a read failure cityBean may still be null; the finally block closes the
                    // cursor first.
                    return cityBean;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, nothing found
        }
        return cityBean;
    }

    /**
     * 模糊城市以name
     *
     * @param db
     * @param cityName
     * @return
     */
    public static CityBean findLikeCity(SQLiteDatabase db, String cityName) {
        CityBean cityBean = null;
        Selector selector = Selector.from("tb_cities");
        // The format appends a percent sign, so a name such as Bei becomes Bei% and LIKE matches
        // names starting with it; a null name becomes the text null%.
        selector.where("name", "like", String.format("%1$s%2$s", cityName, "%"));
        // Only rows with is_event equal to 1 are considered, and the first under the sort_letters
        // ordering is returned.
        selector.and("is_event", "=", "1");
        selector.orderBy("sort_letters", false);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        cityBean = new CityBean(cursor);
                    }
                } catch (Throwable e) {
                    return cityBean;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, nothing found
        }
        return cityBean;
    }

    /**
     * 获取热门城市集合
     *
     * @param db
     * @return
     */
    public static List<CityBean> getHotList(SQLiteDatabase db) {
        List<CityBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_cities");
        // Both conditions must hold: a city is listed only when is_event and is_hot are both 1.
        selector.where("is_event", "=", "1").and("is_hot", "=", "1");
        selector.orderBy("sort_letters", false);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CityBean cityBean = new CityBean(cursor);
                        _list.add(cityBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return _list;
    }

    /**
     * 获取城市列表
     *
     * @param db
     */
    public static List<CityBean> getCitys(SQLiteDatabase db) {
        List<CityBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_cities");
        // Unlike the level overload, this one filters on is_event and sorts by sort_letters with
        // no ordering flag.
        selector.where("is_event", "=", "1");
        selector.orderBy("sort_letters");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CityBean cityBean = new CityBean(cursor);
                        _list.add(cityBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return _list;
    }

    /**
     * 获取城市数据集合
     *
     * @param db    数据库句柄
     * @param level 层级
     * @return
     */
    public static List<CityBean> getCitys(SQLiteDatabase db, String level) {
        // Delegates to the private overload sorting by id with desc false, which by that
        // overload's own Javadoc means not reversed.
        return getCitys(db, level, "id", false);
    }

    /**
     * 获取城市数据集合
     *
     * @param db      数据库句柄
     * @param level   层级
     * @param orderBy 排序字段
     * @param desc    true 是反序
     * @return
     */
    private static List<CityBean> getCitys(SQLiteDatabase db, final String level, String orderBy,
                                           final boolean desc) {
        List<CityBean> _list = new ArrayList<>();
        // Shared by the public level overload; orderBy and desc pass straight into
        // Selector.orderBy.
        Selector selector = Selector.from("tb_cities");
        // level is matched exactly, so a level with no rows yields an empty list rather than an
        // error.
        selector.where("level", "=", level);
        selector.orderBy(orderBy, desc);
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Each row is mapped through the CityBean cursor constructor; a failure
                        // stops the loop but keeps the cities read so far.
                        CityBean cityBean = new CityBean(cursor);
                        _list.add(cityBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return _list;
    }


    /**
     * 获取题目详情集合
     *
     * @param db
     * @param question_ids
     */
    public static List<QuestionBean> getQuestionBeans(SQLiteDatabase db,
                                                      String question_ids) {
        List<QuestionBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_question");
        if (!TextUtils.isEmpty(question_ids)) {
            // split drops trailing empty strings, so 3,7,9 and 3,7,9, both give three ids for the
            // in clause; an empty string skips the filter and returns every question.
            String[] ids = question_ids.split(",");
            selector.where("id", "in", ids);
        }
        // Rows come back in id order whatever order the ids had in question_ids.
        selector.orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        QuestionBean questionBean = new QuestionBean(cursor);
                        _list.add(questionBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return _list;
    }

    /**
     * 获取银行卡类型集合
     *
     * @param db
     * @return
     */
    public static List<BankTypeBean> getBankTypes(SQLiteDatabase db) {
        List<BankTypeBean> _list = new ArrayList<>();
        Selector selector = Selector.from("tb_bank_type");
        // Rows are ordered first on is_usually with the flag true, then on id, so rows sharing an
        // is_usually value stay in id order.
        selector.orderBy("is_usually", true).orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        BankTypeBean bankTypeBean = new BankTypeBean(cursor);
                        _list.add(bankTypeBean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return _list;
    }

    /**
     * 获取店铺类型bean
     *
     * @param db
     * @param id
     * @return
     */
    public static ShopTypeBean getShopTypeById(SQLiteDatabase db, String id) {
        ShopTypeBean bean = null;
        Selector selector = Selector.from("tb_shop_type");
        selector.where("id", "=", id).orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // Null is returned when no row has this id or reading fails; only the first
                    // match is mapped.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bean = new ShopTypeBean(cursor);
                    }
                } catch (Throwable e) {
                    return bean;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, nothing found
        }
        return bean;
    }

    /**
     * 获取店铺类型集合
     *
     * @param db
     * @return
     */
    public static List<ShopTypeBean> getShopTypes(SQLiteDatabase db) {
        List<ShopTypeBean> beans = new ArrayList<>();
        Selector selector = Selector.from("tb_shop_type");
        // No filter: every row of tb_shop_type, ordered by id.
        selector.orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ShopTypeBean bean = new ShopTypeBean(cursor);
                        beans.add(bean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return beans;
    }

    /**
     * 获取活动类型bean
     *
     * @param db
     * @param id
     * @return
     */
    public static ShopEventTypeBean getShopEventTypeById(SQLiteDatabase db, String id) {
        ShopEventTypeBean bean = null;
        Selector selector = Selector.from("tb_shop_event_type");
        selector.where("id", "=", id).orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    // Mirrors getShopTypeById on tb_shop_event_type: null when nothing matches or
                    // reading fails.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bean = new ShopEventTypeBean(cursor);
                    }
                } catch (Throwable e) {
                    return bean;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        } catch (Exception e) {
            // query failed, nothing found
        }
        return bean;
    }

    /**
     * 获取活动类型集合
     *
     * @param db
     * @return
     */
    public static List<ShopEventTypeBean> getShopEventTypes(SQLiteDatabase db) {
        List<ShopEventTypeBean> beans = new ArrayList<>();
        Selector selector = Selector.from("tb_shop_event_type");
        // Every row of tb_shop_event_type, ordered by id, keeping the rows read before any
        // failure.
        selector.orderBy("id");
        String sql = selector.toString();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ShopEventTypeBean bean = new ShopEventTypeBean(cursor);
                        beans.add(bean);
                    }
                } catch (Throwable e) {
                    // keep the rows read so far
                }
                IOUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            // query failed, return what was read
        }
        return beans;
    }

    /**
     * 插入集合
     *
     * @param db
     * @param _list
     */
    public static void insertLists(SQLiteDatabase db, List<? extends IDao> _list) {
        // A null or empty list makes no database call.
        if (_list == null || _list.isEmpty()) {
            return;
        }
        boolean useTransaction = false;
        // Only lists of more than 100 beans share a transaction: with 101 beans the whole batch
        // commits or rolls back together, while with 100 each execSQL commits on its own, so a
        // failure midway keeps the rows already inserted.
        if (_list.size() > 100) {
            useTransaction = true;
        }
        if (useTransaction) {
            db.beginTransaction();
        }
        try {
            for (IDao bean : _list) {
                // Each bean supplies its own values and, given their count, its INSERT statement;
                // execSQL binds args to that statement, and an exception leaves the loop and
                // propagates to the caller.
                String[] args = bean.getInsertValues();
                db.execSQL(bean.getInsert(args.length), args);
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            // endTransaction commits only when every insert ran; a failed insert rolls all back.
            if (useTransaction) {
                db.endTransaction();
            }
        }
    }
}
