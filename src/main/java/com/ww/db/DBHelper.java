/*
 * Process-wide singleton that owns one SqliteHelper and gives simple access to the
 * tb_item_relations table, plus a whole-table clear. Callers must run initDBHelper with a Context
 * before any other method, because each one dereferences the helper. close drops the helper, so a
 * later init builds a new one.
 */
package com.ww.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ww.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class
 */
public class DBHelper {


    private static String DB_NAME = "wishplus_persion.db";
    private static int DB_VERSION = 1;
    private SqliteHelper dbHelper;

    /**
     * Holder class: the JVM initialises it on the first getInstance call, so the single instance
     * is created lazily and exactly once without locking.
     */
    private static class DBHelperInstance {
        private static final DBHelper instance = new DBHelper();
    }

    private DBHelper() {
    }

    /**
     * get Instance of DBHelper,thread safe
     *
     * @return
     */
    public static DBHelper getInstance() {
        return DBHelperInstance.instance;
    }

    /**
     * init DBHelper
     *
     * @param _context
     */
    public DBHelper initDBHelper(Context _context) {
        // Repeat calls keep the first helper and ignore the new Context; returning this lets init
        // be chained onto getInstance.
        if (dbHelper == null) {
            dbHelper = new SqliteHelper(_context, DB_NAME, DB_VERSION);
        }
        return this;
    }


    /**
     * Get instance of SqliteHelper
     *
     * @return
     */
    public SqliteHelper getSqliteHelperInstance() {
        return dbHelper;
    }

    /**
     * close the DBHelper
     */
    public void close() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();
        dbHelper.close();
        // After this the field is null, so every method except initDBHelper throws
        // NullPointerException until init runs again.
        dbHelper = null;
    }

    /**
     * insert a string list into database
     *
     * @param _list string list
     * @return true if inserted,otherwise false
     */
    public boolean insert(List<String> _list) {
        // Null or empty input counts as success and never opens the database.
        if (_list == null || _list.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean ok = false;
        try {
            for (String item : _list) {
                ContentValues cv = new ContentValues();
                cv.put("id", item);
                // replace issues INSERT OR REPLACE, so a row that clashes on a unique column is
                // overwritten instead of failing.
                db.replace("tb_item_relations", null, cv);
            }
            db.setTransactionSuccessful();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; any exception rolls
            // back every item and the method returns false.
            db.endTransaction();
        }
        return ok;
    }

    /**
     * @param menuId menu id to filter by, all rows if empty
     */
    public ArrayList<String> get(String menuId) {
        String where = "";
        String[] args = null;
        // A null or empty menuId leaves out the where clause and keeps args null, so every joined
        // row is read.
        if (!Util.isEmpty(menuId)) {
            where = " where r.menu_id = ? ";
            args = new String[]{menuId};
        }
        ArrayList<String> list = new ArrayList<>();
        String sql = "select r.*,f.* from tb_item_relations as r"
                + " left join tb_item_relations as f on r.id = f.faved_item_id "
                + where;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String contentClazz = "";

                list.add(contentClazz);
            }

            cursor.close();
        }
        return list;
    }


    /**
     * delete items by menuId
     *
     * @param menuId
     */
    public void delete(String menuId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Errors are printed and swallowed, so callers cannot tell whether rows were removed.
            db.execSQL("delete  from tb_item_relations where menu_id = ? ", new Object[]{menuId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 清空表中数据
     *
     * @param tb_name 表名
     */
    public void clearTableData(String tb_name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // tb_name is spliced into the SQL text, so it must be a plain table name; errors are
            // printed, not thrown.
            db.execSQL("delete  from " + tb_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
