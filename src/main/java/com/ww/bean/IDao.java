package com.ww.bean;

/**
 * A bean that is stored as one row of a local table.
 */
public interface IDao {

    String getTabname();

    /** Column list in brackets, same order as getInsertValues. */
    String getParams();

    String[] getInsertValues();

    /** Insert statement with n placeholders; a row with the same key is replaced. */
    String getInsert(int n);
}
