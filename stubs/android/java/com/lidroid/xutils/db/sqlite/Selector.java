// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: a query on one
// bean's table (from / where / and / orderBy) that DbUtils.findAll runs with bound values.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = '"' + columnName + '"' + (desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE terms, or null. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** The ORDER BY term, or null. */
    public String getOrderBy() {
        return orderBy;
    }
}
