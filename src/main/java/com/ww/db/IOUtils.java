package com.ww.db;

import android.database.Cursor;

/**
 * Closing helpers for the DAO code.
 */
public class IOUtils {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }
}
