package com.ww.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database and creates its tables. Ids are INTEGER keys, so lists order by id as
 * numbers and an insert of a known id replaces the stored row.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_address (id INTEGER PRIMARY KEY, name TEXT, ids_config_city TEXT,"
                + " post TEXT, address TEXT, mobile TEXT, is_default TEXT, created TEXT, citys TEXT, uid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_cities (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, level INTEGER,"
                + " is_event TEXT, is_hot TEXT, sort_letters TEXT, py_sort TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_question (id INTEGER PRIMARY KEY, question TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_bank_type (id INTEGER PRIMARY KEY, name TEXT, is_usually TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_shop_type (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_shop_event_type (id INTEGER PRIMARY KEY, name TEXT, color TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_item_relations (id TEXT PRIMARY KEY, menu_id TEXT, faved_item_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
