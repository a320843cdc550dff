/*
 * Assembles a SELECT statement as text step by step. from() fixes the table, where() starts the
 * condition list, and() appends to it, and orderBy() collects sort columns; toString() joins these
 * into the final SQL. Every value is escaped and quoted into the text itself rather than bound as
 * a parameter.
 */
package com.ww.db;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds "SELECT * FROM t WHERE ... ORDER BY a DESC, b ASC". Values are written quoted into the
 * text; "in" takes an array or Iterable.
 */
public class Selector {
    private final String tableName;
    private final StringBuilder where = new StringBuilder();
    private final List<String> orders = new ArrayList<String>();

    private Selector(String tableName) {
        this.tableName = tableName;
    }

    public static Selector from(String tableName) {
        return new Selector(tableName);
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // Calling and() before where() just starts the clause with no leading AND.
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        // Columns are sorted in the order they are added; the one-argument form sorts ascending.
        orders.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }

    private void appendCondition(String columnName, String op, Object value) {
        where.append(columnName).append(" ");
        // A null value with "=" becomes "IS NULL"; any other op is written before NULL, e.g. "!="
        // gives "col != NULL".
        if (value == null) {
            where.append("=".equals(op) ? "IS NULL" : op + " NULL");
        } else if ("in".equalsIgnoreCase(op)) {
            // Gathers items from an Iterable, from any array (primitive ones too, through
            // reflection) or from a single value, e.g. new int[]{1, 2} gives "id in ('1','2')"; an
            // empty collection gives "in ()".
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            where.append(op).append(" (");
            for (int i = 0; i < items.size(); i++) {
                where.append(i == 0 ? "" : ",").append(quote(items.get(i)));
            }
            where.append(")");
        } else {
            where.append(op).append(" ").append(quote(value));
        }
    }

    private static String quote(Object value) {
        // Doubles single quotes, so O'Neil becomes 'O''Neil'; every value, numbers included, is
        // written as a quoted string.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        // With no conditions, WHERE is left out and every row of the table is selected.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i));
        }
        return sql.toString();
    }
}
