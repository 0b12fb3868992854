// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: DbUtils keeps
// beans in an android.database.sqlite database of the given name. A bean's table is named by its
// @Table(name) (else by its class name with '.' replaced by '_') and is created on the first
// save; its columns are the bean's instance fields of a simple type, named by @Id/@Column(column)
// or by the field name. The @Id field (else a field named "id") of an integer type is an
// auto-increment key, left out of inserts. Dates are stored as epoch milliseconds, Booleans as
// 1/0. Values always go to sqlite as bind arguments.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> DAOS = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, Date.class,
            int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            double.class, Double.class, float.class, Float.class);

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file (the file lives in the app's databases directory). */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dao = DAOS.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, 0, null));
            DAOS.put(path, dao);
        }
        return dao;
    }

    /** The bean's rows matching the selector, or null while its table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        try {
            if (!tableExists(table)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
            WhereBuilder where = selector.getWhereBuilder();
            if (where != null) {
                sql.append(" WHERE ").append(where.getWhereSql());
            }
            if (selector.getOrderBy() != null) {
                sql.append(" ORDER BY ").append(selector.getOrderBy());
            }
            Cursor cursor = database.rawQuery(sql.toString(),
                    where == null ? null : toStrings(where.getArgs().toArray()));
            List<T> list = new ArrayList<T>();
            try {
                while (cursor.moveToNext()) {
                    list.add((T) table.read(cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), toStrings(sqlInfo.getBindArgs()));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the bean as a new row (its auto-increment id is not written). */
    public void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            createTableIfNotExists(table);
            List<String> names = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            if (table.id != null && !table.autoId) {
                names.add(table.idColumn);
                values.add(WhereBuilder.toDbValue(table.id.get(entity)));
            }
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                names.add(column.getKey());
                values.add(WhereBuilder.toDbValue(column.getValue().get(entity)));
            }
            StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table.name).append("\" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ",").append('"').append(names.get(i)).append('"');
                marks.append(i == 0 ? "?" : ",?");
            }
            sql.append(") VALUES (").append(marks).append(')');
            database.execSQL(sql.toString(), values.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Sets the named columns (all columns when none is named) of the matching rows to the bean's values. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            if (!tableExists(table)) {
                return;
            }
            List<String> names = updateColumnNames.length > 0 ? Arrays.asList(updateColumnNames)
                    : new ArrayList<String>(table.columns.keySet());
            List<Object> args = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
            for (int i = 0; i < names.size(); i++) {
                Field field = table.field(names.get(i));
                sql.append(i == 0 ? "" : ",").append('"').append(names.get(i)).append("\"=?");
                args.add(WhereBuilder.toDbValue(field.get(entity)));
            }
            if (whereBuilder != null) {
                sql.append(" WHERE ").append(whereBuilder.getWhereSql());
                args.addAll(whereBuilder.getArgs());
            }
            database.execSQL(sql.toString(), args.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        try {
            if (!tableExists(table)) {
                return;
            }
            String sql = "DELETE FROM \"" + table.name + '"';
            if (whereBuilder == null) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql + " WHERE " + whereBuilder.getWhereSql(), whereBuilder.getArgs().toArray());
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(TableInfo table) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExists(TableInfo table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        boolean first = true;
        if (table.id != null) {
            sql.append('"').append(table.idColumn).append("\" ")
                    .append(table.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(table.id) + " PRIMARY KEY");
            first = false;
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            sql.append(first ? "" : ", ").append('"').append(column.getKey()).append("\" ").append(sqlType(column.getValue()));
            first = false;
        }
        database.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String[] toStrings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = WhereBuilder.toDbValue(args[i]);
            strings[i] = value == null ? null : value.toString();
        }
        return strings;
    }

    private static synchronized TableInfo table(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /** How one bean class maps to its table. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        Field id;
        String idColumn;
        boolean autoId;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        TableInfo(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            name = t != null ? t.name() : type.getName().replace('.', '_');
            Field plainId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || !TYPES.contains(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id idAnnotation = f.getAnnotation(Id.class);
                    Column column = f.getAnnotation(Column.class);
                    if (idAnnotation != null) {
                        id = f;
                        idColumn = idAnnotation.column().length() > 0 ? idAnnotation.column() : f.getName();
                    } else if (column != null && column.column().length() > 0) {
                        columns.put(column.column(), f);
                    } else if (plainId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        plainId = f;
                    } else {
                        columns.put(f.getName(), f);
                    }
                }
            }
            if (id == null && plainId != null) {
                id = plainId;
                idColumn = plainId.getName();
            }
            if (id != null) {
                Class<?> idType = id.getType();
                autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
            }
        }

        Field field(String column) {
            return column.equals(idColumn) ? id : columns.get(column);
        }

        Object read(Cursor cursor) throws Exception {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field f = field(cursor.getColumnName(i));
                if (f == null) {
                    continue;
                }
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(entity, null);
                    }
                } else if (t == String.class) {
                    f.set(entity, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, cursor.getInt(i) == 1);
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(i));
                } else if (t == Date.class) {
                    f.set(entity, new Date(cursor.getLong(i)));
                }
            }
            return entity;
        }
    }
}
