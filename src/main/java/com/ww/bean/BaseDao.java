package com.ww.bean;

import java.io.Serializable;

/**
 * Base of the table beans: builds the insert statement from the table name and column list.
 */
public abstract class BaseDao implements IDao, Serializable {
    private static final long serialVersionUID = 1L;

    public BaseDao() {
    }

    @Override
    public String getInsert(int n) {
        StringBuilder sb = new StringBuilder("INSERT OR REPLACE INTO ");
        sb.append(getTabname()).append(" ").append(getParams()).append(" VALUES (");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }
}
