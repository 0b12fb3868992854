// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: a WHERE clause
// of "column op ?" terms joined by AND, its values kept as bind arguments (a Date as its epoch
// milliseconds, a Boolean as 1/0, as DbUtils stores them).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append('"');
        // A null value with != is bound as null here and matches no row; xUtils 2 writes IS NOT
        // NULL.
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(toDbValue(value));
        }
        return this;
    }

    /** The clause without the WHERE keyword. */
    public String getWhereSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }

    /** The value as sqlite stores it: Date as epoch millis, Boolean as 1/0. */
    public static Object toDbValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }
}
